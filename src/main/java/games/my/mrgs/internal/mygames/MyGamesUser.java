/*
 * Holds a single user id string and rebuilds it from a Parcel through CREATOR, which
 * MyGamesUserStore uses after decrypting its saved file.
 */
package games.my.mrgs.internal.mygames;

import android.os.Parcel;
import android.os.Parcelable;

class MyGamesUser implements Parcelable {
    public final String userId;

    /**
     * Reads exactly one string from the parcel's current position, so a null string gives a null
     * userId.
     */
    public MyGamesUser(final Parcel in) {
        this.userId = in.readString();
    }

    public static final Creator<MyGamesUser> CREATOR = new Creator<MyGamesUser>() {
        @Override
        public final MyGamesUser createFromParcel(final Parcel in) {
            return new MyGamesUser(in);
        }

        @Override
        public final MyGamesUser[] newArray(final int size) {
            return new MyGamesUser[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {

    }
}
