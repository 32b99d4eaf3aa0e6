/*
 * Reads a country code by calling getCountryCode reflectively on any object at construction.
 */
package com.braviria.internal

internal class CountryCodeReader(obj: Any) {

    val countryCode: String =
        obj.javaClass.getMethod("getCountryCode").invoke(obj) as String
}
