/*
 * Reports advertising integration state from two flags that note whether load and show were
 * called. getIntegrationResult prints both flags with isEnabled fixed at true. getRecommendations
 * adds one line for each flag that is set without the other.
 */
package games.my.mrgs.advertising.internal;

import app.torberel.TorbeRel;

public final class AdvertIntegrationStatus extends TorbeRel {
    public boolean showContentCalled;
    public boolean loadContentCalled;

    private AdvertIntegrationStatus() {
    }

    @Override
    public final String getIntegrationResult() {
        return "MRGSAdvertising{" +
                "\n\tisEnabled: true" +
                "\n\tisLoadContentCalled: " + loadContentCalled +
                "\n\tisShowContentCalled: " + showContentCalled +
                "\n}";
    }

    @Override
    public final String getRecommendations() {
        StringBuilder recommendations = new StringBuilder();

        // With both flags set or both clear, the result is an empty string.
        if (showContentCalled && !loadContentCalled) {
            recommendations.append("Only show advertising method call detected. You should call load advertising method before show advertising method.").append("\n");
        }
        if (loadContentCalled && !showContentCalled) {
            recommendations.append("Only load advertising method call was detected. You should call show method to display mrgs advertising.").append("\n");
        }

        return recommendations.toString();
    }
}
