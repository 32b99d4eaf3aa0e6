package app.coppa

import games.my.mrgs.coppa.MRGSCOPPAShowResult

/**
 * How the COPPA window ended, as the listeners get it.
 */
class ShowResultImpl(private val reason: MRGSCOPPAShowResult.Reason) : MRGSCOPPAShowResult {
    override fun getCode(): Int = reason.code

    override fun getDescription(): String = reason.description

    override fun getResultReason(): MRGSCOPPAShowResult.Reason = reason

    override fun toString() = "MRGSCOPPAShowResult(code=${reason.code}, description=${reason.description})"
}
