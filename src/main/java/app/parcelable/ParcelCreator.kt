/*
 * Turns parcels back into objects for nine branches, picking the decoder by the kind number fixed
 * at construction. Kinds 1 to 5 walk SafeParcelReader field headers: each known field id fills one
 * local, unknown ids are skipped, and ensureAtEnd checks that the reader stopped at the object's
 * end offset before the constructor runs. Kinds 0 and 6 hand the parcel to the class's own
 * constructor, and the fallback branch reads thirteen strings in a fixed order. newArray maps each
 * kind to the same class as createFromParcel, and writeGameInfo writes exactly the field ids that
 * kind 1 reads.
 */
package app.parcelable

import android.content.ComponentName
import android.content.pm.ShortcutInfo
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.PersistableBundle
import com.facebook.ads.internal.util.parcelable.WrappedParcelable
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.games.internal.player.MostRecentGameInfoEntity
import com.google.android.gms.games.internal.player.zze
import com.google.android.gms.games.internal.v2.appshortcuts.zzg
import com.google.android.gms.games.internal.v2.appshortcuts.zzi
import com.google.android.gms.games.internal.v2.appshortcuts.zzr
import com.google.android.gms.games.multiplayer.realtime.zzb
import games.my.mrgs.coppa.internal.data.UiLocalization
import java.util.ArrayList

/**
 * One instance serves one kind for its whole life; kind selects the branch in both
 * createFromParcel and newArray, and any value outside 0 to 7, negatives included, falls to the
 * UiLocalization branch.
 */
