/*
 * Provides a developer screen that loads saved ad-simulation settings into a form, shows or hides
 * its sections as the switches change, and writes the form back through DeveloperSettingsHelper
 * when the screen pauses. In onViewCreated the listeners are bound first and the fields filled
 * afterwards, so restoring a checked state fires the same listeners a user tap would. The instance
 * field simulationEnabled and the companion field appliedSimulationEnabled hold the state applied
 * in this process. The restart message, the toast and the pause logic all compare the switch
 * against that state. On pause, either a full parameter set or a present-error-only set is saved
 * when the simulation is on, and everything is cleared when it is off.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar

/**
 * Restores a saved ad-simulation setup into the form and writes it back on every pause. Toggling
 * the simulation takes effect only after a restart, so the screen compares against the value first
 * read in this process.
 */
class AdSimulationConfigFragment : Fragment() {
    /**
     * Holds the enabled flag as first read in this process, which stays applied until a restart.
     * Both the restart message and the toast compare the switch against it.
     */
    private var simulationEnabled = false

    /**
     * Only inflates the layout; every lookup below goes through requireView, so nothing may run
     * before this view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_ad_simulation_config, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        configureActionBar(requireActivity(), R.string.com_weldedor_string_title_ad_simulation_config, true, false)
        // Listeners must be attached before the fields are filled. Setting a switch or checkbox
        // below then lays out the dependent sections, but only when the value actually changes
        // from the layout's state.
        bindListeners()

        val savedParams = DeveloperSettingsHelper.getAdSimulationLoadParams()
        val savedEnabled = DeveloperSettingsHelper.adSimulationEnabled
        // Only the first screen opened in a process stores its value into the companion field;
        // later screens reuse it. Example: the first open reads false and stores false; the user
        // enables the switch and pause saves true; on reopening, savedEnabled is true but
        // simulationEnabled stays false, so the restart message appears.
        simulationEnabled = appliedSimulationEnabled ?: savedEnabled.also { appliedSimulationEnabled = it }

        // Keys missing from the saved map leave the field empty, which onPause later parses back
        // to null.
        requireView().findViewById<EditText>(R.id.editLoadTime).setText(savedParams["load_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editExpirationTime).setText(savedParams["expiration_time"] ?: "")
        // toBoolean is true only for "true" in any letter case; any other text, or a missing key,
        // leaves the switch off.
        requireView().findViewById<Switch>(R.id.switchExpirationOnPresent).isChecked =
            savedParams["expiration_on_present"]?.toBoolean() ?: false
        requireView().findViewById<EditText>(R.id.editOpenTime).setText(savedParams["open_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editShowTime).setText(savedParams["show_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editImpressionTime).setText(savedParams["impression_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editClickTime).setText(savedParams["click_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editCloseTime).setText(savedParams["close_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editRewardTime).setText(savedParams["reward_time"] ?: "")
        requireView().findViewById<EditText>(R.id.editExceptionTime).setText(savedParams["exception_time"] ?: "")

        // Either the saved error code or the saved error name is enough to turn the load-error
        // switch on.
        val hasLoadError = savedParams["load_error_code"] != null || savedParams["load_error_name"] != null
        requireView().findViewById<Switch>(R.id.switchLoadError).isChecked = hasLoadError

        // onPause stores the format list joined with commas. A missing key gives an empty list,
        // which leaves all three format checkboxes unchecked.
        val presentErrorFormats = savedParams["present_error_ad_format"]?.split(",") ?: emptyList()
        // With the listeners already bound, restoring any checked format fires the format
        // listener, which turns off the load-error switch set just above.
        requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked = presentErrorFormats.contains(AdType.INTERSTITIAL.value)
        requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked =
            presentErrorFormats.contains(AdType.REWARDED.value)
        requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked =
            presentErrorFormats.contains(AdType.APP_OPEN.value)
        requireView().findViewById<CheckBox>(R.id.checkDevelopMode).isChecked =
            savedParams["develop_mode"]?.toBoolean() ?: false
        // If this changes the switch, its listener runs and lays out the sections, which also
        // updates the restart message. The direct call below covers the case where the value does
        // not change.
        requireView().findViewById<Switch>(R.id.switchAdSimulation).isChecked = savedEnabled
        // The message shows only while the saved state differs from the applied one.
        updateRestartMessage(savedEnabled)
    }

    /**
     * Shows the restart message while [checked] differs from the applied state, and hides it
     * otherwise.
     */
    private fun updateRestartMessage(checked: Boolean) {
        val restartMessage = requireView().findViewById<TextView>(R.id.textRestartRequired)
        // Example: applied false and switch true shows the enabled-variant text; applied true and
        // switch true hides the message.
        if (checked != simulationEnabled) {
            restartMessage.visibility = View.VISIBLE
            restartMessage.text =
                getString(
                    if (checked) {
                        R.string.com_weldedor_string_ad_simulation_restart_required_message_enabled
                    } else {
                        R.string.com_weldedor_string_ad_simulation_restart_required_message_disabled
                    },
                )
        } else {
            restartMessage.visibility = View.GONE
        }
    }

