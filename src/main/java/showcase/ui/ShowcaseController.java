/*
 * Presenter contract for the showcase screen. Extending ScrollListener lets a presenter be handed
 * to CarouselScrollTracker.
 */
package showcase.ui;

public interface ShowcaseController extends CarouselScrollTracker.ScrollListener {
}
