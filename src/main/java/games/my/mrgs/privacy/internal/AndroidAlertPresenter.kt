/*
 * Turns an MRGSPrivacyAlert into a non-cancelable AlertDialog on the given activity and reports
 * the tapped button's id through the completion consumer. Each alert button is mapped to one of
 * the dialog's three button slots by its role. present returns false without showing anything when
 * the activity cannot host a dialog, and true once the dialog is shown.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import games.my.mrgs.privacy.MRGSPrivacyAlert
import games.my.mrgs.privacy.MRGSPrivacyAlertButton
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.R
import games.my.mrgs.utils.optional.Consumer

/** Presents privacy alerts as dialogs on the host activity. */
internal class AndroidAlertPresenter : MRGSPrivacyAlertPresenter {

    override fun present(
        alert: MRGSPrivacyAlert,
        host: Activity,
        completion: Consumer<String>,
    ): Boolean {
        // A finishing or destroyed activity cannot show a dialog, so the caller gets false and
        // completion is never invoked.
        if (host.isFinishing || host.isDestroyed) return false
        val dialog = AlertDialog.Builder(host, R.style.MRGSPrivacyAlertTheme)
            .setTitle(alert.title)
        dialog.setMessage(alert.message)
        // With cancel disabled, back presses or outside taps cannot close the dialog without a
        // button click reaching completion.
        dialog.setCancelable(false)
        // AlertDialog has a single positive slot, so the first NORMAL button takes it and later
        // NORMAL buttons go to the neutral slot, each replacing the one before; with three NORMAL
        // buttons, only the first and third appear.
        var placedNormal = false

        for (button in alert.buttons) {
            when (button.role) {
                MRGSPrivacyAlertButton.Role.NORMAL -> {
                    if (!placedNormal) {
                        dialog.setPositiveButton(button.title,
                            DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) })
                        placedNormal = true
                    } else {
                        dialog.setNeutralButton(button.title,
                            DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) })
                    }
                }
                // Each CANCEL button replaces any earlier negative button, so only the last CANCEL
                // button is shown.
                MRGSPrivacyAlertButton.Role.CANCEL -> {
                    dialog.setNegativeButton(button.title,
                        DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) })
                }
            }
        }
        dialog.create().show()
        return true
    }
}
