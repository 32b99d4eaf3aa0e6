package games.my.mrgs;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MRGSError implements Parcelable
{
    /**
     * Domain of MRGS errors.
     */
    public static String MRGS_DOMAIN = "games.my.mrgs";

    /**
     * Error id field.
     */
    public final int errorCode;

    /**
     * Error domain field.
     */
    public final String domain;

    /**
     * Error description field.
     */
    public final String errorText;

    public static final Parcelable.Creator<MRGSError> CREATOR = new MRGSErrorCreator();

    /**
     * A class represents an error.
     *
     * @param errorCode MRGS error code.
     * @param errorText MRGS error text.
     */
    public MRGSError(int errorCode, String errorText)
    {
        // Reads MRGS_DOMAIN at construction time. Because the field is not final, reassigning it
        // affects only errors created afterwards.
        this(MRGS_DOMAIN, errorCode, errorText);
    }

    /**
     * A class represents an error.
     *
     * @param errorDomain MRGS error domain.
     * @param errorCode   MRGS error code.
     * @param errorText   MRGS error text.
     */
    public MRGSError(String errorDomain, int errorCode, String errorText)
    {
        this.domain = errorDomain;
        this.errorCode = errorCode;
        this.errorText = errorText;

        // Every error built through these constructors is logged via vp. The Parcel constructor
        // does not log.
        MRGSLog.vp("MRGSError " + errorText);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorText()
    {
        return errorText;
    }

    public String getDomain()
    {
        return domain;
    }

    @NonNull
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MRGSError{errorCode=");
        stringBuilder.append(errorCode);
        stringBuilder.append(", errorText='");
        stringBuilder.append(errorText);
        stringBuilder.append("', errorDomain='");
        stringBuilder.append(domain);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is domain, code, text. It must match the read order in
        // MRGSError(Parcel), or the fields are read into the wrong places.
        out.writeString(domain);
        out.writeInt(errorCode);
        out.writeString(errorText);
    }

    public MRGSError(Parcel in) {
        domain = in.readString();
        errorCode = in.readInt();
        errorText = in.readString();
    }
}