    /**
     * Wires all visibility and exclusivity rules between the form controls; it relies on the view
     * already existing.
     */
    private fun bindListeners() {
        requireView().findViewById<Switch>(R.id.switchAdSimulation)
            .setOnCheckedChangeListener { _, isChecked ->
                val isDeveloperMode = XMediatorToggles.debuggingSuiteDeveloperSettings && isChecked
                requireView().findViewById<LinearLayout>(R.id.containerLoadSimulation).visibility =
                    if (isDeveloperMode) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.containerShowSimulation).visibility =
                    if (isDeveloperMode) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.headerPresentError).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                // The format list starts expanded only when the simulation is on and at least one
                // format is already checked; otherwise it collapses.
                if (isChecked &&
                    (
                        requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked ||
                            requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked ||
                            requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked
                    )
                ) {
                    updateAdFormatVisibility(true)
                } else {
                    updateAdFormatVisibility(false)
                }
                requireView().findViewById<CheckBox>(R.id.checkDevelopMode).visibility =
                    if (isDeveloperMode) View.VISIBLE else View.GONE
                // Parameters appear only in developer mode and with develop mode checked, matching
                // the rule in the develop-mode listener below.
                requireView().findViewById<LinearLayout>(R.id.containerParameters).visibility =
                    if (isDeveloperMode && requireView().findViewById<CheckBox>(R.id.checkDevelopMode).isChecked) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Reset dependent switches
                if (requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked ||
                    requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked ||
                    requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked
                ) {
                    // Any checked present-error format forces the load-error switch off, so both
                    // kinds of error are not saved together.
                    requireView().findViewById<Switch>(R.id.switchLoadError).isChecked = false
                }

