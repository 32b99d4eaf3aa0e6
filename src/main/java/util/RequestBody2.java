package util;

/**
 * One HTTP header: a name and its value.
 */
public final class RequestBody2 {
    public final Object name;
    public final Object value;

    public RequestBody2(Object name, Object value) {
        this.name = name;
        this.value = value;
    }
}
