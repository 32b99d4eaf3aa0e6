/*
 * Builds an ExtraInfo from a session scope's config values by looking up nine known keys and
 * wrapping each value found in an ExtraSetting. The result is null when the scope is null or none
 * of the nine keys is present. Otherwise it is an ExtraInfo whose settings hold at least one
 * non-null entry.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.LinkedHashMap;

public abstract class ExtrasParser {
    public static ExtraInfo parseExtras(SessionScope scope) {
        if (scope == null) {
            return null;
        }
        // Each key is matched by the string form of its ExtraKey constant. A key mapped to null
        // reads the same as a missing key. A stored value that is not an ExtraValue throws
        // ClassCastException at its cast.
        LinkedHashMap values = scope.config.values;
        ExtraValue echoValue = (ExtraValue) values.get(ExtraKey.ECHO.toString());
        ExtraSetting echo = echoValue == null ? null : new ExtraSetting(echoValue.value);
        ExtraValue foxtrotValue = (ExtraValue) values.get(ExtraKey.FOXTROT.toString());
        ExtraSetting foxtrot = foxtrotValue == null ? null : new ExtraSetting(foxtrotValue.value);
        ExtraValue deltaValue = (ExtraValue) values.get(ExtraKey.DELTA.toString());
        ExtraSetting delta = deltaValue == null ? null : new ExtraSetting(deltaValue.value);
        ExtraValue golfValue = (ExtraValue) values.get(ExtraKey.GOLF.toString());
        ExtraSetting golf = golfValue == null ? null : new ExtraSetting(golfValue.value);
        ExtraValue bravoValue = (ExtraValue) values.get(ExtraKey.BRAVO.toString());
        ExtraSetting bravo = bravoValue == null ? null : new ExtraSetting(bravoValue.value);
        ExtraValue charlieValue = (ExtraValue) values.get(ExtraKey.CHARLIE.toString());
        ExtraSetting charlie = charlieValue == null ? null : new ExtraSetting(charlieValue.value);
        ExtraValue alphaValue = (ExtraValue) values.get(ExtraKey.ALPHA.toString());
        ExtraSetting alpha = alphaValue == null ? null : new ExtraSetting(alphaValue.value);
        ExtraValue hotelValue = (ExtraValue) values.get(ExtraKey.HOTEL.toString());
        ExtraSetting hotel = hotelValue == null ? null : new ExtraSetting(hotelValue.value);
        ExtraValue indiaValue = (ExtraValue) values.get(ExtraKey.INDIA.toString());
        ExtraSetting india = indiaValue == null ? null : new ExtraSetting(indiaValue.value);
        ExtraSettings settings;
        // The result is null only when all nine lookups miss, and a single hit is enough. Example:
        // with only HOTEL present, the settings carry one setting and eight nulls.
        if (echo == null && foxtrot == null && delta == null && golf == null && bravo == null && charlie == null && alpha == null
                && hotel == null && india == null) {
            settings = null;
        } else {
            // The arguments are positional, so any change to the ExtraSettings constructor must
            // keep this exact sequence.
            settings = new ExtraSettings(echo, foxtrot, delta, golf, bravo, charlie, alpha, hotel, india);
        }
        if (settings != null) {
            return new ExtraInfo(settings);
        }
        return null;
    }
}
