package games.my.mrgs.utils.optional;

/**
 * A callback that receives two values, such as a result and an error.
 */
public interface BiConsumer<T, U> {
    void accept(T first, U second);
}
