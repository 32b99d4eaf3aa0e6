package games.my.mrgs.age.gate

/**
 * Settings of the age range request.
 */
public class MRGSAgeGateConfig {
    /** Zero or less waits without limit. */
    public var requestAgeRangeTimeoutSeconds: Int = 10
    public var requestAgeRangeBehavior: MRGSAgeGateRemoteConfigBehavior = MRGSAgeGateRemoteConfigBehavior.AFTER
}
