package games.my.mrgs.showcase.internal.ui.showcase;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import games.my.mrgs.showcase.MRGSShowcase;
import games.my.mrgs.showcase.internal.ShowcaseImpl;

import showcase.ui.ImmersiveModeRunnable;
import showcase.ui.ShowcaseFragment;
import showcase.ui.ShowcasePresenterImpl;

/**
 * Full-screen host of the showcase carousel: puts the ShowcaseFragment on screen with a presenter
 * over the shared showcase, and keeps the window immersive.
 */
public final class ShowcaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowcaseFragment fragment = (ShowcaseFragment) getSupportFragmentManager().findFragmentByTag(ShowcaseFragment.TAG);
        if (fragment == null) {
            fragment = new ShowcaseFragment();
            new ShowcasePresenterImpl(fragment, (ShowcaseImpl) MRGSShowcase.getInstance());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, ShowcaseFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().post(new ImmersiveModeRunnable(this));
        }
    }
}
