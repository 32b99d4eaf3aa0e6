/*
 * Verifies and refreshes the cached advert files of one campaign on a background thread.
 * doInBackground walks the items in order. For a file that exists, it sends a HEAD request and
 * compares the file's MD5 with the hash from the ETag, or with the item's own hash when the ETag
 * yields none. On a mismatch or an error it downloads the file with a GET, writes it through
 * writeToFile and checks the hash again. onPostExecute hands the final status and the campaign id
 * to the listener.
 */
package showcase.banner;

import util.StringUtils;
import android.os.AsyncTask;
import android.util.Patterns;

import androidx.annotation.NonNull;


import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.advertising.internal.FileLoader;

import app.tornerio.MrgsCrypto;

import util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * For each item, checks whether the cached file's hash matches before downloading again. The task
 * stops at the first item that fails, and returns the last status.
 */
public final class AdvertDownloadTask extends AsyncTask<Void, Void, FileLoader.LoadingStatus> {

    public static final String LOG_TAG = AdvertDownloadTask.class.getSimpleName();

    /**
     * Set by readHashFromEtag to the unquoted ETag when that is MD5 hex, otherwise null. Every
     * hash check in doInBackground reads it right after a readHashFromEtag call on the same item's
     * response, so a value left over from an earlier item is never compared.
     */
    public String expectedHash = null;

    public final List<DownloadItem> items;
    public final DownloadListener listener;
    public final String campaignId;

    public AdvertDownloadTask(String campaignId, ArrayList<DownloadItem> items, DownloadListener listener) {
        this.items = items;
        this.campaignId = campaignId;
        this.listener = listener;
    }

