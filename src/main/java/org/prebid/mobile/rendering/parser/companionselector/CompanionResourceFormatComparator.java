/*
 * Orders Companion objects by which of the fields e, d and c is first found non-null. A sort
 * places companions with e set ahead of those with only d, then those with only c. Companions with
 * none of the three rank 0 and sort before all others.
 */
package org.prebid.mobile.rendering.parser.companionselector;

import java.util.Comparator;

import org.prebid.mobile.rendering.video.vast.Companion;

public class CompanionResourceFormatComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        // Rank 0 stays when e, d and c are all null.
        int firstValue = 0;
        int secondValue = 0;
        // Passing anything other than a Companion throws ClassCastException here.
        final Companion companionResource1 = (Companion) object1;
        final Companion companionResource2 = (Companion) object2;
        if (companionResource1.e != null) {
            firstValue = 1;
        }
        else if (companionResource1.d != null) {
            firstValue = 2;
        }
        else if (companionResource1.c != null) {
            firstValue = 3;
        }
        if (companionResource2.e != null) {
            secondValue = 1;
        }
        else if (companionResource2.d != null) {
            secondValue = 2;
        }
        else if (companionResource2.c != null) {
            secondValue = 3;
        }

        // For example, e set on the first (rank 1) and only d on the second (rank 2) gives a
        // negative result, so the first sorts earlier.
        return Integer.compare(firstValue, secondValue);
    }
}
