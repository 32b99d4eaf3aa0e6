/*
 * Shows one advertising campaign full screen, as a static image or as a video with an optional
 * image, and reports how the user left it. onCreate parses the campaign JSON from the launch
 * intent, locks the current screen orientation and builds the video or image layout. It sizes each
 * view with fitViewInRoot and then places the mute and close buttons relative to that view. The
 * show event is sent to the server at most once, guarded by callbackSent. Every exit path goes
 * through finishWithCallback, which restores the music volume, sends a local broadcast with
 * clicked, skipped and uncompleted flags, and finishes the activity.
 */
package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sellevan.city.android.R;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.history.AdvertHistoryItem;
import games.my.mrgs.advertising.internal.history.AdvertHistoryStorage;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.utils.MRGSJson;

import app.campaign.ShowCampaignEvent;
import app.device.DeviceIds;
import util.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MRGSAdvertisingActivity extends Activity {
    public static final int ZERO = 0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set the first time sendCampaignCallback runs, so later calls from the image or video paths
     * do not report the show again.
     */
    public boolean callbackSent;
    public boolean muted;
    /**
     * Set to true only on the video path; the broadcast reports skipped as true only for video
     * campaigns closed without a click.
     */
    public boolean skippable;
    public boolean isVideo;
    /**
     * True when no image file was found for the campaign; the video path then skips building the
     * image view, leaving imageView null.
     */
    public boolean contentMissing;

    /**
     * Natural pixel sizes of the first video frame and of the image file, kept so
     * onConfigurationChanged can run the same fit again.
     */
    public Rect videoRect;
    public Rect imageRect;

    public String payload;
    public String clickUrl;

    public int duration;
    /**
     * Playback position saved in onPause and restored in onResume; 0 means play from the start.
     */
    public int pausedPosition;
    /**
     * Wall-clock millis equal to the launch time plus the campaign's clickTime seconds.
     */
    public long endTime;

    public AudioManager audioManager;
    /**
     * Music stream volume read when the video layout is built; restoreSound writes it back on
     * every exit.
     */
    public int savedVolume;
    public VideoView videoView;
    public ImageView imageView;
    public ImageButton muteButton;
    public ImageButton closeButton;

    public CountDownTimer timer;

    public MRGSAdvertisingCampaign campaign;

    /**
     * Puts the sound-on icon and the saved music volume back. The null checks matter because
     * image-only campaigns never create the mute button or the audio manager.
     */
    public final void restoreSound() {
        muted = false;
        if (muteButton != null) {
            VectorDrawableCompat soundOn = VectorDrawableCompat.create(getResources(), R.drawable.ic_banner_sound_on, null);
            muteButton.setImageDrawable(soundOn);
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, ZERO);
        }
    }

    /**
     * Single exit point that reports the result and closes the screen. Example: a video closed
     * with the close button gives clicked false and skippable true, so skipped is true; a static
     * banner gives skipped false in every case. The click URL opens in a separate VIEW activity.
     * finish() runs before this activity stops, so the onStop check sees isFinishing() and does
     * not report the exit a second time.
     */
    public final void finishWithCallback(boolean clicked, boolean uncompleted) {
        Intent callback = new Intent("games.my.mrgs.advertising.callback");
        callback.putExtra("games.my.mrgs.advertising.callback.clicked", clicked);
        callback.putExtra("games.my.mrgs.advertising.callback.skipped", !clicked && skippable);
        callback.putExtra("games.my.mrgs.advertising.callback.uncompleted", uncompleted);
        // For video the show event is sent here on exit, and its skipped argument is skippable,
        // which is true on the video path.
        if (isVideo) {
            sendCampaignCallback(skippable);
        }
        if (clicked && clickUrl != null) {
            Intent openUrl = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
            startActivity(openUrl);
        }
        // Volume is restored before the broadcast so receivers resume with the user's own level.
        restoreSound();
        LocalBroadcastManager.getInstance(this).sendBroadcast(callback);
        finish();
    }

    /**
     * Loads the campaign image into the image view, sized to fit the screen with rounded corners.
     * Clicking the image counts as an ad click. The method returns early, leaving the view empty,
     * when the file is absent or unreadable. Memory errors are caught, reported and not rethrown.
     */
    public final void showImage(String imagePath) {
        imageView = findViewById(com.appsflyer.R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCallback(true, false);
            }
        });

        // First pass decodes only the header, so width and height are known without allocating
        // pixel memory.
        Rect bounds = null;
        if (imagePath != null && new File(imagePath).exists()) {
            try {
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, boundsOptions);
                bounds = new Rect(ZERO, ZERO, boundsOptions.outWidth, boundsOptions.outHeight);
            } catch (Throwable ignored) {
            }
        }
        imageRect = bounds != null ? bounds : new Rect(ZERO, ZERO, ZERO, ZERO);

        // A missing file, a failed header decode or a zero dimension all end here, with an error
        // metric and no image.
        if (imageRect.width() <= 0 || imageRect.height() <= 0) {
            AdvertisingUtils.reportMetric(-10, campaign.id);
            MRGSLog.error("MRGSAdvertising: bitmap is null!!! " + imagePath);
            return;
        }

        // Also applies the centred layout params to the view, so the close button positioned later
        // has a real width and margins to work from.
        Rect coverRect = fitViewInRoot(imageView, imageRect.width(), imageRect.height());

        // The heap ceiling chooses the decode path. With at least 68,000,000 bytes and a sample
        // size below 2, the full-size bitmap is decoded and scaled to the cover size. Otherwise
        // the file is decoded subsampled to limit memory.
        long maxSize = Runtime.getRuntime().maxMemory(); // maximum jvm heap size
        Bitmap bm = null;
        try {
            int sampleSize = (int) BitmapUtils.calculateSampleSize(imageRect.width(), imageRect.height(), coverRect.width(), coverRect.height());

            if (maxSize >= 68 * 1000 * 1000 && sampleSize < 2) {
                if (imagePath != null) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        try (FileInputStream in = new FileInputStream(file)) {
                            bm = BitmapFactory.decodeStream(new BufferedInputStream(in));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MRGSLog.error("MRGSAdvertising can not open bitmap file. File is not exists");
                    }
                }
                if (bm != null) {
                    // Scales the bitmap to exactly the cover rectangle computed by fitViewInRoot.
                    bm = BitmapUtils.scaleBitmap(bm, coverRect.width(), coverRect.height(), false);
                }
            } else if (imagePath != null && new File(imagePath).exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // inSampleSize reduces each dimension by that factor; for example 2 decodes a
                    // 2000x1000 file as 1000x500.
                    options.inSampleSize = sampleSize;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        options.inPurgeable = true;
                    }
                    bm = BitmapFactory.decodeFile(imagePath, options);
                } catch (Throwable ignored) {
                }
            }

            if (bm != null) {
                Resources res = getResources();
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(res, bm);
                float density = getResources().getDisplayMetrics().density;
                // Corner radius is 10 dp converted to pixels; density 3 gives 30 px.
                roundedBitmapDrawable.setCornerRadius(10 * density);
                imageView.setImageDrawable(roundedBitmapDrawable);
                // A static campaign counts as shown once its bitmap is on screen. Video campaigns
                // report on exit instead.
                if (!isVideo) {
                    sendCampaignCallback(false);
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();
            AdvertisingUtils.reportMetric(-10, campaign.id);
        }
    }

    /**
     * Places a 30 dp square button just outside the top-right corner of the reference view. Its
     * left edge sits on the view's right edge and its bottom edge on the view's top. Example with
     * density 3, a view 900 px wide at left 90 and top 660: margins 990 and 570. It reads the
     * view's layout params, so fitViewInRoot must have run on the view first; otherwise the width
     * may not be a pixel size.
     */
    public final void positionCloseButton(@NonNull View refview, @NonNull ImageButton button) {
        FrameLayout.LayoutParams refParams = (FrameLayout.LayoutParams) refview.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;

        int containerWidth = (int) (density * 30);
        int containerHeight = (int) (density * 30);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        buttonParams.leftMargin = refParams.width + refParams.leftMargin;
        buttonParams.topMargin = refParams.topMargin - containerHeight;

        // On API 28 and later the button gets an insets listener constructed with this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            button.setOnApplyWindowInsetsListener(new ApplyInsetsListener(this));
        }

        MRGSLog.d("MRGSAdvertising buttonParasm : lmargin - " + buttonParams.leftMargin + " tmargin - " + buttonParams.topMargin);

        button.setLayoutParams(buttonParams);
    }

    /**
     * Places a 30 dp square button just outside the top-left corner of the video. With a video at
     * left 90 and top 660 and density 3, it lands at left 0 and top 570.
     */
    public final void positionMuteButton(@NonNull VideoView refview, @NonNull ImageButton button) {
        FrameLayout.LayoutParams refParams = (FrameLayout.LayoutParams) refview.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;

        int containerWidth = (int) (density * 30);
        int containerHeight = (int) (density * 30);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        buttonParams.leftMargin = refParams.leftMargin - containerWidth;
        buttonParams.topMargin = refParams.topMargin - containerHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            button.setOnApplyWindowInsetsListener(new ApplyInsetsListenerSecondary(this));
        }

        button.setLayoutParams(buttonParams);
    }

    /**
     * Scales content of the given natural size to the display minus a 30 dp border on each side,
     * keeping its aspect ratio. It then centres the view with FrameLayout margins and returns the
     * scaled size. Example: a 1080x1920 display at density 3 and a 600x400 image give x scale
     * 900/600 = 1.5 and y scale 1740/400 = 4.35. The smaller scale wins, so the result is 900x600
     * with margins 90 and 660.
     */
    public final Rect fitViewInRoot(@NonNull View view, float width, float height) {
        MRGSLog.d("MRGSAdvertising positionViewInCenterOfRootView : w - " + width + " h - " + height);
        FrameLayout root = findViewById(R.id.root_layout);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Rect rootRect = new Rect(ZERO, ZERO, metrics.widthPixels, metrics.heightPixels);
        MRGSLog.d("MRGSAdvertising root rect size: w - " + metrics.widthPixels + " h - " + metrics.heightPixels);
        float density = getResources().getDisplayMetrics().density;


        float p = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());


        int dpi = getResources().getDisplayMetrics().densityDpi;

        Rect coverRect;
        // Measured from the full display metrics, not from the root view, so this works before the
        // layout has been measured.
        float xscale = (rootRect.right - rootRect.left - 60 * density) / width;
        float yscale = (rootRect.bottom - rootRect.top - 60 * density) / height;
        float scale = Math.min(xscale, yscale);
        int contentWidth = (int) (width * scale);
        int contentHeight = (int) (height * scale);
        coverRect = new Rect(ZERO, ZERO, contentWidth, contentHeight);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        frameParams.leftMargin = (rootRect.right - contentWidth) / 2;
        frameParams.topMargin = (rootRect.bottom - contentHeight) / 2;

        MRGSLog.d("MRGSAdvertising frameParams : lmargin - " + frameParams.leftMargin + " tmargin - " + frameParams.topMargin);
        view.setLayoutParams(frameParams);
        // On API 28 and later, cutout insets are added to the margins when the system delivers
        // insets; the insets are passed on unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    applyCutoutMargin(MRGSAdvertisingActivity.this, v, insets);
                    return insets;
                }
            });
        }

        return coverRect;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only API 26 relays out here; onCreate locks the orientation on every other level, so the
        // layout computed at launch stays valid there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { // if sdk 26 reposition all elements
            if (videoView != null) {
                fitViewInRoot(videoView, videoRect.width(), videoRect.height());
                positionMuteButton(videoView, muteButton);
                // The close button follows whichever view is visible, the video or the image.
                if (videoView.getVisibility() == View.VISIBLE) {
                    positionCloseButton(videoView, closeButton);
                }
            }
            if (imageView != null) {
                fitViewInRoot(imageView, imageRect.width(), imageRect.height());
                if (imageView.getVisibility() == View.VISIBLE) {
                    positionCloseButton(imageView, closeButton);
                }
            }
        }
    }

    /**
     * Sends the show event and records the view in the local history, at most once per activity.
     * The history type comes from the campaign's content type, not from the video intent flag. A
     * missing user agent is sent as an empty string.
     */
    public final void sendCampaignCallback(boolean skipped) {
        if (!callbackSent) {
            callbackSent = true;
            String deviceId = (String) DeviceIds.getUserAgent(this).orElse("");
            TransferManager.submitRequest(ShowCampaignEvent.createShowEvent(campaign.id, campaign.subId, payload, deviceId, skipped));
            AdvertHistoryStorage.getInstance().recordView(campaign.id, campaign.contentType == MRGSAdvertisingCampaign.ContentType.STATIC
                    ? AdvertHistoryItem.CampaignType.STATIC : AdvertHistoryItem.CampaignType.VIDEO);
        }
    }

    /**
     * Back does nothing while the close button is hidden; super is not called, so the system never
     * closes the ad on its own.
     */
    @Override
    public void onBackPressed() {
        if (closeButton.getVisibility() == View.VISIBLE) {
            finishWithCallback(false, false);
        }
    }

    /**
     * Builds the screen from the intent extras "campaign" (JSON, required), "payload",
     * "fullscreen" and "video". A missing campaign finishes at once with no callback broadcast.
     * The video path captures the volume, wires the player listeners, starts the skip timer and
     * hides the close button. It also prepares the image, hidden, when one exists. Both paths
     * finish by placing the close button next to the main view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locks the orientation the device is in now by mapping the display rotation to an
        // explicit requested orientation. The mapping depends on whether the device's natural
        // orientation is landscape or portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Configuration config = getResources().getConfiguration();
            int rotation = wm.getDefaultDisplay().getRotation();

            // A device reporting landscape at rotation 0 or 180, or portrait at 90 or 270, has a
            // landscape natural orientation.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
                    config.orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) { // natural display orientation is landscape
                switch (rotation) {
                    case Surface.ROTATION_90: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    }
                    case Surface.ROTATION_180: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    }
                    case Surface.ROTATION_270: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    }
                    default: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    }
                }
            } else { // natural display orientation is portrait
                // For a portrait-natural phone, rotation 90 maps to landscape and 270 to reverse
                // landscape.
                switch (rotation) {
                    case Surface.ROTATION_90: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    }
                    case Surface.ROTATION_180: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    }
                    case Surface.ROTATION_270: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    }
                    default: {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    }
                }
            }
        }
        Intent intent = getIntent();
        String campaignJson = intent.getStringExtra("campaign");
        if (campaignJson == null) {
            MRGSLog.vp("MRGSAdvertisingActivity can not extract campaign");
            finish();
            return;
        }
        campaign = MRGSAdvertisingCampaign.fromMap(MRGSJson.mapWithString(campaignJson));
        payload = intent.getStringExtra("payload");
        clickUrl = campaign.link;
        duration = campaign.skipTime;
        int clickTime = campaign.clickTime;
        // clickTime is in seconds and is multiplied as an int before widening; 5 gives now plus
        // 5000 ms.
        endTime = System.currentTimeMillis() + clickTime * 1000;

        callbackSent = false;

        boolean fullscreen = intent.getBooleanExtra("fullscreen", false);
        // Hides the status and navigation bars and lets the layout extend under them. The
        // immersive flag keeps them hidden until the user swipes.
        if (fullscreen) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        File piligrimDir = AdvertisingUtils.getCacheRoot(this);
        String imagePath = AdvertisingUtils.findImageFile(piligrimDir, campaign);
        contentMissing = imagePath == null;

        isVideo = intent.getBooleanExtra("video", false);

        if (isVideo) {
            skippable = true;
            File campaignDir = AdvertisingUtils.getCampaignDir(piligrimDir, campaign);
            String previewFileName = AdvertisingUtils.getVideoFileName(campaign);
            String videoPath = previewFileName != null ? new File(campaignDir, previewFileName).getAbsolutePath() : null;
            MRGSLog.d("MRGSAdvertising show video campaign id: " + campaign.id + " content at path: " + imagePath + " video path: " + videoPath);

            setContentView(R.layout.video_activity);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            videoView = findViewById(R.id.video);
            muteButton = findViewById(R.id.mute_button);
            VectorDrawableCompat soundOn = VectorDrawableCompat.create(getResources(), R.drawable.ic_banner_sound_on, null);
            muteButton.setImageDrawable(soundOn);
            videoView.setVideoPath(videoPath);
            pausedPosition = ZERO;
            videoView.setOnTouchListener(new AdTouchListener(this, 0));

            videoView.setOnCompletionListener(new AdCompletionListener(this, 0));
            videoView.setOnPreparedListener(new PlaybackStartListener(this));

            muteButton.setOnClickListener(new AdvertClickListener(this, 1));

            // A skipTime of 0 or less starts no timer. Otherwise both timer arguments are the skip
            // time in millis, so 5 seconds gives 5000 and 5000.
            if (duration > 0) {
                long durationMillis = duration * 1000L;
                timer = new CloseButtonTimer(this, durationMillis, durationMillis).start();
            }

            // The size of the first frame gives the video's natural size. Any failure, including a
            // null path, leaves videoRect null.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    Bitmap bitmap = retriever.getFrameAtTime();
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        videoRect = new Rect(ZERO, ZERO, width, height);
                    }
                } finally {
                    retriever.release();
                }
            } catch (Throwable ignored) {
            }

            // Without a readable frame the video cannot be sized, so the ad closes at once as
            // neither clicked nor uncompleted.
            if (videoRect != null) {
                fitViewInRoot(videoView, videoRect.width(), videoRect.height());
                positionMuteButton(videoView, muteButton);
            } else {
                finishWithCallback(false, false);
            }

            // The image is decoded now but kept hidden; its view exists so it can be sized and
            // positioned like the video.
            if (!contentMissing) { // if content exist
                showImage(imagePath);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            MRGSLog.d("MRGSAdvertising show static campaign id: " + campaign.id + " content at path: " + imagePath);
            setContentView(R.layout.image_activity);
            showImage(imagePath);
        }

        closeButton = findViewById(R.id.close_button);
        VectorDrawableCompat close = VectorDrawableCompat.create(getResources(), R.drawable.ic_banner_close, null);
        closeButton.setImageDrawable(close);
        closeButton.setOnClickListener(new AdvertClickListener(this, 0));
        if (isVideo) {
            positionCloseButton(videoView, closeButton);
        } else {
            positionCloseButton(imageView, closeButton);
        }

        // The close button is placed for video too, but starts hidden.
        if (isVideo) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Replaces the launch intent with an empty one, so the campaign extras are no longer held
        // by the activity.
        setIntent(new Intent());
        // Leaving the screen any other way, such as pressing Home, reports the ad as uncompleted
        // and closes it.
        if (!isFinishing()) {
            finishWithCallback(false, true);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the skip timer so its callbacks do not run against a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // A pause at exactly position 0 is treated like a fresh start, so playback simply
            // begins.
            if (pausedPosition != ZERO) {
                videoView.seekTo(pausedPosition);
            }
            videoView.start();
        }
    }

    /**
     * Adds the display cutout's left and top safe insets to the view's FrameLayout margins once.
     * The view tag marks that the shift was applied, because insets can be delivered several times
     * and would otherwise keep growing the margins. The tag is never cleared, so a later
     * fitViewInRoot call resets the margins without reapplying the cutout.
     */
    public static void applyCutoutMargin(MRGSAdvertisingActivity activity, View v, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout dispCutout = insets.getDisplayCutout();
            if (dispCutout != null) { // add safe insets margin
                Boolean wasChanged = (Boolean) v.getTag();
                if (wasChanged == null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                    params.leftMargin += dispCutout.getSafeInsetLeft();
                    params.topMargin += dispCutout.getSafeInsetTop();
                    v.setTag(true);
                    v.setLayoutParams(params);
                    v.requestLayout();
                }
            }
        }
    }
}
