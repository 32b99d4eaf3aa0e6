/*
 * Picks the reveal mode once, at class load: 2 on Lollipop and later, 1 on older releases.
 */
package ui.animation;

import android.os.Build;

public final class RevealCompat {

    public static int mode;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mode = 2;
        else
            mode = 1;
    }

}
