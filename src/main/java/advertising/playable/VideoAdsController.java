/*
 * Drives a video ad in a VideoAdsFragment. The constructor parses the campaign and derives its
 * timings and links; timers then run against the shared fields: the skip countdown, the periodic
 * progress report and the auto-close show report. closeAd restores audio, dismisses the view and
 * reports the result. Both the auto-close timer and the close path read the MediaPlayer position,
 * with lastPosition as the fallback when the player throws; as a seek listener, the controller
 * resumes playback whenever a seek completes.
 */
package advertising.playable;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.os.BundleCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.CampaignProgressTracker;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.VideoAdsFragment;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class VideoAdsController implements MediaPlayer.OnSeekCompleteListener {
    public final ResultReceiver resultReceiver;
    public WeakReference<VideoAdsFragment> viewRef;
    public CountDownTimer progressTimer;
    public CountDownTimer autoCloseTimer;
    public VideoCountdownTimer countdownTimer;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public int duration;
    public int remainingSeconds;
    public long endTimeMillis;

    public MRGSAdvertisingCampaign campaign;
    public CampaignProgressTracker statTracker;
    public String ctaUrl;
    public String storeUrl;
    public int pendingSeek;
    public boolean muted;
    public boolean stopped;
    public boolean finished;
    /**
     * Volatile, so a change made on any thread is visible to the others at once.
     */
    public volatile boolean stopRequested = false;
    public boolean clickable;
    /**
     * Zero means no volume was saved; closeAd restores only a positive value.
     */
    public int savedVolume = 0;
    /**
     * Used in place of getCurrentPosition when the player throws.
     */
    public int lastPosition = 0;

    public VideoAdsController(VideoAdsFragment view, Bundle extras) {
        resultReceiver = BundleCompat.getParcelable(extras, "result_receiver", ResultReceiver.class);
        if (resultReceiver == null) {
            MRGSLog.d("VideoAdsController can not extract result receiver from intent");
            closeAd(true);
            return;
        }
        String campaignJsonStr = extras.getString("campaign");
        if (campaignJsonStr == null) {
            MRGSLog.d("VideoAdsController can not extract campaign from intent");
            closeAd(true);
            return;
        }
        String payload = extras.getString("payload");
        viewRef = new WeakReference<>(view);
        MRGSMap campaignJson = MRGSJson.mapWithString(campaignJsonStr);
        campaign = MRGSAdvertisingCampaign.fromMap(campaignJson);
        if (campaign != null) {
            statTracker = new CampaignProgressTracker(campaign, payload);
            duration = campaign.skipTime;
            // Seconds until the show is reported: skipTime scaled by sendTime and cast to int.
            remainingSeconds = (int) (duration * campaign.sendTime);
            // Click deadline: clickTime seconds after construction, so clickTime 5 puts it 5000 ms
            // past now.
            endTimeMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(campaign.clickTime);
            storeUrl = campaign.link;
            ctaUrl = campaign.companionClickThrough;
        } else {
            MRGSLog.d("VideoAdsController can not extract campaign from json");
            closeAd(true);
        }
    }

    /**
     * Any failure to launch the viewer is logged and swallowed, so a bad or unhandled url never
     * reaches the caller.
     */
    public static void openStoreLink(@NonNull VideoAdsFragment view, @NonNull String url) {
        try {
            view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MRGSLog.d("MRGSAdvertising openStoreLink error: browser not found");
        } catch (Exception e) {
            MRGSLog.d("MRGSAdvertising openStoreLink error: " + e);
        }
    }

    public final void closeAd(boolean uncomplete) {
        // The volume is restored before the viewRef check, so it happens even when the constructor
        // failed or the fragment is gone.
        if (audioManager != null && savedVolume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }

        // Nothing is attached yet when the constructor fails early.
        if (viewRef == null) {
            return;
        }
        VideoAdsFragment view = viewRef.get();
        if (view != null) {
            view.showUnmutedButton();
        }
        VideoAdsFragment view2 = viewRef.get();
        if (view2 != null) {
            // Allowing state loss lets the dismiss go through even after the activity has saved
            // its state, where a plain dismiss would throw.
            view2.dismissAllowingStateLoss();
            if (statTracker != null) {
                Activity activity = view2.getActivity();
                long position;
                if (mediaPlayer != null) {
                    int currentPosition;
                    try {
                        // The position in milliseconds is read at close time; if the player
                        // throws, lastPosition is used instead, and with no player at all the
                        // report carries 0.
                        currentPosition = mediaPlayer.getCurrentPosition();
                    } catch (Throwable e) {
                        // player no longer usable, fall back to the last known position
                        currentPosition = lastPosition;
                    }
                    position = currentPosition;
                } else {
                    position = 0;
                }
                // The flag is false here, whereas the auto-close timer's report passes true.
                statTracker.reportShow(activity, position, false);
            }
            Bundle cb = new Bundle();
            cb.putBoolean("games.my.mrgs.advertising.callback.skipped", false);
            cb.putBoolean("games.my.mrgs.advertising.callback.uncompleted", uncomplete);
            resultReceiver.send(Activity.RESULT_OK, cb);
        }
    }

    public final void startCountdown(int remainingSeconds) {
        long countdownTimeInMilliseconds = TimeUnit.SECONDS.toMillis(remainingSeconds);
        long tickInterval = TimeUnit.SECONDS.toMillis(1);

        // Builds autoCloseTimer once; later calls do nothing while it exists. startCountdown(10)
        // gives a 10000 ms timer with 1000 ms ticks.
        if (autoCloseTimer == null) {
            autoCloseTimer = new CountDownTimer(countdownTimeInMilliseconds, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stores whole seconds left, truncated: 6800 ms gives 6.
                    VideoAdsController.this.remainingSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    VideoAdsController.this.remainingSeconds = 0;
                    if (statTracker != null) {
                        // Uses the application context since the fragment may already be dismissed
                        // when this fires.
                        Context context = MRGService.getAppContext();
                        long position;
                        if (mediaPlayer != null) {
                            int currentPosition;
                            try {
                                currentPosition = mediaPlayer.getCurrentPosition();
                            } catch (Throwable e) {
                                // player no longer usable, fall back to the last known position
                                currentPosition = lastPosition;
                            }
                            position = currentPosition;
                        } else {
                            position = 0;
                        }
                        statTracker.reportShow(context, position, true);
                    }
                }
            };
            autoCloseTimer.start();
        }
    }

    public final void showCloseButton() {
        // finished is set even when the view is missing, so the controller records the end of the
        // countdown regardless.
        finished = true;
        VideoAdsFragment view = viewRef.get();
        if (view != null) {
            // getResources on a fragment not attached to an activity throws IllegalStateException,
            // so the icon swap is skipped and logged instead.
            if (!view.isAdded()) {
                MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for setCloseButtonBackground()");
            } else {
                // close button icon
                Drawable drawable = VectorDrawableCompat.create(view.getResources(), 2131231160, null);
                view.closeButton.setText("");
                view.closeButton.setBackground(drawable);
                view.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void pauseVideo() {
        try {
            if (mediaPlayer != null) {
                // pause can throw IllegalStateException in some player states; the error is only
                // logged.
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            MRGSLog.vp("pauseVideo: " + e.getMessage());
        }
    }

    public final void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            // Nulling the field makes later calls return at once; reporting resumes only if a new
            // progress timer is assigned.
            progressTimer = null;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        try {
            mp.start();
        } catch (Exception ex) {
            MRGSLog.vp("startVideo: " + ex.getMessage());
        }
    }
}
