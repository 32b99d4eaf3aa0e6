package games.my.mrgs.internal;

import android.content.Intent;

import androidx.annotation.RestrictTo;

/**
 * Listener used to handle activity results.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
