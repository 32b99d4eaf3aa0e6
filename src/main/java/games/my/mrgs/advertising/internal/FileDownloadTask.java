/*
 * Downloads and verifies a batch of files on a background thread, then reports the batch result on
 * the UI thread. An item already on disk is checked against the server's ETag hash, or the item's
 * own hash when the ETag gives none. Only missing or mismatched files are fetched again, and the
 * first item that still fails ends the batch with its status. onPostExecute updates the shared
 * DownloadTracker by removing this task's key from pendingKeys. On success it marks the tracker
 * loaded and posts a UI step once the loader's tracker has no keys left; on failure it calls
 * onLoadFailed.
 */
package games.my.mrgs.advertising.internal;

import android.os.AsyncTask;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.assetpacks.z0_2;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

import util.IoUtils;
import utils.TaskRunner;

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
 * Base class for loading, checking files by AsyncTask
 */
public class FileDownloadTask extends AsyncTask<Void, Void, FileLoader.LoadingStatus> {

   public static final String TAG = FileDownloadTask.class.getSimpleName();

   public final List<DownloadItem> items;
   /**
    * Identifies this batch in the tracker's pendingKeys.
    */
   public final String key;
   /**
    * The constructor only accepts a DownloadTracker, and onPostExecute relies on this when it
    * casts the callback back.
    */
   @Nullable
   public final LoadCallback callback;

   public FileDownloadTask(@NonNull String key, @NonNull ArrayList<DownloadItem> items, @Nullable DownloadTracker callback) {
      this.items = items;
      this.key = key;
      this.callback = callback;
   }

   @Override
   public FileLoader.LoadingStatus doInBackground(Void... voids) {
      FileLoader.LoadingStatus status;
      FileLoader.LoadingStatus lastStatus = FileLoader.LoadingStatus.OK;

      // Items are handled in list order. An empty list returns OK without any network access.
      for (DownloadItem item : items) {
         status = checkFileExists(item.url, item.file, item.hash, item.skipHashCheck);

         // A missing, broken or unverifiable file is downloaded again, and the download's status
         // replaces the check result.
         if (status != FileLoader.LoadingStatus.OK) {
            status  = downloadFile(item.url, item.file, item.hash, item.skipHashCheck);
         }

         // Stops at the first failure, so later items are never attempted.
         if (status != FileLoader.LoadingStatus.OK) {
            lastStatus = status;
            break;
         }
      }

      return lastStatus;
   }

   @Override
   public final void onPostExecute(FileLoader.LoadingStatus status) {
      final LoadCallback callback = this.callback;
      if (callback != null) {
         if (status == FileLoader.LoadingStatus.OK) {
            DownloadTracker tracker = (DownloadTracker) callback;
            tracker.loaded = true;
            tracker.pendingKeys.remove(key);
            AdvertLoader loader = (AdvertLoader) tracker.listener;
            MRGSLog.vp("MRGSAdvertising content loaded");
            // This reads loader.tracker, not the local tracker reference. The UI step is posted
            // only when that tracker is loaded and has no pending keys.
            DownloadTracker loaderTracker = loader.tracker;
            // every pending download has finished
            if (loaderTracker.loaded && loaderTracker.pendingKeys.size() == 0) {
               TaskRunner.runOnUiThread(new androidx.activity.g_2(loader, 9));
            }
         } else {
            DownloadTracker tracker = (DownloadTracker) callback;
            // The key is removed on failure too, so the batch no longer counts as pending, and the
            // loader receives the exact failing status.
            tracker.pendingKeys.remove(key);
            ((AdvertLoader) tracker.listener).onLoadFailed(status);
         }
      }
   }

   /**
    * Decides whether an existing file can be reused. A missing file gives BROKEN_FILE, and with
    * skipHashCheck any existing file is OK. Otherwise a non-200 HEAD reply gives INVALID_REQUEST,
    * and the local MD5 must match the hash being compared.
    */
   private FileLoader.LoadingStatus checkFileExists(@NonNull String url, @NonNull File fileId, String md5, boolean skipHashCheck) {
      FileLoader.LoadingStatus status = FileLoader.LoadingStatus.OK;
      try {
         if (fileId.exists()) {
            if (skipHashCheck) {
               MRGSLog.d(TAG + "#exists - checking hashes is disabled. Consider that file is correct.");
               return status;
            }

            //get hash by url
            final HttpURLConnection connection = openConnection3(url);
            // HEAD returns only headers, so the ETag is read without downloading the body.
            connection.setRequestMethod("HEAD");
            MRGSLog.d(TAG + "#exists request hash by url: " + connection.getURL());

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
               MRGSLog.d(TAG + "#exists failed, cause: http error - " + connection.getResponseMessage());
               status = FileLoader.LoadingStatus.INVALID_REQUEST;
            } else {
               final String hash = extractHash(connection);
               final String fileHash = MrgsCrypto.md5OfFileSafe(fileId.getAbsolutePath());

               //check hashes
               if (z0_2.l(hash))
                  md5 = hash;

               // A valid ETag hash replaces md5. With no ETag hash and a null md5 the equals check
               // fails, so the file counts as broken and is downloaded again.
               if (!fileHash.equals(md5)) {
                  com.google.android.play.core.assetpacks.w_2.m(-12, key);
                  MRGSLog.d(TAG + "#exists failed, cause: file is broken, hashes are not equals.");
                  status = FileLoader.LoadingStatus.BROKEN_FILE;
               }  else {
                  MRGSLog.d(TAG + "#exists skip downloading cause, file is already downloaded and hashes are equals.");
               }
            }
         } else {
            final String message = "file is not exist for link: " + url + " at path " + fileId.getAbsolutePath();
            MRGSLog.d(TAG + "#exists failed, cause: " + message);
            status = FileLoader.LoadingStatus.BROKEN_FILE;
         }

      } catch (FileNotFoundException ex) {
         // FileNotFoundException is caught before IOException because it is a subclass. It maps to
         // STORAGE_ERROR, and other IO failures map to NO_CONNECTION.
         ex.printStackTrace();
         status = FileLoader.LoadingStatus.STORAGE_ERROR;
      } catch (IOException ex) {
         ex.printStackTrace();
         status = FileLoader.LoadingStatus.NO_CONNECTION;
      }

