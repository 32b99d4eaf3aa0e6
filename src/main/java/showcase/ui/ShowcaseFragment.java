/*
 * Hosts the showcase carousel. It inflates the layout, sets up the horizontal banner list, header
 * and scroll bar, then registers itself with the presenter, which requests content and later swaps
 * in the real banner adapter. The presenter field is assigned by ShowcasePresenterImpl's
 * constructor and may be null, so each use is guarded. Lifecycle hooks keep the presenter in step:
 * destroying the view removes the view reference and content listener, stop cancels pending banner
 * decodes and start reattaches the image loader, and the showcase closes from here only when the
 * activity is finishing.
 */
package showcase.ui;

import util.StringUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevan.city.android.R;

import app.config.remote.ShowcaseConfig;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteConfigManager;

import decoration.BoundsOffsetDecoration;
import decoration.ScrollBarHelper;
import decoration.SpacingDecoration;

import imageloader.BitmapDecodeTask;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.showcase.internal.ui.view.MRGSScrollBarView;

import java.util.Collection;

import showcase.banner.BannerImageManager;
import showcase.banner.BaseBannerAdapter;
import showcase.banner.CampaignBannerAdapter;
import showcase.banner.TitleLoader;

public class ShowcaseFragment extends Fragment implements ShowcaseView {

  public static final String TAG = ShowcaseFragment.class.getSimpleName();
  public ShowcaseController presenter;
  public RecyclerView carouselView;
  public MRGSScrollBarView scrollBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, and with it the presenter field, across configuration changes, so a
    // rotation rebuilds the view without losing the presenter.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.mrgs_fragment_showcase, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    carouselView = view.findViewById(R.id.recycler_view);
    scrollBar = view.findViewById(R.id.scroll_bar);

    view.findViewById(R.id.close_button).setOnClickListener(v -> {
      ShowcaseController c = presenter;
      if (c != null)
        ((ShowcasePresenterImpl) c).close();
    });

    ShowcaseController presenterRef = presenter;
    if (presenterRef != null) {
      final RemoteConfig config = RemoteConfigManager.getInstance().getConfig();
      // With no remote config or no showcase section, the header stays as laid out.
      ShowcaseConfig showcase = config != null ? config.showcaseConfig : null;
      if (showcase != null) {
        View logoGroup = view.findViewById(R.id.logo_group);
        // hideHeader wins over imageUrl. The default title and logo are replaced only when an
        // image URL is configured.
        if (showcase.hideHeader) {
          if (logoGroup != null) {
            logoGroup.setVisibility(View.GONE);
          }
        } else if (!StringUtils.isEmpty(showcase.imageUrl)) {
          logoGroup.findViewById(R.id.logo_text_title).setVisibility(View.GONE);
          logoGroup.findViewById(R.id.logo_image_default).setVisibility(View.GONE);
          Bitmap bitmap;
          // The bitmap is decoded from the file TitleLoader saved, not fetched from imageUrl here.
          // If there is no loader or decoding fails, both defaults stay hidden and no logo image
          // is shown.
          if (((ShowcasePresenterImpl) presenter).showcaseSource.titleLoader != null) {
            bitmap = BitmapFactory.decodeFile(TitleLoader.getTitleFile().getAbsolutePath());
          } else {
            MRGSLog.d("Showcase Title Manager is null.");
            bitmap = null;
          }
          if (bitmap != null) {
            ImageView image = logoGroup.findViewById(R.id.logo_image_custom);
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(bitmap);
          }
        }
      }
    }

    // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own size.
    carouselView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    carouselView.setHasFixedSize(true);
    carouselView.setItemAnimator(null);

    // The tracker captures the presenter as it is now, so with no presenter flings are not
    // reported.
    CarouselScrollTracker scrollTracker = new CarouselScrollTracker(presenter);
    scrollTracker.attachToRecyclerView(carouselView);

