package showcase.ui;

/**
 * The showcase screen as its presenter sees it.
 */
public interface ShowcaseView {
}
