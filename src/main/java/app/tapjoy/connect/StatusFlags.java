package app.tapjoy.connect;

/**
 * Plain holder. Keys start as null and flags start as false.
 */
public final class StatusFlags {
    public String primaryKey = null;
    public boolean primaryFlag = false;
    public String secondaryKey = null;
    public boolean secondaryFlag = false;
}
