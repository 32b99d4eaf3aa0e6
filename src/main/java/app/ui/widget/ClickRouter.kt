/*
 * Routes clicks from many different views through one View.OnClickListener: the constructor fixes
 * a target object and an action number, and onClick casts target to the type that action expects
 * and forwards the click to that type's handler. Most actions are one delegating call; the longer
 * ones rebuild player selection parameters, pick a settings entry by adapter position, start an
 * overflow animator, or hide a visible flow. Target must match the action's cast, otherwise
 * onClick throws ClassCastException.
 */
package app.ui.widget

import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.facebook.internal.j1_2
import com.facebook.y_2
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.mbridge.msdk.config.dynamic.baseview.ComponentImageView
import com.mbridge.msdk.config.dynamic.baseview.cusview.MoreOfferContainerView
import com.mbridge.msdk.config.dynamic.baseview.cusview.SoundImageView
import com.moloco.sdk.internal.w_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.r_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.t_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.v
import com.sellevan.city.android.R
import com.vungle.ads.NativeAd
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryGeneralSectionView
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryMetricsCardView
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.IntegrationTool
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.view.AdQualityFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.AdSimulationConfigFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.AdSimulationBannerAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.AdSimulationNativeAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.memory.view.MemorySectionCardView
import dialog.DialogUtils
import io.bidmachine.PrivacySheetData
import player.OverflowController
import player.SettingViewHolder
import player.TrackAdapter
import safety.ExceptionGuard
import selection.SelectionParameters
import selection.SelectionParametersBuilder

