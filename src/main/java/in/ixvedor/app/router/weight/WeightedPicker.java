package in.ixvedor.app.router.weight;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks targets at random in proportion to their weights. A target with a weight of 0 or less is
 * picked only when no target has a positive weight, and then the first one added is.
 */
public class WeightedPicker {
    private final List<DomainTarget> targets = new ArrayList<>();
    private final List<Integer> bounds = new ArrayList<>();
    private final Random random = new Random();
    private int total = 0;

    public void add(DomainTarget target, int weight) {
        total += Math.max(weight, 0);
        targets.add(target);
        bounds.add(total);
    }

    /**
     * The key is the path being routed; every call draws again, so one path may reach any domain.
     * Returns null only when nothing was added.
     */
    public DomainTarget pick(String key) {
        if (total == 0) {
            return targets.isEmpty() ? null : targets.get(0);
        }
        int draw = random.nextInt(total);
        for (int i = 0; i < bounds.size(); i++) {
            if (draw < bounds.get(i)) {
                return targets.get(i);
            }
        }
        return null;
    }
}
