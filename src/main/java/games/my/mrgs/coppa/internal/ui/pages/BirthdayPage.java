/*
 * Handles the birthday page, where the user declares whether they are over age. An over-age answer
 * ends the flow with a USER_OVERAGED result; an under-age answer moves on to the email page, or to
 * the restrict page when restrict mode is on.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import app.consent.CoppaDialog;
import app.consent.CoppaPresenter;

import android.util.Log;
import android.util.Patterns;

import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

import util.StringUtils;

public final class BirthdayPage extends BasePage {

    public BirthdayPage(String fileName, String pageUrl, Localization localization) {
        super(fileName, pageUrl, localization);
    }

    @Override
    public final List<WebPage.PlaceHolder> getPlaceholders() {
        return Arrays.asList(WebPage.PlaceHolder.BIRTHDAY_TITLE,
                WebPage.PlaceHolder.BIRTHDAY_BODY,
                WebPage.PlaceHolder.BIRTHDAY_BTN_POSITIVE,
                WebPage.PlaceHolder.BIRTHDAY_BTN_NEGATIVE);
    }

    @Override
    public final void handleUrl(PageNavigator navigator, String path) {
        // Full web URLs and empty paths are ignored; only in-page action paths are acted on.
        if (Patterns.WEB_URL.matcher(path).matches() || !StringUtils.isNotEmpty(path)) {
            return;
        }

        CoppaPresenter presenter = (CoppaPresenter) navigator.presenter;
        // Any path containing "overAged" counts as the adult choice; every other action path is
        // treated as under age.
        boolean isUserOver = path.contains("overAged");
        PageNavigator pageNavigator = presenter.navigator;
        if (presenter.dialog == null) {
            return;
        }
        // Restrict mode takes precedence over the email step, so an under-age user never reaches
        // the parent email page in that mode.
        if (presenter.options.restrictMode && !isUserOver) {
            BasePage nextPage = pageNavigator.pages.get(RestrictPage.class);
            Log.d("MRGSCOPPA.Navigation", "show page: restrict" + " result");
            pageNavigator.navigateTo(nextPage);
            return;
        }
        if (isUserOver) {
            // Stored parent emails are removed and the adult acceptance flag is set before the
            // result is sent.
            presenter.storage.preferences().edit().remove("emails").apply();
            presenter.storage.preferences().edit().putBoolean("was_accepted_adult_user", true).apply();
            ResultHandler.sendResult(presenter.resultReceiver, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            CoppaDialog coppaDialog = presenter.dialog;
            // A detached dialog is left alone; the result has already been sent either way.
            if (!coppaDialog.isDetached()) {
                coppaDialog.webView.stopLoading();
                coppaDialog.dismissAllowingStateLoss();
            }
        } else {
            BasePage nextPage = pageNavigator.pages.get(EmailPage.class);
            Log.d("MRGSCOPPA.Navigation", "show page: email");
            pageNavigator.navigateTo(nextPage);
        }
    }
}
