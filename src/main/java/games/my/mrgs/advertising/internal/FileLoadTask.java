/*
 * Works through tasks in order on a background thread, making sure each entry's file exists on
 * disk and passes a hash check, then reports the outcome to its owning LoadingState on the main
 * thread. An existing file is kept without network access when its entry skips hash checks, or
 * after a HEAD request whose ETag hash, or else the stored hash, matches the file; otherwise the
 * file is fetched with a GET and checked again. The first entry that still fails stops the loop
 * and its status becomes the result. onPostExecute removes this task's metric key from the owner's
 * map and marks it loaded or reports the failure.
 */
package games.my.mrgs.advertising.internal;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import crypto.CryptoUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.FileLoader.LoadingStatus;
import games.my.mrgs.internal.MRGServiceImpl;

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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import mrgs.device.ThreadUtils;

import app.util.StreamUtils;
import app.util.StringUtils;

/**
 * Downloads the given files and checks them against their hashes.
 */
public class FileLoadTask extends AsyncTask<Void, Void, LoadingStatus> {

    /**
     * Key of this task in the owner's tasks map; it is also the value sent with the -11 and -12
     * hash-mismatch metrics.
     */
    public final String metricKey;
    /**
     * Each entry supplies the url, target file, expected hash and skipHashCheck flag.
     */
    public final List<Device> tasks;
    public final @Nullable
    LoadOwner owner;


    /**
     * The owner must be a LoadingState whose host is an MRGSAdvertImpl, because onPostExecute
     * casts both.
     */
    public FileLoadTask(String metricKey, ArrayList<Device> tasks, LoadingState loadingState) {
        this.tasks = tasks;
        this.metricKey = metricKey;
        this.owner = loadingState;
    }

    /**
     * Hashes the file with CryptoUtils and compares that with the ETag hash when present, else
     * with calculatedHash; a null expected hash never matches, and a hashing failure is only
     * logged before the comparison runs.
     */
    public static boolean verifyFileHash(@NonNull final File file,
                                          @NonNull final String calculatedHash,
                                          @Nullable final String hashFromEtag) {

        String fileMD5 = "";
        final String fileAbsolutePath = file.getAbsolutePath();
        try {
            fileMD5 = CryptoUtils.computeFileHash(fileAbsolutePath);
        } catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
        }

        // The hash from ETag is preferred, the stored hash is the fallback.
        final String usedHash = StringUtils.isNotEmpty(hashFromEtag) ? hashFromEtag : calculatedHash;

