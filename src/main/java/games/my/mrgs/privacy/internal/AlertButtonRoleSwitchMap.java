/*
 * Builds a lookup from alert-button role ordinal to a case number for a switch on the role: CANCEL
 * maps to 1, NORMAL to 2, and any other role stays 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyAlertButton;

public abstract class AlertButtonRoleSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyAlertButton$Role;

    static {
        int[] map = new int[MRGSPrivacyAlertButton.Role.values().length];
        // Each assignment is guarded on its own, so a role constant absent at runtime throws
        // NoSuchFieldError, which is swallowed and leaves that slot 0.
        try {
            map[MRGSPrivacyAlertButton.Role.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSPrivacyAlertButton.Role.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyAlertButton$Role = map;
    }
}
