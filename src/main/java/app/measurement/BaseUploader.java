/*
 * Checks network connectivity and hands a batch upload to the runtime's worker. Both public
 * methods call checkInitialized() before using the runtime. uploadBatch also calls checkThread(),
 * turns the request's URL string into a URL, takes the batch's bytes and the request headers, and
 * wraps them with the app id and callback in an UploadRunnable for the worker.
 */
package app.measurement;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.measurement.o8_2;
import com.google.android.gms.internal.measurement.ya;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public final class BaseUploader extends BaseWorker {
    public final int uploadType;

    public BaseUploader(ComponentBuilder componentBuilder, int uploadType) {
        super(componentBuilder);
        this.uploadType = uploadType;
    }

    @Override
    public final void onInit() {
        int type = this.uploadType;
    }

    private final void cancelPending() {
    }

    private final void releaseResources() {
    }

    /**
     * Returns true only when an active network is reported and connected. No ConnectivityManager,
     * a SecurityException from getActiveNetworkInfo (thrown when the app lacks network-state
     * permission) or no active network all give false.
     */
    public boolean isNetworkAvailable() {
        checkInitialized();
        MeasurementRuntime measurementRuntime = (MeasurementRuntime) runtime;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) measurementRuntime.context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
                networkInfo = null;
            }
        }
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * resultCallback is only passed on inside the UploadRunnable. The parse-failure path logs and
     * returns without calling it.
     */
    public void uploadBatch(String appId, UploadRequest uploadRequest, ya batch, ResultCallback resultCallback) {
        String urlString = uploadRequest.url;
        MeasurementRuntime measurementRuntime = (MeasurementRuntime) runtime;
        // Stays the empty map unless the request carries headers, so the runnable never receives a
        // null map.
        Map headers = Collections.EMPTY_MAP;
        checkThread();
        checkInitialized();
        try {
            // A relative string such as "upload" passes new URI(), but toURL() throws
            // IllegalArgumentException because the URI is not absolute, and the catch below logs
            // it.
            URL url = new URI(urlString).toURL();
            manager.checkReady();
            byte[] payload = batch.a();
            Map requestHeaders = uploadRequest.headers;
            if (requestHeaders != null) {
                headers = requestHeaders;
            }
            o8_2 worker = measurementRuntime.worker;
            MeasurementRuntime.requireInitialized(worker);
            worker.n0(new UploadRunnable(this, appId, url, payload, headers, resultCallback));
        } catch (IllegalArgumentException | MalformedURLException | URISyntaxException e) {
            ErrorLogger errorLogger = measurementRuntime.logger;
            MeasurementRuntime.requireInitialized(errorLogger);
            errorLogger.error.log(ErrorLogger.formatAppId(appId), urlString, "Failed to parse URL. Not uploading MeasurementBatch. appId");
        }
    }
}
