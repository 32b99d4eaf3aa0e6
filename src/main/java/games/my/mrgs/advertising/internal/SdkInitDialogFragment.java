/*
 * Hands the host activity's application context to MRGServiceImpl whenever this dialog fragment
 * attaches, after the framework's own attach handling runs.
 */
package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.app.DialogFragment;

import games.my.mrgs.internal.MRGServiceImpl;

public class SdkInitDialogFragment extends DialogFragment {

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        MRGServiceImpl.setAppContext(activity.getApplicationContext());
    }

}
