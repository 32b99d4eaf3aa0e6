/*
 * Drives the COPPA pages on behalf of a CoppaDialog. It sends the parent's e-mail and checks for
 * confirmation on a background thread, then returns to the main thread to update the dialog, the
 * stored pages and the navigator. Each background result is posted through a main-looper handler
 * and dropped if the dialog link has been cleared. A successful confirmation check records it in
 * preferences, reports AGREEMENT_ACCEPTED to the result receiver and closes the dialog.
 */
package app.consent;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;
import app.coppa.PageInfo;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.coppa.internal.ui.pages.CheckEmailPage;
import games.my.mrgs.coppa.internal.ui.pages.PageNavigator;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class CoppaPresenter implements PageNavigator.NavigationHost {

    /**
     * Five minutes expressed in seconds, which is 300.
     */
    public static final long TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(5L);

    /**
     * Bound to the main looper, so every posted result and closeDialog run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CoppaOptions options;
    public final CoppaStorage storage;
    public final ResultReceiver resultReceiver;
    public final PageNavigator navigator;
    /**
     * Not final, because CoppaDialog sets it to null in onDestroyView; every main-thread callback
     * checks it first.
     */
    public CoppaDialog dialog;

    public long lastTimestamp = 0;
    public PageInfo selectedPage = null;

    public CoppaPresenter(CoppaDialog dialog, CoppaOptions options, CoppaStorage storage, ResultReceiver resultReceiver) {
        this.dialog = dialog;
        this.options = options;
        this.storage = storage;
        this.resultReceiver = resultReceiver;
        this.navigator = new PageNavigator(options, this);
    }

    /**
     * Stops the page and closes the dialog on the main thread, if it is still there.
     */
    public void closeDialog() {
        handler.post(() -> {
            if (dialog != null && !dialog.isDetached()) {
                dialog.webView.stopLoading();
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Sends the parent's e-mail in the background; the check page follows once the service has
     * it.
     */
    public void sendParentEmail(String email) {
        final CoppaManager coppa = (CoppaManager) MRGSCOPPA.getInstance();
        // With no localization in the options, the language passed to the manager is null.
        final String language = options.localization != null ? options.localization.language : null;
        ThreadUtils.invokeInBackground(() -> {
            PageInfo page = null;
            try {
                page = coppa.sendParentEmail(email, language);
            } catch (Exception e) {
                Log.e("MRGSCoppaPresenter", "Couldn't send the parent e-mail", e);
            }
            final PageInfo sent = page;
            handler.post(() -> onParentEmailSent(sent));
        });
    }

    private void onParentEmailSent(PageInfo page) {
        if (dialog == null) {
            return;
        }
        dialog.hideLoader();
        if (page == null) {
            dialog.showAlert(options.uiLocalization.error, options.uiLocalization.emailSendError);
            return;
        }
        // The new page is stored so a reopened dialog resumes on the check page. It also becomes
        // the selected page, and its timestamp is recorded.
        storage.addPage(page);
        lastTimestamp = page.timestamp;
        selectedPage = page;
        CheckEmailPage checkPage = (CheckEmailPage) navigator.pages.get(CheckEmailPage.class);
        checkPage.email = page.email;
        navigator.navigateTo(checkPage);
    }

    /**
     * Asks the service whether a parent confirmed; a confirmation ends the window with the
     * agreement accepted.
     */
    public void checkParentConfirmed() {
        final CoppaManager coppa = (CoppaManager) MRGSCOPPA.getInstance();
        // E-mails are copied on the calling thread, one per stored page, before the background
        // call; duplicates are kept.
        final ArrayList<String> emails = new ArrayList<>();
        for (PageInfo page : storage.getPages()) {
            emails.add(page.email);
        }
        ThreadUtils.invokeInBackground(() -> {
            Boolean confirmed = null;
            try {
                confirmed = coppa.isParentConfirmed(emails);
            } catch (Exception e) {
                Log.e("MRGSCoppaPresenter", "Couldn't check the parent e-mails", e);
            }
            final Boolean answer = confirmed;
            handler.post(() -> onParentConfirmationChecked(answer));
        });
    }

    private void onParentConfirmationChecked(Boolean confirmed) {
        if (dialog == null) {
            return;
        }
        dialog.hideLoader();
        // Both false and a null from an error show the check-error alert and leave the dialog open
        // for another try.
        if (!Boolean.TRUE.equals(confirmed)) {
            dialog.showAlert(options.uiLocalization.error, options.uiLocalization.emailCheckError);
            return;
        }
        // apply writes asynchronously, so the result goes to the receiver without waiting for the
        // write.
        storage.preferences().edit().putBoolean("has_proceed_email", true).apply();
        ResultHandler.sendResult(resultReceiver, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
        closeDialog();
    }

}
