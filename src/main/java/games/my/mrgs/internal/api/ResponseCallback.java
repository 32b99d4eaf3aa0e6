package games.my.mrgs.internal.api;

import java.io.IOException;

/**
 * TaskRunnable calls onFailure only when fetching the response throws IOException.
 */
public interface ResponseCallback {
    void onResponse(final com.google.android.play.core.integrity.g call, final HttpResponse response);

    void onFailure(final com.google.android.play.core.integrity.g call, final IOException e);
}
