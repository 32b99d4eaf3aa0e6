/*
 * Reads the advert's load delegate when run, not when built, and calls onAdvertisingLoaded on it,
 * doing nothing if none is set; FileLoadTask posts it to the UI thread.
 */
package games.my.mrgs.advertising.internal;

import games.my.mrgs.advertising.MRGSAdvert;

public final class AdvertLoadedNotifier implements Runnable {

    public final MRGSAdvertImpl advert;

    public AdvertLoadedNotifier(MRGSAdvertImpl advert) {
        this.advert = advert;
    }

    @Override
    public void run() {
        final MRGSAdvert.LoadDelegate loadDelegate = advert.loadDelegate;
        if(loadDelegate != null) {
            loadDelegate.onAdvertisingLoaded();
        }
    }
}
