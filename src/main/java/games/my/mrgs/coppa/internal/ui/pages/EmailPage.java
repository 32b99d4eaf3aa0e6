/*
 * Handles the page where a parent email is entered. A submitted form arrives as a path with a
 * parentEmail query parameter, which is checked and sent through the presenter. Any other action
 * path, such as the rewritten back link, returns to the birthday page.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import app.consent.CoppaDialog;
import app.consent.CoppaPresenter;

import android.app.Dialog;
import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.UiLocalization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import util.StringUtils;

public final class EmailPage extends BasePage {

    public EmailPage(String fileName, String pageUrl, Localization localization) {
        super(fileName, pageUrl, localization);
    }

    @Override
    public final Class getNextPage() {
        return BirthdayPage.class;
    }

    @Override
    public final List<WebPage.PlaceHolder> getPlaceholders() {
        return Arrays.asList(WebPage.PlaceHolder.EMAIL_TITLE,
                WebPage.PlaceHolder.EMAIL_BODY,
                WebPage.PlaceHolder.EMAIL_INPUT_HINT,
                WebPage.PlaceHolder.EMAIL_BTN_SUBMIT,
                WebPage.PlaceHolder.EMAIL_BTN_BACK);
    }

    @Override
    public final String localize(Context context, String html) {
        // Only the back link is rewritten to an about:blank URL carrying the same query.
        return super.localize(context, html).replace("?action=back", "about:blank?action=back");
    }

    @Override
    public final void handleUrl(PageNavigator navigator, String path) {
        if (Patterns.WEB_URL.matcher(path).matches() || !StringUtils.isNotEmpty(path)) {
            return;
        }
        // Parameters are accepted without registering them first, so parentEmail can be read by
        // name.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.parseUrl(path);

        // A parentEmail parameter that is present but empty, or a null dialog, makes the call do
        // nothing; it does not fall through to the birthday branch.
        if (sanitizer.hasParameter("parentEmail")) {
            String email = sanitizer.getValue("parentEmail");
            CoppaPresenter presenter = (CoppaPresenter) navigator.presenter;
            CoppaOptions options = presenter.options;

            // Emptiness is tested before trimming: an all-space value passes here, trims to empty,
            // fails the pattern and shows the invalid-email alert.
            if (presenter.dialog != null && !StringUtils.isEmpty(email)) {
                CoppaDialog coppaDialog = presenter.dialog;
                // The soft keyboard is hidden only when the dialog is attached and has a focused
                // view with a window token; otherwise this step is skipped and submission goes on.
                if (!coppaDialog.isDetached()) {
                    Dialog dialog = coppaDialog.getDialog();
                    if (dialog != null) {
                        View currentFocus = dialog.getCurrentFocus();
                        if (currentFocus != null && currentFocus.getWindowToken() != null) {
                            Context context = dialog.getContext();
                            if (context != null) {
                                IBinder windowToken = dialog.getCurrentFocus().getWindowToken();
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                }
                email = email.trim();
                if (Pattern.compile("^\\S+@\\S+\\.\\S+").matcher(email).matches()) {
                    presenter.dialog.showLoader(options.uiLocalization.sending);
                    presenter.sendParentEmail(email);
                } else {
                    CoppaDialog alertDialog = presenter.dialog;
                    if (alertDialog != null) {
                        UiLocalization uiLocalization = options.uiLocalization;
                        String title = uiLocalization.error;
                        String message = uiLocalization.invalidEmail;
                        alertDialog.showAlert(title, message);
                    }
                }
            }
        } else {
            // Any other in-page path navigates back to the birthday page.
            BasePage birthdayPage = navigator.pages.get(BirthdayPage.class);
            Log.d("MRGSCOPPA.Navigation", "show page: birthday");
            navigator.navigateTo(birthdayPage);
        }
    }
}
