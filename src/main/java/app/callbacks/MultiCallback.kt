/*
 * Bundles many unrelated single-method callbacks into one class, and the constructor's kind picks
 * which behaviour runs in the methods that switch on it: accept, apply, fromBundle, execute, get
 * and invoke. The remaining callbacks ignore kind and act the same for every instance. Each branch
 * casts its argument to the type that branch expects, so a caller must pair each kind with the
 * matching argument type, or the cast throws ClassCastException. Some kinds are shared between
 * methods: kind 0, for example, is a branch of both accept and invoke, and a method chooses its
 * own default for any kind it does not list.
 */
package app.callbacks

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.view.View

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FcmBroadcastProcessor

import games.my.mrgs.MRGSMap
import games.my.mrgs.utils.optional.Consumer

import io.bidmachine.AdProcessCallback
import io.bidmachine.AdRequest
import io.bidmachine.Executable
import io.bidmachine.Function
import io.bidmachine.ads.networks.nast.NastParams
import io.bidmachine.utils.lazy.LazyValue

import java.lang.reflect.Constructor

import adstate.AdScheduleState
import anim.ViewAnimatorUpdates
import evaluation.IntCondition
import extractors.ContainerExtractor
import extractors.DefaultExtractorSource
import extractors.ExtractorsProvider
import formats.FormatExtractor
import metadata.InfoEntry
import mrgsutil.CryptoUtils
import playerutil.Checks
import playerutil.EventListeners
import playerutil.Platform
import playerutil.ValueConsumer
import text.TextCue
import trackselection.TrackSelectorConfig
import versions.VersionComponents

// kind selects which of the merged callback behaviours this instance performs
class MultiCallback(val kind: Int) : EventListeners.Event<Any?>, ValueConsumer<Any?>, DefaultExtractorSource.LibraryLoader.ConstructorProvider, ExtractorsProvider, MediaCodecUtil.ScoreProvider<Any?>, ViewAnimatorUpdates.Listener, Bundleable.Creator<Bundleable>, IntCondition.Evaluator, VersionComponents.Extractor<Context>, Continuation<Any?, Any?>, Consumer<Any?>, PurchasesUpdatedListener, LazyValue<Any?>, Executable<Any?>, Function<Any?> {

