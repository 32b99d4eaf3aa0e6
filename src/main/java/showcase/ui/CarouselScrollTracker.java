/*
 * Snaps the banner carousel on flings and reports the item a fling lands on to the presenter as
 * shown.
 */
package showcase.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public final class CarouselScrollTracker extends LinearSnapHelper {

  public interface ScrollListener {
  }

  /**
   * -1 means no target yet. It is also the value of RecyclerView.NO_POSITION, which
   * findTargetSnapPosition returns when it finds no target.
   */
  public int lastScrollPosition = -1;

  public final ScrollListener listener;

  public CarouselScrollTracker(ShowcaseController controller) {
    this.listener = controller;
  }

  @Override
  public boolean onFling(int velocityX, int velocityY) {
    // The superclass finds its target through the findTargetSnapPosition override below, so
    // lastScrollPosition holds this fling's target when result is true. For example, a fling
    // snapping to item 3 reports position 3, while a fling the superclass does not handle reports
    // nothing.
    boolean result = super.onFling(velocityX, velocityY);
    if (result) {
      int targetPosition = lastScrollPosition;
      if (targetPosition != -1) {
        ScrollListener controller = listener;
        if (controller != null)
          ((ShowcasePresenterImpl) controller).sendCampaignShowAction(targetPosition);
      }
    }
    return result;
  }

  @Override
  public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int currentX, int currentY) {
    lastScrollPosition = super.findTargetSnapPosition(layoutManager, currentX, currentY);
    return lastScrollPosition;
  }
}
