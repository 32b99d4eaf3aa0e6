/*
 * Holds a major.minor.patch triple that parses from dotted text, orders field by field and prints
 * back as dotted text; equals, hashCode and compareTo all use the same three fields.
 */
package version;

import android.text.TextUtils;

import java.util.Objects;

public final class SemanticVersion implements Comparable {
    public final int major, minor, patch;

    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Returns null for null or empty text and whenever Integer.parseInt rejects a part, such as
     * the empty part in "1..2" or a number past int range; missing parts default to 0, so "2"
     * gives 2.0.0.
     */
    public static SemanticVersion parse(String version) {
        SemanticVersion semanticVersion = null;
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        try {
            String[] split = version.split("\\.");
            if(split.length == 0)return null;
            int major = 0;
            int minor = 0;
            int patch = 0;
           for (int index = 0; index < split.length ; index++){
               if(index == 0)major = Integer.parseInt(split[index]);
               else if(index == 1)minor = Integer.parseInt(split[index]);
               else if(index == 2)patch = Integer.parseInt(split[2]);
               // further components are appended to the patch number, two decimal digits each
               else patch = (patch *100) + Integer.parseInt(split[index]);
            }
            return new SemanticVersion(major, minor, patch);
        } catch (Throwable e) {
            return semanticVersion;
        }
    }

    public final int compareVersion(SemanticVersion semanticVersion) {
        int compare = Integer.compare(this.major, semanticVersion.major);
        if (compare != 0) {
            return compare;
        }
        int compare2 = Integer.compare(this.minor, semanticVersion.minor);
        return compare2 != 0 ? compare2 : Integer.compare(this.patch, semanticVersion.patch);
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || SemanticVersion.class != obj.getClass()) {
            return false;
        }

        SemanticVersion semanticVersion = (SemanticVersion) obj;
        return this.major == semanticVersion.major && this.minor == semanticVersion.minor && this.patch == semanticVersion.patch;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.major), Integer.valueOf(this.minor), Integer.valueOf(this.patch));
    }

    @Override
    public final String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareVersion((SemanticVersion) obj);
    }
}
