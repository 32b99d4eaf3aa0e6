/*
 * Click handler for StaticAdsFragment views, where the kind value set at construction picks the
 * action. Kind 0 closes the ad through the fragment's controller. Any other kind treats the tap as
 * a click-through: once the controller's end time has passed and the ad is visible, it reports the
 * click, opens the store URL with an ACTION_VIEW intent from the host fragment, and then marks the
 * ad not visible.
 */
package games.my.mrgs.advertising.internal;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import advertising.playable.StaticAdsController;

import games.my.mrgs.MRGSLog;

import java.lang.ref.WeakReference;

public final class CloseClickListener implements View.OnClickListener {

    /**
     * 0 selects closing; every other value selects the store-link path.
     */
    public final int kind;
    public final StaticAdsFragment fragment;

    public CloseClickListener(StaticAdsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.fragment.controller.closeAd(false);
                break;
            default:
                StaticAdsController ctrl = this.fragment.controller;
                // Taps before endTimeMillis, or while not visible, are ignored.
                boolean nowAfterOpenTime = System.currentTimeMillis() >= ctrl.endTimeMillis;
                if (nowAfterOpenTime && ctrl.visible) {
                    String deepLinkUrl = (String) ctrl.storeUrl;
                    WeakReference weakRef = (WeakReference) ctrl.viewRef;
                    // The controller holds its fragment weakly. If the fragment is gone, no intent
                    // is started, but visible is still cleared below.
                    Fragment hostFragment = (StaticAdsFragment) weakRef.get();
                    if (hostFragment != null) {
                        try {
                            MRGSLog.vp("MRGSAdvertising openStoreLink: " + deepLinkUrl);
                            CampaignEventSender history = ctrl.statTracker;
                            // The click is reported before startActivity, so it is counted even
                            // when no activity can handle the URL and ActivityNotFoundException is
                            // caught.
                            if (history != null) {
                                history.reportClick(hostFragment.getActivity());
                            }
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deepLinkUrl));
                            hostFragment.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MRGSLog.vp("MRGSAdvertising openStoreLink error: browser not found");
                        }
                    }
                    // Cleared on every tap that passed the check, so later taps do nothing until
                    // visible is set again.
                    ctrl.visible = false;
                }
                break;
        }
    }
}
