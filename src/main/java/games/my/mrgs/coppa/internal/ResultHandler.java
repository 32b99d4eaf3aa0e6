/*
 * Carries COPPA flow outcomes from the page handlers to listeners through an Android
 * ResultReceiver. The static senders pack either a parcelable error under "error" with
 * RESULT_CANCELED or a reason ordinal under "result" with RESULT_OK. onReceiveResult runs on the
 * main looper, unpacks the bundle and passes it to each listener in the list given at
 * construction.
 */
package games.my.mrgs.coppa.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;

import java.util.ArrayList;

import app.coppa.ShowResultImpl;

public class ResultHandler extends ResultReceiver {
    public final ArrayList<MRGSCOPPA.OnShowResultListener> listeners;

    public ResultHandler(ArrayList<MRGSCOPPA.OnShowResultListener> listeners) {
        // Binding to the main looper delivers listener callbacks on the UI thread, whichever
        // thread calls send.
        super(new Handler(Looper.getMainLooper()));
        this.listeners = listeners;
    }

    public static void sendError(ResultReceiver receiver, MRGSError error) {
        // With no receiver the outcome is dropped without any log.
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("error", error);
            receiver.send(Activity.RESULT_CANCELED, bundle);
        }
    }

    public static void sendResult(ResultReceiver receiver, MRGSCOPPAShowResult.Reason result) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result", result.ordinal());
            receiver.send(Activity.RESULT_OK, bundle);
        }
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle data) {
        if (data == null) {
            Log.e("COPPA", "onReceiveResult data is null");
            return;
        }

        // The branch is chosen by key presence, not by resultCode, so the code passed to send is
        // never read here.
        if (data.containsKey("error")) {
            MRGSError coppaError = data.getParcelable("error");
            Log.d("MRGSCOPPA", "NotifyError " + coppaError);
            for (MRGSCOPPA.OnShowResultListener listener : listeners) {
                listener.onShowFailed(coppaError);
            }
        } else {
            int ordinal = data.getInt("result", MRGSCOPPAShowResult.Reason.UNKNOWN.ordinal());
            // The ordinal must index into Reason.values(); a bundle without "result" falls back to
            // UNKNOWN.
            MRGSCOPPAShowResult.Reason result = MRGSCOPPAShowResult.Reason.values()[ordinal];
            Log.d("MRGSCOPPA", "NotifyResult " + result.description);
            for (MRGSCOPPA.OnShowResultListener listener : listeners) {
                listener.onShowFinished(new ShowResultImpl(result));
            }
        }
    }
}
