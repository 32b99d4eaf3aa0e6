/*
 * Runs one video ad shown in a fragment. The constructor reads the result receiver and campaign
 * JSON from the launch extras, works out the skip, progress and end-time values, and opens a
 * tracking session. closeAd restores the saved volume, dismisses the fragment, reports the
 * playback position to the session and sends a result bundle to the receiver; every constructor
 * failure routes to it as uncompleted. showCloseButton swaps the countdown UI for the close icon,
 * and onSeekComplete starts playback after each seek. The fragment is held weakly, so each UI step
 * first checks that it still exists.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;

import com.facebook.appevents.j_2;
import com.sellevan.city.android.R;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.AdvertCampaign;
import games.my.mrgs.advertising.internal.CampaignSession;
import games.my.mrgs.advertising.internal.VideoAdsFragment;
import games.my.mrgs.utils.MRGSJson;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import graphics.AdCacheAccessor;

public final class VideoAdsController implements MediaPlayer.OnSeekCompleteListener
{

    public MediaPlayer mediaPlayer;
    public final ResultReceiver resultReceiver;
    public AudioManager audioManager;
    public CampaignSession tracker;
    public String storeUrl;
    public String trackingUrl;
    /**
     * Wall-clock deadline: construction time plus campaign.durationSeconds, so 30 seconds gives
     * now + 30000 ms.
     */
    public long endTimeMillis;
    public int progressTarget;
    public int skipTime;
    public AdvertCampaign campaign;
    /**
     * Fallback for the show report when the player throws on getCurrentPosition.
     */
    public int lastPosition;
    public int seekTarget;
    public boolean pendingPlay;
    public boolean volumeMuted;
    public boolean closeButtonShown;
    /**
     * Volume written back to the music stream on close; zero means there is nothing to restore.
     */
    public int savedVolume;
    public volatile boolean isSeeking;
    public CountDownTimer closeTimer;
    public CountDownTimer countdownTimer;
    /**
     * Weak so the controller does not keep a dismissed fragment alive; it stays null until the
     * constructor passes the receiver and campaign-string checks.
     */
    public WeakReference fragmentRef;
    public VideoCountdownTimer videoCountdownTimer;

    public VideoAdsController(VideoAdsFragment fragment, Bundle intentExtras)
    {
        isSeeking = false;
        savedVolume = 0;
        lastPosition = 0;
        ResultReceiver receiver = (ResultReceiver)j_2.m(intentExtras, "result_receiver", ResultReceiver.class);
        this.resultReceiver = receiver;
        if (receiver == null)
        {
            MRGSLog.d("VideoAdsController can not extract result receiver from intent");
            // fragmentRef is still null here, so closeAd only tries the volume restore and
            // returns; no result is sent.
            closeAd(true);
            return;
        }
        String stringCampaign = intentExtras.getString("campaign");
        if (stringCampaign == null)
        {
            MRGSLog.d("VideoAdsController can not extract campaign from intent");
            closeAd(true);
            return;
        }
        String payload = intentExtras.getString("payload");
        fragmentRef = new WeakReference(fragment);
        // When the JSON does not yield a campaign, fragmentRef is already set, so closeAd
        // dismisses the fragment and sends an uncompleted result without a show report, because
        // tracker is still null.
        campaign = AdvertCampaign.fromMap(MRGSJson.mapWithString(stringCampaign));
        if (campaign == null)
        {
            MRGSLog.d("VideoAdsController can not extract campaign from json");
            closeAd(true);
            return;
        }
        tracker = new CampaignSession(campaign, payload);
        skipTime = campaign.skipTime;
        // The cast truncates toward zero: skipTime 5 with progressRatio 0.5 gives 2.5, stored as
        // 2.
        progressTarget = (int)(skipTime * campaign.progressRatio);
        endTimeMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(campaign.durationSeconds);
        storeUrl = campaign.storeUrl;
        trackingUrl = campaign.trackingUrl;
    }

    public static void openStoreLink(VideoAdsFragment fragment, String url)
    {
        try
        {
            fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (ActivityNotFoundException e)
        {
            MRGSLog.d("MRGSAdvertising openStoreLink error: browser not found");
        }
        catch (Exception e)
        {
            MRGSLog.d((new StringBuilder()).append("MRGSAdvertising openStoreLink error: ").append(e).toString());
        }
    }

    /**
     * The uncompleted flag is passed on in the result bundle, while skipped is always sent as
     * false.
     */
    public final void closeAd(boolean uncompleted)
    {
        if (audioManager != null && savedVolume > 0)
        {
            // 3 is AudioManager.STREAM_MUSIC; flag 0 changes the volume without showing system UI.
            audioManager.setStreamVolume(3, savedVolume, 0);
        }
        // Nothing is attached yet when the constructor fails early
        if (fragmentRef == null)
        {
            return;
        }
        VideoAdsFragment muteFragment = (VideoAdsFragment)fragmentRef.get();
        if (muteFragment != null)
        {
            if (!muteFragment.isAdded())
            {
                MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showUnmutedButton()");
            } else
            {
                // Puts the mute button back to the sound-on icon to match the restored volume.
                AdCacheAccessor img1 = AdCacheAccessor.create(muteFragment.getResources(), R.drawable.ic_banner_sound_on, null);
                muteFragment.muteButton.setImageDrawable(img1);
            }
        }
        // Read again because the referent can be cleared between the two reads.
        VideoAdsFragment fragment = (VideoAdsFragment)fragmentRef.get();
        if (fragment != null)
        {
            fragment.dismiss();
            if (tracker != null)
            {
                long position;
                if (mediaPlayer != null)
                {
                    int currentPosition;
                    try
                    {
                        currentPosition = mediaPlayer.getCurrentPosition();
                    }
                    catch (Throwable e)
                    {
                        // Player may be in an invalid state; use the last known position
                        currentPosition = lastPosition;
                    }
                    // Milliseconds from the player, or the last saved position when the player
                    // throws.
                    position = currentPosition;
                } else
                {
                    position = 0L;
                }
                tracker.reportShow(fragment.getActivity(), position, false);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("games.my.mrgs.advertising.callback.skipped", false);
            bundle.putBoolean("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
            // The receiver is never null here, since fragmentRef is only set after the receiver
            // check passes.
            resultReceiver.send(-1, bundle);
        }
    }

    public final void showCloseButton()
    {
        // Set even when the fragment is gone or detached, so the flag records the request rather
        // than the visible UI.
        closeButtonShown = true;
        VideoAdsFragment fragment = (VideoAdsFragment)fragmentRef.get();
        if (fragment != null)
        {
            if (!fragment.isAdded())
            {
                MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for setCloseButtonBackground()");
            } else
            {
                AdCacheAccessor img = AdCacheAccessor.create(fragment.getResources(), R.drawable.ic_banner_close, null);
                fragment.closeButton.setText("");
                fragment.closeButton.setBackground(img);
                // 4 is View.INVISIBLE, which hides the progress ring but keeps its layout space.
                fragment.closeProgress.setVisibility(4);
                return;
            }
        }
    }

    public final void cancelCloseTimer()
    {
        if (closeTimer != null)
        {
            closeTimer.cancel();
            // Nulling the field makes repeated calls harmless.
            closeTimer = null;
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp)
    {
        try
        {
            // Playback starts from wherever the seek landed; if start throws, the error is only
            // logged and the player is left as it was.
            mp.start();
        }
        catch (Exception e)
        {
            MRGSLog.vp((new StringBuilder()).append("startVideo: ").append(e.getMessage()).toString());
        }
    }
}
