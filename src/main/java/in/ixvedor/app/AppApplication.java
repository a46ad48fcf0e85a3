/*
 * Application subclass that keeps a static reference to itself, hands out the shared
 * NetworkClient, and rebuilds a domain Router whenever the base App delivers a new domain list.
 * The router starts null and stays null until updateDomainRouter receives a non-empty list, so
 * getRouter callers must handle null.
 */
package in.ixvedor.app;

import androidx.appcompat.app.AppCompatDelegate;

import common.log.core.Logger;
import in.ixvedor.app.api.NetworkClient;
import in.ixvedor.app.router.Router;
import in.ixvedor.app.router.WeightRouter;
import in.ixvedor.source.App;
import in.ixvedor.source.phone.entity.DomainItem;

import java.util.List;

public class AppApplication extends App {
    private static AppApplication app;
    private Router router = null;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static synchronized AppApplication getInstance() {
        return app;
    }

    public NetworkClient getAppData() {
        return NetworkClient.getInstance(this);
    }

    public Router getRouter() {
        return this.router;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        app = this;
    }

    @Override
    public void updateDomainRouter(List<DomainItem> list) {
        super.updateDomainRouter(list);
        if (list != null && list.size() > 0) {
            this.router = WeightRouter.create(this.router, list);
        } else {
            this.router = null;
        }
        Logger.info("updateDomainRouter, mediaDomains:" + list);
    }
}
