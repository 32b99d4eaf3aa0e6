// Stand-in for the Unity Ads SDK's full-screen player: it starts the held task-removal service and
// a held DisplayRecoverer for each show, opens the full-screen web view screen, and publishes the
// screen's messages that the recoverer watches.
package com.unity3d.ads.adplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.data.repository.OrientationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object AndroidFullscreenWebViewAdPlayer {
    private val messages = MutableSharedFlow<DisplayMessage>(extraBufferCapacity = 16)
    val displayMessages: SharedFlow<DisplayMessage> = messages
    val sessionRepository = SessionRepository()
    private var focusRepository: FocusRepository? = null
    private var orientationRepository: OrientationRepository? = null
    private val sendDiagnosticEvent = SendDiagnosticEvent()
    internal val shows = ConcurrentHashMap<String, Show>()

    internal class Show(
        val placementId: String,
        val listener: IUnityAdsShowListener?,
        val recoverer: DisplayRecoverer?,
        val scope: CoroutineScope,
    )

    private var attachedTo: Context? = null

    fun attach(context: Context) {
        // A new application (a process started anew) gets repositories that follow its activities.
        if (focusRepository == null || attachedTo !== context.applicationContext) {
            attachedTo = context.applicationContext
            focusRepository = FocusRepository(context)
            orientationRepository = OrientationRepository(focusRepository!!)
        }
    }

    fun show(activity: Activity, placementId: String, options: UnityAdsShowOptions, listener: IUnityAdsShowListener?) {
        val opportunityId = UUID.randomUUID().toString()
        val context = activity.applicationContext
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val adObject = AdObject(placementId, WeakReference(activity))
        val recoverer = displayRecovererFactory(sessionRepository, focusRepository!!, sendDiagnosticEvent, context, orientationRepository!!)
            .create(opportunityId, adObject, AndroidShowOptions(options.data.keys().asSequence().associateWith { options.data.get(it) }), scope)
        shows[opportunityId] = Show(placementId, listener, recoverer, scope)
        AdTaskRemovalDetectionService.start(context)
        activity.startActivity(Intent(activity, FullScreenWebViewDisplay::class.java).putExtra("opportunityId", opportunityId))
    }

    internal fun publish(message: DisplayMessage) {
        messages.tryEmit(message)
    }

    /** The screen went away: by the user's close, or from outside, when the recoverer may bring it back. */
    internal fun onDisplayDestroyed(opportunityId: String, isFinishing: Boolean) {
        val show = shows[opportunityId] ?: return
        show.scope.launch {
            if (!isFinishing && show.recoverer?.handleExternalDestroy(false) == true) return@launch
            shows.remove(opportunityId)
            show.recoverer?.stop()
            show.listener?.onUnityAdsShowComplete(
                show.placementId,
                if (isFinishing) UnityAds.UnityAdsShowCompletionState.COMPLETED else UnityAds.UnityAdsShowCompletionState.SKIPPED,
            )
            show.scope.cancel()
        }
    }
}

sealed class DisplayMessage(val opportunityId: String) {
    class DisplayReady(opportunityId: String) : DisplayMessage(opportunityId)

    class VisibilityChanged(opportunityId: String, val isVisible: Boolean) : DisplayMessage(opportunityId)
}

class AndroidShowOptions(val unityAdsShowOptions: Map<String, Any?>?)
