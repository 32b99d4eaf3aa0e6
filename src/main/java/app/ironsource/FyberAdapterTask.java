/*
 * A Runnable that passes its stored boolean to FyberAdapter.d when mode is 0, and to
 * FyberAdapter.a for any other mode. Both the value and the branch are fixed at construction.
 */
package app.ironsource;

import com.ironsource.adapters.fyber.FyberAdapter;

public final class FyberAdapterTask implements Runnable {
    public final int mode;
    public final boolean value;

    public FyberAdapterTask(boolean value,int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void run() {
         switch (this.mode) {
           case 0:
               FyberAdapter.d(this.value);
           break;
           default:
               FyberAdapter.a(this.value);
         }
    }
}
