/*
 * Runs one of two actions behind a single Function1, picked by mode: mode 0 passes the captured
 * string and the incoming SdkEvent to BidMachine.o, and every other mode writes the captured
 * InstallInfo into the SharedPreferences.Editor it is given. The caller must supply a captured
 * value and argument of the types that mode expects, or the casts throw ClassCastException.
 */
package io.bidmachine

import android.content.SharedPreferences
import io.bidmachine.internal.InstallInfo
import io.bidmachine.internal.SdkEvent
import io.bidmachine.util.PreferenceUtils

class ActionFunction(
    @JvmField val captured: Any?,
    @JvmField val mode: Int
) : Function1<Any?, Any?> {

    /**
     * Returns the result of BidMachine.o for mode 0 and Unit otherwise; the editor is only filled
     * here, with no apply or commit.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> return BidMachine.o(captured as String, p1 as SdkEvent)
            else -> {
                val info = captured as InstallInfo
                val editor = p1 as SharedPreferences.Editor
                // Each nullable InstallInfo field is handed as is to its PreferenceUtils helper
                // under its own key.
                PreferenceUtils.putStringOrRemove(editor, "install_referrer_url", info.referrerUrl)
                PreferenceUtils.putStringOrRemove(editor, "install_version", info.installVersion)
                PreferenceUtils.putLongOrRemove(editor, "install_referrer_click_sec", info.referrerClickSec)
                PreferenceUtils.putLongOrRemove(editor, "install_begin_sec", info.beginSec)
                PreferenceUtils.putLongOrRemove(editor, "install_referrer_click_server_sec", info.referrerClickServerSec)
                PreferenceUtils.putLongOrRemove(editor, "install_begin_server_sec", info.beginServerSec)
                val isGooglePlayInstant = info.isGooglePlayInstant
                // Stored as 1/0, removed when unknown
                val number: Int? = if (isGooglePlayInstant != null) {
                    if (isGooglePlayInstant) 1 else 0
                } else {
                    null
                }
                if (number == null) {
                    editor.remove("is_google_play_instant")
                } else {
                    editor.putInt("is_google_play_instant", number)
                }
                return Unit
            }
        }
    }
}
