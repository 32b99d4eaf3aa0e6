/*
 * Writes the open UDID under the "openUdid" key of the "open_udid_cache" preferences through the
 * wrapper's underlying editor; this is the same key OpenUdidRetriever reads first.
 */
package device.id;

import util.SharedPreferencesWrapper;

public final class OpenUdidStorage {

    public static void saveOpenUdid(String openUdid) {
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getPreferences("open_udid_cache");
        SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper) preferences.edit();
        editor.editor.putString("openUdid", openUdid);
        editor.apply();
    }

}
