/*
 * Shows a static image ad in a full-screen translucent dialog. onCreate builds the
 * StaticAdsController from the fragment arguments. The dialog's back handler, onCreateView,
 * onResume and showImage all use that controller, so onCreate has to run before them. onCreateView
 * inflates the layout and finds the campaign's image file in the cache. It decodes the file on a
 * background thread and passes the result back on the UI thread to showImage, which stores it on
 * the controller and reports the show. applyDisplayCutoutInsets is a separate static helper that
 * moves a view's margins clear of a display cutout, once per view.
 */
package games.my.mrgs.advertising.internal;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import advertising.playable.PlayableBitmapCallable;
import advertising.playable.StaticAdsController;

import com.sellevan.city.android.R;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.utils.ThreadUtils;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * StaticAds fragment.
 */
public class StaticAdsFragment extends AdvertDialogFragment {
    /**
     * Null until onCreate runs. A recreated fragment gets a new controller built from the same
     * arguments.
     */
    public StaticAdsController controller;

    public FrameLayout rootView;
    public FrameLayout imageContainer;
    public ImageView image;
    public ImageButton closeButton;

    /**
     * Both constructors pass 0 to the superclass.
     */
    public StaticAdsFragment() {
        super(0);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        controller = new StaticAdsController(this, arguments);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The anonymous Dialog sends back presses to the controller instead of using the dialog's
        // default cancel.
        return new Dialog(getActivity(), R.style.TranslucentTheme) {
            @Override
            public void onBackPressed() {
                // Back always closes the static ad.
                controller.closeAd(false);
            }
        };
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is inflated without being attached. The fragment attaches the returned root
        // itself.
        rootView = (FrameLayout) inflater.inflate(R.layout.static_ads, container, false);
        imageContainer = rootView.findViewById(R.id.image_container);

        image = rootView.findViewById(R.id.image);
        closeButton = rootView.findViewById(R.id.close_button);

        rootView.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusDispatcher(this, 0));

        FrameLayout root = rootView;
        StaticAdsController controller = this.controller;
        // The controller keeps the fragment through a weak reference. If it has been cleared, no
        // image is loaded and the empty layout is returned.
        Reference fragmentRef = (WeakReference) controller.viewRef;
        if ((StaticAdsFragment) fragmentRef.get() != null) {
            MRGSAdvertisingCampaign campaign = controller.campaign;
            // The reference is read again because a weak reference can be cleared between the two
            // reads.
            Fragment fragment = (StaticAdsFragment) fragmentRef.get();
            if (fragment != null) {
                // findImageFile may return null. Then no load starts, but the campaign is still
                // logged with a null path.
                String imagePath = AdvertisingUtils.findImageFile(AdvertisingUtils.getCacheRoot(fragment.getActivity()), campaign);
                // The campaign image is loaded off the main thread
                if (imagePath != null) {
                    ThreadUtils.invokeInBackground(() -> {
                        BitmapDrawable drawable;
                        try {
                            // An interrupted decode gives a null drawable. showImage then stores
                            // an empty background and leaves the view unchanged. Only
                            // InterruptedException is caught here.
                            drawable = (BitmapDrawable) new PlayableBitmapCallable(controller, imagePath, 0).call();
                        } catch (InterruptedException e) {
                            drawable = null;
                        }
                        BitmapDrawable loaded = drawable;
                        // Views may only be touched on the UI thread, so the result is posted back
                        // before it is shown.
                        ThreadUtils.runOnUiThread(() -> showImage(loaded));
                    });
                }
                MRGSLog.d("StaticAdsController show campaign id: " + campaign.id + " image path: " + imagePath);
            }
        }

        return root;
    }

    public static void applyDisplayCutoutInsets(@NonNull View view, @NonNull WindowInsets insets) {
        // The Boolean tag marks a view whose margins were already adjusted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
            // The view's tag must be unset or a Boolean, because it is cast.
            Boolean tag = (Boolean) view.getTag();
            if (tag == null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The left and right margins each get both side insets. For example, a left inset
                // of 80 and a right inset of 0 add 80 to both margins, which keeps the view
                // centred.
                params.leftMargin += insets.getDisplayCutout().getSafeInsetLeft() + insets.getDisplayCutout().getSafeInsetRight();
                params.rightMargin += insets.getDisplayCutout().getSafeInsetRight() + insets.getDisplayCutout().getSafeInsetLeft();
                params.topMargin += insets.getDisplayCutout().getSafeInsetTop();
                params.bottomMargin += insets.getDisplayCutout().getSafeInsetBottom();
                // Setting the tag stops a later inset pass from adding the margins a second time.
                view.setTag(true);
                view.setLayoutParams(params);
                view.requestLayout();
                insets.consumeDisplayCutout();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        controller.visible = true;
    }

    /**
     * Shows the loaded campaign image and keeps it as the controller's background.
     */
    public final void showImage(BitmapDrawable drawable) {
        // The background is set even when the drawable is null, in which case it becomes an empty
        // Optional.
        controller.background = Optional.ofNullable(drawable);
        // The decode can finish after the fragment has been detached, so isAdded stops views from
        // being updated and a show from being reported.
        if (drawable != null && isAdded()) {
            image.setImageDrawable(drawable);
            // The show is reported once the image is on screen.
            if (controller.statTracker != null) {
                controller.statTracker.reportShow(getActivity());
            }
        }
    }

    /**
     * Ignores its argument and behaves exactly like the no-argument constructor.
     */
    public StaticAdsFragment(int ignored) {
        super(0);
    }
}
