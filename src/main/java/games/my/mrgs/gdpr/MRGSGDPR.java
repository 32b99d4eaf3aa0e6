package games.my.mrgs.gdpr;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.gdpr.internal.GDPR;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

/**
 * Entry point for the GDPR/CCPA agreement flow. The shared object is obtained through
 * getInstance().
 */
public abstract class MRGSGDPR {
	public static final String TAG = "MRGSGDPR";
	/**
	 * Public and volatile. getInstance() fills it lazily, and a thread that skips the lock still
	 * sees a fully built GDPR.
	 */
	public static volatile GDPR instance;

	@NonNull
	public static MRGSGDPR getInstance() {
		// Read the volatile field once so the null check and the return see the same reference.
		GDPR local = instance;
		if (local == null) {
			synchronized (MRGSGDPR.class) {
				// Check again under the lock: another thread may have created the instance while
				// this one waited.
				local = instance;
				if (local == null) {
					// The concrete type is always GDPR.
					local = new GDPR();
					instance = local;
				}
			}
		}
		return local;
	}

	@Deprecated
	public abstract void setUserHasAcceptedAgreement(@NonNull Context context, boolean hasAccepted, boolean hasAcceptedAdvertising, @NonNull String agreedLanguage);
	@Deprecated
	public abstract int getAgreedVersion(@NonNull Context context);
	@Deprecated
	public abstract int getAgreementTime(@NonNull Context context);

    public abstract void onlyEU(boolean isEU);

	@Deprecated
	public abstract void setLocalizationLanguage(String language);

	@Deprecated
	public abstract void setPublisherUpdateFile(@Nullable String path);

	@Deprecated
	@NonNull
	public abstract List<String> getSupportedLocalizations(@NonNull Context context);

	@NonNull
	public abstract List<MRGSGDPRLocalization> getLocalizations(@NonNull Context context);

	public abstract void shouldShowAgreement(@NonNull Activity activity, @NonNull BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement> consumer);

	public abstract void showAgreement(@NonNull Activity activity);

	public abstract void showAgreement(@NonNull Activity activity, @Nullable MRGSGDPRShowParams params);

	public abstract void showAgreement(@NonNull Activity activity, @Nullable BiConsumer<MRGSGDRPShowResult, MRGSError> callback);

	public abstract void showAgreement(@NonNull Activity activity, @Nullable MRGSGDPRShowParams params, @Nullable BiConsumer<MRGSGDRPShowResult, MRGSError> callback);

	public abstract void onAgreementAccepted(@NonNull Context context, boolean hasAcceptedAdvertising);

	@Deprecated
	public abstract void showDefaultAgreementAtActivity(Activity activity, String basePath);

	@Deprecated
	public abstract void showAgreementAtActivity(@NonNull Activity activity, @NonNull String basePath, @NonNull String agreementPath);

	@Deprecated
	public abstract void withAdvertising(boolean isAllowed);

	public abstract void setup(@NonNull Context context, @NonNull String gdprServerUrl, @NonNull String tenantId);

    public abstract void setOnShowListener(@Nullable OnShowListener listener);

	@Deprecated
	public abstract void setDelegate(MRGSGDPRDelegate delegate);

	@Deprecated
	public abstract void setUseWebViewForExternalLinks(boolean isUse);

	public abstract void openLinkInWebView(@NonNull Context context, @Nullable String urlString, @NonNull String defaultLocalization);

	/**
	 * The ccpaUserPreference value is a raw int. The meanings of its values are not defined in
	 * this class.
	 */
	public abstract void setUserChangedCCPAPreferences(@NonNull Activity activity, int ccpaUserPreference);
	/**
	 * This method returns the GDPR acceptance status at the time of the call.
	 *
	 * @return MRGSGDPRAcceptedAgreement.
	 *
	 * @see MRGSGDPRAcceptedAgreement
	 */
	@Nullable
	public abstract MRGSGDPRAcceptedAgreement getAcceptedAgreement(@NonNull Context context);
	/**
	 * Use to set a static color for background of GDPR.
	 *
	 * @param r red as float [0.0, 1.0]
	 * @param g green as float  [0.0, 1.0]
	 * @param b blue as float  [0.0, 1.0]
	 */
	@Deprecated
	public abstract void setBackgroundColor(float r, float g, float b);

	/**
	 * Use to set a static color for background of GDPR.
	 *
	 * @param r red as float [0.0, 1.0]
	 * @param g green as float  [0.0, 1.0]
	 * @param b blue as float  [0.0, 1.0]
	 * @param a alpha as float  [0.0, 1.0]
	 */
	@Deprecated
	public abstract void setBackgroundColor(float r, float g, float b, float a);

	/**
	 * Use to set a static color for background of GDPR.
	 *
	 * @param r red as int [0, 255]
	 * @param g green as int  [0, 255]
	 * @param b blue as int  [0, 255]
	 */
	@Deprecated
	public abstract void setBackgroundColor(int r, int g, int b);

	public abstract void resetModule(@NonNull Context context);

	/**
	 * Used to determine if the CCPA button should be visible to the user.
	 */
	public abstract boolean shouldShowCCPAButton(@NonNull Activity activity);

	public abstract int getCurrentCCPAUserPreference(@NonNull Activity activity);

	/**
	 * @param gameId game id
	 * @param platformId tool platform id
	 */
	@Deprecated
	public abstract void enableAutomaticJaldaRix(@NonNull String gameId, @NonNull String platformId);

	/**
	 * Receives the outcome of showing the agreement: exactly one of these two callbacks applies
	 * per outcome.
	 */
	public interface OnShowListener {
		void onAgreementAccepted(@NonNull MRGSGDRPShowResult result);
		void onAgreementError(@NonNull MRGSError error);
	}

	// region ------------ Deprecated ---------------
	@Deprecated
	public interface MRGSGDPRDelegate {
		void userHasAcceptedGDPR(boolean isAccepted);
		void errorShowingAgreement();
	}

	@Deprecated
	public abstract void checkIfUserGetsUnderGDPR(Activity activity, String server_url, MRGSGDPRAsyncStatus status);

	@Deprecated
	public abstract void shouldShowGDPR(@NonNull Activity activity, @NonNull String serverUrl, boolean noCache, @Nullable MRGSGDPRAsyncStatus status);

	@Deprecated
	public interface MRGSGDPRAsyncStatus {
		void onAsyncStatus(boolean isNeedsToShowAgreement);
	}
	// endregion
}
