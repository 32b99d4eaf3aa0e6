/*
 * Drives the showcase screen. It receives content from ShowcaseImpl, builds the banner adapter and
 * image loader for the campaign batch, records the batch and each shown campaign in the watch
 * history, and submits show events through TransferManager. A campaign show event goes out at most
 * once per carousel position: position 0 when content arrives, then each position a fling lands
 * on. Empty content or a loading error opens a non-cancelable dialog whose buttons close or retry.
 * close acts once, broadcasting completion inside the app and finishing the host activity if a
 * view is still attached.
 */
package showcase.ui;

import util.StringUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.R;

import app.device.DeviceIds;


import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.showcase.internal.ShowcaseImpl;
import games.my.mrgs.showcase.internal.history.HistoryItem;
import games.my.mrgs.showcase.internal.history.WatchHistoryStore;
import games.my.mrgs.showcase.internal.ui.view.MRGSScrollBarView;
import games.my.mrgs.showcase.internal.utils.AdsImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import recycler.BaseListAdapter;

import showcase.banner.BannerImageManager;
import showcase.banner.Campaign;
import showcase.banner.CampaignBannerAdapter;
import showcase.banner.CampaignBatch;

import tracking.CampaignTracker;

public final class ShowcasePresenterImpl implements ShowcaseController, BaseListAdapter.Listener, ShowcaseImpl.ContentListener {

  public final ShowcaseImpl showcaseSource;
  /**
   * Positions already reported, so sendCampaignShowAction never sends a position twice.
   */
  public final SparseBooleanArray shownCampaigns = new SparseBooleanArray();
  /**
   * One CampaignTracker per campaign id, created on first show and reused afterwards.
   */
  public final HashMap<String, CampaignTracker> campaignActions = new HashMap<>();

  public CampaignBannerAdapter adapter;
  public ShowcaseView view;
  public CampaignBatch collection;
  /**
   * Set by the first close and not cleared here, so later calls do nothing.
   */
  public boolean closed = false;
  public boolean resumed;

  public ShowcasePresenterImpl(@NonNull ShowcaseFragment view, @NonNull ShowcaseImpl showcaseSource) {
    this.view = view;
    this.showcaseSource = showcaseSource;
    // Links both directions: the fragment reaches this presenter through its presenter field, and
    // this holds the fragment as view until onDestroyView clears it.
    view.presenter = this;
  }

  @Override
  public void onContentReady(@NonNull final CampaignBatch cbc) {
    // An empty batch is neither stored nor given an adapter, and the dialog's only button closes
    // the showcase.
    if (cbc.campaignCount() == 0) {
      // Validating showcase.
      ShowcaseView v = view;
      if (v != null) {
          ShowcaseFragment fragment = (ShowcaseFragment) v;
          FragmentActivity activity = fragment.requireActivity();
          AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
          builder.setTitle(com.sellevan.city.android.R.string.mrgs_showcase_collections_empty_title);
          builder.setMessage(com.sellevan.city.android.R.string.mrgs_showcase_collections_empty_desc);
          // Not cancelable, so the dialog is left only through OK.
          builder.setCancelable(false);
          builder.setPositiveButton(android.R.string.ok, new CloseClickListener(fragment));
          showImmersive(builder.create());
        }
        return;
    }

    collection = cbc;

    File cacheDir = AdsImageUtils.getShowcaseCacheDir(MRGService.getAppContext());

    CampaignBatch c = collection;
    // Banner images for this batch are cached under the showcase cache directory.
    BannerImageManager dm = new BannerImageManager(c, cacheDir);
    adapter = new CampaignBannerAdapter(MRGService.getAppContext(), dm);
    adapter.listener = this;

    final String collectionId = collection.getBatchId();
    MRGSLog.function();
    WatchHistoryStore historyStore = WatchHistoryStore.getInstance();
    // Records the roller in the watch history and persists the updated list.
    synchronized (historyStore) {
      HistoryItem.CampaignType type = HistoryItem.CampaignType.ROLLER;
      int value = historyStore.valueProvider.get();
      HistoryItem item = new HistoryItem(collectionId, type, value);
      // Removing before putting replaces any earlier entry for this batch id with one carrying a
      // fresh valueProvider value, then the full list is saved.
      historyStore.items.remove(collectionId);
      historyStore.items.put(collectionId, item);
      ArrayList<HistoryItem> list = historyStore.getItemList();
      historyStore.save(list);
    }

    final MRGSMap getParams = new MRGSMap();
    final MRGSMap postParams = new MRGSMap();
    final MRGSMap sendingParams = new MRGSMap();

    // Roller show event: the action goes in the GET parameters and the batch id in the POST
    // parameters, while SENDING_PARAMS stays empty.
    getParams.put("action", "iuas_show_roller");
    postParams.put("roller_id", collectionId);

    final MRGSMap dict = new MRGSMap();
    dict.addObject("GET", getParams);
    dict.addObject("POST", postParams);
    dict.addObject("SENDING_PARAMS", sendingParams);
    TransferManager.submitRequest(dict);

    // The first banner is visible without any fling, so position 0 is reported here.
    sendCampaignShowAction(0);

    ShowcaseView v = view;
    if (v != null) {
      CampaignBannerAdapter adapterRef = adapter;
      ShowcaseFragment fragment = (ShowcaseFragment) v;
      // Replaces the placeholder adapter set in onViewCreated. The scroll bar's refresh action,
      // when set, runs again so the bar reflects the new content.
      fragment.carouselView.setAdapter(adapterRef);
      MRGSScrollBarView scrollBar = fragment.scrollBar;
      Runnable refreshAction = scrollBar.refreshAction;
      if (refreshAction != null) {
        refreshAction.run();
        scrollBar.invalidate();
      }
    }
  }

