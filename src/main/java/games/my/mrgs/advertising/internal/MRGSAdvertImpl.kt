/*
 * Implements MRGSAdvert for one advert slot: loading, checking readiness and showing a cross-promo
 * campaign. loadContent first reports any show or crash markers left in SharedPreferences, then
 * answers from the cache if called within 60 seconds of loadTimestamp, and otherwise starts a
 * background check. canShowContent needs the current campaign, an enabled cache with no pending
 * entries, and all of the campaign's named files on disk; if a file is missing, it deletes the
 * campaign's directory and drops the campaign. showContent picks a playable activity, a video
 * fragment or a static image fragment by content type, handing each the campaign as JSON, the
 * payload and a receiver bound to the main looper.
 */
package games.my.mrgs.advertising.internal

import advertising.playable.VideoAdsController
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.MRGSAdvert
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.utils.MRGSJson
import app.torberel.IntegrationChecker
import app.tornerio.MrgsCrypto
import java.io.File
import util.SharedPreferencesWrapper

class MRGSAdvertImpl(@JvmField val id: Int, @JvmField val context: Context, @JvmField val videoOnly: Boolean) : MRGSAdvert, TreeCampaignStore.StoreCallback {
    @JvmField
    var campaign: MRGSAdvertisingCampaign? = null
    @JvmField
    val campaignCache: TreeCampaignStore
    @JvmField
    var loadDelegate: MRGSAdvert.LoadDelegate? = null
    @JvmField
    var showDelegate: MRGSAdvert.ShowDelegate? = null
    /**
     * Each show bundle carries this receiver. It runs its callbacks on the main thread through its
     * Handler.
     */
    val resultReceiver: ResultReceiver = AdvertResultReceiver(this, Handler(Looper.getMainLooper()))
    @JvmField
    var loadTimestamp = 0

    init {
        MRGSLog.vp("MRGSAdvertImpl " + videoOnly + "id: " + id + "has context: ")
        // The cache starts with no pending downloads. canShowContent only reports a show while
        // that map is empty, and the callback is this instance.
        campaignCache = TreeCampaignStore(this)
    }

    fun onLoadError(status: FileLoader.LoadingStatus) {
        MRGSLog.error("MRGSAdvertising can not load content $status")
        // The failure is passed to an AdvertCheckRunnable of kind 1 on the UI thread.
        ThreadUtils.runOnUiThread(AdvertCheckRunnable(this, 1))
    }

    // Remembers the campaign being shown so an unfinished show can be reported on the next load
    fun persistShowCampaign() {
        val campaignId = campaign?.id
        // Without a campaign id nothing is saved, so the next load reports no unfinished show.
        if (campaignId != null) {
            val sharedPreferences = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = SharedPreferencesWrapper.EditorWrapper(sharedPreferences)
            editor.putString("MRGSAdvertisingShowCampaign", campaignId)
            editor.apply()
        }
    }

    override fun canShowContent(): Boolean {
        MRGSLog.function()
        val editingCampaign = campaign
        // If any condition fails, the result is false and nothing on disk is touched.
        if (campaignCache.enabled && campaignCache.entries.size == 0 && editingCampaign != null) {
            var canShow = false
            val rootDir = AdvertisingUtils.getCacheRoot(
                context
            )
            val editingCampaignDir = AdvertisingUtils.getCampaignDir(
                rootDir,
                editingCampaign
            )
            if (editingCampaignDir.exists()) {
                // cached advert files
                val imageFilename = AdvertisingUtils.getImageFileName(
                    editingCampaign, MRGSDevice.getInstance()
                )
                val videoFilename = AdvertisingUtils.getVideoFileName(
                    editingCampaign
                )
                val playableFilename = AdvertisingUtils.getFileNameFromUrl(
                    editingCampaign
                )
                // Every non-null filename must name an existing file, and at least one must be
                // named. For example, an image that exists with a video that is missing gives false.
                val filenames = listOfNotNull(imageFilename, videoFilename, playableFilename)
                canShow = filenames.isNotEmpty() && filenames.all { File(editingCampaignDir, it).exists() }
            }
            if (canShow) {
                return true
            }
            // A failed check deletes the whole campaign directory, disables the cache and clears
            // the campaign, so later calls return false at once.
            AdvertisingUtils.getCampaignDir(
                AdvertisingUtils.getCacheRoot(context), editingCampaign
            ).deleteRecursively()
            campaignCache.enabled = false
            campaign = null
        }
        return false
    }

