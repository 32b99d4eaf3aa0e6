package games.my.mrgs.age.gate

/**
 * BEFORE waits for the server's compliance info before asking the store; AFTER asks at once.
 */
public enum class MRGSAgeGateRemoteConfigBehavior {
    BEFORE,
    AFTER,
}
