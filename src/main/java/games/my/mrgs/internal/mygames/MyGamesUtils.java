/*
 * Reads a stored user from an encrypted file in the storage directory, decrypts it with a key
 * decoded at class load, and rebuilds the user through an Android Parcel; retrieveUserId exposes
 * only the id.
 */
package games.my.mrgs.internal.mygames;

import app.tornerio.MrgsCrypto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.ReflectionUtils;

import java.io.File;

import util.StringUtils;

public class MyGamesUtils {

    @NonNull
    public static final String cryptKey = ReflectionUtils.decodeString(ReflectionUtils.encodedTableC);

    @Nullable
    public static MyGamesUser loadUser() {
        final String path = StringUtils.getStorageDir() + "mrgsauth/";
        File authPath = new File(path);
        if (!authPath.exists()) {
            // Creates the directory when missing; an absent or unreadable file gives null data and
            // so a null result.
            StringUtils.createDirectory(path);
        }
        authPath = new File(authPath, "mygames.user.dat");
        final byte[] data = StringUtils.readFile(authPath);
        if (data != null) {
            final byte[] decrypted = MrgsCrypto.decryptSafe(data, cryptKey.getBytes(), false);
            if (decrypted != null) {
                try {
                    final Parcelable.Creator<MyGamesUser> creator = MyGamesUser.CREATOR;
                    final Parcel parcel = Parcel.obtain();
                    try {
                        parcel.unmarshall(decrypted, 0, decrypted.length);
                        // unmarshall leaves the read position at the end, so it is reset before
                        // the creator reads fields.
                        parcel.setDataPosition(0);
                        return creator.createFromParcel(parcel);
                    } finally {
                        // The parcel is recycled whether parsing succeeds or throws; a parsing
                        // exception then yields null.
                        parcel.recycle();
                    }
                } catch (final Exception exception) {
                    return null;
                }
            }
        }
        return null;
    }

    @Nullable
    public static String retrieveUserId() {
        try {
            final MyGamesUser user = MyGamesUtils.loadUser();
            if (user != null) {
                return user.userId;
            } else {
                return null;
            }
        } catch (final Throwable throwable) {
            return null;
        }
    }
}
