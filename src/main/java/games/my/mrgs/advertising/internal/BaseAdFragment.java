/*
 * A dialog fragment base that, on attach, hands the attaching activity's application context to
 * MRGServiceImpl.
 */
package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.app.DialogFragment;

import games.my.mrgs.internal.MRGServiceImpl;

public class BaseAdFragment extends DialogFragment {
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        MRGServiceImpl.setAppContext(activity.getApplicationContext());
    }
}
