package games.my.mrgs.advertising;

/**
 * One in-house advert slot: loads a campaign from the MRGS advertising backend and shows it.
 */
public interface MRGSAdvert {

    interface LoadDelegate {
        void onAdvertisingLoaded();

        void onAdvertisingLoadingError();
    }

    interface ShowDelegate {
        void onAdvertisingFinished(boolean skipped);
    }

    void setLoadDelegate(LoadDelegate delegate);

    void setShowDelegate(ShowDelegate delegate);

    void loadContent();

    boolean canShowContent();

    void showContent();

    void showContent(String payload);
}
