/*
 * Dialog fragment that passes the activity's application context to MRGServiceImpl.setAppContext
 * each time it is attached.
 */
package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.app.DialogFragment;

import games.my.mrgs.internal.MRGServiceImpl;

public class AdvertDialogFragment extends DialogFragment {
    public AdvertDialogFragment() {
    }

    /**
     * The int argument is not used; this builds the same fragment as the no-argument constructor.
     */
    public AdvertDialogFragment(int ignored) {
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        MRGServiceImpl.setAppContext(activity.getApplicationContext());
    }
}
