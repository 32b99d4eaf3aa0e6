/*
 * Hosts a full-screen COPPA consent flow in a dialog fragment whose pages are rendered in a
 * WebView. onCreate reads the options and result receiver from the arguments and builds a
 * CoppaPresenter over the shared COPPA storage. onViewCreated then configures the window and
 * WebView and opens the first page through the presenter's navigator. The presenter and the dialog
 * point at each other, and onDestroyView clears the presenter's link so that late background
 * results are dropped. showLoader, hideLoader and showAlert are how the presenter changes what the
 * user sees.
 */
package app.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.sellevan.city.android.R;

import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;
import app.coppa.PageInfo;
import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.coppa.internal.ui.pages.BasePage;
import games.my.mrgs.coppa.internal.ui.pages.BirthdayPage;
import games.my.mrgs.coppa.internal.ui.pages.CheckEmailPage;
import games.my.mrgs.coppa.internal.ui.pages.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public class CoppaDialog extends DialogFragment implements ContextProvider2 {

    public static final int DEFAULT_MODE = 0;
    public WebView webView;
    public View loaderView;
    public TextView loaderText;
    public CoppaPresenter presenter;
    /**
     * Set and cleared by KeyboardLayoutListener, so the page scripts run once per keyboard show or
     * hide rather than on every layout pass.
     */
    public boolean keyboardShown;

    public CoppaDialog() {
    }

    public CoppaDialog(int mode) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_coppa, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // configure dialog window system bars
        final Window window = getDialog().getWindow();
        if (window != null) {
            // From API 30 the system bars are hidden through the insets controller and return only
            // briefly on a swipe; older versions only make the status bar translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The window draws behind the system bars only on API 30 to 34; API 35 does so by
                // default.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowCompat.setDecorFitsSystemWindows(window, false);
                }
                final View decorView = window.getDecorView();
                final WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
                controller.hide(WindowInsetsCompat.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                );
            }
        }

        webView = view.findViewById(R.id.web_view);
        loaderView = view.findViewById(R.id.loader_view);
        loaderText = view.findViewById(R.id.loader_text);

        // set view properties
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The web view client receives the presenter as it is at this point, which is null if
        // onCreate dismissed the dialog early.
        webView.setWebViewClient(new ConsentWebViewClient(presenter));
        webView.setWebChromeClient(new WebConsoleClient(0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A minimum of 1 lets pages use very small text without the WebView raising it.
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        // apply extra web view settings on Oreo and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        // Add a listener for keyboard show and hide events
        final View rootView = this.getDialog().getWindow().getDecorView();
        // Measuring against the dialog's decor view lets the listener compare the full window
        // height with the visible frame.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView, webView));

        // init navigation
        if (null != presenter) {
            // Reaching here means onCreate, which the fragment lifecycle runs first, built the
            // presenter; if onCreate dismissed the dialog instead, no page is opened.
            final PageNavigator navigator = presenter.navigator;
            final CoppaDialog dialog = presenter.dialog;
            if (dialog != null) {
                // The loader stays up until a page hides it, and its text comes from the options'
                // localisation.
                dialog.showLoader(presenter.options.uiLocalization.loading);

                // pick the stored page with the greatest timestamp
                ArrayList pages = presenter.storage.getPages();
                final int size = pages.size();
                PageInfo latest = null;
                for (int i = 0; i < size; i++) {
                    PageInfo page = (PageInfo) pages.get(i);
                    // Strict > keeps the first of equal timestamps, so stored timestamps 5, 9, 9
                    // select the first page stamped 9. An empty list leaves latest null.
                    if (latest == null || page.timestamp > latest.timestamp) {
                        latest = page;
                    }
                }
                presenter.selectedPage = latest;

                // A stored page means a parent e-mail was sent before, so the flow resumes on the
                // check page for that address instead of asking for a birthday again.
                if (latest != null) {
                    final CheckEmailPage checkResultPage = (CheckEmailPage) navigator.pages.get(CheckEmailPage.class);
                    checkResultPage.email = latest.email;
                    Log.d("MRGSCOPPA.Navigation", "show page: check result");
                    navigator.navigateTo(checkResultPage);
                    return;
                }

                final BasePage birthdayPage = navigator.pages.get(BirthdayPage.class);
                Log.d("MRGSCOPPA.Navigation", "show page: birthday");
                navigator.navigateTo(birthdayPage);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MRGSCoppaDialog", "onCreate");

        // A missing or empty bundle, an unreadable parcelable or absent storage each dismiss the
        // dialog and leave presenter null, which the view setup and back handling check for.
        final Bundle arguments = getArguments();

        // args cannot be null, so close the dialog
        if (arguments == null || arguments.isEmpty()) {
            Log.d("MRGSCoppaDialog", "Arguments cannot be null or empty");
            Log.d("MRGSCoppaDialog", "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
            return;
        }

        // extract args
        CoppaOptions options;
        ResultReceiver callback;
        try {
            // An absent key makes getParcelable return null, and the presenter is then built with
            // that null; only a thrown error stops here.
            options = arguments.getParcelable("coppa_options");
            callback = arguments.getParcelable("callback");
        } catch (Throwable throwable) {
            Log.d("MRGSCoppaDialog", "Extract arguments, failed: " + throwable);
            Log.d("MRGSCoppaDialog", "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
            return;
        }

        // The storage comes from the COPPA singleton, so the dialog sees the pages the manager has
        // saved.
        final CoppaManager coppaManager = (CoppaManager) MRGSCOPPA.getInstance();
        CoppaStorage storage = coppaManager.storage;
        if (null == storage) {
            Log.d("MRGSCoppaDialog", "Get storage, failed: cause storage is null");
            Log.d("MRGSCoppaDialog", "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
            return;
        }

        presenter = new CoppaPresenter(this, options, storage, callback);
    }

    /**
     * Back goes to the page before the current one; from a page with none it closes the window
     * as closed by the user.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.CoppaDialogTheme) {
            @Override
            public void onBackPressed() {
                // Back does nothing while there is no presenter, which is the state after onCreate
                // has dismissed the dialog.
                if (isDetached() || presenter == null) {
                    return;
                }
                final PageNavigator navigator = presenter.navigator;
                final BasePage current = navigator.currentPage;
                if (current != null && current.getNextPage() != null) {
                    navigator.navigateTo(navigator.pages.get(current.getNextPage()));
                } else {
                    // Error code 5 reports the cancel to the caller's result receiver before the
                    // window closes.
                    ResultHandler.sendError(presenter.resultReceiver, new MRGSError(5, "User closed the COPPA dialog"));
                    presenter.closeDialog();
                }
            }
        };
    }

    @Override
    public final int getTheme() {
        return R.style.CoppaDialogTheme;
    }

    @Override
    public final void onDestroyView() {
        if (null != presenter) {
            // Cleared so that results posted by the presenter's background calls after the view is
            // gone find no dialog and return early.
            presenter.dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public final Context getContext() {
        // Anything holding this context keeps the application referenced, not the activity.
        return getActivity().getApplicationContext();
    }

    public final void showLoader(String text) {
        // The isDetached check keeps these UI helpers from touching a dialog that is detached from
        // its activity.
        if (!isDetached()) {
            loaderText.setText(text);
            loaderView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoader() {
        if (!isDetached()) {
            loaderView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showAlert(String title, String message) {
        if (!isDetached()) {
            final Activity activity = getActivity();
            if (activity != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CoppaAlertTheme).setTitle(title);
                builder.setMessage(message);
                // The alert cannot be closed by back or an outside touch; only OK closes it.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", (alert, which) -> alert.dismiss());
                builder.create().show();
            }
        }
    }
}
