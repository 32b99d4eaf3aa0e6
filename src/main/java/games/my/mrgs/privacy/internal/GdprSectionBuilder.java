/*
 * Mutable builder for the GDPR section. It stores the enabled, EU-only and advertising flags, four
 * agreement asset file names and a background color packed as an ARGB int. Each setter assigns one
 * field and returns the builder for chaining, and fields never set stay null. The two color
 * setters write the same field, so the last call wins.
 */
package games.my.mrgs.privacy.internal;

import android.graphics.Color;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class GdprSectionBuilder extends MRGSPrivacyConfig.GdprSection.Builder {

    public Boolean enabled;
    public String initialAgreementFile;
    public String agreementUpdateFile;
    public String publisherUpdateFile;
    public Boolean euOnly;
    public Boolean withAdvertising;
    public Integer backgroundColor;
    public String pipaInitialAgreementFile;

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setAgreementUpdateFile(String assetFileName) {
        this.agreementUpdateFile = assetFileName;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setBackgroundColor(int red, int green, int blue) {
        // Color.rgb always sets alpha to 255, so for example (255, 0, 0) stores 0xFFFF0000, opaque
        // red; the int inputs are expected within 0 to 255.
        this.backgroundColor = Color.rgb(red, green, blue);
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setEuOnly(Boolean euOnly) {
        this.euOnly = euOnly;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setInitialAgreementFile(String assetFileName) {
        this.initialAgreementFile = assetFileName;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setPipaInitialAgreementFile(String assetFileName) {
        this.pipaInitialAgreementFile = assetFileName;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setPublisherUpdateFile(String assetFileName) {
        this.publisherUpdateFile = assetFileName;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setWithAdvertising(Boolean withAdvertising) {
        this.withAdvertising = withAdvertising;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.GdprSection.Builder setBackgroundColor(float red, float green, float blue, float alpha) {
        // Each float channel in 0.0 to 1.0 is scaled to 0 to 255 and rounded half up by adding 0.5
        // before truncation: 0.5 gives 127.5 + 0.5 = 128, and 1.0 gives 255.
        int alphaChannel = (int) ((alpha * 255.0f) + 0.5f);
        int redChannel = (int) ((red * 255.0f) + 0.5f);
        int greenChannel = (int) ((green * 255.0f) + 0.5f);
        int blueChannel = (int) ((blue * 255.0f) + 0.5f);
        // Channels are packed from the high byte to the low byte as alpha, red, green, blue, so
        // alpha 1.0, red 1.0, green 0.0 and blue 0.0 give 0xFFFF0000. No clamping is done, so
        // inputs must stay within 0.0 to 1.0 to keep each channel in its own byte.
        this.backgroundColor = (alphaChannel << 24) | (redChannel << 16) | (greenChannel << 8) | blueChannel;
        return this;
    }
}
