/*
 * Builds an ordered list of o1 entries from the version, instance ID and ad format, then adds up
 * to three more entries, each switched on by one of the flags d, e and f.
 */
package com.ironsource

import com.ironsource.mediationsdk.IronSource

class l1(
    private val version: String,
    private val instanceId: String,
    private val adFormat: IronSource.a_2,
    private val d: Boolean = false,
    private val e: Boolean = true,
    private val f: Boolean = true,
) : m1_2 {

    /**
     * All three constants are 1, and each is passed as the value of one optional entry.
     */
    object a_2 {
        const val b = 1
        const val c = 1
        const val d = 1
    }

    /**
     * With default flags the list holds five entries, because d is false while e and f are true.
     */
    override fun a(): ArrayList<o1> {
        val r:ArrayList<o1> = ArrayList()
        r.add(n1.v(version))

        r.add(n1.x_2(instanceId))

        //payload containing the ad format
        r.add(n1.a_2(adFormat))

        if(d) {
            r.add(n1.p_2(a_2.b))
        }

        if(e) {
            r.add(n1.e_2(a_2.c))
        }

        if(f) {
            r.add(n1.o_2(a_2.d))
        }

        return r
    }
}
