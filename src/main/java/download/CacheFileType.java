/*
 * Two cache file kinds, each carrying the extension that toString returns and that cache file
 * names end with.
 */
package download;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    CacheFileType(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return extension;
    }
}
