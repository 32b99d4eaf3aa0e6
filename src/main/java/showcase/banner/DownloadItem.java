/*
 * Holds one file to fetch: its URL, the local file it is saved to, and the hash it is expected to
 * have.
 */
package showcase.banner;

import java.io.File;

public final class DownloadItem {

    public final String url;
    public final File file;
    public final String hash;

    public DownloadItem(String url,
                        String hash,
                        File file) {
        this.url = url;
        this.file = file;
        this.hash = hash;
    }
}
