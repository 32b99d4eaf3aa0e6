package games.my.mrgs.showcase;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;
import games.my.mrgs.showcase.internal.ShowcaseImpl;

/**
 * Interface to interact with service showcase module
 */

public abstract class MRGSShowcase {
    /**
     * Holds the one shared implementation; volatile so the double-checked creation in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile ShowcaseImpl instance;

    /**
     * @return instance of showcase
     */
    @NonNull
    public static MRGSShowcase getInstance() {
        // The second null check inside the lock keeps two racing callers from each building a
        // ShowcaseImpl; the first call needs MRGService to already have an app context.
        if (instance == null) {
            synchronized (MRGSShowcase.class) {
                if (instance == null) {
                    instance = new ShowcaseImpl(MRGService.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Shows showcase content
     */

    public abstract void showContent();

    /**
     * You should check for content ready to show via this method
     *
     * @return true if content is ready, false overwise
     */

    public abstract boolean canShowContent();

    /**
     * Sets listener for new ready content count
     */

    public abstract void setNewContentListener(OnNewContentListener listener);

    /**
     * Sets listener for show completion
     */

    public abstract void setShowListener(OnShowListener listener);

    /**
     * Clears cache directory
     */

    public abstract void clearCache();

    /**
     * Clears cache directory and shared preferences with loaded data
     */

    public abstract void clearLoadedData();

    /**
     * Signals about new available content
     */

    public interface OnNewContentListener {

        /**
         * @param count new ready content count
         */

        void onNewContent(int count);
    }

    /**
     * Signals about show completion
     */

    public interface OnShowListener {
        /**
         * Fired when the showcase screen broadcasts its completion action.
         */
        void onShowFinished();
    }
}
