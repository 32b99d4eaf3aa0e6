/*
 * Static one-line wrappers, each forwarding to a single Android or java.time call with fixed
 * arguments.
 */
package app.system;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.media.MediaPlayer;
import android.os.storage.StorageManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AndroidCompat {
    /**
     * Queries only the default internal storage volume; an IOException from the platform reaches
     * the caller.
     */
    public static StorageStats queryStorageStats(StorageStatsManager statsManager, int uid) throws IOException {
        return statsManager.queryStatsForUid(StorageManager.UUID_DEFAULT, uid);
    }

    /**
     * Prints only the date part, as yyyy-MM-dd, and drops the time of day.
     */
    public static String formatIsoDate(LocalDateTime dateTime) {
        return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Keeps the same instant and expresses it with a zero offset.
     */
    public static OffsetDateTime toUtcOffset(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    /**
     * SEEK_CLOSEST moves to the frame nearest timeMs even when it is not a sync frame, which can
     * take longer than seeking to a sync frame.
     */
    public static void seekClosest(MediaPlayer player, long timeMs) {
        player.seekTo(timeMs, MediaPlayer.SEEK_CLOSEST);
    }

    public static void notifyRenderProcessGone(WebViewClient webViewClient, WebView webView, RenderProcessGoneDetail detail) {
        webViewClient.onRenderProcessGone(webView, detail);
    }
}
