package app.data;

/** Who provides the lyrics: the providing app's package. */
public final class ProviderInfo {
    public final String packageName;

    /**
     * The package name is stored as given; nothing here checks it for null or blank.
     */
    public ProviderInfo(String packageName) {
        this.packageName = packageName;
    }
}