        return fileMD5.equals(usedHash);
    }

    /**
     * Streams the response body into the file after creating parent directories; an exception
     * propagates once both streams are closed and can leave a partly written file.
     */
    public static void downloadTo(@NonNull HttpURLConnection urlConnection, @NonNull File fileDownloadTo) throws IOException {
        fileDownloadTo.getParentFile().mkdirs();

        final OutputStream resultStream = new BufferedOutputStream(new FileOutputStream(fileDownloadTo));
        try {
            final InputStream inputStream = urlConnection.getInputStream();
            try {
                final StreamUtils.ByteBuffer2 buffer = new StreamUtils.ByteBuffer2(1024);
                int readCount;
                while (true) {
                    final byte[] readBuffer = buffer.bytes;
                    // The buffer is cleared before each read and only the first readCount bytes
                    // are written, so a read of 0 writes nothing and loops again.
                    Arrays.fill(readBuffer, (byte) 0);

                    readCount = inputStream.read(readBuffer);
                    if(readCount > 0) {
                        resultStream.write(readBuffer, 0, readCount);
                    }

                    // -1 marks end of stream and is the only way out of the loop.
                    if(readCount < 0) {
                        break;
                    }
                }

                // Flush the output; the streams are closed below.
                resultStream.flush();
                resultStream.flush();
            } finally {
                inputStream.close();
            }
        } finally {
            resultStream.close();
        }
    }

    /**
     * Extracts an MD5 hash from the ETag response header.
     *
     * @param urlConnection connection
     *
     * @return the hash, or null if the ETag is missing or is not an MD5 hash
     */
    public static @Nullable String extractEtagHash(@NonNull HttpURLConnection urlConnection) {
        final String etagDirty = urlConnection.getHeaderField("ETag");
        if (StringUtils.isEmpty(etagDirty)) {
            MRGSLog.d("i cannot extract hash cause ETag is null");
            return null;
        } else {
            MRGSLog.d("i ETag: " + etagDirty);
        }

        int beginIndex = 0;
        int lastIndex = etagDirty.length();

        // Strips one leading and one trailing quote, so a 34-character quoted value yields its 32
        // inner characters; a weak ETag such as W/"…" keeps its prefix and fails the hex check
        // below.
        if (etagDirty.startsWith("\"")) {
            beginIndex ++;
        }

        if (etagDirty.endsWith("\"")) {
            lastIndex --;
        }

        String hash;

        // A lone quote gives beginIndex 1 and lastIndex 0, so substring throws and null is
        // returned.
        try {
            hash = etagDirty.substring(beginIndex, lastIndex);
        } catch (IndexOutOfBoundsException e) {
            MRGSLog.d("i hash substring failed: " + etagDirty);
            return null;
        }

        // Hash = MD5 result = hex = 32 chars
        final boolean goodHash = StringUtils.isNotEmpty(hash)
                && Pattern.matches("[a-fA-F0-9]+", hash)
                && hash.length() == 32;

        if (goodHash) {
            MRGSLog.d("i hash from ETag: " + hash);
            return hash;
        } else {
            MRGSLog.d("i ETag is broken: "  + hash);
            return null;
        }
    }

    /**
     * Absolute web URLs are used as given; anything else is treated as a path and prefixed with
     * the host config's base URL. Only the connection object is created here; the first
     * getResponseCode call sends the request.
     */
    public static @NonNull HttpURLConnection openConnection2(final String url2) throws IOException {

        final MRGServiceImpl impl = (MRGServiceImpl) MRGService.getInstance();
        final URL url;

        if (Patterns.WEB_URL.matcher(url2).matches()) {
            url = new URL(url2);
        } else {
            url = new URL(impl.hostConfig.getBaseUrl() + url2);
        }

        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        return connection;
    }

    @Override
    public LoadingStatus doInBackground(Void... voids) {
        // Starts as OK so an empty task list, or one whose files all check out, returns OK.
        LoadingStatus downloadingStatus = LoadingStatus.OK;

        for (Device mrgsAdvertisingCampaign : tasks){
            final String url2 = mrgsAdvertisingCampaign.url;
            boolean skipHashCheck = mrgsAdvertisingCampaign.skipHashCheck;
            String hash = mrgsAdvertisingCampaign.hash;
            final File file = mrgsAdvertisingCampaign.file;

            LoadingStatus existsStatus;
            try {
                if (file.exists()) {
                    if(skipHashCheck) {
                        MRGSLog.d("i" + "#exists - checking hashes is disabled. Consider that file is correct.");
                        existsStatus = LoadingStatus.OK;
                    } else {
                        // HEAD fetches only the headers, so the ETag can be compared without
                        // downloading the body.
                        final HttpURLConnection urlConnection = openConnection2(url2);
                        urlConnection.setRequestMethod("HEAD");

                        MRGSLog.d("i" + "#exists request hash by url: " + urlConnection.getURL());

                        final int responseCode = urlConnection.getResponseCode();
                        // A non-200 HEAD, like a missing or mismatched file, only leads to the
                        // full download below; existsStatus serves just to decide whether to skip
                        // it.
                        if(responseCode != HttpURLConnection.HTTP_OK) {
                            MRGSLog.d("i" + "#exists failed, cause: http error - " + urlConnection.getResponseMessage() );
                            existsStatus = LoadingStatus.INVALID_REQUEST;
                        }  else if (verifyFileHash(file, hash, extractEtagHash(urlConnection))) {
                            MRGSLog.d("i" + "#exists skip downloading cause, file is already " +
                                    "downloaded and hashes are equals.");
                            existsStatus = LoadingStatus.OK;
                        } else {
                            // metric: local file is broken
                            AdvertisingMetrics.reportMetric(-12, this.metricKey);
                            MRGSLog.d("i" + "#exists failed, cause: file is broken, hashes are not equals.");
                            existsStatus = LoadingStatus.BROKEN_FILE;
                        }
                    }
                } else {
                    final String message = "file is not exist for link: " + url2 + " at path " + file.getAbsolutePath();
                    MRGSLog.d("i" + "#exists failed, cause: " + message );
                    existsStatus = LoadingStatus.BROKEN_FILE;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // FileNotFoundException is caught before its superclass IOException, so
                // file-access errors map to STORAGE_ERROR and other I/O errors to NO_CONNECTION.
                existsStatus = LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                existsStatus = LoadingStatus.NO_CONNECTION;
            }

            // skip full downloading because file is exist
            if (existsStatus == LoadingStatus.OK) {
                continue;
            }

            try {
                //save content to disk
                MRGSLog.d("i" + "#dowload - loading content from url: " + url2 + " at path " + file.getAbsolutePath());

                final HttpURLConnection urlConnection = openConnection2(url2);
                final int responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    // The ETag comes from this same GET response, read before the body; with
                    // skipHashCheck it stays null and no check is made.
                    final String hashFromEtag = skipHashCheck ? null : extractEtagHash(urlConnection);
                    downloadTo(urlConnection, file);

                    MRGSLog.d("i saved content from url: " + urlConnection.getURL() + " at path " + file.getAbsolutePath());

                    if (!skipHashCheck && !verifyFileHash(file, hash, hashFromEtag)) {
                        // metric: downloaded file is broken
                        AdvertisingMetrics.reportMetric(-11, this.metricKey);
                        MRGSLog.d("i" + "#dowload failed, cause: hashes are not equals.");
                        downloadingStatus = LoadingStatus.BROKEN_FILE;
                    } else {
                        MRGSLog.d("i" + "#dowload success: file has been downloaded successfully.");
                        downloadingStatus = LoadingStatus.OK;
                    }
                } else {
                    MRGSLog.d("i " + "cannot download file cause: " + urlConnection.getResponseMessage());
                    // Any non-200 GET fails this entry with INVALID_REQUEST.
                    downloadingStatus = LoadingStatus.INVALID_REQUEST;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                downloadingStatus = LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                downloadingStatus = LoadingStatus.NO_CONNECTION;
            }



            // Only the download step's status counts: a failed entry stops the loop, later entries
            // are not processed, and this status is returned.
            if (downloadingStatus != LoadingStatus.OK) {
                break;
            }
        }

        return downloadingStatus;
    }

    @Override
    public final void onPostExecute(LoadingStatus loadingStatus) {
        // Runs on the main thread after doInBackground; with no owner the result is dropped.
        if(owner != null) {
            if (loadingStatus == LoadingStatus.OK) {
                final LoadingState loadingState = ((LoadingState) owner);
                loadingState.loaded = true;
                // The key is removed on success and on failure alike, so the owner's map keeps
                // only unfinished loads.
                loadingState.tasks.remove(metricKey);

                final MRGSAdvertImpl advert = (MRGSAdvertImpl) loadingState.host;
                MRGSLog.vp("MRGSAdvertising content loaded");

                // notify only when the advert has no pending tasks left
                final LoadingState advertState = advert.loadingState;
                // Checks advert.loadingState rather than owner, and posts the notifier only once
                // that state is loaded and its tasks map is empty.
                if (advertState.loaded && advertState.tasks.size() == 0) {
                    ThreadUtils.runOnUiThread(new AdvertLoadedNotifier(advert));
                }
            } else {
                final LoadingState loadingState = ((LoadingState) owner);
                // On failure loaded is left unchanged and the advert is given the failing status.
                loadingState.tasks.remove(metricKey);
                ((MRGSAdvertImpl) loadingState.host).onLoadingFailed(loadingStatus);
            }
        }
    }

}
