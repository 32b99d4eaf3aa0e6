/*
 * Describes a version interval written as an optional bracket, a lower version, a dash, an upper
 * version and an optional bracket. It parses that text into two SemanticVersion bounds with
 * inclusive flags and tests versions against them. A null bound leaves that side open.
 */
package version;

import android.text.TextUtils;

import java.util.Objects;

public final class VersionRange {
    public final boolean upperInclusive;
    public final SemanticVersion lower;
    public final SemanticVersion upper;
    public final boolean lowerInclusive;

    public VersionRange(SemanticVersion lower, SemanticVersion upper, boolean lowerInclusive, boolean upperInclusive) {
        this.lower = lower;
        this.upper = upper;
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
    }

    public static VersionRange parse(String input) {
        if (TextUtils.isEmpty(input)) return null;

        try {
            // A square bracket marks an inclusive end and a round one an exclusive end; a missing
            // bracket counts as inclusive, so "1.0-2.0" equals "[1.0-2.0]".
            boolean beforeInclusive = input.startsWith("[");

            if (input.startsWith("[") || input.startsWith("(")) {
                input = input.substring(1);
            } else {
                beforeInclusive = true;
            }

            boolean afterInclusive = input.endsWith("]");

            if (input.endsWith("]") || input.endsWith(")")) {
                input = input.substring(0, input.length() - 1);
            } else {
                afterInclusive = true;
            }

            // Only the first two dash parts are used; an empty part parses to a null bound, so
            // "-2.0" gives a range that is open below, with upper bound 2.0.0.
            String[] range = input.split("-");

            // Text without a dash becomes a range with the same version at both ends, so "1.2"
            // contains only 1.2.0 and "(1.2)" contains nothing.
            if (range.length < 2) {
                SemanticVersion singleVersion = SemanticVersion.parse(input);
                return singleVersion == null ? null : new VersionRange(singleVersion, singleVersion, beforeInclusive, afterInclusive);
            }

            SemanticVersion before = SemanticVersion.parse(range[0]);
            SemanticVersion after = SemanticVersion.parse(range[1]);
            return new VersionRange(before, after, beforeInclusive, afterInclusive);

        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Checks each present bound with the comparison its flag selects, and when both bounds are set
     * both must pass. For example, [1.0-2.0) holds 1.0.0 and 1.5.0 but not 2.0.0. With no bounds
     * every version passes without version being read.
     */
    public final boolean contains(SemanticVersion version) {
        boolean endInclusive = this.upperInclusive;
        boolean startInclusive = this.lowerInclusive;
        SemanticVersion upperBound = this.upper;
        SemanticVersion lowerBound = this.lower;
        if (lowerBound != null && upperBound != null && ((startInclusive && version.compareVersion(lowerBound) >= 0) || (!startInclusive && version.compareVersion(lowerBound) > 0))) {
            if (endInclusive && version.compareVersion(upperBound) <= 0) {
                return true;
            }
            if (!endInclusive && version.compareVersion(upperBound) < 0) {
                return true;
            }
        }
        if (lowerBound != null && upperBound == null && ((startInclusive && version.compareVersion(lowerBound) >= 0) || (!startInclusive && version.compareVersion(lowerBound) > 0))) {
            return true;
        }
        if (lowerBound == null && upperBound != null && ((endInclusive && version.compareVersion(upperBound) <= 0) || (!endInclusive && version.compareVersion(upperBound) < 0))) {
            return true;
        }
        if (lowerBound == null && upperBound == null) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && VersionRange.class == obj.getClass()) {
            VersionRange versionRange = (VersionRange) obj;
            if (this.lowerInclusive == versionRange.lowerInclusive && this.upperInclusive == versionRange.upperInclusive && Objects.equals(this.lower, versionRange.lower) && Objects.equals(this.upper, versionRange.upper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.lower, this.upper, this.lowerInclusive, this.upperInclusive);
    }
}
