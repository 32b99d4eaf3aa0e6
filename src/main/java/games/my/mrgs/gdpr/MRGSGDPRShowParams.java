package games.my.mrgs.gdpr;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Mutable settings for showing the agreement. Use copy() to keep a snapshot that later setter
 * calls will not change.
 */
public final class MRGSGDPRShowParams {

    public static final String DEFAULT_FILE_AGREEMENT_INITIAL = "mrgsgdpr.html";
    public static final String DEFAULT_FILE_AGREEMENT_INITIAL_ADVERTISING = "mrgsgdpr_advertising.html";
    public static final String DEFAULT_FILE_AGREEMENT_UPDATE = "mrgsgdpr_update.html";
    public static final String DEFAULT_FILE_AGREEMENT_UPDATE_ADVERTISING = "mrgsgdpr_update_advertising.html";
    public static final String DEFAULT_FILE_PUBLISHER_UPDATE = "mrgsgdpr_publisher_update.html";
    public static final String DEFAULT_PIPA_FILE_AGREEMENT_INITIAL_ADVERTISING = "mrgspipa_advertising.html";

    /**
     * Each file name starts at its DEFAULT_* constant. The setters accept null.
     */
    @Nullable
    private String initialAgreementFile = DEFAULT_FILE_AGREEMENT_INITIAL;
    @Nullable
    private String updateAgreementFile = DEFAULT_FILE_AGREEMENT_UPDATE;
    @Nullable
    private String publisherUpdateFile = DEFAULT_FILE_PUBLISHER_UPDATE;
    @Nullable
    private String pipaInitialAgreementFile = DEFAULT_PIPA_FILE_AGREEMENT_INITIAL_ADVERTISING;

    private boolean withAdvertising = false;
    /**
     * -1 is 0xFFFFFFFF as an ARGB int: alpha, red, green and blue are all 255.
     */
    private int backgroundColor = -1;
    private boolean isExternalLinksInWebViewAllowed = false;
    private boolean isCCPAFlowEnabled = false;
    @Nullable
    private MRGSGDPRLocalization localization = null;

    public MRGSGDPRShowParams() {}

