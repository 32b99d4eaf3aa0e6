package base;

/**
 * Base of the analytics event records (subscriptions, trials) that the AppsFlyer reports take.
 */
public abstract class RequestMapper {
}
