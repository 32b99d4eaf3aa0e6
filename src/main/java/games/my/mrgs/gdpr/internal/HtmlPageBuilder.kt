/*
 * Builds the final agreement HTML from a template in three passes. First, placeholder tokens are
 * replaced with text from the localization. Next, an appId parameter is added to the two default
 * terms and privacy URLs. Last, the default host is swapped for customDomain. The second and third
 * passes run only when projectId and the content are both non-empty.
 */
package games.my.mrgs.gdpr.internal

internal class HtmlPageBuilder(
    val projectId: String,
    val publisher: String,
    val html: String,
    val customDomain: String?,
    private val localization: Localization?,
) {

    private val defaultUrls = listOf("https://mrgs.my.games/pub/terms.php", "https://mrgs.my.games/pub/privacy.php")

    fun buildHtml(): String {
        var content = html
        // replace text
        localization?.let { loc ->
            val values = PlaceHolder.values()
            for (holder in values) {
                // Only tokens found in the content are replaced. With a null localization every
                // token stays as written.
                if (content.contains(holder.token())) {
                    val value = when (holder) {
                        PlaceHolder.gdprHeader -> loc.gdprHeader
                        PlaceHolder.gdprHeaderUpdate -> loc.gdprUpdateHeader
                        PlaceHolder.gdprText -> loc.gdprText
                        PlaceHolder.gdprUpdateText -> loc.gdprUpdateText
                        PlaceHolder.gdprUpdateCheckbox -> loc.gdprUpdateCheckBox
                        PlaceHolder.gdprAdvertisingText -> loc.gdprAdvertisingText
                        PlaceHolder.gdprAdvertisingCheckbox -> loc.gdprAdvertisingCheckBox
                        PlaceHolder.gdprSubmitButton -> loc.gdprSubmitButton
                        PlaceHolder.gdprContinueButton -> loc.gdprContinueButton
                        PlaceHolder.gdprUpdateText_publisherUpdate -> {
                            // The publisher text has its own inner $GDPR_PUBLISHER$ token, which
                            // is filled with the trimmed publisher name.
                            loc.gdprPublisherUpdateText.replace(
                                "\$GDPR_PUBLISHER\$",
                                publisher.trim()
                            )
                        }
                    }
                    // Korean text is wrapped in a paragraph with word-break: keep-all; every other
                    // language is inserted as it is.
                    val replacement = if (loc.language == "ko") "<p style=\"word-break: keep-all; margin: 0; padding: 0;\">$value</p>"
                    else value
                    content = content.replace(holder.token(), replacement)
                }
            }
        }

        // Returns after the placeholder pass when projectId or the content is empty.
        if (projectId.isEmpty() || content.isEmpty()) return content

        //add app id
        for (url in defaultUrls) {
            val appId = "appId=$projectId"
            content = when {
                // With projectId "p1", "…/terms.php?lang=en" becomes
                // "…/terms.php?appId=p1&lang=en", and "\"…/terms.php\"" becomes
                // "\"…/terms.php?appId=p1\"". A bare URL with neither form is left alone, and when
                // both forms appear only the "?" form changes.
                content.contains(url + "?") -> content.replace(url + "?", "$url?$appId&")
                content.contains("\"$url\"") -> content.replace("\"$url\"", "\"$url?$appId\"")
                else -> content
            }
        }

        //replace host
        if (!customDomain.isNullOrEmpty() && content.isNotEmpty()) {
            // The dot test: one dot, as in "example.com/", makes indexOf equal lastIndexOf, so
            // both mrgs.my.games/ and mrgs-api.my.games/ are replaced; "a.example.com/" has two
            // dots and only mrgs.my.games/ is replaced. The trailing slash is part of the match,
            // so customDomain must supply its own slash.
            content = if (customDomain.indexOf('.') == customDomain.lastIndexOf('.')) {
                content.replace("(?:mrgs|mrgs-api)\\.my\\.games/".toRegex(), customDomain)
            } else {
                content.replace("mrgs\\.my\\.games/".toRegex(), customDomain)
            }
        }

        return content
    }

    /**
     * Tokens end with a closing $, so "$GDPR_UPDATE_TEXT$" is not a prefix of
     * "$GDPR_UPDATE_TEXT_PUBLISHER_UPDATE$". The replacement loop visits the tokens in declaration
     * order.
     */
    enum class PlaceHolder(private val holder: String) {
        gdprHeader("\$GDPR_HEADER\$"),
        gdprHeaderUpdate("\$GDPR_HEADER_UPDATE\$"),
        gdprText("\$GDPR_TEXT\$"),
        gdprUpdateText("\$GDPR_UPDATE_TEXT\$"),
        gdprUpdateCheckbox("\$GDPR_UPDATE_CHECKBOX\$"),
        gdprAdvertisingText("\$GDPR_ADVERTISING_TEXT\$"),
        gdprAdvertisingCheckbox("\$GDPR_ADVERTISING_CHECKBOX\$"),
        gdprSubmitButton("\$GDPR_SUBMIT_BUTTON\$"),
        gdprContinueButton("\$GDPR_CONTINUE_BUTTON\$"),

        gdprUpdateText_publisherUpdate("\$GDPR_UPDATE_TEXT_PUBLISHER_UPDATE\$"),;

        fun token(): String {
            return holder
        }
    }
}