    @NonNull
    public MRGSGDPRShowParams copy() {
        // A shallow copy: the MRGSGDPRLocalization reference is shared, not duplicated.
        return new MRGSGDPRShowParams(this);
    }
    /**
     * Used to determine if agreement with an advertisement usage should be shown.
     *
     * @return true - to show agreement with advertisement.
     */
    public boolean withAdvertising() {
        return withAdvertising;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public String getInitialAgreementFile() {
        return initialAgreementFile;
    }

    @Nullable
    public MRGSGDPRLocalization getLocalization() {
        return localization;
    }

    @Nullable
    public String getPipaInitialAgreementFile() {
        return pipaInitialAgreementFile;
    }

    @Nullable
    public String getPublisherUpdateFile() {
        return publisherUpdateFile;
    }

    @Nullable
    public String getUpdateAgreementFile() {
        return updateAgreementFile;
    }

    /**
     * Backed by the same field that setAutomaticJaldaRixEnabled writes.
     */
    public boolean isAutomaticJaldaRixEnabled() {
        return isCCPAFlowEnabled;
    }

    /**
     * Used to determine if the external links should be opened in embedded in-game web browser.
     *
     * @return true - to open links in embedded browser.
     */
    public boolean isExternalLinksInWebViewAllowed() {
        return isExternalLinksInWebViewAllowed;
    }

    /**
     * @param isEnabled flag to enable or disable this feature. By default, it is disabled
     */
    public void setAutomaticJaldaRixEnabled(boolean isEnabled) {
        this.isCCPAFlowEnabled = isEnabled;
    }


    /**
     * Used to set a static color for background of GDPR.
     *
     * @param red   red as int [0, 255]
     * @param green green as int  [0, 255]
     * @param blue  blue as int  [0, 255]
     */
    public void setBackgroundColor(int red, int green, int blue) {
        // Color.rgb fixes alpha at 255. For example, (255, 0, 0) yields 0xFFFF0000.
        this.backgroundColor = Color.rgb(red, green, blue);
    }

    public void setInitialAgreementFile(@Nullable String file) {
        this.initialAgreementFile = file;
    }

    public void setLocalization(@Nullable MRGSGDPRLocalization localization) {
        this.localization = localization;
    }

    public void setPipaInitialAgreementFile(@Nullable String file) {
        this.pipaInitialAgreementFile = file;
    }

    public void setPublisherUpdateFile(@Nullable String path) {
        this.publisherUpdateFile = path;
    }

    public void setUpdateAgreementFile(@Nullable String file) {
        this.updateAgreementFile = file;
    }

    /**
     * Use to set if external links should be opened in an embedded in-game web browser.
     * Default value is: false.
     *
     * @param isEnabled to open links in in-game buitin browser.
     */
    public void setUseWebViewForExternalLinks(boolean isEnabled) {
        this.isExternalLinksInWebViewAllowed = isEnabled;
    }

    /**
     * Used to determine if agreement with an advertisement usage should be shown.
     *
     * @param hasAdvertising false - to set no advertising.
     */
    public void withAdvertising(boolean hasAdvertising) {
        this.withAdvertising = hasAdvertising;
    }

    /**
     * Use to set a static color for background of GDPR.
     *
     * @param r red as float [0.0, 1.0]
     * @param g green as float  [0.0, 1.0]
     * @param b blue as float  [0.0, 1.0]
     */
    public void setBackgroundColor(float r, float g, float b) {
        // Alpha 1.0 makes the colour fully opaque.
        this.setBackgroundColor(r, g, b, 1.0F);
    }

    /**
     * Use to set a static color for background of GDPR.
     *
     * @param r red as float [0.0, 1.0]
     * @param g green as float  [0.0, 1.0]
     * @param b blue as float  [0.0, 1.0]
     * @param a alpha as float  [0.0, 1.0]
     */
    public void setBackgroundColor(float r, float g, float b, float a) {
        // Each channel is scaled to 0..255 and rounded by adding 0.5 before truncation. For
        // example, 0.5 becomes (int) 128.0 = 128, and 1.0 becomes 255. Casts bind tighter than
        // shifts, so each channel is shifted into its byte: alpha to bits 24-31, then red, green
        // and blue. Inputs must stay within [0.0, 1.0], because larger values carry into the
        // neighbouring channel's bits. With a = 1.0 the result is negative, since bit 31 is set.
        this.backgroundColor = (int) ((255.0F * a) + 0.5F) << 24 | (int) ((255.0F * r) + 0.5F) << 16 | (int) ((255.0F * g) + 0.5F) << 8 | (int) ((255.0F * b) + 0.5F);
    }

    /**
     * Field-by-field copy. Any new field must be added here, or copy() will silently drop it.
     */
    public MRGSGDPRShowParams(@NonNull MRGSGDPRShowParams params) {
        this.initialAgreementFile = params.initialAgreementFile;
        this.updateAgreementFile = params.updateAgreementFile;
        this.publisherUpdateFile = params.publisherUpdateFile;
        this.pipaInitialAgreementFile = params.pipaInitialAgreementFile;
        this.withAdvertising = params.withAdvertising;
        this.backgroundColor = params.backgroundColor;
        this.isExternalLinksInWebViewAllowed = params.isExternalLinksInWebViewAllowed;
        this.isCCPAFlowEnabled = params.isCCPAFlowEnabled;
        this.localization = params.localization;
    }

    @Override
    @NonNull
    public String toString() {
        return "MRGSGDPRShowParams{"
                + "initialAgreementFile='" + initialAgreementFile + '\''
                + ", updateAgreementFile='" + updateAgreementFile + '\''
                + ", publisherUpdateFile='" + publisherUpdateFile + '\''
                + ", papInitialAgreementFile='" + pipaInitialAgreementFile + '\''
                + ", withAdvertising=" + withAdvertising
                + ", backgroundColor=" + backgroundColor
                + ", isExternalLinksInWebViewAllowed=" + isExternalLinksInWebViewAllowed
                + ", isCCPAFlowEnabled=" + isCCPAFlowEnabled
                + ", localization=" + localization
                + '}';
    }
}
