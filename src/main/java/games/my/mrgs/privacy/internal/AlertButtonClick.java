/*
 * Turns an Android dialog button click into a call on AndroidAlertPresenter, carrying the callback
 * and button fixed at construction; type 0 goes to the positive handler, 1 to the neutral one, and
 * any other value to the negative one.
 */
package games.my.mrgs.privacy.internal;

import android.content.DialogInterface;

import games.my.mrgs.privacy.MRGSPrivacyAlertButton;
import games.my.mrgs.utils.optional.Consumer;

public final class AlertButtonClick implements DialogInterface.OnClickListener
{
    // Selects which presenter handler receives the click.
    public final int type;
    public final Consumer callback;
    public final MRGSPrivacyAlertButton button;

    public AlertButtonClick(Consumer callback, MRGSPrivacyAlertButton button, int type)
    {
        this.type = type;
        this.callback = callback;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog and which index are passed on unchanged, so the presenter handler sees
        // exactly the arguments Android supplied.
        switch (type) {
            case 0:
                AndroidAlertPresenter.onPositiveButtonClicked(callback, button, dialog, which);
                return;
            case 1:
                AndroidAlertPresenter.onNeutralButtonClicked(callback, button, dialog, which);
                return;
            default:
                AndroidAlertPresenter.onNegativeButtonClicked(callback, button, dialog, which);
                return;
        }
    }
}
