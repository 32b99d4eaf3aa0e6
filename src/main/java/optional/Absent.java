package optional;

/**
 * The second side of an empty Optional: there is no value.
 */
public final class Absent {
    public static final Absent INSTANCE = new Absent();

    @Override
    public String toString() {
        return "Absent";
    }
}
