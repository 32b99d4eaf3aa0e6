/*
 * Keeps one random identifier in the "mrgsgdpr" preferences under "gdpr_hash_key": one method
 * reads it and creates and stores it on first use, while the other only reads it.
 */
package games.my.mrgs.internal;

import util.SharedPreferencesWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import optional.Optional;
import app.tornerio.MrgsCrypto;
import util.StringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class GdprHash {

	@NonNull
	public static String getOrCreateGdprHashKey() {
		String path = "mrgsgdpr";

		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getPreferences(path);
		String key = prefs.getString("gdpr_hash_key", null);
		// A missing value and an empty one both count as absent, so a new id from
		// MrgsCrypto.randomMd5Id is saved with apply, which writes in the background while the new
		// key is returned at once.
		if (StringUtils.isEmpty(key)) {
			key = MrgsCrypto.randomMd5Id();
			SharedPreferencesWrapper.EditorWrapper editor = (SharedPreferencesWrapper.EditorWrapper) prefs.edit();
			editor.putString("gdpr_hash_key", key);
			editor.apply();
		}

		return key;
	}

	@NonNull
	public static Optional getGdprHashKeyOptional() {
		String path = "mrgsgdpr";

		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getPreferences(path);
		// Wraps whatever is stored, null included, and never generates a key.
		return Optional.ofNullable(prefs.getString("gdpr_hash_key", null));
	}
}
