package showcase.banner;

/**
 * The banner file chosen for a resolution: its url, its hash and the resolution it was chosen for.
 */
public final class ImageInfo {
    public final String url;
    public final String hash;
    public final int resolution;

    public ImageInfo(String url, String hash, int resolution) {
        this.url = url;
        this.hash = hash;
        this.resolution = resolution;
    }
}
