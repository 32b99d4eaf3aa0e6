package app.web

import detection.DetectionResult
import io.bidmachine.rendering.model.engagedclick.CreativeProfile
import io.bidmachine.rendering.model.engagedclick.ProfileSource

/**
 * Responsibilities:
 * - Cheap static inspection of the ad markup. Returns the detected profile
 *   plus the source of that detection.
 * Dependencies: [DetectionResult].
 */
object CreativeProfiler {

    // Markers that flag a creative as a likely playable.
    val playableMarkers = listOf(
        "appdata.playable",
        "\"type\":\"p\"",
        "playable_click",
        "engaged_click_tracker",
        "tmlPlay",
        "window.dapi",
        "playable.js",
        "asset_provider=luna",
        "af_ad_type=playable",
        "af_ad_format=playable",
        "game.js",
        "playableInteraction",
        "playablefactory",
    ).map { it.lowercase() }

    // Canvas and game engine markers that flag a creative as interactive HTML.
    val canvasMarkers = listOf(
        "<canvas",
        "webgl",
        "requestAnimationFrame",
        "ontouchstart",
        "phaser",
        "pixi",
        "cocos",
        "createjs",
        "playcanvas",
        "three.js",
        "bamAdConfig",
    ).map { it.lowercase() }

    // addEventListener with a touch/pointer family event, even if wrapped
    // across lines or quoted with backticks/quotes.
    val touchListenerPatterns = listOf(
        Regex("""addEventListener\s*\(\s*["'`]?(touch|pointer)""", RegexOption.IGNORE_CASE),
    )

    // Matches markup that contains an external script tag
    // (heuristic: `<script src="http...`).
    val scriptSrcPattern = Regex(
        """<script[^>]*src\s*=\s*["']?http""",
        RegexOption.IGNORE_CASE,
    )

    /**
     * Checks run in a fixed priority order: playable markers, then canvas markers, then touch
     * listeners, then a remote script in short markup. The first hit decides the profile. Every
     * hit is tagged ADM_HINT.
     */
    fun detectProfile(adm: String): DetectionResult {
        // The markers were lowercased when the lists were built, so lowercasing the markup once
        // makes every substring check case-insensitive.
        val lower = adm.lowercase()
        val source = ProfileSource.ADM_HINT

        // Checked first, so markup that has both playable and canvas markers is reported as
        // LIKELY_PLAYABLE.
        if (playableMarkers.any { lower.contains(it) }) {
            return DetectionResult(CreativeProfile.LIKELY_PLAYABLE, source)
        }
        if (canvasMarkers.any { lower.contains(it) }) {
            return DetectionResult(CreativeProfile.INTERACTIVE_HTML, source)
        }
        if (touchListenerPatterns.any { it.containsMatchIn(lower) }) {
            return DetectionResult(CreativeProfile.INTERACTIVE_HTML, source)
        }
        // Short markup without any marker that still pulls a remote script
        // is flagged as interactive too.
        if (lower.length <= 1500 && scriptSrcPattern.containsMatchIn(lower)) {
            return DetectionResult(CreativeProfile.INTERACTIVE_HTML, source)
        }
        // Reached for empty markup and for markup over 1500 characters whose only signal is a
        // remote script tag.
        return DetectionResult.NONE
    }

}
