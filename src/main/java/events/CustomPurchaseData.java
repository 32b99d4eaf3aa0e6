package events;

/**
 * Describes a purchase that the game made outside the supported stores.
 */
public final class CustomPurchaseData {
}
