package events;

/**
 * A store product's details as the game hands them to a purchase event.
 */
public abstract class ProductDetails {
}
