/*
 * Bundles project credentials, the under-age tag, the init timeout, the sync flag and optional
 * Didomi settings into one immutable value with data-class equality and copy.
 */
package games.my.mrgs.privacy.internal

internal data class CmpSetupOptions(
    val projectId: String,
    val projectSecret: String,
    val tagForUnderAgeOfConsent: Boolean,
    val initTimeoutSeconds: Int,
    val syncWithFirebase: Boolean,
    val didomiApiKey: String?,
    val didomiNoticeId: String?,
    val didomiLocalConfigurationPath: String?,
)
