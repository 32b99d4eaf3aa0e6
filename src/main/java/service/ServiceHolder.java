package service;

import games.my.mrgs.internal.MRGServiceImpl;

/**
 * Holds the started service for code that runs before it can reach MRGService.
 */
public final class ServiceHolder {
    private static final ServiceHolder instance = new ServiceHolder();

    public volatile MRGServiceImpl service;

    public static ServiceHolder getInstance() {
        return instance;
    }

    public void attach(MRGServiceImpl service) {
        this.service = service;
    }
}
