/*
 * Orders logging Levels solely by their verbosity values, compared with
 * StringComparator.compareValues; nothing else about a level counts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Level;

import comparison.StringComparator;

import java.util.Comparator;

public final class LevelComparator implements Comparator<Level> {
    @Override
    public int compare(Level a, Level b) {
        return StringComparator.compareValues(a.getVerbosity(), b.getVerbosity());
    }
}