class ClickRouter(
    val target: Any,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any action not listed, including negatives and values above 28, falls to else and needs
        // a PrivacySheetData target.
        when (action) {
            0 -> {
                target as io.bidmachine.rendering.internal.view.d_2
            }

            1 -> {
                MaxNativeAdView.b(target as MaxNativeAd, view)
            }

            2 -> {
                run {
                    val button = target as com.facebook.i_2
                    // The click is skipped entirely when ExceptionGuard blocks the class; a block
                    // on this instance skips only the event logging and still forwards the click.
                    if (ExceptionGuard.isBlocked(com.facebook.i_2::class.java)) {
                    } else {
                        try {
                            val context = button.context
                            if (ExceptionGuard.isBlocked(button)) {
                            } else {
                                try {
                                    run {
                                        val logger = com.facebook.appevents.g(context, null)
                                        val event = button.b
                                        // The event is logged only when y_2.c() returns true; the
                                        // logger is created either way.
                                        if (y_2.c()) {
                                            logger.f(null, event)
                                        }
                                    }
                                } catch (throwable: Throwable) {
                                    // Logging failures are reported against the instance, while
                                    // failures elsewhere in this branch are reported against the
                                    // class by the outer catch.
                                    ExceptionGuard.handle(button, throwable)
                                }
                            }
                            // d takes precedence over c; when both are null the click ends here.
                            val view1 = button.d
                            if (view1 != null) {
                                view1.onClick(view)
                            } else {
                                val view1 = button.c
                                if (view1 != null) {
                                    view1.onClick(view)
                                }
                            }
                        } catch (throwable: Throwable) {
                            ExceptionGuard.handle(com.facebook.i_2::class.java, throwable)
                        }
                    }
                }
            }

            // Actions 3 to 23 each cast target and make one delegating call; the cast type is not
            // always the class owning the handler, as in 14, 16, 20 and 21, which take a nested or
            // separate type.
            3 -> {
                return (target as j1_2).cancel()
            }

            4 -> {
                return MoreOfferContainerView.c(target as MoreOfferContainerView, view)
            }

            5 -> {
                return SoundImageView.a(target as SoundImageView, view)
            }

            6 -> {
                return com.mbridge.msdk.config.dynamic.utils.image.c_2.b(target as ComponentImageView, view)
            }

            7 -> {
                return w_2.a(target as w_2, view)
            }

            8 -> {
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2.a(
                    target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2,
                    view
                )
            }

            9 -> {
                return r_2.a(target as r_2, view)
            }

            10 -> {
                return t_2.a(target as t_2, view)
            }

            11 -> {
                return v.a(target as v, view)
            }

            12 -> {
                return NativeAd.a(target as NativeAd, view)
            }

            13 -> {
                return AdRepositoryGeneralSectionView.a(target as AdRepositoryGeneralSectionView, view)
            }

            14 -> {
                return AdRepositoryMetricsCardView.a(target as AdRepositoryMetricsCardView.Entry.CollapsibleSubheader, view)
            }

            15 -> {
                return AdQualityFragment.a(target as AdQualityFragment, view)
            }

            16 -> {
                return AdQualityFragment.a(target as IntegrationTool, view)
            }

            17 -> {
                return AdSimulationConfigFragment.a(target as AdSimulationConfigFragment, view)
            }

            18 -> {
                return AdSimulationBannerAdapter.a(target as AdSimulationBannerAdapter, view)
            }

            19 -> {
                return AdSimulationNativeAdapter.a(target as AdSimulationNativeAdapter, view)
            }

            20 -> {
                return LoomitToolbar.a(target as LoomitToolbar.Button, view)
            }

            21 -> {
                return X3MToolbar.a(target as X3MToolbar.Button, view)
            }

            22 -> {
                return MemorySectionCardView.a(target as MemorySectionCardView, view)
            }

            23 -> {
                // Unlike the other delegations, this one does not pass the clicked view.
                return StyledPlayerControlView.a(target as StyledPlayerControlView)
            }

            24 -> {
                // Nothing changes and k stays open when the control view has no player.
                val streamView = (target as TrackAdapter).controlView
                val player = streamView.h0
                if (player != null) {
                    // Rebuilds from the player's current parameters with type 1 reset and enabled,
                    // then applies them with M0; h0 must be a d0_2.
                    val parameters = (streamView.h0 as d0_2).v0()
                    val builder = SelectionParametersBuilder(parameters)
                    builder.resetType(1)
                    builder.enableType(1)
                    val newParameters = SelectionParameters(builder)
                    (streamView.h0 as d0_2).M0(newParameters)
                    // Index 1 of the subtexts is set to the exo_track_selection_auto string before
                    // k is dismissed.
                    streamView.f.subTexts[1] =
                        streamView.resources.getString(R.string.exo_track_selection_auto)
                    streamView.k.dismiss()
                }
            }

            25 -> {
                val holder = target as SettingViewHolder
                val controlView = holder.controlView
                // Position 0 passes g and position 1 passes i to d with anchor z; any other
                // position only dismisses k.
                val index = holder.getAdapterPosition()
                val anchor = controlView.z
                when (index) {
                    0 -> {
                        return controlView.d(controlView.g, anchor)
                    }

                    1 -> {
                        return controlView.d(controlView.i, anchor)
                    }

                    else -> {
                        return controlView.k.dismiss()
                    }
                }
            }

            26 -> {
                val streamView = (target as TrackAdapter).controlView
                val player = streamView.h0
                if (player != null) {
                    val parameters = (streamView.h0 as d0_2).v0()
                    val builder = SelectionParametersBuilder(parameters)
                    builder.resetType(3)
                    // -3 sets every flag bit except the bit with value 2; unlike action 24, no
                    // subtext is updated.
                    builder.flags = -3
                    val newParameters = SelectionParameters(builder)
                    (streamView.h0 as d0_2).M0(newParameters)
                    streamView.k.dismiss()
                }
            }

            27 -> {
                val controller = target as OverflowController
                // onInteraction runs for every click; only the show and hide ids then start an
                // animator.
                controller.onInteraction()
                if (view.id == R.id.exo_overflow_show) {
                    controller.showAnimator.start()
                } else if (view.id == R.id.exo_overflow_hide) {
                    controller.hideAnimator.start()
                }
            }

            28 -> {
                val flow = (target as games.my.mrgs.advertising.internal.o_2).a
                // Only a visible flow is updated, so repeated clicks do nothing once it is hidden.
                if (flow.visible) {
                    flow.updateVisibility(false)
                }
            }

            else -> {
                val privacySheetData = target as PrivacySheetData
                // The context comes from DialogUtils.findDialogContext using both the view's
                // context and the view, and goes with the privacy sheet parameters to d_2.A.
                val context = DialogUtils.findDialogContext(view.context, view)
                com.facebook.appevents.d_2.A(context, privacySheetData.privacySheetParams)
            }
        }
    }
}
