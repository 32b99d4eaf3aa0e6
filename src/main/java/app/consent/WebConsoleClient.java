/*
 * Forwards WebView console messages, with their level, to one of two logs chosen by the mode given
 * at construction, then returns the default WebChromeClient result.
 */
package app.consent;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import games.my.mrgs.MRGSLog;

public final class WebConsoleClient extends WebChromeClient {

    // 0 logs as the COPPA dialog, any other value as the playable ads controller
    public final int mode;

    public WebConsoleClient(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        switch (mode) {
            case 0: {
                final ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                final String message = consoleMessage.message();
                // Mode 0 writes to the Android debug log under the COPPA dialog tag, which is how
                // CoppaDialog constructs it.
                Log.d("MRGSCoppaDialog", "onConsoleMessage " + (level + " - " + message));

                return super.onConsoleMessage(consoleMessage);
            }
            default: {
                final ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                final String message = consoleMessage.message();
                // Every other mode goes to the MRGS log through vp.
                MRGSLog.vp("PlayableAdsController WebView Console: " + (level + " - " + message));

                return super.onConsoleMessage(consoleMessage);
            }
        }
    }
}
