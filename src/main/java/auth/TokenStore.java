/*
 * Gives the token file's path inside the app storage directory for both reading and writing.
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.util.FileStorage;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TokenStore
{
    @NonNull
    public static String tokenFilePath()
    {
        return FileStorage.getStorageDir() + "oauth_token.dat";
    }
}
