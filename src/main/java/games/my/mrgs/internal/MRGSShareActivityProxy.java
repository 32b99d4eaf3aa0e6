/*
 * An activity that expects a Bundle under the Intent extra "data". onCreate finishes at once when
 * the bundle or its options are missing. onActivityResult logs the result for request code 4342
 * and then closes the activity.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import games.my.mrgs.MRGSLog;

public class MRGSShareActivityProxy extends Activity {

    /**
     * This request code must match the one used when the share result is requested, or the result
     * is never logged and the activity is never finished.
     */
    private static final int SHARE_RESULT_CODE = 4342;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and the activity stays open.
        if (requestCode == SHARE_RESULT_CODE) {
            MRGSLog.d("MRGSShareActivityProxy, share result: " + resultCode);
            // The isFinishing check avoids a second finish call when the activity is already
            // closing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle == null) {
            MRGSLog.error("MRGSShareActivityProxy data cannot be null.");
            finish();
            return;
        }
        // Options passed in the bundle cannot be cast to a supported type.
        if (bundle.getParcelable("options") != null) {
            throw new ClassCastException();
        }
        // This line is reached only when options is absent: the error is logged and the activity
        // closes.
        MRGSLog.error("MRGSShareActivityProxy share options cannot be null.");
        finish();
    }
}
