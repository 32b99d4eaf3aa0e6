/*
 * Stand-in: the test ad that the ad network stand-ins under stubs/ load and play in place of
 * their networks' real ads, which need the networks' servers. A load succeeds for a non-empty unit
 * id and fails for an empty one, on the next turn of the main looper, as an SDK calls back. A
 * full-screen ad shows a dialog with the network's name over the activity: a tap on it is a click;
 * it plays out on the next turn of the main looper, then reports the reward (rewarded ads) and its
 * close. A banner is a view with the network's name: a tap on it is a click.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class TestAd {
    /** What a playing ad reports, in this order: shown, clicked on a tap, rewarded, closed. */
    public interface Events {
        void onShown();

        default void onClicked() {}

        default void onRewarded() {}

        void onClosed();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TestAd() {}

    public static void post(Runnable action) {
        MAIN.post(action);
    }

    /** Calls back on the main looper: loaded for a non-empty unit id, failed for an empty one. */
    public static void load(String unitId, Runnable loaded, Runnable failed) {
        MAIN.post(unitId != null && !unitId.isEmpty() ? loaded : failed);
    }

    public static boolean hasUnit(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    /** Plays a full-screen test ad over the activity (none without one) and reports its events. */
    public static void show(Context context, String title, boolean rewarded, Events events) {
        Dialog dialog = null;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view(context, title + (rewarded ? " rewarded" : "") + " test ad", events::onClicked));
            dialog.setCancelable(false);
            dialog.show();
        }
        events.onShown();
        Dialog shown = dialog;
        MAIN.post(() -> {
            if (rewarded) events.onRewarded();
            if (shown != null) shown.dismiss();
            events.onClosed();
        });
    }

    /** A banner's view: the network's name; a tap on it is a click. */
    public static TextView view(Context context, String title, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(40, 90, 160));
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
