/*
 * Builds two confirmation dialogs for the A/B test screen. In each, the cancel button only closes
 * the dialog and the positive button runs the caller's callback, so the caller decides what
 * forcing or resetting means.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.drabenex.xmediator.core.R

internal object ABTestDialogHelper {

    /**
     * The callback runs only when the start button is pressed. Cancelling or dismissing the dialog
     * changes nothing.
     */
    fun showForceGroupDialog(context: Context, onForceOptionSelected: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.com_weldedor_string_ab_testing_force_title)
            .setMessage(R.string.com_weldedor_string_ab_testing_force_message)
            .setPositiveButton(R.string.com_weldedor_string_start) { _: DialogInterface, _: Int -> onForceOptionSelected() }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _: DialogInterface, _: Int -> }
            .show()
    }

    /**
     * This has the same shape as the force dialog but uses the screen label as its title. The
     * callback runs only from the reset button.
     */
    fun showResetGroupDialog(context: Context, onResetOptionSelected: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.com_weldedor_string_ab_testing_label)
            .setMessage(R.string.com_weldedor_string_ab_testing_reset_message)
            .setPositiveButton(R.string.com_weldedor_string_reset) { _: DialogInterface, _: Int -> onResetOptionSelected() }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _: DialogInterface, _: Int -> }
            .show()
    }
}
