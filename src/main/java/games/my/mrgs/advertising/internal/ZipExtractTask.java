/*
 * Lets the superclass download the target files, then unpacks every downloaded item whose name
 * ends in .zip into the folder that holds it. A failure is logged for each archive and the loop
 * moves on to the next. Any single failure makes the whole task report metric -15 with the task's
 * uri and return BROKEN_FILE.
 */
package games.my.mrgs.advertising.internal;

import app.ads.config.FileDownloadTask;

import games.my.mrgs.MRGSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractTask extends FileDownloadTask {
    public ZipExtractTask(final String action, final ArrayList<DownloadItem> target, final TreeCampaignStore delegate) {
        super(action, target, delegate);
    }

    @Override
    public final FileLoader.LoadingStatus downloadAll(final Void... params) {
        final FileLoader.LoadingStatus downloadStatus = super.downloadAll(params);
        // A failed download is returned as is, and nothing is extracted.
        if (downloadStatus != FileLoader.LoadingStatus.OK) {
            return downloadStatus;
        }

        // Stays 1 only if every archive extracts without an IOException.
        int extracted = 1;
        for (final Object entry : (ArrayList<?>) this.target) {
            final File zipFile = ((DownloadItem) entry).file;
            // Items that are not .zip files are left untouched.
            if (zipFile.getName().endsWith(".zip")) {
                final String dir = zipFile.getParentFile().getAbsolutePath();

                try (FileInputStream file = new FileInputStream(zipFile);
                     ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(file))) {
                    final File destination = new File(dir);
                    int n;
                    byte[] buf = new byte[1024];
                    ZipEntry zipentry;

                    while ((zipentry = zipinputstream.getNextEntry()) != null) {
                        String name = zipentry.getName();
                        File destinationFile = new File(dir, name);
                        String canonicalPath = destinationFile.getCanonicalPath();
                        // The entry's canonical path must lie inside the target folder. A name
                        // like "../x" resolves outside it and throws, which ends extraction of
                        // this archive.
                        if (canonicalPath.startsWith(destination.getCanonicalPath() + File.separator)) {
                            if (zipentry.isDirectory()) {
                                destinationFile.mkdirs();
                            } else {
                                try (FileOutputStream fileoutputstream = new FileOutputStream(destinationFile)) {
                                    // Copies the current entry in chunks of up to 1024 bytes until
                                    // read returns -1 at the end of the entry.
                                    do {
                                        Arrays.fill(buf, (byte) 0);

                                        n = zipinputstream.read(buf);
                                        //Возможно, следует использовать ByteArrayOutputStream
                                        if (n > 0) {
                                            fileoutputstream.write(buf, 0, n);
                                        }
                                    } while (n >= 0);

                                    fileoutputstream.flush();
                                    fileoutputstream.close();
                                }
                                // Closes the entry before getNextEntry moves on to the next one.
                                zipinputstream.closeEntry();
                            }
                        } else {
                            throw new IOException("Illegal name: " + name);
                        }
                    }
                    zipinputstream.close();
                } catch (IOException ex) {
                    MRGSLog.error("ZipExtractor can not extract zip file: " + zipFile.getAbsolutePath(), ex);
                    extracted = 0;
                }
            }
        }

        if (extracted == 1) {
            return FileLoader.LoadingStatus.OK;
        } else {
            // Only reached when at least one archive failed.
            AdvertisingUtils.reportMetric(-15, this.uri);
            return FileLoader.LoadingStatus.BROKEN_FILE;
        }
    }
}
