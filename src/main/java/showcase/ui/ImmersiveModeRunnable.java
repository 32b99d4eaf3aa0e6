/*
 * Sets the activity decor view's system UI visibility to 5894, the same value the presenter
 * applies to its dialogs.
 */
package showcase.ui;

import games.my.mrgs.showcase.internal.ui.showcase.ShowcaseActivity;

public final class ImmersiveModeRunnable implements Runnable {
    public final ShowcaseActivity activity;

    public ImmersiveModeRunnable(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
