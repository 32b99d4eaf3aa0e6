/*
 * Static one-line helpers that each set a single value on an Android media-metrics builder
 * (PlaybackMetrics or TrackChangeEvent), create a PlaybackStateEvent builder, or queue a
 * SurfaceControl transaction. Every method only forwards its arguments to the matching platform
 * call.
 */
package com.unity3d.ads.core.data.datasource;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class c_2 {
    /**
     * The transaction is not applied right away; it is applied together with the next frame that
     * the attached surface draws.
     */
    public static void w(AttachedSurfaceControl v, SurfaceControl.Transaction t) {
        v.applyTransactionOnDraw(t);
    }
    public static void r(TrackChangeEvent.Builder b, float r) {
        b.setVideoFrameRate(r);
    }

    public static void s(TrackChangeEvent.Builder b, int r) {
        b.setAudioSampleRate(r);
    }

    public static PlaybackStateEvent.Builder i() {
        return new PlaybackStateEvent.Builder();
    }

    public static void t(TrackChangeEvent.Builder b, String l) {
        b.setLanguage(l);
    }

    public static void A(TrackChangeEvent.Builder b, String r) {
        b.setLanguageRegion(r);
    }

    public static void D(PlaybackMetrics.Builder b, int s) {
        b.setStreamSource(s);
    }

    public static void z(PlaybackMetrics.Builder b, long bytes) {
        b.setNetworkBytesRead(bytes);
    }

    public static void y(PlaybackMetrics.Builder b, int frames) {
        b.setVideoFramesPlayed(frames);
    }

    public static void n(PlaybackMetrics.Builder b, int frames) {
        b.setVideoFramesDropped(frames);
    }

    public static void o(PlaybackMetrics.Builder b, long durationMs) {
        b.setNetworkTransferDurationMillis(durationMs);
    }

    /**
     * Unlike the void setters, this returns the builder that setPlayerVersion gives back. It
     * always writes the fixed string "1.7.1" and never a value from the caller.
     */
    public static PlaybackMetrics.Builder g(PlaybackMetrics.Builder b) {
        return b.setPlayerVersion("1.7.1");
    }
}
