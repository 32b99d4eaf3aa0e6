/*
 * Marks the observable changed before each notifyObservers call, because Observable only delivers
 * notifications after setChanged, so every call reaches the registered observers.
 */
package app.tapjoy.connect;

import java.util.Observable;

public final class ChangeNotifier extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
