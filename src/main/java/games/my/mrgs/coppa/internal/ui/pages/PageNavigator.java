package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import dispatch.DispatchRunnable;

import coppa.CoppaDialog;
import coppa.CoppaPresenter;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import app.util.StringUtils;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PageNavigator {

    /**
     * One instance of each page, keyed by its class; pages find each other through this map.
     */
    public final HashMap<Class<?>, WebPage> pagesByType = new HashMap<>();

    public final NavigationHost host;

    @Nullable
    public WebPage currentPage;

    public PageNavigator(@NonNull CoppaOptions options, @NonNull NavigationHost host) {
        this.host = host;
        Localization localization = options.localization;

        BirthdayPage birthdayPage = new BirthdayPage(options.birthdayPagePath, localization);
        pagesByType.put(BirthdayPage.class, birthdayPage);

        EmailPage emailPage = new EmailPage(options.emailPagePath, localization);
        pagesByType.put(EmailPage.class, emailPage);

        CheckPage checkPage = new CheckPage(options.checkPagePath, localization);
        pagesByType.put(CheckPage.class, checkPage);

        RestrictPage restrictPage = new RestrictPage(options.restrictPagePath, localization);
        pagesByType.put(RestrictPage.class, restrictPage);
    }

    /**
     * A null page, as from a failed lookup, is ignored.
     */
    public final void navigateTo(@Nullable WebPage page) {
        if (page == null) {
            return;
        }
        // Set before the view checks, so currentPage changes even when nothing is shown.
        currentPage = page;

        CoppaPresenter view = (CoppaPresenter) host;
        if (view.view == null) {
            return;
        }

        Context ctx = ((CoppaDialog) view.view).getContext();
        if (ctx == null) {
            return;
        }

        try {
            ((CoppaDialog) view.view).prepareWebView();
            CoppaDialog dialog = (CoppaDialog) view.view;
            String content = page.readAsset(ctx, page.contentPath);

            // An empty or unreadable configured asset falls back to the page's bundled HTML.
            if (StringUtils.isEmpty(content)) {
                content = page.readAsset(ctx, page.fallbackPath);
            }
            content = page.applyLocalization(ctx, content);
            // Content is loaded only while the dialog is attached.
            if (!dialog.isDetached()) {
                dialog.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } catch (Throwable th) {
            // Any failure while preparing or loading reports "Unknown error" to the result
            // receiver and then posts a task to the presenter's handler.
            Log.e("MRGSCoppaPresenter", "Could not get a content page", th);

            MRGSError error = new MRGSError(0, "Unknown error");
            ResultHandler.sendError(view.resultReceiver, error);
            view.handler.post(new DispatchRunnable(view, 8));
        }
    }

    public interface NavigationHost {

    }
}