      return status;
   }

   /**
    * Fetches the URL with a GET and writes the body over the target file. Unless skipHashCheck is
    * set, it then compares the saved file's MD5 with the ETag hash, falling back to the given
    * hash. A non-200 reply gives INVALID_REQUEST, and exceptions map as in checkFileExists.
    */
   private FileLoader.LoadingStatus downloadFile(@NonNull String url, @NonNull File fileId, String hash, boolean skipHashCheck) {
      FileLoader.LoadingStatus status = FileLoader.LoadingStatus.OK;
      try {
         MRGSLog.d(TAG + "#dowload - loading content from url: " + url + " at path " + fileId.getAbsolutePath());

         HttpURLConnection connection = openConnection3(url);

         if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            String h = null;
            if (!skipHashCheck) {
               // The ETag is taken from the response headers before the body is consumed by
               // saveToFile.
               h = extractHash(connection);
            }
            saveToFile(connection, fileId);
            MRGSLog.d(TAG + " saved content from url: " + connection.getURL() + " at path " + fileId.getAbsolutePath());
            if (!skipHashCheck) {
               final String fileHash = MrgsCrypto.md5OfFileSafe(fileId.getAbsolutePath());
               //check hashes
               if (z0_2.l(h))
                  hash = h;

               if (!fileHash.equals(hash)) {
                  com.google.android.play.core.assetpacks.w_2.m(-11, key);
                  MRGSLog.d(TAG + "#dowload failed, cause: hashes are not equals.");
                  // A mismatched file stays on disk. A later check will find that its hash differs
                  // and download it again.
                  status = FileLoader.LoadingStatus.BROKEN_FILE;
               } else {
                  MRGSLog.d(TAG + "#dowload success: file has been downloaded successfully.");
               }
            } else {
               MRGSLog.d(TAG + "#dowload success: file has been downloaded successfully.");
            }

         } else {
            MRGSLog.d(TAG + " cannot download file cause: " + connection.getResponseMessage());
            status = FileLoader.LoadingStatus.INVALID_REQUEST;
         }
      } catch (FileNotFoundException ex) {
         ex.printStackTrace();
         status = FileLoader.LoadingStatus.STORAGE_ERROR;
      } catch (IOException ex) {
         ex.printStackTrace();
         status = FileLoader.LoadingStatus.NO_CONNECTION;
      }
      return status;
   }

   /**
    * Creates missing parent directories first. Both streams are closed, also when copying fails.
    */
   public static void saveToFile(@NonNull HttpURLConnection connection, @NonNull File file) throws IOException {

      // The file must have a parent directory. mkdirs returning false because the directories
      // already exist is not treated as an error.
      file.getParentFile().mkdirs();
      try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
           InputStream in = connection.getInputStream()) {
         IoUtils.copy(in, output);

         // The streams then close in reverse order of declaration: the input first, then the
         // output.
         output.flush();
      }
   }

   @Nullable
   public static String extractHash(@NonNull HttpURLConnection connection) {

      final String etag = connection.getHeaderField("ETag");

      if (z0_2.k(etag)) {
         MRGSLog.d(TAG + " cannot extract hash cause ETag is null");
         return null;
      }

      MRGSLog.d(TAG + " ETag: " + etag);

      try {
         int start = etag.startsWith("\"") ? 1 : 0;
         int end = etag.endsWith("\"") ? etag.length() - 1 : etag.length();

         String hash = etag.substring(start, end);
         if (MrgsCrypto.isMd5Hex(hash)) {

            MRGSLog.d(TAG + " hash from ETag: " + hash);

            return hash;
         } else {
            MRGSLog.d(TAG + " ETag is broken: " + hash);
         }

      } catch (IndexOutOfBoundsException ex) {
         MRGSLog.d(TAG + " hash substring failed: " + etag);
      }

      return null;
   }

   @NonNull
   public static HttpURLConnection openConnection3(@NonNull String path) throws IOException {
      final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
      URL url = Patterns.WEB_URL.matcher(path).matches() ? new URL(path) : new URL(mrgService.hostConfig.getBaseUrl() + path);
      return (HttpURLConnection) url.openConnection();
   }


}
