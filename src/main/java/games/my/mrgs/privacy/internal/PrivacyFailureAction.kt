package games.my.mrgs.privacy.internal

/**
 * What the player chose on an alert of a failed step. PrivacyImpl tells them apart by ordinal.
 */
internal enum class PrivacyFailureAction { RETRY, ABORT_BY_PLAYER, CONTINUE, ABORT }
