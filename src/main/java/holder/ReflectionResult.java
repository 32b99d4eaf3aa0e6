package holder;

/**
 * What a reflective creation produced: the new object, or null when it failed.
 */
public final class ReflectionResult {
    public final int kind;
    public Object value;

    public ReflectionResult(int kind) {
        this.kind = kind;
    }
}
