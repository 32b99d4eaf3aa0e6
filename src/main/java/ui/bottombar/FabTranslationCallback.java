/*
 * Subclass of FloatingActionButton.a_2. Its method a sets the button's X translation from the
 * bar's i for the stored index, then calls the button's m with a further callback and true.
 */
package ui.bottombar;

import androidx.annotation.NonNull;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationCallback extends FloatingActionButton.a_2 {
    public final BottomAppBar bottomAppBar;
    public final int translationIndex;

    public FabTranslationCallback(BottomAppBar bottomAppBar, int translationIndex) {
        this.bottomAppBar = bottomAppBar;
        this.translationIndex = translationIndex;
    }

    @Override
    public final void a(@NonNull FloatingActionButton floatingActionButton) {
        int ignored = BottomAppBar.y;
        floatingActionButton.setTranslationX(this.bottomAppBar.i(this.translationIndex));
        // The inner b only reads BottomAppBar.y, and its getClass call throws NullPointerException
        // if the captured bar is null.
        floatingActionButton.m(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
                int ignored = BottomAppBar.y;
                BottomAppBar bottomAppBar = FabTranslationCallback.this.bottomAppBar;
                bottomAppBar.getClass();
            }
        }, true);
    }
}