    /**
     * Kind 0 calls b() on the cast argument, and kind 11 releases its b field; every other kind
     * takes the default branch.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0->{

                (t as com.google.android.exoplayer2.drm.b.a_2).b()
            }
            11 -> {
                (t as com.google.android.exoplayer2.source.p_2.b).b.release()
            }
            else -> {
                // The default branch expects an MRGSMap and writes CryptoUtils.currentTime() under
                // "loginTime", so any kind not listed above must be handed such a map.
                val map = t as MRGSMap
                map.setObject("loginTime", CryptoUtils.currentTime())
            }
        }

    }

    /**
     * Kind 19 unwraps an InfoEntry's value, kind 20 reads "userId" from an MRGSMap, and any other
     * kind passes the argument to NastParams.a.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            19 -> {
                (t as InfoEntry).value
            }
            // The non-null String cast throws when "userId" is missing or holds a non-string, so
            // this kind needs a map that already has the id.
            20 -> {

                (t as MRGSMap).get("userId") as String
            }
            else -> {
                NastParams.a(t)
            }
        }
    }

    /**
     * The field ApplicationInfo.minSdkVersion exists only from API 24, so older devices, or a
     * missing applicationInfo, return an empty string. On an API 30 device with minSdkVersion 21,
     * the result is "21".
     */
    override fun extract(context: Context): String {
        val applicationInfo = context.applicationInfo
        var minimumSdkVersion = ""
        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
            minimumSdkVersion = applicationInfo.minSdkVersion.toString()
        }
        return minimumSdkVersion
    }

    /**
     * Kind 12 rebuilds an AdScheduleState and kind 13 a TextCue; any other kind rebuilds a
     * TrackSelectorConfig.GroupOverride.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        when (kind) {
            12 -> {
                // A missing group list yields an empty array rather than failing, and each stored
                // bundle is turned back into an AdSlotGroup through its CREATOR.
                val list = bundle.getParcelableArrayList<Bundle>(AdScheduleState.KEY_AD_GROUPS)

                val adGroupbundle = if(list == null) arrayOf<AdScheduleState.AdSlotGroup>() else Array(list.size) { index -> AdScheduleState.AdSlotGroup.CREATOR.fromBundle(list.get(index)) as AdScheduleState.AdSlotGroup }

                // Missing keys fall back to the defaults given here: 0 for the resume position and
                // the removed-group count, and the fixed constant for the content duration.
                val adPlaybackStateTimeUs = bundle.getLong(AdScheduleState.KEY_RESUME_POSITION_US, 0)
                val contentDurationUs = bundle.getLong(AdScheduleState.KEY_CONTENT_DURATION_US, -9223372036854775807L)

                val adResumePositionUs = bundle.getInt(AdScheduleState.KEY_REMOVED_GROUP_COUNT, 0)
                return AdScheduleState(null, adGroupbundle, adPlaybackStateTimeUs, contentDurationUs, adResumePositionUs)
            }
            // Only keys present in the bundle are copied, and every absent key leaves the
            // builder's own default in place.
            13 ->{
                val emptyCue = TextCue.EMPTY
                val builder = TextCue.Builder()
                val charSequence = bundle.getCharSequence(TextCue.KEY_TEXT)
                if (charSequence != null) {
                    builder.text = charSequence
                }
                val textAlignment = bundle.getSerializable(TextCue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
                if (textAlignment != null) {
                    builder.textAlignment = textAlignment
                }
                val multiRowAlignment = bundle.getSerializable(TextCue.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                if (multiRowAlignment != null) {
                    builder.multiRowAlignment = multiRowAlignment
                }
                val bitmap = bundle.getParcelable(TextCue.KEY_BITMAP) as Bitmap?
                if (bitmap != null) {
                    builder.bitmap = bitmap
                }
                val lineKey = TextCue.KEY_LINE
                // The line and its type are applied only as a pair, so a bundle holding KEY_LINE
                // without KEY_LINE_TYPE sets neither of them.
                if (bundle.containsKey(lineKey)) {
                    val lineTypeKey = TextCue.KEY_LINE_TYPE
                    if (bundle.containsKey(lineTypeKey)) {
                        builder.line = bundle.getFloat(lineKey)
                        builder.lineType = bundle.getInt(lineTypeKey)
                    }
                }
                val lineAnchorKey = TextCue.KEY_LINE_ANCHOR
                if (bundle.containsKey(lineAnchorKey)) {
                    builder.lineAnchor = bundle.getInt(lineAnchorKey)
                }
                val positionKey = TextCue.KEY_POSITION
                if (bundle.containsKey(positionKey)) {
                    builder.position = bundle.getFloat(positionKey)
                }
                val positionAnchorKey = TextCue.KEY_POSITION_ANCHOR
                if (bundle.containsKey(positionAnchorKey)) {
                    builder.positionAnchor = bundle.getInt(positionAnchorKey)
                }
                val textSizeKey = TextCue.KEY_TEXT_SIZE
                // The text size and its type are likewise set together or not at all.
                if (bundle.containsKey(textSizeKey)) {
                    val textSizeTypeKey = TextCue.KEY_TEXT_SIZE_TYPE
                    if (bundle.containsKey(textSizeTypeKey)) {
                        builder.textSize = bundle.getFloat(textSizeKey)
                        builder.textSizeType = bundle.getInt(textSizeTypeKey)
                    }
                }
                val sizeKey = TextCue.KEY_SIZE
                if (bundle.containsKey(sizeKey)) {
                    builder.size = bundle.getFloat(sizeKey)
                }
                val bitmapHeightKey = TextCue.KEY_BITMAP_HEIGHT
                if (bundle.containsKey(bitmapHeightKey)) {
                    builder.bitmapHeight = bundle.getFloat(bitmapHeightKey)
                }
                val windowColorKey = TextCue.KEY_WINDOW_COLOR
                if (bundle.containsKey(windowColorKey)) {
                    builder.windowColor = bundle.getInt(windowColorKey)
                    builder.windowColorSet = true
                }
                // This check runs after the colour step, so windowColorSet ends true only when
                // KEY_WINDOW_COLOR is present and KEY_WINDOW_COLOR_SET is true. A colour that
                // arrives without the flag still ends with windowColorSet false.
                if (!bundle.getBoolean(TextCue.KEY_WINDOW_COLOR_SET, false)) {
                    builder.windowColorSet = false
                }
                val verticalTypeKey = TextCue.KEY_VERTICAL_TYPE
                if (bundle.containsKey(verticalTypeKey)) {
                    builder.verticalType = bundle.getInt(verticalTypeKey)
                }
                val shearDegreesKey = TextCue.KEY_SHEAR_DEGREES
                if (bundle.containsKey(shearDegreesKey)) {
                    builder.shearDegrees = bundle.getFloat(shearDegreesKey)
                }
                return builder.build()
            }
            else -> {
                // Group index and type default to -1, so a bundle that lacks either key fails
                // checkArgument. A missing tracks array fails at the !! with a
                // NullPointerException.
                val groupIndex = bundle.getInt(TrackSelectorConfig.GroupOverride.KEY_GROUP_INDEX, -1)
                val intArray = bundle.getIntArray(TrackSelectorConfig.GroupOverride.KEY_TRACKS)
                val selectionType = bundle.getInt(TrackSelectorConfig.GroupOverride.KEY_TYPE, -1)
                Checks.checkArgument(groupIndex >= 0 && selectionType >= 0)
                return TrackSelectorConfig.GroupOverride(groupIndex, intArray!!, selectionType)
            }
        }
    }
    /**
     * The uri and header map are ignored, and each call returns a fresh one-element array from
     * extractors().
     */
    override fun createExtractors(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<ContainerExtractor> {
        return extractors()
    }
    /**
     * The cast to Float assumes a float animator, as made by ValueAnimator.ofFloat; an int-valued
     * animator would throw here.
     */
    override fun onAnimationUpdate(animator: ValueAnimator, view: View) {
        view.translationY = animator.animatedValue as Float
    }
    /**
     * Returns false whatever the arguments are.
     */
    override fun evaluate(codecCapabilities: Int, receivedSolution: Int, defaultSolution: Int, codecWidth: Int, containerHeight: Int): Boolean {
        return false
    }
    /**
     * Kinds 25, 26 and 27 report finished, destroy and expired in that order, and any other kind
     * reports a click.
     */
    override fun execute(inputStream: Any?) {

        when (kind) {
            25 -> {
                (inputStream as AdProcessCallback).processFinished()
            }
            26 -> {
                (inputStream as AdProcessCallback).processDestroy()
            }
            27 -> {
                (inputStream as AdProcessCallback).processExpired()
            }
            else -> {
                (inputStream as AdProcessCallback).processClicked()
            }
        }
    }
    /**
     * Kind 23 returns AdRequest.a(), and any other kind returns AdRequest.e().
     */
    override fun get(): Any? {
        return when (kind) {
            23 -> {
                AdRequest.a()
            }
            else -> {

                AdRequest.e()
            }
        }


    }

    /**
     * Loads the class by name on every call and returns its public no-arg constructor.
     * Class.forName throws ClassNotFoundException when the class is absent, and asSubclass throws
     * ClassCastException when it is not a ContainerExtractor.
     */
    override fun getConstructor(): Constructor<out Any?> {
        val extractorTypes = DefaultExtractorSource.extractorTypes
        return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
            .asSubclass(ContainerExtractor::class.java).getConstructor()
    }

    /**
     * Names starting with "OMX.google" or "c2.android" score 1 and all other names score 0. Below
     * API 26, "OMX.MTK.AUDIO.DECODER.RAW" scores -1, so "c2.android.aac.decoder" scores 1 while
     * that MTK decoder scores -1 on API 25 and 0 on API 26.
     */
    override fun getScore(codecCapabilities: Any?): Int {
        val codecCapabilities01 = codecCapabilities as MediaCodecInfo
        val secureDecodersExplicit = MediaCodecUtil.PROFILE_PATTERN
        val str = codecCapabilities01.name
        var score = if (str.startsWith("OMX.google") || str.startsWith("c2.android")) 1 else 0
        if (Platform.sdkInt < 26 && str == "OMX.MTK.AUDIO.DECODER.RAW") {
            return -1
        }
        return score
    }

    /**
     * Kind 0 signals start, kind 1 sends notifyChangeBegin and then notifyChange in that order,
     * and any other kind signals completion.
     */
    override fun invoke(t: Any?) {
        when (kind) {
            0 -> {
                (t as PlaybackListener).notifyStart()
            }
            1 -> {
                val httpDataSourceFactory = t as PlaybackListener
                httpDataSourceFactory.notifyChangeBegin()
                httpDataSourceFactory.notifyChange()
            }
            else -> {

                (t as PlaybackListener).notifyComplete()
            }
        }

    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
    }

    /**
     * Hands the finished task to FcmBroadcastProcessor.c and returns its result as the
     * continuation's value.
     */
    override fun then(task: Task<Any?>?): Any {
        return FcmBroadcastProcessor.c(task)
    }
    fun extractors(): Array<ContainerExtractor> {
        return kotlin.arrayOf<ContainerExtractor>(FormatExtractor())
    }

    /**
     * Keeps only kind; eventInfo and flag are not stored.
     */
    constructor(eventInfo: PlaybackListener.EventInfo, flag: Boolean, kind: Int): this(kind)
}
