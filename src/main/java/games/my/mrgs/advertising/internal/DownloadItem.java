/*
 * Immutable description of one file to fetch: source URL, destination file, expected MD5 hash, and
 * whether hash checks are skipped. The two constructors take hash and file in different orders,
 * and the three-argument one always enables checking.
 */
package games.my.mrgs.advertising.internal;

import java.io.File;

public final class DownloadItem {
   public final String url;
   public final File file;
   public final String hash;
   public final boolean skipHashCheck;

   public DownloadItem(String url, String hash, File file) {
      this.url = url;
      this.file = file;
      this.hash = hash;
      this.skipHashCheck = false;
   }

   public DownloadItem(String url, File file, String hash, boolean skipHashCheck) {
      this.url = url;
      this.file = file;
      this.hash = hash;
      this.skipHashCheck = skipHashCheck;
   }
}
