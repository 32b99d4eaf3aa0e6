package games.my.mrgs.advertising.internal;

/**
 * Outcomes of loading a campaign's files.
 */
public final class FileLoader {

    public enum LoadingStatus {
        OK,
        INVALID_LINK,
        INVALID_REQUEST,
        BROKEN_FILE,
        STORAGE_ERROR,
        NO_CONNECTION
    }
}
