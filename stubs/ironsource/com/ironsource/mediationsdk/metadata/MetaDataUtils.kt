/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): the checks of
 * the meta data keys that IronSource.setMetaData hands to the adapters.
 */
package com.ironsource.mediationsdk.metadata

object MetaDataUtils {
    @JvmStatic
    fun isValidCCPAMetaData(key: String, value: String?) = isValidMetaData(key, "do_not_sell", value)

    @JvmStatic
    fun isValidMetaData(key: String, name: String, value: String?) =
        key.equals(name, true) && getMetaDataBooleanValue(value).toString() == value?.lowercase()

    @JvmStatic
    fun getMetaDataBooleanValue(value: String?) = value.equals("true", true)
}
