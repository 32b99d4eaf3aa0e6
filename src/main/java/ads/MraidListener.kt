/*
 * MraidListener keeps three untyped slots and reads them with casts that depend on which role the
 * caller has wired up. As an MRAID view listener, first holds the AdForm, second the rendering
 * controller and third the event dispatcher. As a task completion listener, first is an Rpc,
 * second a String key and third a ScheduledFuture timeout. For extractor selection, first is an
 * ExtractorsFactory, second the chosen Extractor and third the current DefaultExtractorInput.
 * Slots must be filled to match the callbacks that will fire, since each mismatched cast throws
 * ClassCastException.
 */
package ads

import adform.AdForm
import android.graphics.Point
import android.net.Uri
import android.webkit.WebView
import com.google.android.gms.cloudmessaging.Rpc
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.common.collect.f0_2
import common.ExtractorNameFunction
import extractor.DefaultExtractorInput
import extractor.Extractor
import extractor.ExtractorsFactory
import iab.IabError
import io.bidmachine.iab.mraid.MraidWebView
import io.bidmachine.iab.mraid.f_2
import io.bidmachine.iab.mraid.h_2
import io.bidmachine.iab.mraid.q_2
import io.bidmachine.media3.exoplayer.source.UnrecognizedInputFormatException
import io.bidmachine.rendering.internal.event.d_2
import io.bidmachine.rendering.model.EventType
import io.bidmachine.util.e_2
import java.io.EOFException
import java.util.Objects
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import app.animation.PrivacySheetParams
import output.ExtractorOutput
import upstream.DataSource
import util.Preconditions2

class MraidListener : OnCompleteListener<Any?>, f_2 {

    // The same three slots serve the MRAID, RPC completion and extractor roles.
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * Forwards to n with no point, so the navigation event carries only the URL.
     */
    override fun A(mraidAdView: h_2, url: String) {
        n(mraidAdView, url, null)
    }

    override fun E(mraidAdView: h_2) {
        (first as AdForm).handleAdViewEvent()
    }

    /**
     * The error's message is wrapped in e_2 and sent to the controller together with the AdForm.
     */
    override fun G(mraidAdView: h_2, iabError: IabError) {
        val controller = second as io.bidmachine.rendering.internal.controller.h_2
        val adForm = first as AdForm
        val message = iabError.message
        controller.e(adForm, e_2(message))
    }

    override fun H(mraidAdView: h_2, iabError: IabError) {
        val adForm = first as AdForm
        val message = iabError.message
        adForm.handleAdViewError(e_2(message))
    }

    /**
     * Logs the expand load start against state.b, then tells the optional expand listener state.w,
     * if one is set.
     */
    override fun a(mraidAdView: h_2) {
        val controller = second as io.bidmachine.rendering.internal.controller.h_2
        val adForm = first as AdForm
        val state = controller.b
        io.bidmachine.rendering.internal.u_2.g(state.b, "AdElement ($adForm) - onAdFormExpandLoadStart", false)
        val expandListener = state.w
        if (expandListener != null) {
            expandListener.a()
        }
    }

    /**
     * Orientation, privacy sheet and the other empty callbacks below are ignored on purpose.
     */
    override fun b(mraidAdView: h_2, mraidOrientationProperties: q_2) {
    }

    override fun c(mraidAdView: h_2, privacySheetParams: PrivacySheetParams) {
    }

    override fun d(mraidAdView: h_2) {
    }

    /**
     * Returns -1 until init has stored an input in third.
     */
    fun getCurrentInputPosition(): Long {
        val input = third as DefaultExtractorInput?
        if (input != null) {
            return input.position
        }
        return -1L
    }

