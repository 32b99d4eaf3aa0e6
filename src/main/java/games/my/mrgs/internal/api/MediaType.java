/*
 * Names four HTTP content types, and each constant overrides toString to return its MIME string,
 * so toString differs from name().
 */
package games.my.mrgs.internal.api;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum MediaType {
    TEXT_PLAIN {
        @Override
        public final String toString() {
            return "text/plain";
        }
    },
    APPLICATION_FORM {
        @Override
        public final String toString() {
            return "application/x-www-form-urlencoded";
        }
    },
    MULTIPART_FORM {
        @Override
        public final String toString() {
            // Only this entry carries a charset parameter in its string.
            return "multipart/form-data; charset=utf-8";
        }
    },
    APPLICATION_JSON {
        @Override
        public final String toString() {
            return "application/json";
        }
    }
}
