package in.ixvedor.source.phone.entity;

/**
 * A media domain of the app config and the share of requests it should take.
 */
public class DomainItem {
    private String domain;
    private int weight;

    public String getDomain() {
        return domain;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return domain + ":" + weight;
    }
}
