/*
 * Static wrappers around framework calls that take extra flags or newer arguments. They cover
 * receiver registration with an export flag, category titles, closest-frame media seeking and
 * default button focus. Each method forwards its arguments directly, adding only a fixed flag or
 * value.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.widget.Button;

import broadcast.AppBroadcastReceiver;

public final class ReceiverCompat {
    // Flag 2 is Context.RECEIVER_EXPORTED.
    public static Intent registerExportedReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        return context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    /**
     * The arguments are reversed relative to ApplicationInfo.getCategoryTitle, which takes the
     * context first, so callers pass the category before the context.
     */
    public static CharSequence getCategoryTitle(int i, Context context) {
        return ApplicationInfo.getCategoryTitle(context, i);
    }

    // Flag 4 is Context.RECEIVER_NOT_EXPORTED.
    public static Intent registerNotExportedReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        return context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    /**
     * Uses the same not-exported flag as registerNotExportedReceiver but discards the returned
     * sticky Intent, and it accepts only an AppBroadcastReceiver.
     */
    public static void registerReceiverQuietly(Context context, AppBroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    // Mode 3 is MediaPlayer.SEEK_CLOSEST.
    public static void seekPlayerTo(MediaPlayer mediaPlayer, long positionMs) {
        mediaPlayer.seekTo(positionMs, 3);
    }

    /**
     * Marks the button as its view hierarchy's default focus target.
     */
    public static void setFocusedByDefault(Button button) {
        button.setFocusedByDefault(true);
    }
}