    @Throws(UnrecognizedInputFormatException::class)
    fun init(
        dataReader: DataSource?,
        uri: Uri?,
        responseHeaders: Map<String, List<String>>?,
        position: Long,
        length: Long,
        output: ExtractorOutput?
    ) {
        // Each call replaces the input in third, even when an extractor was already chosen.
        val input = DefaultExtractorInput(dataReader, position, length)
        third = input
        // After the first successful call only the input is swapped, and the extractor's
        // init(output) is not run again.
        if (second as Extractor? != null) {
            return
        }
        val extractors: Array<Extractor> = (first as ExtractorsFactory).createExtractors(uri, responseHeaders)
        // Gathers each extractor's sniff failure details so they can be attached to the exception
        // below.
        val sniffFailureDetails = ImmutableList.z<Any>(extractors.size)
        // With exactly one extractor, sniffing is skipped and it is used as is. With zero
        // extractors the loop does nothing and the exception below is thrown with an empty name
        // list.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        second = extractor
                        // Rewinds the peek so the chosen extractor reads from where sniffing
                        // began.
                        input.peekPosition = 0
                        break
                    }
                    // Details are recorded only when sniff returns false, not when it hits
                    // EOFException.
                    sniffFailureDetails.d(extractor.getSniffFailureDetails())
                } catch (e: EOFException) {
                    // Too little data for this extractor; the next one is tried.
                } catch (e: Throwable) {
                    // A failed sniff must not have moved the read position. The peek is rewound
                    // before the error is rethrown.
                    Preconditions2.checkState(second as Extractor? != null || input.position == position)
                    input.peekPosition = 0
                    throw e
                }
                Preconditions2.checkState(second as Extractor? != null || input.position == position)
                // Rewinding after each attempt lets the next extractor sniff the same bytes.
                input.peekPosition = 0
            }
            if (second as Extractor? == null) {
                // The message lists every extractor's name. A null uri makes requireNonNull throw
                // NullPointerException instead.
                throw UnrecognizedInputFormatException(
                    "None of the available extractors ("
                        + com.google.common.base.h_2(", ", 0).b(f0_2.W(ImmutableList.C(extractors), ExtractorNameFunction(6)))
                        + ") could read the stream.",
                    Objects.requireNonNull(uri),
                    sniffFailureDetails.g()
                )
            }
        } else {
            second = extractors[0]
        }
        (second as Extractor).init(output)
    }

    override fun g(mraidAdView: h_2) {
    }

    override fun h(mraidAdView: h_2) {
        (third as d_2).b(EventType.OnClose, null, null)
    }

    override fun k(mraidAdView: h_2, url: String) {
        n(mraidAdView, url, null)
    }

    override fun l(mraidAdView: h_2, useCustomClose: Boolean) {
        val dispatcher = third as d_2
        // The flag is sent both as the event value and as a one-element argument list.
        dispatcher.b(EventType.OnUseCustomClose, useCustomClose, listOf(useCustomClose))
    }

    override fun n(mraidAdView: h_2, url: String, point: Point?) {
        val dispatcher = third as d_2
        // The click point is converted against the view only when one was given. listOfNotNull
        // then yields [url] or [url, position].
        val clickPosition = if (point != null) io.bidmachine.rendering.utils.a_2.b(mraidAdView, point) else null
        dispatcher.b(EventType.OnNavigate, url, listOfNotNull(url, clickPosition))
    }

    /**
     * Mirrors a, but calls the listener's failure callback e().
     */
    override fun o(mraidAdView: h_2) {
        val controller = second as io.bidmachine.rendering.internal.controller.h_2
        val adForm = first as AdForm
        val state = controller.b
        io.bidmachine.rendering.internal.u_2.g(state.b, "AdElement ($adForm) - onAdFormExpandLoadFailed", false)
        val expandListener = state.w
        if (expandListener != null) {
            expandListener.e()
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val rpc = first as Rpc
        val key = second as String
        val timeoutFuture: Future<*> = third as ScheduledFuture<*>
        val pending = rpc.a
        // The key is removed under the lock of rpc.a, because other threads use the same object.
        synchronized(pending) {
            pending.remove(key)
        }
        // Passing false means a timeout task that is already running is not interrupted.
        timeoutFuture.cancel(false)
    }

    override fun p(mraidAdView: h_2) {
    }

    /**
     * Always reports the request as accepted.
     */
    override fun r(mraidAdView: h_2, webView: MraidWebView, orientationProperties: q_2?, enabled: Boolean): Boolean {
        return true
    }

    override fun s(mraidAdView: h_2, url: String) {
    }

    override fun x(mraidAdView: h_2) {
        (third as d_2).b(EventType.OnExpand, null, null)
    }

    override fun y(mraidAdView: h_2, url: String, webView: WebView, enabled: Boolean) {
        (second as io.bidmachine.rendering.internal.controller.h_2).c(first as AdForm)
    }

    override fun z(mraidAdView: h_2, iabError: IabError) {
        val adForm: io.bidmachine.rendering.internal.adform.a_2 = first as AdForm
        val message = iabError.message
        val error = e_2(message)
        adForm.g_2.d(adForm, error)
    }
}
