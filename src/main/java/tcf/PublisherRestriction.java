/*
 * Value object pairing a purpose id and a restriction type with a set of vendor ids; equality,
 * hashing and printing are all based on those three fields.
 */
package tcf;

import com.iabtcf.v2.RestrictionType;

import ids.IdCollection;
import ids.IdIterator;

import java.util.Objects;
import java.util.StringJoiner;

public final class PublisherRestriction {
    public final int purposeId;
    public final RestrictionType restrictionType;
    public final IdCollection vendorIds;

    public PublisherRestriction(int purposeId, RestrictionType restrictionType, IdCollection vendorIds) {
        this.purposeId = purposeId;
        this.restrictionType = restrictionType;
        this.vendorIds = vendorIds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublisherRestriction that = (PublisherRestriction) o;
        // Restriction types compare by identity, as enum constants; vendorIds must be non-null or
        // equals throws.
        return this.purposeId == that.purposeId && this.restrictionType == that.restrictionType && this.vendorIds.equals(that.vendorIds);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.purposeId, this.restrictionType, this.vendorIds);
    }

    @Override
    public final String toString() {
        // Vendor ids print as a bracketed list: ids 3 and 5 give "vendorIds=[3, 5]", and an empty
        // set gives "[]".
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        IdIterator iterator = new IdIterator(this.vendorIds);
        while (iterator.hasNext()) {
            joiner.add(iterator.next().toString());
        }
        return "PublisherRestriction{" +
                "purposeId=" + this.purposeId +
                ", restrictionType=" + this.restrictionType +
                ", vendorIds=" + joiner + "}";
    }
}
