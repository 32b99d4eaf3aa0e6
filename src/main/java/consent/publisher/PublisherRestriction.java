/*
 * Value object pairing a purpose id and a RestrictionType with a set of vendor ids, all held in
 * final fields. equals and hashCode both use all three fields, so equal objects hash alike.
 * toString lists each vendor id by walking the bit vector.
 */
package consent.publisher;

import com.iabtcf.v2.RestrictionType;

import consent.bits.BitSetIterator;
import consent.bits.BitVector;
import consent.bits.IntIterable;

import java.util.Objects;
import java.util.StringJoiner;

public final class PublisherRestriction {

    public final RestrictionType restrictionType;
    public final int purposeId;
    public final IntIterable vendorIds;

    public PublisherRestriction(int purposeId, RestrictionType restrictionType, BitVector vendorIds) {
        this.purposeId = purposeId;
        this.restrictionType = restrictionType;
        this.vendorIds = vendorIds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // The class is final, so the exact-class check only rejects null and objects of other
        // types.
        if (obj == null || getClass() != obj.getClass()) return false;
        final PublisherRestriction other = (PublisherRestriction) obj;

        return ((purposeId == other.purposeId))
                && (restrictionType == other.restrictionType)
                && (vendorIds.equals(other.vendorIds));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(purposeId, restrictionType, vendorIds);
    }

    @Override
    public final String toString() {
        StringJoiner joiner = com.google.android.gms.internal.play_billing.a_2.q();
        // This cast holds only because the constructor accepts a BitVector, while the field is
        // typed as IntIterable.
        BitSetIterator iterator = new BitSetIterator((BitVector) this.vendorIds);
        while (iterator.hasNext()) {
            joiner.add(iterator.next().toString());
        }

        final String desc = "PublisherRestriction".concat("{");
        return desc
                + "purposeId=" + purposeId
                + ", restrictionType=" + restrictionType
                + ", vendorIds=" + joiner.toString()
                + "}";
    }
}
