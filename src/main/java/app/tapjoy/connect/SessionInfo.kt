/*
 * Copies the current TJSession values into nullable fields once, at construction, and never
 * refreshes them. A later change in the session does not show here, so create a new instance
 * whenever fresh figures are needed.
 */
package app.tapjoy.connect

import com.tapjoy.TJSession

class SessionInfo {

    var sessionId: String? = null
    var sessionLastLength: Long? = null
    var sessionLastTime: Long? = null
    var sessionTotalCount: Int? = null
    var sessionTotalLength: Long? = null
    var duration: Long? = null
    var sessionWeeklyFrequency: Int? = null
    var sessionMonthlyFrequency: Int? = null

    init {
        // sessionId starts as an empty string but is overwritten a few lines below with
        // TJSession.sessionId.
        sessionId = ""
        sessionLastLength = null
        sessionLastTime = null
        sessionTotalCount = null
        sessionTotalLength = null
        duration = null
        sessionWeeklyFrequency = null
        sessionMonthlyFrequency = null

        // The object TJSession is referenced directly, and every field is taken from that single
        // shared source.
        val current = TJSession

        this.sessionId = current.sessionId
        this.sessionLastLength = current.sessionLastLength
        this.sessionLastTime = current.sessionLastTime
        this.sessionTotalCount = current.sessionTotalCount
        this.sessionTotalLength = current.sessionTotalLength
        this.duration = current.getDuration()
        this.sessionWeeklyFrequency = current.sessionWeeklyFrequency
        this.sessionMonthlyFrequency = current.sessionMonthlyFrequency
    }

}
