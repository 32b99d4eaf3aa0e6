/*
 * Defines a user contract with a non-null id, integer login and registration times, and a map
 * form.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public interface MRGSUser {
    /**
     * String key names for the user id, login time and registration time.
     */
    String J_USER_ID = "userId";
    String J_LOGIN_TIME = "loginTime";
    String J_REGISTRATION_TIME = "registerTime";

    @NonNull
    MRGSMap toMap();

    @NonNull
    String getUserId();

    int getLoginTime();

    int getRegistrationTime();
}
