/*
 * Router that prefixes relative paths with a domain chosen by a WeightedPicker filled from the
 * domain list. The constructor registers each entry with a non-empty domain and its weight; route
 * then normalises the path and asks the picker for a target.
 */
package in.ixvedor.app.router;

import android.text.TextUtils;

import common.log.core.Logger;
import in.ixvedor.app.router.weight.DomainTarget;
import in.ixvedor.app.router.weight.WeightedPicker;
import in.ixvedor.source.phone.entity.DomainItem;

import java.util.List;

public class WeightRouter implements Router {
    private WeightedPicker picker;
    private int domainCount = 0;
    /**
     * Filled in the constructor; totalWeight only feeds the log line, while domainCount decides
     * whether route uses the picker.
     */
    private int totalWeight = 0;

    public WeightRouter(List<DomainItem> list) {
        this.picker = new WeightedPicker();
        for (DomainItem domainItem : list) {
            String domain = domainItem.getDomain();
            int weight = domainItem.getWeight();
            // Entries with a null or empty domain are skipped, so their weight is not counted.
            if (!TextUtils.isEmpty(domain)) {
                this.picker.add(new DomainTarget(domain), weight);
                this.totalWeight += weight;
                this.domainCount++;
                Logger.debug("------" + domain + "-----" + weight);
            }
        }
        Logger.info("WeightRouter create size: " + this.totalWeight + ", url count:" + this.domainCount);
    }

    public static WeightRouter create(Router router, List<DomainItem> list) {
        return new WeightRouter(list);
    }

    // Relative paths get a weighted-random domain prepended; absolute URLs pass through.
    @Override
    public String route(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.startsWith("http")) {
                if (!path.startsWith("/")) {
                    // Example: "news/1" becomes "/news/1", then domain + "/news/1"; with no
                    // domains the slash-prefixed path itself is returned.
                    path = "/" + path;
                }
                String routed;
                if (this.domainCount > 0) {
                    routed = this.picker.pick(path).getDomain() + path;
                } else {
                    routed = path;
                }
                Logger.verbose(path + " =======> " + routed);
                return routed;
            }
            return path;
        }
        return path;
    }
}
