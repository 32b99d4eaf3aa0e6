/*
 * Lists three product kinds, each with a short code held in its own name field, which is separate
 * from Enum.name().
 */
package games.my.mrgs;

public enum MRGSProductInfo$ProductType {
    CONS("cons"),       // Consumables
    NONCONS("noncons"), // Non Consumables
    SUBS("subs");       // Subscriptions

    public final String name;

    MRGSProductInfo$ProductType(String name) {
        this.name = name;
    }
}
