/*
 * Runnable that reports a loading error to every content listener of the given showcase when run.
 */
package games.my.mrgs.showcase.internal;

public final class ErrorNotifyTask implements Runnable {

    public final ShowcaseImpl showcase;

    public ErrorNotifyTask(ShowcaseImpl showcase) {
        this.showcase = showcase;
    }

    @Override
    public void run() {
        ShowcaseImpl.notifyLoadingError(showcase);
    }
}
