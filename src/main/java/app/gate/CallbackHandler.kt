/*
 * CallbackHandler implements several callback interfaces and uses `kind` to decide how to treat
 * the untyped `target` it was built with. The secondary constructors pick the kind and either
 * store their argument or build a target: a one-entry purchase map, a LogDispatcher, a
 * ConcurrentHashMap, an empty AtomicReference, or AudioAttributes built from a config. Each method
 * casts `target` to the type its interface needs, so a call only succeeds on an instance whose
 * constructor stored a matching object. `onSuccess` and `d` both branch on `kind` to send results
 * or errors to a ResultBridge, a UriResultBridge or a ShortcutManager.
 */
package app.gate

import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import androidx.compose.animation.core.t_2
import app.audio.AudioAttributesApi29
import app.audio.AudioAttributesApi32
import app.audio.AudioAttributesConfig
import app.bridge.ResultBridge
import app.bridge.ResultTask
import app.cache.VastLogger
import app.events.EventCallback
import app.iab.IabError
import app.imagecache.CachedBitmap
import app.imagecache.StrongBitmapCache
import app.logging.LogDispatcher
import app.measurement.MiscHelpers
import app.media.AgreementStatus
import app.payments.PurchaseHandler
import app.platform.PlatformInfo
import app.reference.ReferenceSource
import app.uri.UriResultBridge
import app.web.MainThreadRunner
import coil.memory.MemoryCache
import com.google.android.gms.games.internal.v2.appshortcuts.zzg
import com.google.android.gms.tasks.OnSuccessListener
import io.bidmachine.iab.vast.activity.VastView
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import okhttp3.m_2
import retrofit2.f_2
import retrofit2.h_2
import retrofit2.u_2
import runnable.dispatch.DelegatingRunnable

public class CallbackHandler(public var target: Any?, public val kind: Int) : io.bidmachine.rendering.b_2, StrongBitmapCache, f_2, EventCallback, OnSuccessListener<Any?> {

	public constructor(labelDataMapper: MiscHelpers) : this(labelDataMapper, 2)

	public constructor(source: ReferenceSource) : this(AtomicReference<Any?>(), 12)

	public constructor(format: AgreementStatus) : this(format, 7)

	/**
	 * Builds the target from `kind` alone: 3 gets a map keyed by "payments_android_purchase", 10
	 * gets LogDispatcher(22), 14 gets null, and any other value gets a new ConcurrentHashMap.
	 */
	public constructor(kind: Int) : this(
			when (kind) {
				3 -> mapOf(Pair("payments_android_purchase", PurchaseHandler()))
				10 -> LogDispatcher(22)
				14 -> null
				else -> ConcurrentHashMap<Any, Any>()
			},
			kind
	)

	public constructor(config: AudioAttributesConfig) : this(null, 9) {
		val builder = AudioAttributes.Builder().setContentType(config.contentType).setFlags(config.flags)
				.setUsage(config.usage)
		val sdkInt = PlatformInfo.sdkInt
		// Capture policy is set only from API 29 and spatialization only from API 32, which are
		// the levels where AudioAttributes.Builder added those setters.
		if (sdkInt >= 29) {
			AudioAttributesApi29.setAllowedCapturePolicy(builder, config.allowedCapturePolicy)
		}
		if (sdkInt >= 32) {
			AudioAttributesApi32.setSpatializationBehavior(builder, config.spatializationBehavior)
		}
		target = builder.build()
	}

	public override fun p(): Type {
		return target as Type
	}

	public override fun q(code: Int) {
	}

	public override fun t(call: u_2): Any {
		val result = h_2(call)
		call.c(m_2(result))
		return result
	}

	public override fun get(key: MemoryCache.Key): CachedBitmap? {
		return null
	}

