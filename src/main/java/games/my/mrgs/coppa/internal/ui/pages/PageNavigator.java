/*
 * Builds the four consent pages once, keyed by their class, and shows a chosen page in the host's
 * dialog web view. navigateTo records the page and loads its HTML from the first path or, if that
 * yields nothing, from the second. It then localizes the HTML and hands it to the web view, and
 * any failure is reported as an error and closes the dialog.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.consent.CoppaDialog;
import app.consent.CoppaPresenter;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import util.StringUtils;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PageNavigator {

    public final HashMap<Class<?>, BasePage> pages = new HashMap<>();

    /**
     * Must be a CoppaPresenter at run time, since navigateTo casts it.
     */
    public final NavigationHost presenter;

    @Nullable
    public BasePage currentPage;

    public PageNavigator(@NonNull CoppaOptions options, @NonNull NavigationHost presenter) {
        this.presenter = presenter;
        Localization localization = options.localization;

        BirthdayPage birthdayPage = new BirthdayPage(options.birthdayPagePath, "coppa/mrgscoppa_birthday.html", localization);
        pages.put(BirthdayPage.class, birthdayPage);

        EmailPage emailPage = new EmailPage(options.emailPagePath, "coppa/mrgscoppa_email.html", localization);
        pages.put(EmailPage.class, emailPage);

        CheckEmailPage checkPage = new CheckEmailPage(options.checkPagePath, "coppa/mrgscoppa_check.html", localization);
        pages.put(CheckEmailPage.class, checkPage);

        RestrictPage restrictPage = new RestrictPage(options.restrictPagePath, "coppa/mrgscoppa_restrict.html", localization);
        pages.put(RestrictPage.class, restrictPage);
    }

    public final void navigateTo(@Nullable BasePage page) {
        if (page == null) {
            return;
        }
        // The page is recorded as current before the dialog checks. It stays current even when
        // nothing is shown because the dialog or its context is missing.
        currentPage = page;

        CoppaPresenter view = (CoppaPresenter) presenter;
        if (view.dialog == null) {
            return;
        }

        Context ctx = view.dialog.getContext();
        if (ctx == null) {
            return;
        }

        try {
            CoppaDialog dialog = view.dialog;
            String content = page.loadHtml(ctx, page.fileName);

            // An empty or absent result from the first path falls back to the second path before
            // localizing.
            if (StringUtils.isEmpty(content)) {
                content = page.loadHtml(ctx, page.pageUrl);
            }
            content = page.localize(ctx, content);
            // A detached dialog gets no content, though the page is still recorded as current.
            if (!dialog.isDetached()) {
                dialog.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } catch (Throwable th) {
            // Any failure while preparing or loading reports "Unknown error" to the result
            // receiver and then closes the dialog.
            Log.e("MRGSCoppaPresenter", "Could not get a content page", th);

            MRGSError error = new MRGSError(0, "Unknown error");
            ResultHandler.sendError(view.resultReceiver, error);
            view.closeDialog();
        }
    }

    /**
     * Marker type with no methods; navigateTo still expects its instance to be a CoppaPresenter.
     */
    public interface NavigationHost {

    }
}
