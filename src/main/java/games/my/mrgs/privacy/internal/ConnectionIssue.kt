package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyException

/**
 * The privacy configuration could not be loaded; the player is shown a
 * connection problem.
 */
internal class ConnectionIssue(error: MRGSPrivacyException) : ConsentHistoryBase()
