/*
 * Carries the COPPA screen configuration between Android components as a Parcelable: an app id,
 * the birthday, check, email and restrict page paths, a restrict flag and two localization
 * objects. Callers fill the public fields of the nested builder and pass the builder to the
 * constructor, which copies them into final fields. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because Parcel reads are positional.
 */
package games.my.mrgs.coppa.internal.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.UiLocalization;

public class CoppaOptions implements Parcelable {

    @Nullable
    public final String appId;

    @Nullable
    public final String birthdayPagePath;

    @Nullable
    public final String checkPagePath;

    @Nullable
    public final String emailPagePath;

    @Nullable
    public final String restrictPagePath;

    public final boolean restrictMode;

    @Nullable
    public final Localization localization;

    @Nullable
    public final UiLocalization uiLocalization;

    /**
     * Values are copied as they stand without checks, so unset strings and localizations stay null
     * and restrictMode stays false.
     */
    public CoppaOptions(CoppaOptionsBuilder builder) {
        this.appId = builder.appId;
        this.birthdayPagePath = builder.birthdayPagePath;
        this.checkPagePath = builder.checkPagePath;
        this.emailPagePath = builder.emailPagePath;
        this.restrictPagePath = builder.restrictPagePath;
        this.restrictMode = builder.restrictMode;
        this.localization = builder.localization;
        this.uiLocalization = builder.uiLocalization;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(birthdayPagePath);
        dest.writeString(checkPagePath);
        dest.writeString(emailPagePath);
        dest.writeString(restrictPagePath);
        // The flag is written as 1 or 0, and the reading constructor treats only 1 as true.
        dest.writeInt(restrictMode ? 1 : 0);
        // writeParcelable accepts null and readParcelable returns it as null, so absent
        // localizations survive the round trip.
        dest.writeParcelable(localization, flags);
        dest.writeParcelable(uiLocalization, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value.
     */
    public CoppaOptions(Parcel in) {
        this.appId = in.readString();
        this.birthdayPagePath = in.readString();
        this.checkPagePath = in.readString();
        this.emailPagePath = in.readString();
        this.restrictPagePath = in.readString();
        this.restrictMode = in.readInt() == 1;
        // Each nested object is read with its own class's loader so the Parcel can instantiate it.
        this.localization = in.readParcelable(Localization.class.getClassLoader());
        this.uiLocalization = in.readParcelable(UiLocalization.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this static creator to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<CoppaOptions> CREATOR = new Creator<CoppaOptions>() {
        @Override
        public CoppaOptions createFromParcel(Parcel in) {
            return new CoppaOptions(in);
        }

        @Override
        public CoppaOptions[] newArray(int size) {
            return new CoppaOptions[size];
        }
    };

    /**
     * Mutable holder with no setters or defaults; any field left untouched becomes null or false
     * in the built options.
     */
    public static final class CoppaOptionsBuilder {
        public String appId;
        public String birthdayPagePath;
        public String checkPagePath;
        public String emailPagePath;
        public String restrictPagePath;
        public boolean restrictMode;
        public Localization localization;
        public UiLocalization uiLocalization;
    }
}
