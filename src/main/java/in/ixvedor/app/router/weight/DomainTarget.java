package in.ixvedor.app.router.weight;

/**
 * A domain that WeightedPicker can hand out.
 */
public class DomainTarget {
    private final String domain;

    public DomainTarget(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
