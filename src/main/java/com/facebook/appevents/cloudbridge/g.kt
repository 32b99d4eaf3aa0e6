/*
 * Holds Cloudbridge state that a() sets up from a dataset ID, URL and access key, together with a
 * fresh list for transformed events. The counter e and the two fixed integer sets a and b are only
 * declared here.
 */
package com.facebook.appevents.cloudbridge

import com.facebook.LoggingBehavior
import com.facebook.v

internal object g {
    /**
     * c and transformedEvents are lateinit, so reading either before a() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var c: f_2
    var e = 0
    lateinit var transformedEvents: MutableList<MutableMap<String, String>>
    val a = hashSetOf<Int>(200, 202)
    val b = hashSetOf<Int>(503, 504, 429)

    fun a(datasetID: String, url: String, accessKey: String) {
        // the access key is masked so that it never reaches the log
        v.m(
            LoggingBehavior.APP_EVENTS,
            "CAPITransformerWebRequests",
            " \n\nCloudbridge Configured: \n================\ndatasetID: %s\nurl: %s\naccessKey: %s\n\n",
            datasetID,
            url,
            "********")
        this.c = f_2(datasetID, url, accessKey)
        // Each call to a() starts a new empty list, dropping any events collected before.
        this.transformedEvents = mutableListOf()
    }
}
