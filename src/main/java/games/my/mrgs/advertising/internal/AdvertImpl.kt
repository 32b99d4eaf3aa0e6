/*
 * Implements MRGSAdvert for one advert slot. loadCampaign (or loadContent) starts a campaign check
 * on the thread pool. canShowContent checks the current campaign's files on disk. showContent then
 * opens a playable activity, a video fragment or a static fragment for that campaign. The campaign
 * field, the TreeCampaignStore and lastLoadTime are shared by these paths and by the inner
 * receiver. showContent registers the receiver and stores the shown campaign id in the
 * MRGSAdvertising preferences. The callback broadcast clears that id, deletes the campaign's
 * files, tells the show delegate and unregisters the receiver, while ids still stored at the next
 * load are passed to w_2.m and removed.
 */
package games.my.mrgs.advertising.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.play.core.assetpacks.w_2
import controllers.AdPlaybackState
import controllers.StaticAdsController
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.MRGSAdvert
import app.integration.TorbeRelState
import app.tornerio.MrgsCrypto
import util.FileUtils
import util.SharedPreferencesWrapper
import util.ThreadUtils
import java.io.File

/**
 * Serves as the callback target of its own TreeCampaignStore, which init constructs with this
 * instance.
 */
class AdvertImpl(@JvmField val context: Context, @JvmField val id: Int, onlyVideo: Boolean) : MRGSAdvert, TreeCampaignStore.StoreCallback {
    @JvmField
    var onlyVideo: Boolean
    @JvmField
    var campaignCache: TreeCampaignStore
    @JvmField
    var campaign: MRGSAdvertisingCampaign? = null
    /**
     * Compared against MrgsCrypto.unixTimestamp() in loadCampaign to throttle checks; the receiver
     * resets it to 0 after every callback broadcast.
     */
    @JvmField
    var lastLoadTime = 0
    @JvmField
    var loadDelegate: MRGSAdvert.LoadDelegate? = null
    @JvmField
    var showDelegate: MRGSAdvert.ShowDelegate? = null
    @JvmField
    val callbackReceiver: BroadcastReceiver = CallbackReceiver()

    init {
        MRGSLog.vp("MRGSAdvertImpl $onlyVideo" + "id: " + id + "has context: ")
        this.onlyVideo = onlyVideo
        campaignCache = TreeCampaignStore(this)
    }

    /**
     * Deletes the campaign's directory under the piligrim dir and disables the campaign store, so
     * canShowContent returns false until the store is enabled again; called when a campaign's
     * files are incomplete and after a show finishes.
     */
    fun cacheCampaign(campaign: MRGSAdvertisingCampaign) {
        val piligrimDir = AdvertFileUtils.getPiligrimDir(context)
        val cache = campaignCache
        FileUtils.delete(AdvertFileUtils.getCampaignDir(campaign, piligrimDir))
        cache.isEnabled = false
    }

