/*
 * Contract for objects that return a non-null copy of themselves.
 */
package app.tornerio;

import androidx.annotation.NonNull;

public interface Duplicable {
    @NonNull
    Duplicable copy();
}
