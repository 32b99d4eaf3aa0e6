/*
 * Stand-in for a merged helper class: the string builder members that the MRGS core calls, and a one-entry map.
 */
package androidx.datastore.preferences.protobuf;

public final class m0 {
    public static void B(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static java.util.HashMap t(String key, Object value) {
        java.util.HashMap map = new java.util.HashMap();
        map.put(key, value);
        return map;
    }

    public static StringBuilder q(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder r(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
