/*
 * Finishes a toString builder by appending an int and a closing character. For example,
 * "Concurrency(parallelism=" plus 4 and ')' gives "Concurrency(parallelism=4)".
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

public final class BuilderFormatter {
    public static String appendLastField(StringBuilder stringBuilder, int value, char closing) {
        return stringBuilder.append(value).append(closing).toString();
    }
}
