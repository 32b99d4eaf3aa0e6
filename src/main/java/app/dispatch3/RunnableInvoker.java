/*
 * Adapts two AdsFragment actions to Runnable so they can be passed wherever a Runnable is
 * expected. Run returns nothing, and the selector chooses between releasing the web view and
 * handling a configuration change.
 */
package app.dispatch3;

import com.braviria.internal.AdsFragment;

public final class RunnableInvoker implements Runnable {
  public final int selector;

  public final AdsFragment target;

  public RunnableInvoker(AdsFragment target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final void run() {
    // 0 releases the web view; every other value runs onConfigChanged.
    switch (selector) {
      case 0:
        AdsFragment.releaseWebView(target);
        break;
      default:
        AdsFragment.onConfigChanged(target);
        break;
    }
  }
}
