package games.my.mrgs.privacy.internal

import alertdialog.AlertBuilder
import android.app.Activity
import android.content.DialogInterface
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
        // Returns false without showing anything, so completion is never called in that case.
        if (host.isFinishing || host.isDestroyed) return false
        val dialog = AlertBuilder(host, R.style.MRGSPrivacyAlertTheme)
            .setTitle(alert.title)
        val params = dialog.params
        params.message = alert.message
        // The dialog can only be closed through a button, so completion always receives a button
        // id.
        params.cancelable = false
        var placedNormal = false

        // The first NORMAL button takes the normal slot, and later ones overwrite the alt slot:
        // with three NORMAL buttons, only the first and third are shown.
        for (button in alert.buttons) {
            when (button.role) {
                MRGSPrivacyAlertButton.Role.NORMAL -> {
                    if (!placedNormal) {
                        params.normalButtonTitle = button.title
                        params.normalButtonListener =
                            DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) }
                        placedNormal = true
                    } else {
                        params.altButtonTitle = button.title
                        params.altButtonListener =
                            DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) }
                    }
                }
                MRGSPrivacyAlertButton.Role.CANCEL -> {
                    // A later CANCEL button replaces an earlier one.
                    params.cancelButtonTitle = button.title
                    params.cancelButtonListener =
                        DialogInterface.OnClickListener { _, _ -> completion.accept(button.id) }
                }
            }
        }
        dialog.create().show()
        return true
    }
}
