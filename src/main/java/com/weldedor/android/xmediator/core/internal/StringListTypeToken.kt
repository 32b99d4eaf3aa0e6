/*
 * Subclasses TypeReference with List<String>, keeping that generic type in the superclass
 * signature.
 */
package com.weldedor.android.xmediator.core.internal

import reflection.TypeReference

internal class StringListTypeToken : TypeReference<List<String>>()
