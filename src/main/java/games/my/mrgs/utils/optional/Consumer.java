package games.my.mrgs.utils.optional;

/**
 * A callback that receives one value.
 */
public interface Consumer<T> {
    void accept(T value);
}