	public fun reportProgress(progress: Float, position: Int, duration: Int) {
		val view = target as VastView
		// When exactly two samples are held and the older one is larger, a seek back is logged and
		// the older sample is dropped. For example, [5000, 3000] leaves [3000].
		if (view.T.size == 2 && (view.T.getFirst() as Int) > (view.T.getLast() as Int)) {
			VastLogger.error(view.a, "Playing progressing error: seek")
			view.T.removeFirst()
		}
		// At 19 samples the oldest and newest are compared. If the newest is larger, the oldest is
		// dropped. Otherwise `view.U` is incremented, and when it reaches 3 `view.p` gets a hang
		// error and no sample is added.
		if (view.T.size == 19) {
			val args = arrayOfNulls<Any>(2)
			val first = view.T.getFirst() as Int
			val firstValue = first
			val last = view.T.getLast() as Int
			args[0] = last
			args[1] = first
			val lastValue = last
			VastLogger.debug(view.a, "Playing progressing position: last=%d, first=%d)", *args)
			if (lastValue > firstValue) {
				view.T.removeFirst()
			} else if (++view.U >= 3) {
				view.p(IabError.create("Playing progressing error: video hang detected"))
				return
			}
		}
		try {
			// The position sample is recorded before the early returns, so it is added even when
			// nothing is reported.
			view.T.addLast(position)
			if (position == 0 || duration <= 0 || view.l == null) {
				return
			}
			VastLogger.debug(view.a, "Playing progressing percent: %s", progress)
			// Progress must be strictly greater than `view.V`, which is then set to it. Equal or
			// lower values are never forwarded.
			if (!(view.V < progress)) {
				return
			}
			view.V = progress
			val seconds = position / 1000
			// Caps the reported seconds at the rounded-up duration. For example, position 12500
			// and duration 10200 give seconds 12 and ceil(10.2) = 11, so `h` receives 11 and 12.
			val min = Math.min(seconds, Math.ceil((duration / 1000.0F).toDouble()).toInt())
			view.l.h(progress, min, seconds)
		} catch (e: Exception) {
			// Progress reporting is best effort; failures are ignored.
		}
	}

	public override fun set(
			key: MemoryCache.Key,
			bitmap: Bitmap,
			extras: Map<*, *>?
	) {
		(target as t_2).t(key, bitmap, extras, coil.util.b_2.f(bitmap))
	}

	/**
	 * Only kind 4 sends the error to a ResultBridge. Every other kind casts the target to
	 * UriResultBridge.
	 */
	public override fun d(error: io.bidmachine.util.e_2) {
		val i = kind
		if (i != 4) {
			(target as UriResultBridge).onError(error)
		} else {
			(target as ResultBridge).onError(error)
		}
	}

	public override fun onSuccess(result: Any?) {
		when (kind) {
			4 -> {
				val value = result as String
				val bridge = target as ResultBridge
				MainThreadRunner.post(ResultTask(bridge, value, 0))
			}
			11 -> {
				val uri = result as Uri
				val bridge = target as UriResultBridge
				MainThreadRunner.post(DelegatingRunnable(15, bridge, uri))
			}
			else -> {
				// For any kind other than 4 and 11, the result's lists `a`, `c` and `d` go to
				// removeDynamicShortcuts, disableShortcuts and enableShortcuts, and `b` goes with
				// the manager to a helper. They run in field order, and each is skipped when null
				// or empty.
				val changes = result as zzg
				val toRemove = changes.a
				val manager = target as ShortcutManager
				if (toRemove != null && !toRemove.isEmpty()) {
					manager.removeDynamicShortcuts(toRemove)
				}
				val toAdd = changes.b
				if (toAdd != null && !toAdd.isEmpty()) {
					com.bytedance.sdk.openadsdk.ge.a_2.m(manager, toAdd)
				}
				val toDisable = changes.c
				if (toDisable != null && !toDisable.isEmpty()) {
					manager.disableShortcuts(toDisable)
				}
				val toEnable = changes.d
				if (toEnable != null && !toEnable.isEmpty()) {
					manager.enableShortcuts(toEnable)
				}
			}
		}
	}
}
