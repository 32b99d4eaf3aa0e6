/*
 * Stand-in for a merged helper class: the two string builder members that the MRGS core calls.
 */
package androidx.datastore.preferences.protobuf;

public final class m0 {
    public static void B(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder q(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder r(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