  public void close() {
    if (!closed) {
      closed = true;

      // A local broadcast, delivered only to receivers registered with LocalBroadcastManager in
      // this process.
      Intent intent = new Intent("games.my.mrgs.showcase.action.SHOW_COMPLETED");
      Context appContext = MRGService.getAppContext();
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

      ShowcaseView v = view;
      if (v != null) {
        ShowcaseFragment fragment = (ShowcaseFragment) v;
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.finish();
        }
      }
    }
  }

  /**
   * Reports one campaign as shown, only for in-range positions not reported before. For example,
   * with three campaigns, position 2 sends once, and a second call for 2 or any call for 5 sends
   * nothing. Before content arrives, collection is null and nothing happens.
   */
  public void sendCampaignShowAction(int position) {
    final CampaignBatch c = collection;
    if (c != null) {
      ArrayList<Campaign> campaigns = c.copyCampaigns();
      boolean sentCampaigns = shownCampaigns.get(position, false);
      if (!sentCampaigns && position < campaigns.size()) {
        shownCampaigns.put(position, true);
        Context appContext = MRGService.getAppContext();
        Campaign campaign = campaigns.get(position);
        CampaignTracker tracker = campaignActions.get(campaign.id);
        if (tracker == null) {
          tracker = new CampaignTracker(campaign);
          campaignActions.put(campaign.id, tracker);
        }

        final String collectionId = collection.getBatchId();
        MRGSLog.d("AdsEvents sendCampaignShowAction " + collectionId);

        WatchHistoryStore historyStore = WatchHistoryStore.getInstance();
        final String campaignId = tracker.campaign.id;
        // Marked under the store's lock, the same lock onContentReady holds while changing the
        // store's items.
        synchronized (historyStore) {
          historyStore.markShown(campaignId);
        }

        final Optional<String> rollerOptional = Optional.of(collectionId);

        // A missing user agent becomes empty and is then left out of the POST parameters.
        final String userAgent = (String) DeviceIds.getUserAgent(appContext).orElse("");

        final MRGSMap sendingParams = new MRGSMap();
        final MRGSMap postParams = new MRGSMap();
        final MRGSMap getParams = new MRGSMap();

        getParams.put("action", "iuas_show_campaign");

        postParams.put("campaign_id", campaignId);
        if (rollerOptional.isPresent()) {
          postParams.put("roller_id", rollerOptional.get());
        }
        if (!StringUtils.isEmpty(userAgent)) {
          postParams.put("userAgent", userAgent);
        }

        final MRGSMap dict = new MRGSMap();
        dict.addObject("GET", getParams);
        dict.addObject("POST", postParams);
        dict.addObject("SENDING_PARAMS", sendingParams);
        TransferManager.submitRequest(dict);

      }
    }
  }

  @Override
  public void onAdvertisingLoadingError() {
    MRGSLog.vp("j" + " onAdvertisingLoadingError, close showcase.");
    // Without an attached view the error is only logged and the showcase stays open.
    ShowcaseView v = view;
    if (v != null) {
      ShowcaseFragment fragment = (ShowcaseFragment) v;
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity(), R.style.Theme_AppCompat_Dialog_Alert);
      builder.setTitle(com.sellevan.city.android.R.string.mrgs_showcase_collections_error_title);
      builder.setMessage(com.sellevan.city.android.R.string.mrgs_showcase_collections_error_desc);
      builder.setCancelable(false);
      // Retry requests content again, and Cancel closes the showcase.
      builder.setPositiveButton(com.sellevan.city.android.R.string.mrgs_showcase_collections_error_ok, new RetryClickListener(fragment));
      builder.setNegativeButton(com.sellevan.city.android.R.string.mrgs_showcase_collections_error_cancel, new CancelClickListener(fragment));
      showImmersive(builder.create());
    }
  }

  /**
   * The window is non-focusable while it is shown with the same 5894 visibility value as the
   * activity, so showing the dialog does not take focus. The flag is cleared once the dialog is
   * showing so it can take focus again.
   */
  private static void showImmersive(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      window.getDecorView().setSystemUiVisibility(5894);
    }
    dialog.show();
    if (window != null) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
  }

}
