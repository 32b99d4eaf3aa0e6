/*
 * Holds a user's id and login and registration times, read once from a map. toMap writes the same
 * three keys, so new UserImpl(user.toMap()) rebuilds an equal snapshot.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UserImpl implements MRGSUser {
    @NonNull
    public final String userId;
    public final int loginTime;
    public final int registerTime;

    @VisibleForTesting
    public UserImpl(@NonNull final MRGSMap data) {
        super();

        this.userId = (String) data.get("userId");
        // A missing key gives 0. A present value must be an Integer, since a Long or String would
        // throw ClassCastException here.
        this.loginTime = (Integer) data.get("loginTime", 0);
        this.registerTime = (Integer) data.get("registerTime", 0);
    }

    @Override
    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public int getRegistrationTime() {
        return registerTime;
    }

    @Override
    @NonNull
    public String getUserId() {
        return userId;
    }

    @Override
    @NonNull
    public MRGSMap toMap() {
        MRGSMap result = new MRGSMap();
        result.addObject( "userId", this.userId);
        result.addObject( "loginTime", this.loginTime);
        result.addObject( "registerTime", this.registerTime);
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        // registerTime is printed under the label registrationTime, the same name used by
        // getRegistrationTime.
        return "MRGSUser{" +
                "userId='" + userId + '\'' +
                ", loginTime=" + loginTime +
                ", registrationTime=" + registerTime +
                '}';
    }
}
