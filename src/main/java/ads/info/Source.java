/*
 * Empty marker interface naming the type T that an implementer provides.
 */
package ads.info;

import androidx.annotation.RestrictTo;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

@RestrictTo(LIBRARY)
public interface Source<T> {
}
