package app.consent;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import app.coppa.CoppaStorage;
import app.coppa.PageInfo;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import navigation.PageNavigator;

import java.util.concurrent.TimeUnit;

/**
 * Holds the state of one consent session; dialog is set to null by CoppaDialog.onDestroyView.
 */
public final class CoppaPresenter implements CoppaCallbacks {

    /**
     * Five minutes expressed as 300 seconds.
     */
    public static final long TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(5L);

    /**
     * Work posted here runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CoppaOptions options;
    public final CoppaStorage storage;
    public final ResultReceiver resultReceiver;
    public final PageNavigator navigator;
    public CoppaDialog dialog;

    public long lastTimestamp = 0;
    public PageInfo selectedPage = null;

    public CoppaPresenter(CoppaDialog dialog, CoppaOptions options, CoppaStorage storage, ResultReceiver resultReceiver) {
        this.dialog = dialog;
        this.options = options;
        this.storage = storage;
        this.resultReceiver = resultReceiver;
        // Built last because PageNavigator receives this presenter and its options.
        this.navigator = new PageNavigator(options, this);
    }

}
