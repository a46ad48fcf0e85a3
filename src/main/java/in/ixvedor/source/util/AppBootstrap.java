package in.ixvedor.source.util;

import common.log.core.Logger;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * First step of start-up: errors that RxJava can no longer deliver, such as a download that fails
 * after its dialog was cancelled, are logged instead of ending the process.
 */
public class AppBootstrap {
    public static void init() {
        RxJavaPlugins.setErrorHandler(e -> Logger.warn("undeliverable: " + e));
    }
}
