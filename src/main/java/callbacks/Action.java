/*
 * Callback with no arguments and no result, run through invoke.
 */
package callbacks;

public interface Action {
    void invoke();
}
