/*
 * Builds four page objects (birthday, email, check and restrict) from the options and renders a
 * chosen one as HTML in the fragment's WebView. The constructor fills pagesByType keyed by page
 * class, so a caller can fetch a page from it and pass it to showPage. showPage marks the page as
 * current, asks the fragment to prepare, then loads and localizes the page's content before
 * loading it into the WebView. A failure while building the content is logged and reported to the
 * controller's result listener as an error, and a task is posted to the controller's main handler.
 */
package ads.coppa;

import android.content.Context;
import android.util.Log;

import androidx.activity.k_2;
import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import coppaui.CoppaController;
import coppaui.CoppaFragment;
import coppaui.CoppaPageView;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.coppa.internal.ui.pages.WebPage;
import games.my.mrgs.coppa.internal.ui.pages.BirthdayPage;
import games.my.mrgs.coppa.internal.ui.pages.CheckPage;
import games.my.mrgs.coppa.internal.ui.pages.EmailPage;
import games.my.mrgs.coppa.internal.ui.pages.RestrictPage;

import java.util.HashMap;

public final class CoppaPresenter {

    public final CoppaView view;
    /**
     * Raw map from page class to its single page instance; all four entries are added in the
     * constructor.
     */
    public final HashMap pagesByType = new HashMap<>();
    /**
     * Set only by showPage and before the view checks, so it changes even when nothing is
     * rendered.
     */
    public WebPage currentPage;

    /**
     * Every page shares the same Localization and takes one more option value that its own
     * constructor needs.
     */
    public CoppaPresenter(@NonNull CoppaOptions options, @NonNull CoppaView view) {
        this.view = view;

        Localization localization = options.localization;
        pagesByType.put(BirthdayPage.class, new BirthdayPage(options.termsUrl, localization));
        pagesByType.put(EmailPage.class, new EmailPage(options.language, localization));
        pagesByType.put(CheckPage.class, new CheckPage(options.gameId, localization));
        pagesByType.put(RestrictPage.class, new RestrictPage(options.countryCode, localization));
    }

    /**
     * Does nothing for a null page, and skips rendering without an error when the fragment or its
     * Context is missing.
     */
    public final void showPage(WebPage page) {
        if (page != null) {
            this.currentPage = page;
            // The view must be a CoppaController, and the cast sits outside the try, so a mismatch
            // is thrown to the caller rather than reported to the listener.
            CoppaController controller = (CoppaController) view;
            CoppaPageView pageView = controller.pageView;
            if (pageView != null) {
                Context context = ((CoppaFragment) pageView).getContext();
                if (context != null) {
                    try {
                        ((CoppaFragment) controller.pageView).preparePage();
                        CoppaPageView currentView = controller.pageView;
                        // When z0_2.k returns true for the main page's content, the page is loaded
                        // again by fallbackPageName, and either result is passed through
                        // applyLocalization.
                        String content = page.loadContent(context, page.pageName);
                        String html = page.applyLocalization(context,
                                z0_2.k(content) ? page.loadContent(context, page.fallbackPageName) : content);
                        CoppaFragment fragment = (CoppaFragment) currentView;
                        // A detached fragment gets no content, but it is still prepared.
                        if (!fragment.isDetached()) {
                            fragment.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    } catch (Throwable e) {
                        Log.e("MRGSCoppaPresenter", "Could not get a content page", e);
                        // The listener gets error code 0 with a generic message, not the caught
                        // exception.
                        ResultHandler.deliverError(controller.resultListener, new MRGSError(0, "Unknown error"));
                        controller.mainHandler.post(new k_2(controller, 16));
                    }
                }
            }
        }
    }

    /**
     * Has no methods; showPage relies on the instance being a CoppaController.
     */
    public interface CoppaView {
    }
}