                // Show restart message only if state changed from initial state
                updateRestartMessage(isChecked)
            }

        // Toggles the parameter block directly. This checkbox is itself shown only in developer
        // mode, so the block cannot appear otherwise.
        requireView().findViewById<CheckBox>(R.id.checkDevelopMode)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<LinearLayout>(R.id.containerParameters).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            }

        requireView().findViewById<LinearLayout>(R.id.headerPresentError)
            .setOnClickListener {
                // The current visibility of the list decides the toggle direction, so header taps
                // alternate between expanding and collapsing.
                val isVisible = requireView().findViewById<LinearLayout>(R.id.containerAdFormat).visibility == View.VISIBLE
                updateAdFormatVisibility(!isVisible)
            }

        // Ignores which box changed and whether it was checked, and re-reads all three boxes, so
        // checking any one of them clears the load error.
        val adFormatCheckListener: (CompoundButton, Boolean) -> Unit = { _, _ ->
            if (requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked ||
                requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked ||
                requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked
            ) {
                requireView().findViewById<Switch>(R.id.switchLoadError).isChecked = false
            }
        }
        requireView().findViewById<CheckBox>(R.id.checkInterstitial)
            .setOnCheckedChangeListener { button, isChecked -> adFormatCheckListener(button, isChecked) }
        requireView().findViewById<CheckBox>(R.id.checkRewarded)
            .setOnCheckedChangeListener { button, isChecked -> adFormatCheckListener(button, isChecked) }
        requireView().findViewById<CheckBox>(R.id.checkAppOpen)
            .setOnCheckedChangeListener { button, isChecked -> adFormatCheckListener(button, isChecked) }
    }

    /**
     * Runs on every pause, not only on leaving the screen, so settings are rewritten and the toast
     * can repeat each time.
     */
    override fun onPause() {
        super.onPause()

        val isEnabled = requireView().findViewById<Switch>(R.id.switchAdSimulation).isChecked

        // The comparison is against the applied value, not the previously saved one. While the two
        // differ, every pause shows the toast again.
        val stateChanged = isEnabled != simulationEnabled
        // The flag is saved whatever its value; it takes effect only after a restart.
        DeveloperSettingsHelper.adSimulationEnabled = isEnabled

        if (stateChanged) {
            val toastMessage =
                if (isEnabled) {
                    R.string.com_weldedor_string_ad_simulation_restart_required_enabled
                } else {
                    R.string.com_weldedor_string_ad_simulation_restart_required_disabled
                }
            Toast.makeText(requireContext(), toastMessage, Toast.LENGTH_LONG).show()
        }

        if (isEnabled) {
            val isDeveloperMode = XMediatorToggles.debuggingSuiteDeveloperSettings
            // The present error is saved only when at least one format is selected; otherwise its
            // code, name and format list are all null.
            val isErrorEnabled =
                requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked ||
                    requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked ||
                    requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked
            val presentErrorCode = if (isErrorEnabled) ERROR_AD_SIMULATION_PRESENT_CODE else null
            val presentErrorName = if (isErrorEnabled) ERROR_AD_SIMULATION_PRESENT_NAME else null
            val presentErrorAdFormat =
                if (isErrorEnabled) {
                    // Formats are added in a fixed order, interstitial, rewarded, app open, and
                    // joined with commas. onViewCreated splits this string to restore the
                    // checkboxes.
                    buildList {
                        if (requireView().findViewById<CheckBox>(R.id.checkInterstitial).isChecked) {
                            add(AdType.INTERSTITIAL.value)
                        }
                        if (requireView().findViewById<CheckBox>(R.id.checkRewarded).isChecked) {
                            add(AdType.REWARDED.value)
                        }
                        if (requireView().findViewById<CheckBox>(R.id.checkAppOpen).isChecked) {
                            add(AdType.APP_OPEN.value)
                        }
                    }.joinToString(",")
                } else {
                    null
                }

            // With developer settings, each time field goes through toLongOrNull, so empty,
            // non-numeric or out-of-range text is saved as null rather than failing.
            if (isDeveloperMode) {
                DeveloperSettingsHelper.saveAdSimulationLoadParams(
                    requireView().findViewById<EditText>(R.id.editLoadTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editExpirationTime).text.toString().toLongOrNull(),
                    requireView().findViewById<Switch>(R.id.switchExpirationOnPresent).isChecked,
                    requireView().findViewById<EditText>(R.id.editOpenTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editShowTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editImpressionTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editClickTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editCloseTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editRewardTime).text.toString().toLongOrNull(),
                    requireView().findViewById<EditText>(R.id.editExceptionTime).text.toString().toLongOrNull(),
                    if (requireView().findViewById<Switch>(R.id.switchLoadError).isChecked) {
                        // Load error code and name are both set or both null, following the same
                        // switch.
                        ERROR_AD_SIMULATION_LOAD_CODE
                    } else {
                        null
                    },
                    if (requireView().findViewById<Switch>(R.id.switchLoadError).isChecked) {
                        ERROR_AD_SIMULATION_LOAD_NAME
                    } else {
                        null
                    },
                    presentErrorCode,
                    presentErrorName,
                    requireView().findViewById<CheckBox>(R.id.checkDevelopMode).isChecked,
                    presentErrorAdFormat,
                )
            } else {
                // Without developer settings, all timings and the load error are saved as null and
                // develop mode as false. Only the present-error values from the checkboxes
                // survive.
                DeveloperSettingsHelper.saveAdSimulationLoadParams(
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    presentErrorCode,
                    presentErrorName,
                    false,
                    presentErrorAdFormat,
                )
            }
        } else {
            // When the simulation is off, all stored parameters are dropped. Turning it back on
            // restores an empty form.
            DeveloperSettingsHelper.clearAdSimulationLoadParams()
        }
    }

    /**
     * Keeps the arrow in step with the list, pointing up when expanded and down when collapsed.
     */
    private fun updateAdFormatVisibility(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.containerAdFormat).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.arrowPresentError)
            .setImageResource(
                if (isVisible) R.drawable.com_weldedor_drawable_arrow_up else R.drawable.com_weldedor_drawable_arrow_down,
            )
    }

    /**
     * Load and present errors use the same code and name.
     */
    companion object {
        const val ERROR_AD_SIMULATION_LOAD_CODE = 9999
        const val ERROR_AD_SIMULATION_LOAD_NAME = "This is a simulated ad error"
        const val ERROR_AD_SIMULATION_PRESENT_CODE = 9999
        const val ERROR_AD_SIMULATION_PRESENT_NAME = "This is a simulated ad error"

        /**
         * The enabled flag as first read in this process, which is the value currently applied.
         */
        private var appliedSimulationEnabled: Boolean? = null

        /**
         * Takes no arguments; the fragment reads its state from DeveloperSettingsHelper in
         * onViewCreated.
         */
        fun newInstance(): AdSimulationConfigFragment {
            return AdSimulationConfigFragment()
        }
    }
}
