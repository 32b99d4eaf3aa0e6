/*
 * Routes calls from several unrelated callback interfaces to one target object, which is cast to
 * whatever type the called method expects, and kind chooses between two target types in onResult
 * (10 or not) and in execute (6 or not). The longest path starts in b(file): a downloaded model
 * file is parsed into named tensors, the names are remapped, a Model is built, and then each
 * handler in the target list gets its rule file, downloaded first when needed. Only target and
 * kind are held, both fixed at construction. A target of the wrong type for the method called
 * fails at its cast.
 */
package app.callback

import ads.AdImagePresenter
import ads.AdPreviewPresenter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.fensatix.FensaTix
import com.appsflyer.internal.AFa1dSDK
import com.appsflyer.internal.AFd1cSDK
import com.appsflyer.internal.AFe1zSDK
import com.facebook.appevents.ml.ModelManager
import com.google.android.play.core.assetpacks.w_2
import com.google.android.play.core.assetpacks.z0_2
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface
import download.FileDownloadTask
import games.my.mrgs.MRGSMap
import games.my.mrgs.internal.MRGSTransferManager
import games.my.mrgs.utils.optional.Consumer
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import kotlin.jvm.functions.Function1
import ml.Model
import ml.ModelFiles
import ml.Tensor
import optional.Optional
import org.json.JSONObject
import persistence.EventStore
import scheduling.ContextScheduler
import sync.SynchronizationGuard
import util.ResultCallback
import web.messaging.WebMessageCompat
import web.messaging.WebViewCompat
import webview.compat.JsReplyProxyPeer

/**
 * One callback class that forwards to [target]; [kind] selects the behaviour where a single
 * interface is shared by several targets.
 */
