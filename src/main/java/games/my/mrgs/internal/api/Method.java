/*
 * Names four HTTP methods whose final toString overrides return the same text as name(), so POST
 * gives "POST".
 */
package games.my.mrgs.internal.api;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Method {
    /**
     * Declaration order fixes the ordinals, from GET at 0 to HEAD at 3.
     */
    GET {
        @Override
        public final String toString() {
            return "GET";
        }
    },
    POST {
        @Override
        public final String toString() {
            return "POST";
        }
    },
    DELETE {
        @Override
        public final String toString() {
            return "DELETE";
        }
    },
    HEAD {
        @Override
        public final String toString() {
            return "HEAD";
        }
    }
}
