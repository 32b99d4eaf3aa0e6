package games.my.mrgs.coppa.internal.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.UiLocalization;

/**
 * Immutable COPPA dialog settings, parcelable so they can travel through a Bundle.
 */
public class CoppaOptions implements Parcelable {

    @Nullable
    public final String privacyUrl;

    @Nullable
    public final String termsUrl;

    @Nullable
    public final String gameId;

    @Nullable
    public final String language;

    @Nullable
    public final String countryCode;

    public final boolean showCloseButton;

    @Nullable
    public final Localization localization;

    @Nullable
    public final UiLocalization uiLocalization;

    public CoppaOptions(CoppaOptionsBuilder builder) {
        this.privacyUrl = builder.privacyUrl;
        this.termsUrl = builder.termsUrl;
        this.gameId = builder.gameId;
        this.language = builder.language;
        this.countryCode = builder.countryCode;
        this.showCloseButton = builder.showCloseButton;
        this.localization = builder.localization;
        this.uiLocalization = builder.uiLocalization;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(privacyUrl);
        dest.writeString(termsUrl);
        dest.writeString(gameId);
        dest.writeString(language);
        dest.writeString(countryCode);
        // The boolean is stored as an int, 1 for true and 0 otherwise, because this write path has
        // no boolean form.
        dest.writeInt(showCloseButton ? 1 : 0);
        dest.writeParcelable(localization, flags);
        dest.writeParcelable(uiLocalization, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public CoppaOptions(Parcel in) {
        this.privacyUrl = in.readString();
        this.termsUrl = in.readString();
        this.gameId = in.readString();
        this.language = in.readString();
        this.countryCode = in.readString();
        // Only 1 reads back as true; any other value becomes false.
        this.showCloseButton = in.readInt() == 1;
        // Each nested parcelable is read with its own class loader so it can be unmarshalled
        // outside the app's default loader.
        this.localization = in.readParcelable(Localization.class.getClassLoader());
        this.uiLocalization = in.readParcelable(UiLocalization.class.getClassLoader());
    }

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
     * A mutable field bag with no validation; any field left unset stays null or false in the
     * built options.
     */
    public static final class CoppaOptionsBuilder {
        public String privacyUrl;
        public String termsUrl;
        public String gameId;
        public String language;
        public String countryCode;
        public boolean showCloseButton;
        public Localization localization;
        public UiLocalization uiLocalization;
    }
}