class ForwardingCallback(
    val target: Any?,
    val kind: Int,
) :
    com.applovin.exoplayer2.l.p.a_2<com.applovin.exoplayer2.a.b_2>,
    com.applovin.exoplayer2.h.s_2.a_2,
    AFd1cSDK,
    FileDownloadTask.Callback,
    ActivityResultCallback<ActivityResult>,
    SynchronizationGuard.CriticalSection<Any?>,
    WebViewCompat.WebMessageListener,
    ResultCallback,
    Consumer<String> {

    // ActivityResultCallback
    override fun onActivityResult(result: ActivityResult) {
        @Suppress("UNCHECKED_CAST")
        val handler = target as Function1<ActivityResult, Unit>
        // Generic types are erased at runtime, so the cast checks only that target is a Function1,
        // not that it accepts an ActivityResult.
        handler.invoke(result)
    }

    // Consumer: sends the showcase campaign check request
    override fun accept(t: String) {
        // A null history is allowed and just leaves watch_history out of the request.
        val history = target as games.my.mrgs.showcase.internal.history.b_2?
        val getParams = MRGSMap()
        val postParams = MRGSMap()
        val sendingParams = MRGSMap()
        getParams.put("action", "iuas_check_campaign")
        // Each capability flag is sent as the integer 1, and the same value marks the request as
        // showcase.
        val enabled = 1
        postParams.put("userAgentSupported", enabled)
        postParams.put("full_url_supported", enabled)
        postParams.put("market_url_supported", enabled)
        postParams.put("md5_header", enabled)
        postParams.put("forceroller", enabled)
        postParams.put("roller_supported", enabled)
        if (!z0_2.k(t)) {
            postParams.put("userAgent", t)
        }
        if (history != null) {
            postParams.put("watch_history", history.a())
        }
        sendingParams.put("showcase", enabled)
        sendingParams.put("SEND_NOW", true)
        sendingParams.put("DONT_RESEND", true)
        // The three maps are nested under the keys GET, POST and SENDING_PARAMS in one MRGSMap
        // that is passed to MRGSTransferManager.b.
        MRGSTransferManager.b(
            MRGSMap().addObject("GET", getParams).addObject("POST", postParams)
                .addObject("SENDING_PARAMS", sendingParams)
        )
    }

    // FileDownloadTask.Callback: model file downloaded, load it and fetch the rule files
    override fun b(file: File) {
        // Because of erasure, a list holding other element types passes this cast and fails only
        // later, in the handler loop.
        @Suppress("UNCHECKED_CAST")
        val slaves = target as List<ModelManager.a_2>

        // Layout: little-endian int header length, a JSON object mapping tensor names to shapes,
        // then the float data of each tensor in sorted name order.
        val weights: HashMap<String, Tensor>? = run parse@{
            // While FensaTix marks ModelFiles as crashing, parsing is skipped and no model is
            // built.
            if (!FensaTix.isCrashing(ModelFiles::class.java)) {
                // The inner catch turns any Exception into a null result, while the outer one
                // passes other Throwables to FensaTix.
                try {
                    try {
                        val stream: InputStream = FileInputStream(file)
                        val bytes = try {
                            val dataStream = DataInputStream(stream)
                            // The whole file goes into one array sized by available(), and
                            // readFully fills it.
                            val read = ByteArray(stream.available())
                            dataStream.readFully(read)
                            dataStream.close()
                            read
                        } finally {
                            // The finally closes the file stream even when readFully throws.
                            stream.close()
                        }
                        val available = bytes.size
                        // A file shorter than 4 bytes has no header length and gives null.
                        if (available >= 4) {
                            val header = ByteBuffer.wrap(bytes, 0, 4)
                            header.order(ByteOrder.LITTLE_ENDIAN)
                            val headerLength = header.int
                            // Tensor data starts right after the header, so a header length of 20
                            // puts the first float at byte 24.
                            var offset = headerLength + 4
                            // The file must hold at least the whole JSON header, or the result is
                            // null.
                            if (available >= offset) {
                                val json = String(bytes, 4, headerLength, kotlin.text.b_2.b)
                                val root = JSONObject(json)
                                val names = root.names()
                                val length = names.length()
                                val keys = arrayOfNulls<String>(length)
                                for (index in 0 until length) {
                                    keys[index] = names.getString(index)
                                }
                                // Sorting makes each tensor read its floats in the same name order
                                // the file layout uses.
                                if (length > 1) {
                                    Arrays.sort(keys)
                                }
                                val result = HashMap<String, Tensor>()
                                for (key in keys) {
                                    if (key == null) {
                                        continue
                                    }
                                    val shapeArray = root.getJSONArray(key)
                                    val rank = shapeArray.length()
                                    val shape = IntArray(rank)
                                    // The float count is the product of the dimensions, so shape
                                    // [3, 4] gives 12 floats and 48 bytes.
                                    var count = 1
                                    for (i in 0 until rank) {
                                        shape[i] = shapeArray.getInt(i)
                                        count *= shape[i]
                                    }
                                    val size = count * 4
                                    val end = offset + size
                                    // A single tensor that runs past the end of the file discards
                                    // every tensor, not just that one.
                                    if (end > available) {
                                        return@parse null
                                    }
                                    val buffer = ByteBuffer.wrap(bytes, offset, size)
                                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                                    val tensor = Tensor(shape)
                                    // asFloatBuffer starts at the wrapped buffer's position, which
                                    // is offset, and keeps its little-endian order.
                                    buffer.asFloatBuffer().get(tensor.data, 0, count)
                                    result[key] = tensor
                                    // Tensors are packed with no gaps, so the next one begins
                                    // where this one ended.
                                    offset = end
                                }
                                return@parse result
                            }
                        }
                    } catch (e: Exception) {
                    }
                } catch (e: Throwable) {
                    // Reporting here lets FensaTix mark ModelFiles as crashing, which skips
                    // parsing on later calls.
                    FensaTix.handleThrowable(ModelFiles::class.java, e)
                }
            }
            // Every failure path ends here, so weights is either a complete map or null.
            null
        }

        // Renames the loaded tensors by the model's key mapping
        val renamed: HashMap<String, Tensor>? = run rename@{
            if (weights != null) {
                val result = HashMap<String, Tensor>()
                // When the mapping can't be read, it stays null and every tensor keeps its
                // original name.
                val mapping: Map<String, String>? = if (!FensaTix.isCrashing(Model::class.java)) {
                    try {
                        Model.keyMapping
                    } catch (e: Throwable) {
                        FensaTix.handleThrowable(Model::class.java, e)
                        null
                    }
                } else {
                    null
                }
                for ((name, tensor) in weights) {
                    var key = name
                    if (mapping != null && mapping.containsKey(name)) {
                        // A name that is in the mapping but maps to null aborts the renaming and
                        // yields no model, and if two names map to the same key, the one iterated
                        // later wins.
                        key = mapping[name] ?: return@rename null
                    }
                    result[key] = tensor
                }
                return@rename result
            }
            null
        }

        // Any exception from the Model constructor leaves model null.
        val model: Model? = if (renamed != null) {
            try {
                Model(renamed)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // Without a model, no handler gets a rule file or any other call.
        if (model != null) {
            for (handler in slaves) {
                val ruleFileName = androidx.appcompat.widget.s_2.i(
                    StringBuilder().append(handler.a).append('_'), handler.d_3,
                    "_rule"
                )
                val ruleUrl = handler.c
                // The same callback receives the rule file whether it was just downloaded or
                // already on disk.
                val callback = com.applovin.exoplayer2.a.o_2(4, handler, model)
                val ruleFile = File(ModelFiles.modelDir(), ruleFileName)
                // A download starts only when a URL is present and the file is missing, and with
                // no URL the callback still gets the path even if no file exists there.
                if (ruleUrl != null && !ruleFile.exists()) {
                    FileDownloadTask(ruleUrl, ruleFile, callback).execute()
                    continue
                }
                callback.b(ruleFile)
            }
        }
    }

    // ResultCallback
    override fun onResult(result: Optional<*>) {
        // kind 10 expects an AdImagePresenter, and every other kind expects an AdPreviewPresenter.
        if (kind == 10) {
            val callback = target as AdImagePresenter
            if (!result.isPresent()) return
            val wrapped = callback.viewRef.get()
            if (!result.isPresent()) return
            // If the presenter's view is no longer available, the image is dropped silently.
            if (wrapped == null) return
            wrapped.f.setImageDrawable(result.get() as Drawable?)
            // The view is made visible only once an image has been set.
            wrapped.f.visibility = View.VISIBLE
        } else {
            val callback = target as AdPreviewPresenter
            if (!result.isPresent()) {
                // Only the preview path reports an empty result, passing -10 and the request's
                // listener to w_2.m.
                w_2.m(-10, callback.request.listener)
                return
            }
            val wrapped = callback.viewRef.get()
            // For previews the result wraps a second Optional, and when the inner one is empty,
            // nothing changes and imageLoaded stays false.
            val nestedOptional = result.get() as Optional<*>?
            if (wrapped == null || !nestedOptional!!.isPresent()) return
            // imageLoaded is set before the drawable is applied to the view.
            callback.imageLoaded = true
            wrapped.e.setImageDrawable(nestedOptional.get() as Drawable?)
        }
    }

    // SynchronizationGuard.CriticalSection
    override fun execute(): Any? {
        // kind 6 returns whatever cleanUp returns, and any other kind reschedules contexts and
        // returns null.
        if (kind == 6) {
            val factory = target as EventStore
            return factory.cleanUp()
        } else {
            val refresher = target as ContextScheduler
            // Each active context from the store is scheduled again with the argument 1.
            val storedKeys = refresher.store.loadActiveContexts()
            storedKeys.forEach { context ->
                refresher.scheduler.schedule(context, 1)
            }
            return null
        }
    }

    // WebViewCompat.WebMessageListener
    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        uri: Uri,
        isMainFrame: Boolean,
        jsProxy: JsReplyProxyPeer,
    ) {
        val listener = target as WebViewBridgeInterface
        // All five arguments are passed on unchanged to the bridge interface.
        listener.onHandleCallback(view, message, uri, isMainFrame, jsProxy)
    }

    // com.applovin.exoplayer2.h.s_2.a_2
    override fun createProgressiveMediaExtractor(): com.applovin.exoplayer2.h.s_2 {
        // target must be a com.applovin.exoplayer2.e.l_2, which is handed to u_2.a_2.b to build
        // the extractor.
        return com.applovin.exoplayer2.h.u_2.a_2.b(target as com.applovin.exoplayer2.e.l_2)
    }

    // com.applovin.exoplayer2.l.p.a_2
    override fun invoke(listener: com.applovin.exoplayer2.a.b_2) {
        // The listener is passed on together with target, which must be a b_2.a_2.
        com.applovin.exoplayer2.a.a_2.p(target as com.applovin.exoplayer2.a.b_2.a_2, listener)
    }

    // AFd1cSDK
    override fun onRemoteConfigUpdateFinished(sdk: AFe1zSDK) {
        // target must be the AFa1dSDK that receives the finished remote config update.
        AFa1dSDK.b(target as AFa1dSDK, sdk)
    }
}
