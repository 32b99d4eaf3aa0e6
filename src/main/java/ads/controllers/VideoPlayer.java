/*
 * Holds the playback state of a video ad shown in a VideoAdsFragment and tears it down. The
 * constructor reads the campaign and payload from the Bundle and sets up the q0_2 tracker,
 * duration, skip delay, end time and links. If the campaign cannot be read, it dismisses with an
 * uncompleted broadcast instead. startCountdown runs a one-second skip timer, and
 * ProgressCountDownTimer reads durationSeconds and completed and calls showCloseButton at its end.
 * dismissAndNotify restores the saved music volume, dismisses the fragment, reports the playback
 * position to the tracker and broadcasts the result.
 */
package ads.controllers;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sellevan.city.android.R;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.VideoAdsFragment;
import games.my.mrgs.advertising.internal.q0_2;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import drawable.DrawableLoader;

public final class VideoPlayer implements MediaPlayer.OnSeekCompleteListener {

    /**
     * Weak so a destroyed fragment can be collected; every use re-reads it and skips work when it
     * is null.
     */
    public WeakReference<VideoAdsFragment> fragmentRef;

    public volatile boolean stopped = false;

    public MRGSAdvertisingCampaign campaign;

    public q0_2 tracker;

    public MediaPlayer mediaPlayer;

    public ProgressCountDownTimer countdownTimer;

    public CountDownTimer skipTimer;

    @Nullable public AudioManager audioManager;

    /**
     * Restored to the music stream on dismissal only when greater than zero, so 0 means there is
     * nothing to restore.
     */
    public int originalVolume = 0;

    /**
     * Fallback position reported to the tracker when mediaPlayer.getCurrentPosition throws.
     */
    public int lastPosition = 0;


    /**
     * Cleared on each progress tick and set when showCloseButton runs.
     */
    public boolean buttonHidden;

    public int durationSeconds;

    public int remainingSeconds;


    /**
     * Initially durationSeconds * campaign.s truncated by the int cast, e.g. 30 and 0.5 give 15.
     * Once startCountdown runs, the skip timer overwrites it with the whole seconds remaining and
     * sets it to 0 at the end.
     */
    public int skipSeconds;

    public String storeUrl;
    public String landingUrl;

    /**
     * Wall-clock time at construction plus campaign.x seconds.
     */
    public long endTimeMillis;

    public boolean completed;


    public boolean muted;


    // MARK: Life Cycle
    public VideoPlayer(@NonNull VideoAdsFragment fragment, @NonNull Bundle savedInstanceState) {

        fragmentRef = new WeakReference<>(fragment);

        final String campaignJson = savedInstanceState.getString("campaign");

        if (null == campaignJson) {
            MRGSLog.d("VideoAdsController can not extract campaign from intent");
            // tracker stays null on this path, so dismissAndNotify sends the broadcast without
            // reporting a position.
            dismissAndNotify(true);
            return;
        }

        final String payload = savedInstanceState.getString("payload");

        campaign = MRGSAdvertisingCampaign.a(MRGSJson.mapWithString(campaignJson));
        if (null != campaign) {

            tracker = new q0_2(campaign, payload);

            durationSeconds = campaign.w;
            skipSeconds = (int) (durationSeconds * campaign.s);

            final long now = System.currentTimeMillis();
            endTimeMillis = now + TimeUnit.SECONDS.toMillis(campaign.x);
            storeUrl = campaign.d;
            landingUrl = campaign.z;

        } else {
            MRGSLog.d("VideoAdsController can not extract campaign from json");
            dismissAndNotify(true);
        }
    }

    /**
     * Failures are only logged, including when no activity can handle the URI, so a bad link never
     * throws to the caller.
     */
    public static void openStoreLink(@NonNull final VideoAdsFragment dialog, @NonNull final String storeLink) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink));
            dialog.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            MRGSLog.d("MRGSAdvertising openStoreLink error: browser not found");
        } catch (Exception e) {
            MRGSLog.d("MRGSAdvertising openStoreLink error: " + e);
        }
    }

    public final void dismissAndNotify(boolean uncompleted) {
        // Restores music volume before dismissal so the device is not left at the level set for
        // the ad.
        if (null != audioManager && originalVolume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
        @Nullable VideoAdsFragment fragment = fragmentRef.get();
        if (null != fragment) {
            fragment.b();
        }
        // The reference is read again after fragment.b() because it may have been cleared in
        // between.
        fragment = fragmentRef.get();
        if (null != fragment) {
            fragment.dismissAllowingStateLoss();
            if (null != tracker) {
                long mp = 0;
                // The position stays 0 when there is no player; the player can throw in some
                // states, hence the lastPosition fallback.
                if (mediaPlayer != null) {
                    try {
                        mp = mediaPlayer.getCurrentPosition();
                    } catch (Throwable ex) {
                        mp = lastPosition;
                    }
                }
                // Reports with false on dismissal, whereas the skip timer's finish reports with
                // true.
                tracker.b(fragment.getActivity(), mp, false);
            }
            final Intent intent = new Intent("games.my.mrgs.advertising.callback");
            intent.putExtra("games.my.mrgs.advertising.callback.skipped", false);
            intent.putExtra("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
            LocalBroadcastManager.getInstance(fragment.getActivity()).c(intent);
        }
    }

    public final void startCountdown(final int seconds) {

        final long total = TimeUnit.SECONDS.toMillis(seconds);
        final long interval = TimeUnit.SECONDS.toMillis(1);

        // Only the first call creates and starts the timer; later calls are ignored even with a
        // different seconds value.
        if (skipTimer == null) {
            skipTimer = new CountDownTimer(total, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // toSeconds rounds down, so 4500 ms left stores 4.
                    skipSeconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    skipSeconds = 0;
                    if (null != tracker) {
                        long mp = 0;
                        if (mediaPlayer != null) {
                            try {
                                mp = mediaPlayer.getCurrentPosition();
                            } catch (Throwable ex) {
                                mp = lastPosition;
                            }
                        }
                        // Uses the application context because the fragment may be gone by the
                        // time the timer ends.
                        tracker.b(MRGService.getAppContext(), mp, true);
                    }
                }
            };
            skipTimer.start();

        }
    }

    public final void showCloseButton() {
        buttonHidden = true;
        @Nullable final VideoAdsFragment fragment = fragmentRef.get();
        if (null != fragment) {
            // getResources needs the fragment attached to an activity, so an unattached fragment
            // only logs and keeps its countdown UI.
            if (!fragment.isAdded()) {
                MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for setCloseButtonBackground()");
            } else {
                int resource = R.drawable.ic_banner_close;

                DrawableLoader closeIcon = DrawableLoader.create(fragment.getResources(), resource, null);

                // Clearing the text removes the countdown digits so only the close icon remains,
                // and the progress view h is hidden.
                fragment.f.setText("");
                fragment.f.setBackground(closeIcon);
                fragment.h.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Playback resumes as soon as a seek finishes; any failure to start is logged, not rethrown.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        try {
            mp.start();
        } catch (Exception e) {
            MRGSLog.vp("startVideo: " + e.getMessage());
        }
    }
}
