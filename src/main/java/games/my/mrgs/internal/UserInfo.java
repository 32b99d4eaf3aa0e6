/*
 * Immutable user record read from an MRGSMap and written back under the same keys, so toMap output
 * can be fed to the constructor again.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

public final class UserInfo implements MRGSUser {

	public final String userId;
	public final int loginTime;
	public final int registrationTime;

	public UserInfo(@NonNull final MRGSMap source) {
		this.userId = (String) source.get("userId");
		// Missing times default to 0; a present value that is not an Integer throws
		// ClassCastException, as does a userId that is not a String.
		this.loginTime = (Integer) source.get("loginTime", 0);
		this.registrationTime = (Integer) source.get("registerTime", 0);
	}

	@Override
	public final int getLoginTime() {
		return loginTime;
	}

	@Override
	public final int getRegistrationTime() {
		return registrationTime;
	}

	@NonNull
	@Override
	public final String getUserId() {
		return userId;
	}

	@NonNull
	@Override
	public final MRGSMap toMap() {
		final MRGSMap data = new MRGSMap();
		data.addObject("userId", userId);
		data.addObject("loginTime", loginTime);
		// Key is registerTime, matching what the constructor reads, not the field name.
		data.addObject("registerTime", registrationTime);
		return data;
	}

	@NonNull
	@Override
	public final String toString() {
		return "MRGSUser{"
				+ "userId='" + userId + '\''
				+ ", loginTime=" + loginTime
				+ ", registrationTime=" + registrationTime
				+ '}';
	}

}