    // A placeholder adapter until the presenter's onContentReady replaces it with the banner
    // adapter.
    carouselView.setAdapter(new BaseBannerAdapter());

    int spacing = getResources().getDimensionPixelSize(R.dimen.mrgs_showcase_carousel_spacing);
    carouselView.addItemDecoration(new SpacingDecoration(spacing));

    int offset = getResources().getDimensionPixelSize(R.dimen.mrgs_showcase_bounds_offset_min);
    carouselView.addItemDecoration(new BoundsOffsetDecoration(offset));

    scrollBar.attach(carouselView, new ScrollBarHelper());

    // On tablets the carousel loses its bottom margin and the scroll bar is shown. Elsewhere the
    // scroll bar keeps its layout visibility.
    if (getResources().getBoolean(R.bool.mrgs_isTablet)) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) carouselView.getLayoutParams();
      layoutParams.bottomMargin = 0;
      carouselView.setLayoutParams(layoutParams);
      carouselView.requestLayout();
      scrollBar.setVisibility(View.VISIBLE);
    }

    // register back press callback
    OnBackPressedCallback callback = new BackPressCallback(this);
    final FragmentActivity activity = requireActivity();
    // Binding to the view lifecycle owner removes the callback when the view is destroyed, so a
    // recreated view does not stack a second one.
    activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

    // Runs last because onContentReady uses carouselView and scrollBar, which must already be set
    // if content arrives during requestContent.
    final ShowcaseController showcasePresenter = presenter;
    if (showcasePresenter != null) {
      ShowcasePresenterImpl presenterImpl = (ShowcasePresenterImpl) showcasePresenter;
      presenterImpl.view = this;
      presenterImpl.showcaseSource.listeners.add(presenterImpl);
      presenterImpl.showcaseSource.requestContent(true);
    }
  }

  @Override
  public void onDestroyView() {
    Activity activity = getActivity();
    // Read before cleanup: finishing tells leaving the screen apart from a configuration change,
    // where the retained instance keeps its presenter.
    boolean finishing = activity != null && activity.isFinishing();
    ShowcaseController presenterRef = presenter;
    if (presenterRef != null) {
      ShowcasePresenterImpl presenterImpl = (ShowcasePresenterImpl) presenterRef;
      // Clearing the view and listener stops content callbacks from touching views of the
      // destroyed layout.
      presenterImpl.view = null;
      presenterImpl.showcaseSource.listeners.remove(presenterImpl);
    }
    // On rotation finishing is false and the presenter stays open for the recreated view. Since
    // view was just cleared, close here only sets its flag and broadcasts completion.
    if (presenterRef != null && finishing)
      ((ShowcasePresenterImpl) presenterRef).close();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    ShowcaseController presenterRef = presenter;
    if (presenterRef != null) {
      ((ShowcasePresenterImpl) presenterRef).resumed = true;
    }
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    ShowcaseController presenterRef = presenter;
    if (presenterRef != null) {
      CampaignBannerAdapter adapter = ((ShowcasePresenterImpl) presenterRef).adapter;
      if (adapter != null) {
        // Reconnects the image loader to the adapter that onStop detached.
        adapter.loader.adapter = adapter;
      }
    }
  }

  @Override
  public void onStop() {
    ShowcaseController presenterRef = presenter;
    if (presenterRef != null) {
      CampaignBannerAdapter adapter = ((ShowcasePresenterImpl) presenterRef).adapter;
      if (adapter != null) {
        final BannerImageManager loader = adapter.loader;
        // Cancels each pending decode with false passed to cancel, then empties the map and clears
        // the loader's adapter until onStart restores it.
        Collection<BitmapDecodeTask> values = loader.pendingDownloads.values();
        for (BitmapDecodeTask task : values) {
          task.cancel(false);
        }
        loader.pendingDownloads.clear();
        loader.adapter = null;
      }
    }
    super.onStop();
  }

}
