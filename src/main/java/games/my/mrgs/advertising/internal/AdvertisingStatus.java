/*
 * Tracks whether the advertising load and show methods were called and reports on it. getError
 * returns a multi-line text block with the two flags, and getWarning returns advice when only one
 * of them is set.
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.NonNull;

import app.integration.TorbeRel;

public final class AdvertisingStatus extends TorbeRel {

	/**
	 * The constructor is private, so only code inside this class can create an instance.
	 */
	private AdvertisingStatus() {}

	@NonNull
	@Override
	public final String getError() {
		// isEnabled is printed as the constant true; only the other two lines reflect the flags.
		return "MRGSAdvertising{" +
				"\n\tisEnabled: " + true +
				"\n\tisLoadContentCalled: " + isLoadContentCalled +
				"\n\tisShowContentCalled: " + isShowContentCalled +
				"\n" +
				"}";
	}

	@NonNull
	@Override
	public final String getWarning() {
		String warning = "";
		// The two conditions exclude each other. With neither or both flags set, the result is the
		// empty string.
		if (isShowContentCalled && !isLoadContentCalled) {
			warning = "Only show advertising method call detected. You should call load advertising method before show advertising method.\n";
		}
		if (isLoadContentCalled && !isShowContentCalled) {
			warning += "Only load advertising method call was detected. You should call show method to display mrgs advertising.\n";
		}
		return warning;
	}

	public boolean isShowContentCalled;
	public boolean isLoadContentCalled;
}
