package app.consent;

import android.app.Activity;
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

import androidx.appcompat.widget.m3;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.n1;
import androidx.core.view.o1;
import androidx.core.view.p1_2;
import androidx.core.view.q1_2;
import androidx.core.view.x0_2;

import com.sellevan.city.android.R;

import alert.AlertBuilder;
import alert.AlertParams;
import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;
import app.coppa.PageInfo;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.coppa.internal.ui.pages.a_2;
import games.my.mrgs.coppa.internal.ui.pages.b_2;
import games.my.mrgs.coppa.internal.ui.pages.e_2;
import listeners.AlertOkListener;
import navigation.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen COPPA consent dialog hosting a WebView; the page flow is driven by CoppaPresenter.
 */
public class CoppaDialog extends DialogFragment implements ContextProvider2 {

    public static final int DEFAULT_MODE = 0;
    public WebView webView;
    public View loaderView;
    public TextView loaderText;
    public CoppaPresenter presenter;
    /**
     * Written by KeyboardLayoutListener so that each keyboard show or hide is acted on once.
     */
    public boolean keyboardShown;

    public CoppaDialog() {
    }

    public CoppaDialog(int i) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_coppa, container, false);
    }

    /**
     * Nothing is saved, so a recreated dialog starts from its arguments again.
     */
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
            if (Build.VERSION.SDK_INT >= 30) {
                // x0_2.k is applied only on API 30 to 34.
                if (Build.VERSION.SDK_INT < 35) {
                    x0_2.k(window);
                }
                final View decorView = window.getDecorView();
                final m3 viewHelper = new m3(decorView);
                x0_2 controller;
                if (Build.VERSION.SDK_INT >= 35) {
                    controller = new q1_2(window, viewHelper);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    controller = new p1_2(window, viewHelper);
                } else if (Build.VERSION.SDK_INT >= 26) {
                    controller = new o1(window, viewHelper);
                } else {
                    controller = new n1(window, viewHelper);
                }
                controller.h(WindowInsetsCompat.Type.systemBars());
                controller.l();
            } else {
                // Below API 30 only the status bar is made translucent.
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
        // onCreate runs first, so presenter is set here unless onCreate dismissed early, in which
        // case it is null.
        webView.setWebViewClient(new ConsentWebViewClient(presenter));
        webView.setWebChromeClient(new WebConsoleClient(0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A minimum of 1 keeps page-defined font sizes from being raised.
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        // apply extra web view settings on Oreo and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.mbridge.msdk.playercommon.exoplayer2.util.a_2.v(webView.getSettings());
        }

        // Add a listener for keyboard show and hide events
        final View rootView = this.getDialog().getWindow().getDecorView();
        // The listener measures the dialog's decor view but is registered on the WebView's tree.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView, webView));

        // init navigation
        if (null != presenter) {
            final PageNavigator navigator = presenter.navigator;
            final CoppaDialog dialog = presenter.dialog;
            if (dialog != null) {
                // The loader stays visible until a page is shown.
                dialog.showLoader(presenter.options.h.k);

                // pick the stored page with the greatest timestamp
                ArrayList pages = presenter.storage.getPages();
                // Picks the newest stored page; on equal timestamps the earlier entry is kept
                // because the comparison is strict.
                final int size = pages.size();
                PageInfo latest = null;
                for (int i = 0; i < size; i++) {
                    PageInfo page = (PageInfo) pages.get(i);
                    if (latest == null || page.timestamp > latest.timestamp) {
                        latest = page;
                    }
                }
                presenter.selectedPage = latest;

                // A stored page leads to the check-result page for that id; an empty store falls
                // through to the birthday page.
                if (latest != null) {
                    // Pages are looked up by class key in the navigator's map.
                    final b_2 checkResultPage = (b_2) ((HashMap) navigator.pages).get(b_2.class);
                    checkResultPage.d = latest.id;
                    Log.d("MRGSCOPPA.Navigation", "show page: check result");
                    navigator.showPage(checkResultPage);
                    return;
                }

                final e_2 birthdayPage = (e_2) ((HashMap) navigator.pages).get(a_2.class);
                Log.d("MRGSCOPPA.Navigation", "show page: birthday");
                navigator.showPage(birthdayPage);
            }
        }
    }

    /**
     * Missing arguments, unreadable parcelables or absent storage all dismiss the dialog, leaving
     * presenter null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MRGSCoppaDialog", "onCreate");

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
            options = arguments.getParcelable("coppa_options");
            callback = arguments.getParcelable("callback");
        } catch (Throwable throwable) {
            Log.d("MRGSCoppaDialog", "Extract arguments, failed: " + throwable);
            Log.d("MRGSCoppaDialog", "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
            return;
        }

        // Storage comes from the MRGSCOPPA singleton, not from the arguments.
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

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ConsentDialog(this, getActivity());
    }

    @Override
    public final int getTheme() {
        return R.style.CoppaDialogTheme;
    }

    /**
     * Clears the presenter's back-reference so its later work finds no dialog after the view is
     * gone.
     */
    @Override
    public final void onDestroyView() {
        if (null != presenter) {
            presenter.dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Only valid while attached, since getActivity() returns null otherwise.
     */
    @Override
    public final Context getContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Views exist only after onViewCreated; the detached check skips updates once the fragment has
     * left its activity.
     */
    public final void showLoader(String text) {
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

    /**
     * The alert cannot be cancelled and offers only an OK button; nothing is shown without an
     * activity.
     */
    public final void showAlert(String title, String message) {
        if (!isDetached()) {
            final Activity activity = getActivity();
            if (activity != null) {
                final AlertBuilder builder = new AlertBuilder(activity, R.style.CoppaAlertTheme).setTitle(title);
                final AlertParams params = builder.params;
                params.message = message;
                params.cancelable = false;
                final AlertOkListener okListener = new AlertOkListener();
                params.positiveButtonText = "OK";
                params.positiveButtonListener = okListener;
                builder.create().show();
            }
        }
    }
}
