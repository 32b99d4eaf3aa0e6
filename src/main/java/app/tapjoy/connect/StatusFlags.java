/*
 * Plain holder for placement details; strings start null and flags start false.
 */
package app.tapjoy.connect;

public final class StatusFlags {
    public String placementName = null;
    public boolean offerwallDiscover = false;
    public String entryPoint = null;
    public boolean systemPlacement = false;
}
