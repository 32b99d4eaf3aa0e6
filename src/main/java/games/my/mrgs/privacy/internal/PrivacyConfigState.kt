/*
 * A consent state that holds the MRGSPrivacyConfig it was built with.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig

internal class PrivacyConfigState(val config: MRGSPrivacyConfig) : ConsentStateBase()