    fun loadCampaign(
        adUnit: String?,
        instanceId: String?,
        waterfallId: String?,
        tcfString: String?,
        usPrivacyString: String?,
        attConsent: String?
    ) {
        (TorbeRelState.getCheck(AdvertisingStatus::class.java) as AdvertisingStatus).isLoadContentCalled = true
        MRGSLog.vp("MRGSAdvertImpl.loadContent only video: $onlyVideo id: $id")
        val showCampaignId = context.getSharedPreferences("MRGSAdvertising", 0)
            .getString("MRGSAdvertisingShowCampaign", null)
        val crashedCampaignId = context.getSharedPreferences("MRGSAdvertising", 0)
            .getString("MRGSAdvertisingCampaignCrash", null)
        // A stored show id means an earlier showContent saved it and no completed callback removed
        // it; it is handed to w_2.m with -8 and then cleared, so each leftover id is reported
        // once.
        if (showCampaignId != null) {
            MRGSLog.function()
            w_2.m(-8, showCampaignId)
            val editor = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE).edit()
            editor.remove("MRGSAdvertisingShowCampaign")
            editor.apply()
        }
        // This class only reads and clears the crash key, handing any stored id to w_2.m with -9
        // before removing it.
        if (crashedCampaignId != null) {
            MRGSLog.function()
            w_2.m(-9, crashedCampaignId)
            val editor = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE).edit()
            editor.remove("MRGSAdvertisingCampaignCrash")
            editor.apply()
        }
        // A new check runs only when at least 60 timestamp units have passed since lastLoadTime;
        // with lastLoadTime 0, any current timestamp of 60 or more starts it. Otherwise the load
        // delegate is answered at once from canShowContent on the calling thread.
        if (MrgsCrypto.unixTimestamp() - lastLoadTime >= 60) {
            ThreadUtils.executeOnPool(CampaignCheckRunnable(this, adUnit, instanceId, waterfallId, tcfString, usPrivacyString, attConsent))
        } else {
            MRGSLog.d("MRGSAdvertImpl.loadContent reached timeout")
            val delegate = loadDelegate
            if (delegate != null) {
                if (canShowContent()) {
                    delegate.onAdvertisingLoaded()
                } else {
                    delegate.onAdvertisingLoadingError()
                }
            }
        }
    }

    override fun onLoadingError(status: FileLoader.LoadingStatus?) {
        MRGSLog.error("MRGSAdvertising can not load content $status")
        // Reports the failure on the main thread through LinkSendTask with argument 1.
        ThreadUtils.runOnMainThread(LinkSendTask(this, 1))
    }

    override fun canShowContent(): Boolean {
        MRGSLog.function()
        var isFileExist = false
        val cache = campaignCache
        val currentCampaign = campaign
        // All three must hold: the store is enabled, it has no entries, and a campaign is set;
        // otherwise false is returned without touching the disk.
        if (cache.isEnabled && cache.entries.size == 0 && currentCampaign != null) {
            val piligrimDir = AdvertFileUtils.getPiligrimDir(context)
            val campaignDir = AdvertFileUtils.getCampaignDir(currentCampaign, piligrimDir)
            if (campaignDir.exists()) {
                val imgName = AdvertFileUtils.getImageFileName(currentCampaign, MRGSDevice.getInstance())
                val previewName = AdvertFileUtils.getPreviewFileName(currentCampaign)
                val videoName = AdvertFileUtils.getVideoFileName(currentCampaign)
                // Every named file (image, preview, video) must exist; one missing file makes the
                // campaign unshowable.
                val names = listOfNotNull(imgName, previewName, videoName)
                // If all three names are null, the list is empty and the campaign counts as
                // unshowable.
                isFileExist = names.isNotEmpty() && names.all { File(campaignDir, it).exists() }
            }
            if (isFileExist) {
                return true
            } else {
                // A missing directory or file deletes what is left of the campaign and drops it,
                // so later calls return false until a new campaign is set.
                cacheCampaign(currentCampaign)
                campaign = null
            }
        }
        return false
    }

    /**
     * Persists the current campaign id before display; CallbackReceiver removes it unless the show
     * was uncompleted, and loadCampaign reports and clears any leftover id.
     */
    fun saveShowCampaign() {
        val campaign = campaign
        val campaignId = campaign?.id
        if (campaignId != null) {
            val preferences = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
            val editor = SharedPreferencesWrapper.EditorWrapper(preferences)
            editor.putString("MRGSAdvertisingShowCampaign", campaignId)
            editor.apply()
        }
    }

    override fun loadContent() {
        MRGSLog.function()
        loadCampaign(null, null, null, null, null, null)
    }

    override fun setLoadDelegate(loadDelegate: MRGSAdvert.LoadDelegate?) {
        this.loadDelegate = loadDelegate
    }

    override fun setShowDelegate(showDelegate: MRGSAdvert.ShowDelegate?) {
        this.showDelegate = showDelegate
    }

    override fun showContent() {
        showContent("")
    }

    override fun showContent(payload: String) {
        MRGSLog.function()
        // Unregistering first keeps at most one registration of the receiver when showContent is
        // called repeatedly.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callbackReceiver)
        val filter = IntentFilter("games.my.mrgs.advertising.callback")
        LocalBroadcastManager.getInstance(context).registerReceiver(callbackReceiver, filter)
        (TorbeRelState.getCheck(AdvertisingStatus::class.java) as AdvertisingStatus).isShowContentCalled = true
        val activity = MRGService.getInstance().currentActivity
        if (canShowContent()) {
            val currentCampaign = campaign
            if (currentCampaign != null) {
                if (currentCampaign.contentType === MRGSAdvertisingCampaign.ContentType.PLAYABLE) {
                    // The id is saved even when there is no live activity to start.
                    saveShowCampaign()
                    if (activity != null && !activity.isDestroyed) {
                        val bundle = Bundle()
                        bundle.putString("campaign", currentCampaign.toMap().asJsonString())
                        bundle.putString("payload", payload)
                        val intent = Intent(activity, PlayableAdsActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }
                } else if (currentCampaign.contentType === MRGSAdvertisingCampaign.ContentType.VIDEO) {
                    saveShowCampaign()
                    // Each impression link is only logged as valid or invalid here; the whole
                    // list, invalid entries included, goes to AdvertisingLinkManager next, even
                    // when activity is null.
                    for (impressionUrl in ArrayList(currentCampaign.impressionLinks)) {
                        if (Patterns.WEB_URL.matcher(impressionUrl).matches()) {
                            Log.w("Cross-promo", "ImpressionLinks will be sent: $impressionUrl")
                        } else {
                            Log.w("Cross-promo", "ImpressionLinks error, invalid link: $impressionUrl")
                        }
                    }
                    AdvertisingLinkManager.addLinks(activity, ArrayList(currentCampaign.impressionLinks))
                    if (activity != null) {
                        // A destroyed activity only logs the failure; no fragment is attached.
                        if (activity.isDestroyed) {
                            val err_msg = activity.javaClass.name + " is broken (isDestroyed). Impossible to attach video to destroyed activity."
                            MRGSLog.d("MRGSAdvertising showVideoAds failed, cause: $err_msg")
                        } else {
                            val fm = activity.fragmentManager
                            val fragment = VideoAdsFragment()
                            val bundle = Bundle()
                            bundle.putString("campaign", currentCampaign.toMap().asJsonString())
                            bundle.putString("payload", payload)
                            fragment.arguments = bundle
                            // The fragment tag is the simple class name of AdPlaybackState.
                            fragment.show(fm, AdPlaybackState::class.java.simpleName)
                        }
                    }
                } else {
                    // Any content type other than PLAYABLE and VIDEO is shown as a static
                    // fragment.
                    saveShowCampaign()
                    if (activity != null && !activity.isDestroyed) {
                        val fm = activity.fragmentManager
                        val fragment = StaticAdsFragment()
                        val bundle = Bundle()
                        bundle.putString("campaign", currentCampaign.toMap().asJsonString())
                        bundle.putString("payload", payload)
                        fragment.arguments = bundle
                        fragment.show(fm, StaticAdsController::class.java.simpleName)
                    }
                }
            }
        }
    }

    internal inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null && intent.action == "games.my.mrgs.advertising.callback") {
                // Resetting lastLoadTime makes the next loadCampaign run a fresh check instead of
                // answering from the throttle.
                lastLoadTime = 0
                val skipped = intent.getBooleanExtra("games.my.mrgs.advertising.callback.skipped", false)
                val uncompleted = intent.getBooleanExtra("games.my.mrgs.advertising.callback.uncompleted", false)
                val currentCampaign = campaign
                if (currentCampaign != null) {
                    // An uncompleted show keeps the stored show id, so the next loadCampaign
                    // reports it.
                    if (!uncompleted) {
                        val editor = this@AdvertImpl.context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE).edit()
                        editor.remove("MRGSAdvertisingShowCampaign")
                        editor.apply()
                    }
                    MRGSLog.d("MRGSAdvertising campaignComplete id: ${currentCampaign.id} skipped: $skipped")
                    // The files are deleted and the store is disabled before the delegate is told;
                    // campaign is cleared only after the delegate returns.
                    cacheCampaign(currentCampaign)
                    val delegate = showDelegate
                    delegate?.onAdvertisingFinished(skipped)
                    campaign = null
                } else {
                    val delegate = showDelegate
                    delegate?.onAdvertisingFinished(skipped)
                }
            }
            // Runs for every broadcast delivered, so one callback ends the registration made in
            // showContent.
            LocalBroadcastManager.getInstance(this@AdvertImpl.context).unregisterReceiver(callbackReceiver)
        }
    }
}
