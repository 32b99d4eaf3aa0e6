/*
 * Fills the consent flow's confirmation page with localized text and the entered email, then
 * reacts to its three action links. Changing the email moves to the email page, and resending is
 * held back until a cooldown on the presenter has passed. Confirming maps the stored emails and
 * hands them, with a callback on the presenter, to a task run by ThreadUtils.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import app.util.StringUtils;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import common.CryptoUtils;

import coppa.CheckCallback;
import coppa.CoppaDialog;
import coppa.CoppaPresenter;
import coppa.ResendCallback;

import jaldarix.MrgsCoppaImpl;

import functions.SwitchFunction;

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import mrgs.device.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CheckPage extends WebPage {

    /**
     * Must be non-null before applyLocalization runs, since String.replace rejects a null
     * replacement.
     */
    public String email = null;

    public CheckPage(@NonNull String contentPath, @NonNull Localization localization) {
        super(contentPath, "coppa/mrgscoppa_check.html", localization);
    }

    @Nullable
    @Override
    public final Class<?> getNextPageClass() {
        return EmailPage.class;
    }

    @NonNull
    @Override
    public final List<PlaceHolder> getPlaceHolders() {
        return Arrays.asList(
                PlaceHolder.CHECK_TITLE,
                PlaceHolder.CHECK_BODY,
                PlaceHolder.CHECK_CHANGE_EMAIL,
                PlaceHolder.CHECK_SEND_EMAIL_AGAIN,
                PlaceHolder.CHECK_BTN
        );
    }

    @NonNull
    @Override
    public final String applyLocalization(@NonNull Context ctx, @NonNull String content) {
        // Base tokens are filled first, then the email token. The relative action links gain an
        // about:blank prefix, so ?action=changeEmail becomes about:blank?action=changeEmail.
        return super.applyLocalization(ctx, content)
                .replace("$COPPA_EMAIL_PLACEHOLDER$", email)
                .replace("?action=changeEmail", "about:blank?action=changeEmail")
                .replace("?action=sendEmailAgain", "about:blank?action=sendEmailAgain");
    }

    @Override
    public final void handleUrl(@NonNull PageNavigator navigator, @NonNull String url) {
        // Only non-empty strings that do not match Patterns.WEB_URL are handled. The action names
        // are tested in order and the first match wins.
        if (!Patterns.WEB_URL.matcher(url).matches() && StringUtils.isNotEmpty(url)) {
            if (url.contains("changeEmail")) {
                WebPage nextPage = navigator.pagesByType.get(EmailPage.class);
                navigator.navigateTo(nextPage);
                return;
            }

            if (url.contains("sendEmailAgain")) {
                // The host must be a CoppaPresenter. Without an attached view and a pending email
                // the click does nothing.
                CoppaPresenter presenter = (CoppaPresenter) navigator.host;
                if (presenter.view == null || presenter.pendingEmail == null) {
                    return;
                }

                // The sum is when the cooldown ends, so timeDelta is the wait left. With 150000 ms
                // left the minutes come out as 2 and the minutes word is used; 90000 ms gives 1
                // and the one-minute text; 30000 ms gives 0 and the less-than-a-minute text.
                long startTime = presenter.cooldownStartMillis + CoppaPresenter.RESEND_COOLDOWN_MILLIS;
                long timeDelta = startTime - CryptoUtils.currentTimeMillis();
                CoppaOptions options = presenter.options;
                if (timeDelta > 0) {
                    if (presenter.view != null) {
                        String title = options.uiLocalization.error;
                        long mins = (timeDelta / 1000 / 60) % 60;
                        String message = options.uiLocalization.cooldownExceeded;
                        if (mins > 1) {
                            message += " " + mins + " " + options.uiLocalization.minutes;
                        } else if (mins == 1) {
                            message += " " + options.uiLocalization.oneMinute;
                        } else {
                            message += " " + options.uiLocalization.lessThanMinute;
                        }
                        ((CoppaDialog) presenter.view).showError(title, message);
                    }
                    return;
                }

                ((CoppaDialog) presenter.view).showLoading(options.uiLocalization.sending);
                // The resend reuses the pending email's address, after the sending state is shown.
                presenter.sendEmail(presenter.pendingEmail.email, new ResendCallback(presenter));
                return;
            }

            if (url.contains("checkConfirm")) {
                CoppaPresenter presenter = (CoppaPresenter) navigator.host;
                if (presenter.view == null) {
                    return;
                }
                CoppaOptions options = presenter.options;
                ((CoppaDialog) presenter.view).showLoading(options.uiLocalization.checking);
                // Each stored email passes through the mapper into a new list of the same size and
                // order.
                ArrayList emails = presenter.storage.getEmails();
                SwitchFunction mapper = new SwitchFunction(19);
                ArrayList mapped = new ArrayList<>(emails.size());
                for (Object item : emails) {
                    mapped.add(mapper.apply(item));
                }

                MrgsCoppaImpl coppa = (MrgsCoppaImpl) MRGSCOPPA.getInstance();
                CheckCallback callback = new CheckCallback(presenter);
                ThreadUtils.execute(new androidx.room.d_2(coppa, mapped, callback, 25, 0));
            }
        }
    }
}