class ParcelCreator(
    @JvmField val kind: Int,
) : Parcelable.Creator<Any> {

    /**
     * Each multi-field branch is a lambda invoked at once, so its locals stay private to that
     * branch and its last expression, the built object, becomes the value of the when. The
     * fallback branch reads thirteen strings strictly in order, and requireNotNull throws
     * IllegalArgumentException at the first null, so the writer must emit all thirteen non-null in
     * the same order.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        0 -> DrmInitData(parcel)
        1 -> ({
            // validateObjectHeader reads the object header and returns the parcel offset where
            // this object ends; the loop reads field headers until dataPosition reaches that
            // offset.
            val validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel)
            // Fields missing from the parcel keep these defaults: a parcel carrying only field 2
            // yields a name with a null id, timestamp 0 and three null URIs.
            var gameId: String? = null
            var gameName: String? = null
            var firstUri: Uri? = null
            var secondUri: Uri? = null
            var thirdUri: Uri? = null
            var timestamp = 0L
            while (parcel.dataPosition() < validateObjectHeader) {
                val readHeader = SafeParcelReader.readHeader(parcel)
                // The header packs the field id with the field's length; only the id picks the
                // branch, while the readers take the whole header so they consume exactly that
                // many bytes.
                val field = SafeParcelReader.getFieldId(readHeader)
                // Unknown ids go to skipUnknownField, which steps over the field's length, so a
                // parcel with extra fields still decodes the known ones; a repeated id overwrites
                // the earlier value, so the last one wins.
                when {
                    field == 1 -> {
                        gameId = SafeParcelReader.createString(parcel, readHeader)
                    }
                    field == 2 -> {
                        gameName = SafeParcelReader.createString(parcel, readHeader)
                    }
                    field == 3 -> {
                        // Field 3 is read as a long, matching entity.c written as field 3 by
                        // writeGameInfo.
                        timestamp = SafeParcelReader.readLong(parcel, readHeader)
                    }
                    field == 4 -> {
                        firstUri = SafeParcelReader.createParcelable(parcel, readHeader, Uri.CREATOR)
                    }
                    field == 5 -> {
                        secondUri = SafeParcelReader.createParcelable(parcel, readHeader, Uri.CREATOR)
                    }
                    field == 6 -> {
                        thirdUri = SafeParcelReader.createParcelable(parcel, readHeader, Uri.CREATOR)
                    }
                    else -> SafeParcelReader.skipUnknownField(parcel, readHeader)
                }
            }
            // ensureAtEnd fails when the loop finished anywhere other than the end offset, which
            // happens when a field's declared length runs past the object.
            SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader)
            // Argument order differs from field order: the timestamp from field 3 goes between the
            // name and the first URI, matching the a to f order writeGameInfo writes.
            MostRecentGameInfoEntity(gameId, gameName, timestamp, firstUri, secondUri, thirdUri)
        })()
        2 -> ({
            // All ten flags default to false, so an absent field reads as false; they are passed
            // to zze in field-id order 1 to 10.
            var googleApiClientConnecting = false
            var googleApiClientReady = false
            var signInConnectionFailed = false
            var signingInToGoogle = false
            var signedOutGoogleServicesUpdating = false
            var signedOutGoogleServicesUpdated = false
            var explicitSignOutComplete = false
            var performFullSignInStepsWhenSignedIn = false
            var shouldSkipSignInRequestsWhenSignedIn = false
            var shouldPerformHeadlessSignInWhenSignedIn = false
            val validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel)
            while (parcel.dataPosition() < validateObjectHeader) {
                val readHeader = SafeParcelReader.readHeader(parcel)
                val field = SafeParcelReader.getFieldId(readHeader)
                when {
                    field == 1 -> {
                        googleApiClientConnecting = SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 2 -> {
                        googleApiClientReady = SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 3 -> {
                        signInConnectionFailed = SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 4 -> {
                        signingInToGoogle = SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 5 -> {
                        signedOutGoogleServicesUpdating =
                        SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 6 -> {
                        signedOutGoogleServicesUpdated =
                        SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 7 -> {
                        explicitSignOutComplete = SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 8 -> {
                        performFullSignInStepsWhenSignedIn =
                        SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 9 -> {
                        shouldSkipSignInRequestsWhenSignedIn =
                        SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    field == 10 -> {
                        shouldPerformHeadlessSignInWhenSignedIn =
                        SafeParcelReader.readBoolean(parcel, readHeader)
                    }
                    else -> SafeParcelReader.skipUnknownField(parcel, readHeader)
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader)
            zze(
                googleApiClientConnecting,
                googleApiClientReady,
                signInConnectionFailed,
                signingInToGoogle,
                signedOutGoogleServicesUpdating,
                signedOutGoogleServicesUpdated,
                explicitSignOutComplete,
                performFullSignInStepsWhenSignedIn,
                shouldSkipSignInRequestsWhenSignedIn,
                shouldPerformHeadlessSignInWhenSignedIn,
            )
        })()
        3 -> ({
            // A list stays null when its field never appears, which is distinct from an empty list
            // that was written.
            var shortcutIds: ArrayList<String>? = null
            var shortcutInfoList: ArrayList<ShortcutInfo>? = null
            var dynamicShortcutIds: ArrayList<String>? = null
            var pinnedShortcutIds: ArrayList<String>? = null
            val validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel)
            while (parcel.dataPosition() < validateObjectHeader) {
                val readHeader = SafeParcelReader.readHeader(parcel)
                val field = SafeParcelReader.getFieldId(readHeader)
                when {
                    field == 1 -> {
                        shortcutIds = SafeParcelReader.createStringList(parcel, readHeader)
                    }
                    field == 2 -> {
                        // Each element of the typed list is rebuilt with ShortcutInfo.CREATOR.
                        shortcutInfoList = SafeParcelReader.createTypedList(
                            parcel,
                            readHeader,
                            ShortcutInfo.CREATOR,
                        )
                    }
                    field == 3 -> {
                        dynamicShortcutIds = SafeParcelReader.createStringList(parcel, readHeader)
                    }
                    field == 4 -> {
                        pinnedShortcutIds = SafeParcelReader.createStringList(parcel, readHeader)
                    }
                    else -> SafeParcelReader.skipUnknownField(parcel, readHeader)
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader)
            zzg(
                shortcutIds,
                shortcutInfoList,
                dynamicShortcutIds,
                pinnedShortcutIds,
            )
        })()
        4 -> ({
            var type: String? = null
            var persistableBundle: PersistableBundle? = null
            // Nullable Boolean objects keep an absent field apart from one written as false: if
            // field 3 never appears, editAll stays null rather than false.
            var editAll: Boolean? = null
            var editIds: Boolean? = null
            val validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel)
            while (parcel.dataPosition() < validateObjectHeader) {
                val readHeader = SafeParcelReader.readHeader(parcel)
                val field = SafeParcelReader.getFieldId(readHeader)
                when {
                    field == 1 -> {
                        type = SafeParcelReader.createString(parcel, readHeader)
                    }
                    field == 2 -> {
                        persistableBundle = SafeParcelReader.createParcelable(
                            parcel,
                            readHeader,
                            PersistableBundle.CREATOR,
                        )
                    }
                    field == 3 -> {
                        editAll = SafeParcelReader.readBooleanObject(parcel, readHeader)
                    }
                    field == 4 -> {
                        editIds = SafeParcelReader.readBooleanObject(parcel, readHeader)
                    }
                    else -> SafeParcelReader.skipUnknownField(parcel, readHeader)
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader)
            zzi(
                type,
                persistableBundle,
                editAll,
                editIds,
            )
        })()
        5 -> ({
            // start and iconResId default to 0 and the three object fields to null when their ids
            // never appear.
            var start = 0L
            var displayName: String? = null
            var iconResId = 0
            var iconUri: ComponentName? = null
            var origin: String? = null
            val validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel)
            while (parcel.dataPosition() < validateObjectHeader) {
                val readHeader = SafeParcelReader.readHeader(parcel)
                val field = SafeParcelReader.getFieldId(readHeader)
                when {
                    field == 1 -> {
                        start = SafeParcelReader.readLong(parcel, readHeader)
                    }
                    field == 2 -> {
                        displayName = SafeParcelReader.createString(parcel, readHeader)
                    }
                    field == 3 -> {
                        iconResId = SafeParcelReader.readInt(parcel, readHeader)
                    }
                    field == 4 -> {
                        iconUri = SafeParcelReader.createParcelable(
                            parcel,
                            readHeader,
                            ComponentName.CREATOR,
                        )
                    }
                    field == 5 -> {
                        origin = SafeParcelReader.createString(parcel, readHeader)
                    }
                    else -> SafeParcelReader.skipUnknownField(parcel, readHeader)
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader)
            zzr(
                start,
                displayName,
                iconResId,
                iconUri,
                origin,
            )
        })()
        6 -> WrappedParcelable(parcel)
        7 -> zzb()
        else -> UiLocalization(
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
            requireNotNull(parcel.readString()),
        )
    }

    /**
     * The unchecked cast is accepted because JVM arrays are covariant: the returned array keeps
     * its specific element type at runtime, so storing an object of another class in it throws
     * ArrayStoreException. Every slot starts null, so kind 1 with size 3 gives three empty
     * MostRecentGameInfoEntity slots.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<DrmInitData>(size)
        1 -> arrayOfNulls<MostRecentGameInfoEntity>(size)
        2 -> arrayOfNulls<zze>(size)
        3 -> arrayOfNulls<zzg>(size)
        4 -> arrayOfNulls<zzi>(size)
        5 -> arrayOfNulls<zzr>(size)
        6 -> arrayOfNulls<WrappedParcelable>(size)
        7 -> arrayOfNulls<zzb>(size)
        else -> arrayOfNulls<UiLocalization>(size)
    } as Array<Any?>

    companion object {

        // Writes the layout that kind 1 of createFromParcel reads: beginObjectHeader reserves the
        // header and returns its position, and finishObjectHeader goes back to fill in the length
        // once all six fields are written, so it must come last.
        @JvmStatic
        fun writeGameInfo(
            entity: MostRecentGameInfoEntity,
            parcel: Parcel,
            flags: Int,
        ) {
            val beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel)
            // Passing false for the null flag means a null value writes no field at all; the
            // reader then never sees that id and keeps its default, so a null entity.a comes back
            // as a null gameId.
            SafeParcelWriter.writeString(parcel, 1, entity.a, false)
            SafeParcelWriter.writeString(parcel, 2, entity.b, false)
            SafeParcelWriter.writeLong(parcel, 3, entity.c)
            // flags are forwarded so each Uri is written with the caller's parcelable flags.
            SafeParcelWriter.writeParcelable(parcel, 4, entity.d, flags, false)
            SafeParcelWriter.writeParcelable(parcel, 5, entity.e, flags, false)
            SafeParcelWriter.writeParcelable(parcel, 6, entity.f, flags, false)
            SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader)
        }
    }
}
