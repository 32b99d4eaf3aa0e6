/*
 * Loads the saved user from mrgsauth/mygames.user.dat under the storage directory. It reads the
 * file bytes, decrypts them with a fixed key and unmarshalls the result into a MyGamesUser. A
 * failure at any step gives null rather than an error.
 */
package games.my.mrgs.internal.mygames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.play.core.assetpacks.w_2;

import java.io.File;

import app.tornerio.MrgsCrypto;
import util.StringUtils;

public final class MyGamesUserStore {

    public final static String encryptionKey = w_2.l(w_2.i);

    public static MyGamesUser loadUser() {
        final String filepath = StringUtils.getStorageDirectory() + "mrgsauth/";
        if (!new File(filepath).exists()) {
            StringUtils.createDirectory(filepath);
        }

        final File outPath = new File(filepath);

        final byte[] storageData = StringUtils.readFile(new File(outPath, "mygames.user.dat"));
        // A missing or unreadable file and a failed decryption both end the load with null.
        if (storageData == null) return null;
        final byte[] decryptedDataBytes = MrgsCrypto.decryptSafe(storageData, encryptionKey.getBytes(), false);
        if (decryptedDataBytes == null) return null;

        try {
            Parcelable.Creator<MyGamesUser> creator = MyGamesUser.CREATOR;
            final Parcel parcel = android.os.Parcel.obtain();
            try {
                parcel.unmarshall(decryptedDataBytes, 0, decryptedDataBytes.length);
                // Unmarshall leaves the position at the end of the data, so it is rewound here for
                // createFromParcel to read from the first byte.
                parcel.setDataPosition(0);
                final MyGamesUser user = creator.createFromParcel(parcel);
                return user;
            } finally {
                parcel.recycle();
            }
        } catch (final Exception e) {
            return null;
        }
    }

    public static String loadUserId() {
        // Even errors outside Exception give a null id here instead of propagating to the caller.
        try {
            final MyGamesUser user = MyGamesUserStore.loadUser();
            return user != null ? user.userId : null;
        } catch (Throwable e) {
            return null;
        }
    }

}