    override fun loadContent() {
        MRGSLog.function()
        val status = IntegrationChecker.getExternalSdkCheck(
            AdvertIntegrationStatus::class.java
        ) as AdvertIntegrationStatus
        status.loadContentCalled = true
        MRGSLog.vp("MRGSAdvertImpl.loadContent only video: $videoOnly id: $id")
        val lastShowCampaign = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
            .getString("MRGSAdvertisingShowCampaign", null)
        val crashId = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
            .getString("MRGSAdvertisingCampaignCrash", null)
        // persistShowCampaign writes this marker on every show. It is reported here with metric -8
        // and then removed, so each marker is reported once.
        if (lastShowCampaign != null) {
            MRGSLog.function()
            AdvertisingUtils.reportMetric(
                -8,
                lastShowCampaign
            )
            val editor = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
                .edit()
            editor.remove("MRGSAdvertisingShowCampaign")
            editor.apply()
        }
        // A stored crash id is reported with metric -9 and then removed, like the show marker.
        if (crashId != null) {
            MRGSLog.function()
            AdvertisingUtils.reportMetric(
                -9,
                crashId
            )
            val editor = context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE)
                .edit()
            editor.remove("MRGSAdvertisingCampaignCrash")
            editor.apply()
        }
        val time = MrgsCrypto.unixTimestamp()
        // A call made within 60 seconds of loadTimestamp starts no new load. The
        // delegate is answered straight away from the current cache state.
        if (time - loadTimestamp < 60) {
            MRGSLog.d("MRGSAdvertImpl.loadContent reached timeout")
            val delegate = loadDelegate
            if (delegate != null) {
                if (canShowContent()) {
                    delegate.onAdvertisingLoaded()
                } else {
                    delegate.onAdvertisingLoadingError()
                }
            }
            return
        }

        // Runs an AdvertCheckRunnable of kind 0 in the background.
        ThreadUtils.invokeInBackground(AdvertCheckRunnable(this, 0))
    }

    override fun setLoadDelegate(delegate: MRGSAdvert.LoadDelegate?) {
        loadDelegate = delegate
    }

    override fun setShowDelegate(delegate: MRGSAdvert.ShowDelegate?) {
        showDelegate = delegate
    }

    override fun showContent() {
        // The no-argument form shows with an empty payload.
        showContent("")
    }

    override fun showContent(payload: String) {
        MRGSLog.function()
        val status = IntegrationChecker.getExternalSdkCheck(
            AdvertIntegrationStatus::class.java
        ) as AdvertIntegrationStatus
        // The call is recorded before any check, so integration status counts it even when nothing
        // is shown.
        status.showContentCalled = true
        val activity = MRGService.getInstance().currentActivity
        if (!canShowContent()) {
            return
        }
        // canShowContent may have cleared the campaign, so it is read again after the check.
        val showCampaign = campaign
        if (showCampaign == null) {
            return
        }
        if (showCampaign.contentType == MRGSAdvertisingCampaign.ContentType.PLAYABLE) {
            // The marker is saved before the activity check, so a show that never starts is still
            // reported as -8 on the next load.
            persistShowCampaign()
            if (activity == null || activity.isDestroyed) {
                return
            }
            val extras: Bundle = initBundle(showCampaign, payload, resultReceiver)
            val intent = Intent(activity, PlayableAdsActivity::class.java)
            // The playable screen runs as its own activity with the campaign, payload and receiver
            // as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras)
            activity.startActivity(intent)

            return
        }
        persistShowCampaign()
        if (showCampaign.contentType == MRGSAdvertisingCampaign.ContentType.VIDEO) {
            MRGSLog.d("Cross-promo add impression links")
            val storage: LinkManager = AdvertisingUtils.getAdvertisingStorage()
            // Impression links are queued before the activity check, so they are queued even when
            // the fragment cannot be attached.
            storage.addLinks(
                context,
                java.util.ArrayList(showCampaign.impressionLinks)
            )
            if (activity == null || activity.isDestroyed) {
                MRGSLog.d(
                    "MRGSAdvertising showVideoAds failed, cause: " + activity?.javaClass?.name + " is broken (isDestroyed). Impossible to attach video to destroyed activity."
                )
                return
            }
            val videoFragmentManager: FragmentManager = activity.fragmentManager
            val videoFragment = VideoAdsFragment(0)
            val args = initBundle(showCampaign, payload, resultReceiver)
            videoFragment.setArguments(args)
            // The video fragment is shown as a dialog, tagged with VideoAdsController's simple
            // name.
            videoFragment.show(videoFragmentManager, VideoAdsController::class.java.simpleName)
        } else {
            // Any type other than playable or video uses the static image fragment. A missing or
            // destroyed activity skips it without logging.
            if (activity != null && !activity.isDestroyed) {
                val imageFragmentManager: FragmentManager = activity.fragmentManager
                val imageFragment = StaticAdsFragment(0)
                val args = initBundle(showCampaign, payload, resultReceiver)
                imageFragment.setArguments(args)
                imageFragment.show(imageFragmentManager, AdvertDialogFragment::class.java.simpleName)
            }
        }
    }

    companion object {
        /**
         * Packs the campaign map as a JSON string with the payload and receiver under the keys
         * campaign, payload and result_receiver.
         */
        private fun initBundle(campaign: MRGSAdvertisingCampaign, payload: String?, resultReceiver: ResultReceiver?): Bundle {
            val args = Bundle()
            args.putString("campaign", MRGSJson.stringWithMap(campaign.toMap()))
            args.putString("payload", payload)
            args.putParcelable("result_receiver", resultReceiver)
            return args
        }
    }
}
