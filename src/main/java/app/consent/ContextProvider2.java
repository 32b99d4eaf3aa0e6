package app.consent;

import android.content.Context;

/**
 * Interface that specifies a getContext method.
 */
public interface ContextProvider2 {

    /**
     * CoppaDialog returns the application context, not the activity, from this method.
     */
    Context getContext();

}
