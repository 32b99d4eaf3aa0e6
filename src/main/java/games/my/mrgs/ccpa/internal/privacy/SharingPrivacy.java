/*
 * Per-SDK CCPA controls: a presence check, plus calls that permit or block data sharing.
 */
package games.my.mrgs.ccpa.internal.privacy;

public interface SharingPrivacy {
    boolean isLibraryExists();

    void allowShareData();

    void preventShareData();
}
