/*
 * Holds the Callback interface, whose onComplete takes no arguments.
 */
package callbacks;

public interface Listeners {
    interface Callback {
        void onComplete();
    }
}