    public static void writeToFile(@NonNull HttpURLConnection connection, @NonNull File outputFile) throws IOException {
        // The output stream is opened, which creates or truncates the file, before the response
        // stream is requested. A connection that fails in getInputStream therefore leaves an empty
        // file behind.
        outputFile.getParentFile().mkdirs();

        OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            InputStream is = connection.getInputStream();
            try {
                // The streams are closed in finally blocks, so an exception thrown during the copy
                // does not leave them open.
                IoUtils.copy(is, os);

                os.flush();
            } finally {
                is.close();
            }
        } finally {
            os.close();
        }
    }

    @NonNull
    public static HttpURLConnection openConnection(String uri) throws IOException {
        // The service instance is cast for its host configuration even when the uri is already
        // absolute.
        MRGServiceImpl impl = (MRGServiceImpl) MRGService.getInstance();

        final URL url;
        // A uri that matches Patterns.WEB_URL is used as is. Anything else, for example a path
        // such as /ads/1.png, is appended to the base URL by plain string concatenation.
        if (Patterns.WEB_URL.matcher(uri).matches()) {
            url = new URL(uri);
        } else {
            // relative links are resolved against the service base address
            url = new URL(impl.hostConfig.getBaseUrl() + uri);
        }

        // This only creates the connection object; no request is sent until the caller reads the
        // response.
        return (HttpURLConnection) url.openConnection();
    }

    public final void readHashFromEtag(@NonNull HttpURLConnection connection) {
        String eTag = connection.getHeaderField("ETag");
        if (StringUtils.isNotEmpty(eTag)) {
            MRGSLog.d(LOG_TAG + " ETag: " + eTag);
            int eTagLength = eTag.length();
            // At most one double quote is dropped from each end. A 34-character ETag in quotes
            // gives start 1 and end 33, which leaves a 32-character hash.
            int hashStart = eTag.startsWith("\"") ? 1 : 0;
            int hashEnd = eTag.endsWith("\"") ? eTagLength - 1 : eTagLength;

            String hash;
            // A lone quote character both starts and ends with a quote, which gives start 1 and
            // end 0. substring then throws and the hash becomes null.
            try {
                hash = eTag.substring(hashStart, hashEnd);
            } catch (IndexOutOfBoundsException e) {
                MRGSLog.d(LOG_TAG + " hash substring failed: " + eTag);
                hash = null;
            }

            // Only a string that isMd5Hex accepts is stored. Anything else clears expectedHash so
            // that the caller falls back to the item's own hash.
            if (MrgsCrypto.isMd5Hex(hash)) {
                expectedHash = hash;
                MRGSLog.d(LOG_TAG + " hash from ETag: " + expectedHash);
            } else {
                expectedHash = null;
                MRGSLog.d(LOG_TAG + " ETag is broken: " + hash);
            }
        } else {
            expectedHash = null;
            MRGSLog.d(LOG_TAG + " cannot extract hash cause ETag is null");
        }
    }

    @Override
    protected FileLoader.LoadingStatus doInBackground(Void... v) {
        // The status starts as OK, so an empty item list returns OK without any request.
        FileLoader.LoadingStatus status = FileLoader.LoadingStatus.OK;

        for (DownloadItem item : items) {
            final String url = item.url;
            final File logoFile = item.file;
            String hash = item.hash;

            // check the cached file against the hash reported by the server
            try {
                // A missing file skips the HEAD request and goes straight to the download step as
                // BROKEN_FILE.
                if (!logoFile.exists()) {
                    MRGSLog.d(LOG_TAG + " advert not exist for link: " + url + " at path " + logoFile.getAbsolutePath());
                    status = FileLoader.LoadingStatus.BROKEN_FILE;
                } else {
                    HttpURLConnection connection = openConnection(url);
                    // HEAD returns only the headers, which is enough to read the ETag without
                    // transferring the file body.
                    connection.setRequestMethod("HEAD");

                    MRGSLog.d(LOG_TAG + " request hash by url: " + connection.getURL());

                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        final String responseMessage = connection.getResponseMessage();

                        MRGSLog.d(LOG_TAG + " cannot download hash cause: " + responseMessage);
                        status = FileLoader.LoadingStatus.INVALID_REQUEST;
                    } else {
                        readHashFromEtag(connection);
                        String fileHash = MrgsCrypto.md5OfFileSafe(logoFile.getAbsolutePath());

                        // The server's hash takes precedence when there is one; otherwise the hash
                        // supplied with the item is compared.
                        if (StringUtils.isNotEmpty(expectedHash)) {
                            hash = expectedHash;
                        }

                        if (fileHash.equals(hash)) {
                            MRGSLog.d(LOG_TAG + " skip download advert cause it's already downloaded and hash file equals");

                            status = FileLoader.LoadingStatus.OK;
                        } else {
                            // campaignId goes through Integer.parseInt here and in the later
                            // metric, so it must be a decimal integer. A NumberFormatException is
                            // not caught by the IOException handlers below.
                            MRGSMetrics.addMetric(-12, 1, 0, Integer.parseInt(campaignId));

                            MRGSLog.d(LOG_TAG + " advert file broken cause hash file not equals");
                            status = FileLoader.LoadingStatus.BROKEN_FILE;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught first
                // to be reported as STORAGE_ERROR rather than NO_CONNECTION.
                e.printStackTrace();
                status = FileLoader.LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                status = FileLoader.LoadingStatus.NO_CONNECTION;
            }

            // The cached file is valid, so this item is skipped and the loop moves to the next one.
            if (status == FileLoader.LoadingStatus.OK) {
                continue;
            }

            // download the file again
            try {
                MRGSLog.d(LOG_TAG + " saving content from url: " + url + " at path " + logoFile.getAbsolutePath());

                // A new connection is opened with the default GET method, because the file body is
                // now needed.
                HttpURLConnection connection = openConnection(url);

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The ETag is read again from the GET response, so the check after the write
                    // uses the hash of the content that was actually served.
                    readHashFromEtag(connection);
                    writeToFile(connection, logoFile);

                    MRGSLog.d(LOG_TAG + " saved content from url: " + connection.getURL() + " at path " + logoFile.getAbsolutePath());

                    status = FileLoader.LoadingStatus.OK;

                } else {
                    final String responseMessage = connection.getResponseMessage();

                    MRGSLog.d(LOG_TAG + " cannot download file cause: " + responseMessage);

                    status = FileLoader.LoadingStatus.INVALID_REQUEST;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                status = FileLoader.LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                status = FileLoader.LoadingStatus.NO_CONNECTION;
            }

            if (status != FileLoader.LoadingStatus.OK) {
                // A failed download ends the whole task with that status; later items are neither
                // checked nor downloaded.
                break;
            }

            // Even a fresh download is verified. A mismatch against the ETag hash, or against the
            // item hash when the ETag gave none, returns BROKEN_FILE at once.
            String fileHash = MrgsCrypto.md5OfFileSafe(item.file.getAbsolutePath());

            if (!fileHash.equals(StringUtils.isNotEmpty(expectedHash) ? expectedHash : item.hash)) {
                MRGSMetrics.addMetric(-11, 1, 0, Integer.parseInt(campaignId));

                MRGSLog.d(LOG_TAG + " advert file broken cause hash file not equals");
                return FileLoader.LoadingStatus.BROKEN_FILE;
            }
        }

        // After a break this is the failed download's status. After a full loop every item passed,
        // so it is OK.
        return status;
    }

    @Override
    protected void onPostExecute(FileLoader.LoadingStatus status) {
        // AsyncTask delivers this on the main thread. With a null listener the result is dropped.
        if (listener != null) {
            if (status == FileLoader.LoadingStatus.OK) {
                this.listener.onSuccess(this.campaignId);
            } else {
                this.listener.onFailure(this.campaignId, status);
            }
        }
    }
}
