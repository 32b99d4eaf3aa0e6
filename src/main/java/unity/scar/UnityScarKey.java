/*
 * Stores the given key with a constant prefix string prepended.
 */
package unity.scar;

public final class UnityScarKey {
    public String scarValue;

    public UnityScarKey(String key) {
        scarValue = "UnityScar" + key;
    }
}
