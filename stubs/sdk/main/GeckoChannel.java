package sdk.main;

/** Stand-in for the resource-update client's channel: a name. */
public class GeckoChannel {
    private final String name;

    public GeckoChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
