/*
 * Plugs advertising into the service lifecycle. init restores the fallback bid price, queues a
 * one-time restore of saved tracking links, creates the advertising factory and registers
 * listeners under three request keys. App start and stop toggle LinkManager's paused flag,
 * starting the sender or saving pending links. Replies to cross-promo requests arrive through
 * onResponse and onError. Both pick the target advert from advertisingItems by the advertisingid
 * parameter, falling back to the first item. A parsed campaign is stored on the advert, and
 * processContent validates it and schedules its file downloads on the serial executor.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.util.Patterns
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.advertising.MRGSAdvertisingFactory
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.MRGSLifecycleModule
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.TransferCallback
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.utils.MRGSJson
import app.torberel.IntegrationChecker
import app.tornerio.MrgsCrypto
import app.ads.config.FileDownloadTask
import util.SharedPreferencesWrapper
import util.StringUtils
import java.io.File

internal class MRGSAdvertisingModule : MRGSLifecycleModule(), TransferCallback {

    @JvmField
    val advertisingItems = ArrayList<Any?>()

    override fun getName(): String = MRGSModules.ADVERTISING.moduleName

    override fun getVersionString(): String = "6.38.4:" + 11443.toString()

    override fun init(service: MRGService?, params: MRGServiceParams?,
                      modulesParams: Map<*, *>?,
                      modulesVersions: Map<*, *>?): Boolean {
        // Publishes this module through the companion field, which stays null until init runs.
        instance = this

        // Integration status check
        IntegrationChecker.getExternalSdkCheck(AdvertIntegrationStatus::class.java)
        // The cast throws if the service is another implementation, and the context must be
        // non-null.
        val serviceImpl = service as MRGServiceImpl
        val context = serviceImpl.context!!


        // Bid price initialization
        val bidPriceCache = PriceProvider.getInstance()
        val storage = SharedPreferencesWrapper(context, "MRGSAdvertising")
        // With nothing saved the default 0f applies, so fallbackPrice starts at 0.0.
        val averagePrice = storage.getFloat("advertising_saved_average_price", 0f)
        bidPriceCache.fallbackPrice = averagePrice.toDouble()

        // Restore saved tracking links once
        val linkManager = LinkManager.instance
        // compareAndSet submits the restore at most once per process even if init runs again.
        // Because the executor has one thread and runs tasks in order, any send task submitted
        // afterwards runs after the restore.
        if (linkManager.started.compareAndSet(false, true)) {
            linkManager.executor.submit(LinkTask(linkManager, context, LinkTask.MODE_RESTORE))
        }

        MRGSAdvertisingFactory.createMRGSAdvertising(false)


        serviceImpl.addListener("iuas_check_campaign", this)
        serviceImpl.addListener("iuas_test_campaign", this)
        serviceImpl.addListener("online", ListenerMapAdapter(CacheClearConsumer(context)))

        return true
    }

    override fun onAppStart(activity: Activity) {
        if (activity != null) {
            val linkManager = LinkManager.instance
            // This must be cleared before startWorker, which returns early while paused.
            linkManager.paused.set(false)
            linkManager.startWorker(activity.applicationContext)
        }
    }

    override fun onAppStop(activity: Activity) {
        if (activity != null) {
            val linkManager = LinkManager.instance
            // Setting paused makes an active send loop stop before its next link. The save here
            // keeps pending links on disk across the stop.
            linkManager.paused.set(true)
            linkManager.saveLinks(activity.applicationContext)
        }
    }

    override fun onResponse(request: MRGSMap?, uri: String?, response: MRGSMap?) {
        // Only replies whose SENDING_PARAMS carry a cross_promo value are handled.
        if (response?.getFromPath("SENDING_PARAMS", "cross_promo") == null)
            return

        MRGSLog.d("MRGSAdvertisingModule: $uri")

        if (advertisingItems.isNotEmpty()) {
            // Example: advertisingid 2 with three items selects item 2, while advertisingid 5 with
            // three items keeps item 0.
            var internal = advertisingItems[0] as MRGSAdvertImpl?
            val adIdObject = response.getFromPath("SENDING_PARAMS", "advertisingid")
            if (adIdObject is Int) {
                val index = adIdObject
                if (index < advertisingItems.size) {
                    internal = advertisingItems[index] as MRGSAdvertImpl?
                }
            }

            if (internal != null) {
                // The advert's campaign is cleared and its load time stamped before
                // AdvertCheckRunnable is posted to the UI thread.
                internal.campaign = null
                internal.loadTimestamp = MrgsCrypto.unixTimestamp()
                ThreadUtils.runOnUiThread(AdvertCheckRunnable(internal, 3))
            }
        }
    }

    override fun onError(request: MRGSMap?, error: String?) {
        if (request?.getFromPath("SENDING_PARAMS", "cross_promo") == null)
            return

        // The error text is parsed as a JSON map. A null result means it could not be parsed.
        val map = MRGSJson.mapWithString(error)
        if (map == null) {
            // The original request goes into the response slot, so onResponse's cross_promo check
            // and advertisingid lookup read this request's parameters. The failure then clears the
            // chosen advert's campaign.
            onResponse(null, "invalid loadData: " + (error ?: "null"), request)
            return
        }
        if (!map.containsKey("response")) {
            onResponse(map, "response is null", request)
            return
        }

        if (advertisingItems.isEmpty()) {
            return
        }

        var advert = advertisingItems[0] as MRGSAdvertImpl?
        val adIdObject = request.getFromPath("SENDING_PARAMS", "advertisingid")
        if (adIdObject is Int) {
            val index = adIdObject
            if (index < advertisingItems.size) {
                advert = advertisingItems[index] as MRGSAdvertImpl?
            }
        }


        // Replies typed roller take the same path as unparseable errors instead of being
        // processed.
        if (map.containsKey("response_type") &&
                "roller" == map["response_type"]) {
            // Roller integration was deprecated
            onResponse(map, "roller not supported anymore", request)
            return
        }

        // A response value that is not a map falls through with no effect. A map that yields no
        // campaign is only logged.
        if (map["response"] is MRGSMap) {
            val `object` = map["response"] as MRGSMap?
            advert!!
            val campaign = MRGSAdvertisingCampaign.fromMap(`object`)
            if (campaign != null) {
                advert.campaign = campaign
                // Content downloading
                val info = AdvertisingUtils.selectImage(campaign,
                        MRGSDevice.getInstance().getApplicationWidth(),
                        MRGSDevice.getInstance().getApplicationHeight())
                // info is used only for this log and must be non-null. processContent selects the
                // image again on its own.
                MRGSLog.d("MRGSAdvertising processContent for campaign: " + info!!.second
                        + ", id: " + campaign.id
                        + ", url: " + info.first)
                processContent(campaign, advert)
                return

            } else {
                MRGSLog.d("MRGSAdvertising processContent for campaign: empty or incorrect")
            }
        }
    }

    /**
     * Validates a campaign, then queues a task that downloads its files into the campaign's cache
     * directory. The cache's callback owner receives a load error when the link is not a web URL
     * or a required file name is empty. In those cases nothing is queued.
     */
    private fun processContent(campaign: MRGSAdvertisingCampaign, advert: MRGSAdvertImpl) {
        val cacheRoot = AdvertisingUtils.getCacheRoot(advert.context)
        val campaignCache = advert.campaignCache
        val cacheOwner = campaignCache.callback as MRGSAdvertImpl
        val tasks = campaignCache.entries
        campaignCache.enabled = false

        val link = campaign.link
        // The link must be non-null. A URL that fails WEB_URL reports metric -14 with the campaign
        // id before signalling INVALID_LINK.
        if (!Patterns.WEB_URL.matcher(link!!).matches()) {
            campaignCache.enabled = false
            AdvertisingUtils.reportMetric(-14, campaign.id)
            cacheOwner.onLoadError(FileLoader.LoadingStatus.INVALID_LINK)
            return
        }

        // The content type ordinal selects which file names must be present
        val device = MRGSDevice.getInstance()
        val isValid = when (campaign.contentType.ordinal) {
            0 -> !StringUtils.isEmpty(AdvertisingUtils.getVideoFileName(campaign))
            1 -> !StringUtils.isEmpty(AdvertisingUtils.getImageFileName(campaign, device))
            2 -> !StringUtils.isEmpty(AdvertisingUtils.getFileNameFromUrl(campaign))
            else -> false
        }
        if (!isValid) {
            campaignCache.enabled = false
            cacheOwner.onLoadError(FileLoader.LoadingStatus.INVALID_REQUEST)
            return
        }

        // Each branch builds download entries inside the campaign directory and stores the task
        // under the campaign id in the cache's entries. It then starts the task on the serial
        // executor, so downloads run one after another.
        when (campaign.contentType.ordinal) {
            0 -> {
                MRGSLog.function()
                val image = AdvertisingUtils.selectImage(campaign,
                        MRGSDevice.getInstance().getApplicationWidth(),
                        MRGSDevice.getInstance().getApplicationHeight())
                val imageName = AdvertisingUtils.getImageFileName(campaign, MRGSDevice.getInstance())
                val contentName = AdvertisingUtils.getVideoFileName(campaign)
                val campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign)
                campaignDir.mkdirs()
                val entries = ArrayList<DownloadItem>()
                val downloadFlag = campaign.disableHashCheck
                // Validation for this type checked only the video name, so the image entry may be
                // absent, leaving a task with just the video.
                if (imageName != null) {
                    entries.add(DownloadItem(image!!.first as String, File(campaignDir, imageName),
                            image.second as String?, downloadFlag))
                }
                if (contentName != null) {
                    entries.add(DownloadItem(campaign.creativeVideoFile, File(campaignDir, contentName),
                            campaign.creativeVideoFileHash, downloadFlag))
                }
                val task = FileDownloadTask(campaign.id, entries, campaignCache)
                tasks.put(campaign.id, task)
                task.executeOnExecutor(ThreadUtils.getSerialExecutor())
            }
            1 -> {
                MRGSLog.function()
                val image = AdvertisingUtils.selectImage(campaign,
                        MRGSDevice.getInstance().getApplicationWidth(),
                        MRGSDevice.getInstance().getApplicationHeight())
                val imageName = AdvertisingUtils.getImageFileName(campaign, MRGSDevice.getInstance())
                val campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign)
                campaignDir.mkdirs()
                val entries = ArrayList<DownloadItem>()
                if (imageName != null) {
                    entries.add(DownloadItem(image!!.first as String, File(campaignDir, imageName),
                            image.second as String?, campaign.disableHashCheck))
                }
                val task = FileDownloadTask(campaign.id, entries, campaignCache)
                tasks.put(campaign.id, task)
                task.executeOnExecutor(ThreadUtils.getSerialExecutor())
            }
            // HTML5 bundles use ZipExtractTask in place of FileDownloadTask and get a single entry
            // at most.
            2 -> {
                MRGSLog.function()
                val bundleName = AdvertisingUtils.getFileNameFromUrl(campaign)
                val campaignDir = AdvertisingUtils.getCampaignDir(cacheRoot, campaign)
                campaignDir.mkdirs()
                val entries = ArrayList<DownloadItem>()
                if (bundleName != null) {
                    entries.add(DownloadItem(campaign.creativeHtml5File, File(campaignDir, bundleName),
                            campaign.creativeHtml5FileHash, campaign.disableHashCheck))
                }
                val task = ZipExtractTask(campaign.id, entries, campaignCache)
                tasks.put(campaign.id, task)
                task.executeOnExecutor(ThreadUtils.getSerialExecutor())
            }
        }
    }

    companion object {

        @JvmField
        var instance: MRGSAdvertisingModule? = null
    }
}
