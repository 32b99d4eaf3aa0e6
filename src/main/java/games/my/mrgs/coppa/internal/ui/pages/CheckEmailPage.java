/*
 * Handles the page shown after a parent email was sent, offering to change the address, resend the
 * message or check whether the parent confirmed. The email field must be set before localize runs,
 * because it is written into the template.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import app.consent.CoppaPresenter;

import android.content.Context;
import android.util.Patterns;

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.UiLocalization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.StringUtils;

public final class CheckEmailPage extends BasePage {
    public String email;

    public CheckEmailPage(String fileName, String pageUrl, Localization localization) {
        super(fileName, pageUrl, localization);
    }

    @Override
    public final Class getNextPage() {
        return EmailPage.class;
    }

    @Override
    public final List<WebPage.PlaceHolder> getPlaceholders() {
        return Arrays.asList(WebPage.PlaceHolder.CHECK_TITLE,
                WebPage.PlaceHolder.CHECK_BODY,
                WebPage.PlaceHolder.CHECK_CHANGE_EMAIL,
                WebPage.PlaceHolder.CHECK_SEND_EMAIL_AGAIN,
                WebPage.PlaceHolder.CHECK_BTN);
    }

    @Override
    public final String localize(Context context, String html) {
        // String.replace rejects a null replacement, so a null email throws here. The relative
        // ?action= links are rewritten to start with about:blank, keeping the action name in the
        // query.
        return super.localize(context, html)
                .replace("$COPPA_EMAIL_PLACEHOLDER$", email)
                .replace("?action=changeEmail", "about:blank?action=changeEmail")
                .replace("?action=sendEmailAgain", "about:blank?action=sendEmailAgain");
    }

    @Override
    public final void handleUrl(PageNavigator navigator, String path) {
        CoppaPresenter presenter = (CoppaPresenter) navigator.presenter;
        if (Patterns.WEB_URL.matcher(path).matches() || !StringUtils.isNotEmpty(path)) {
            return;
        }
        // Substrings are tested in order, so a path matching several actions takes the first
        // branch; an unmatched path does nothing.
        if (path.contains("changeEmail")) {
            navigator.navigateTo(navigator.pages.get(EmailPage.class));
        } else if (path.contains("sendEmailAgain")) {
            CoppaOptions options = presenter.options;
            if (presenter.dialog == null || presenter.selectedPage == null) {
                return;
            }
            // Time left before another confirmation e-mail may be sent.
            long remaining = presenter.lastTimestamp + CoppaPresenter.TIMEOUT_SECONDS - System.currentTimeMillis() / 1000;
            // A zero or negative remainder means the cooldown has passed, and the address stored
            // on the selected page is sent again.
            if (remaining <= 0) {
                presenter.dialog.showLoader(options.uiLocalization.sending);
                presenter.sendParentEmail(presenter.selectedPage.email);
            } else if (presenter.dialog != null) {
                UiLocalization uiLocalization = options.uiLocalization;
                String title = uiLocalization.error;
                // Only whole minutes within the hour are shown: remaining 150 gives 2 and the
                // minutes text, 90 gives 1 and the one-minute text, 45 gives 0 and the
                // less-than-a-minute text, and 3700 gives 61 % 60 = 1.
                long minutesNow = (remaining / 60) % 60;
                String message = uiLocalization.cooldownExceeded;
                if (minutesNow > 1) {
                    message = message + " " + minutesNow + " " + uiLocalization.minutes;
                } else if (minutesNow == 1) {
                    message = message + " " + uiLocalization.oneMinute;
                } else {
                    message = message + " " + uiLocalization.lessThanMinute;
                }
                presenter.dialog.showAlert(title, message);
            }
        } else if (path.contains("checkConfirm")) {
            // The loader and the confirmation check both need a live dialog; without one the
            // action is ignored.
            if (presenter.dialog == null) {
                return;
            }
            presenter.dialog.showLoader(presenter.options.uiLocalization.checking);
            presenter.checkParentConfirmed();
        }
    }
}
