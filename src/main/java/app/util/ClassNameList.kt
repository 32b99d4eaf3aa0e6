/*
 * Combines a stateless object that implements several unrelated single-method interfaces with a
 * companion of static helpers and attribute-id tables. The main logic is a character encoder:
 * encode consumes two digits at once when it can, and otherwise asks chooseEncodingMode which of
 * six modes (0 to 5) is cheapest. chooseEncodingMode keeps a fractional running cost per mode, and
 * minimumCeiling rounds those costs up and records which modes tie for the minimum. The other
 * helpers are independent of one another: Binder interface lookup, closing with suppressed errors,
 * main-thread posting, feature detection from a stack trace gated by the mutable
 * featureCheckEnabled flag, argument checks and a single-field lookup in a metadata bundle. The
 * exposed IntArray and flag fields are shared mutable statics, so any change to them is seen by
 * every reader.
 */
package app.util

import agreement.AcceptedAgreement
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.appcompat.widget.c_2
import androidx.appcompat.widget.s_2
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentData
import com.google.android.gms.common.internal.zas
import com.google.android.gms.drive.metadata.MetadataField
import com.google.android.gms.drive.metadata.internal.MetadataBundle
import com.google.android.gms.games.VideosClient
import com.google.android.gms.games.internal.zzf
import com.google.android.gms.measurement.internal.zzab
import com.google.android.play.core.assetpacks.k0_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.gson.internal.p
import com.sellevan.city.android.R
import components.ComponentContainer
import components.ComponentFactory
import encoder.Encoder
import encoder.EncoderContext
import kotlin.jvm.internal.Intrinsics
import kotlin.math.ceil
import kotlin.math.min
import kotlin.text.l_2
import org.json.JSONArray
import playback.PlaybackCountDownTimer
import review.InAppReviewService
import review.InAppReviewServiceProxy
import review.ReviewServiceConverter
import review.ReviewServiceFactory
import sync.ServerTimeSync
import java.io.Closeable

/**
 * Has no instance fields, so every overridden method depends only on its arguments and static
 * state, and any instance behaves the same as any other.
 */
class ClassNameList() : zzf.s_2, ComponentFactory, ReviewServiceConverter, p, zas, ReviewServiceFactory, Encoder,
    PlaybackCountDownTimer {
    /**
     * The Int argument is discarded, so this constructor is equivalent to the no-argument one.
     */
    constructor(ignored: Int) : this() {}

    /**
     * The argument must be a VideosClient.OnCaptureOverlayStateListener; a null or differently
     * typed argument fails the cast and throws before a() is called.
     */
    override fun accept(obj: Any?) {
        (obj as VideosClient.OnCaptureOverlayStateListener).a()
    }

    /**
     * Handles one step at encoderContext.pos. A run of two or more digits is packed into one
     * codeword and pos moves by two. Any other character either becomes one or two codewords in
     * mode 0, or causes a single switch codeword plus newEncoding, leaving pos in place.
     */
    override fun encode(encoderContext: EncoderContext) {
        val msg = encoderContext.message
        val i = encoderContext.pos
        val x = msg.length
        // n scans forward from pos; it stops at the first non-digit or at the end of the message,
        // so it never indexes past the message.
        var n = i
        while (n < x && isDigit(msg[n])) {
            n++
        }
        // For "1234x" at pos 0 the scan stops at 'x' and digitCount is 4; for "7x" it is 1, so the
        // single-digit path is taken.
        val digitCount = n - i
        // At most two digits are consumed per call even when the run is longer; "1234" takes two
        // calls that each write one codeword.
        if (digitCount >= 2) {
            // c1 is the code of the first digit and c2 the second digit as a character; both
            // indices are valid because digitCount is at least 2.
            val c1 = msg[encoderContext.pos].code
            val c2 = msg[encoderContext.pos + 1]
            if (!isDigit(c1.toChar()) || !isDigit(c2)) {
                throw IllegalArgumentException("not digits: " + c1.toChar() + c2)
            }
            // c_2.a receives the second digit, -48, the first digit's numeric value times ten, and
            // 130; its result is written as a single codeword. For "47", the third argument is (52
            // - 48) * 10 = 40.
            encoderContext.writeCodeword(c_2.a(c2, -48, (c1 - 48) * 10, 130).toChar())
            // Both digits are consumed here, which matches the 0.5 cost per digit that
            // chooseEncodingMode charges mode 0.
            encoderContext.pos += 2
        } else {
            val c = encoderContext.getCurrentChar()
            // The lookahead starts from mode 0 (third argument), so its costs assume no mode
            // switch has been paid yet.
            when (val mode = chooseEncodingMode(encoderContext.message, encoderContext.pos, 0)) {
                0 -> if (isExtendedAscii(c.toChar())) {
                    encoderContext.writeCodeword('\u00eb')
                    encoderContext.writeCodeword(((c - 128) + 1).toChar())
                    encoderContext.pos++
                } else {
                    // Any other character is written as its code plus 1; 'A' (65) becomes 66.
                    encoderContext.writeCodeword((c + 1).toChar())
                    encoderContext.pos++
                }
                // For modes 1 to 5 only the switch codeword is written and pos does not move, so
                // the character at pos is still waiting to be encoded under the new mode.
                1 -> {
                    encoderContext.writeCodeword('\u00e6')
                    encoderContext.newEncoding = 1
                }
                2 -> {
                    encoderContext.writeCodeword('\u00ef')
                    encoderContext.newEncoding = 2
                }
                3 -> {
                    encoderContext.writeCodeword('\u00ee')
                    encoderContext.newEncoding = 3
                }
                4 -> {
                    encoderContext.writeCodeword('\u00f0')
                    encoderContext.newEncoding = 4
                }
                5 -> {
                    encoderContext.writeCodeword('\u00e7')
                    encoderContext.newEncoding = 5
                }
                else -> throw IllegalStateException(s_2.e("Illegal mode: ", mode))
            }
        }
    }

    /**
     * Standard Binder lookup. A null binder gives null. When the service lives in the same
     * process, queryLocalInterface returns the object itself if it implements InAppReviewService.
     * Otherwise the binder is wrapped in InAppReviewServiceProxy so that calls go through the
     * Binder.
     */
    override fun asInterface(iBinder: IBinder?): Any? {
        val service: InAppReviewService?
        if (iBinder == null) {
            service = null
        } else {
            // The descriptor string has to match the one the service registers, or the local
            // lookup never succeeds and the proxy path is always taken.
            val queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService")
            service = if (queryLocalInterface is InAppReviewService) queryLocalInterface else InAppReviewServiceProxy(iBinder)
        }
        return service
    }

    override fun d(): Any? {
        // Each call returns a new, empty, insertion-ordered set, so callers never share one.
        return LinkedHashSet<Any>()
    }

    override fun create(container: ComponentContainer?): Any? {
        // Passes the container through unchanged to AnalyticsConnectorRegistrar's component lambda
        // and returns whatever that lambda builds.
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }
    
    override fun zza(): Any {
        // Returns a new k0_2 on every call.
        return k0_2()
    }

    companion object {
        /**
         * Two distinct instances of a class with no state; either one can serve any of the
         * implemented interfaces.
         */
        @JvmField
        val primaryInstance = ClassNameList()
        @JvmField
        val secondaryInstance = ClassNameList()
        /**
         * detectFeatures returns immediately while this is false. It starts out false and nothing
         * in this file sets it.
         */
        @JvmField
        var featureCheckEnabled = false
        /**
         * Starts out null. Nothing in this file reads or assigns it.
         */
        @JvmField
        var measurementService: zzab? = null

        /**
         * Each styleable array is an ordered list of attribute ids. When the list is passed to
         * obtainStyledAttributes, the position of an id is the index used to read its value from
         * the resulting TypedArray, so reordering entries changes what each index returns. The
         * arrays are public and mutable, and edits are visible to every reader. In this array,
         * index 0 is mrgs_scroll_colour and index 6 is mrgs_scroll_width.
         */
        @JvmField
        val mrgsScrollStyleable = intArrayOf(
            R.attr.mrgs_scroll_colour, R.attr.mrgs_scroll_corner_radius, R.attr.mrgs_scroll_height,
            R.attr.mrgs_scroll_padding_left, R.attr.mrgs_scroll_padding_right,
            R.attr.mrgs_scroll_shadow_colour, R.attr.mrgs_scroll_width
        )

        /**
         * Seven entries; index 4 is mrgs_piv_dotSize and index 6 is mrgs_piv_visibleDotCount.
         */
        @JvmField
        val mrgsPivotStyleable =
            intArrayOf(
                R.attr.mrgs_piv_dotColor,
                R.attr.mrgs_piv_dotMinimumSize,
                R.attr.mrgs_piv_dotSelectedColor,
                R.attr.mrgs_piv_dotSelectedSize,
                R.attr.mrgs_piv_dotSize,
                R.attr.mrgs_piv_dotSpacing,
                R.attr.mrgs_piv_visibleDotCount
            )
        /**
         * Platform attributes come first. Index 3 is elevation from another package's R class and
         * index 4 is R.attr.expanded.
         */
        @JvmField
        val appBarLayoutStyleable =
            intArrayOf(
                android.R.attr.background,
                android.R.attr.touchscreenBlocksFocus,
                android.R.attr.keyboardNavigationCluster,
                com.appsflyer.R.attr.elevation,
                R.attr.expanded,
                R.attr.liftOnScroll,
                R.attr.liftOnScrollTargetViewId,
                R.attr.statusBarForeground
            )
        /**
         * Three entries; index 1 is layout_scrollFlags.
         */
        @JvmField
        val scrollingLayoutStyleable =
            intArrayOf(
                R.attr.layout_scrollEffect,
                R.attr.layout_scrollFlags,
                R.attr.layout_scrollInterpolator
                )
        /**
         * Twelve entries; index 9 is R.attr.number and index 8 is maxCharacterCount.
         */
        @JvmField
        val badgeStyleable = intArrayOf(
            R.attr.backgroundColor,
            R.attr.badgeGravity,
            R.attr.badgeRadius,
            R.attr.badgeTextColor,
            R.attr.badgeWidePadding,
            R.attr.badgeWithTextRadius,
            R.attr.horizontalOffset,
            R.attr.horizontalOffsetWithText,
            R.attr.maxCharacterCount,
            R.attr.number,
            R.attr.verticalOffset,
            R.attr.verticalOffsetWithText
        )
        /**
         * Index 0 is the platform indeterminate attribute; the other eight come from the app's R.
         */
        @JvmField
        val circularProgressStyleable =
            intArrayOf(
                android.R.attr.indeterminate,
                R.attr.hideAnimationBehavior,
                R.attr.indicatorColor,
                R.attr.minHideDelay,
                R.attr.showAnimationBehavior,
                R.attr.showDelay,
                R.attr.trackColor,
                R.attr.trackCornerRadius,
                R.attr.trackThickness
            )
        /**
         * Twelve entries. The first two, backgroundTint and elevation, come from another package's
         * R class, so their ids differ from any app-level attributes with the same names.
         */
        @JvmField
        val bottomAppBarStyleable =
            intArrayOf(
                com.appsflyer.R.attr.backgroundTint,
                com.appsflyer.R.attr.elevation,
                R.attr.fabAlignmentMode,
                R.attr.fabAnimationMode,
                R.attr.fabCradleMargin,
                R.attr.fabCradleRoundedCornerRadius,
                R.attr.fabCradleVerticalOffset,
                R.attr.hideOnScroll,
                R.attr.navigationIconTint,
                R.attr.paddingBottomSystemWindowInsets,
                R.attr.paddingLeftSystemWindowInsets,
                R.attr.paddingRightSystemWindowInsets
            )
        /**
         * Two entries: the platform minHeight at index 0 and itemHorizontalTranslationEnabled at
         * index 1.
         */
        @JvmField
        val carouselStyleable =
            intArrayOf(
                android.R.attr.minHeight,
                R.attr.itemHorizontalTranslationEnabled
                )
        /**
         * Twenty-two entries. The platform maxWidth, maxHeight and elevation are at indices 0 to
         * 2, and behavior_peekHeight is at index 9.
         */
        @JvmField
        val bottomSheetStyleable =
            intArrayOf(
                android.R.attr.maxWidth,
                android.R.attr.maxHeight,
                android.R.attr.elevation,
                com.appsflyer.R.attr.backgroundTint,
                R.attr.behavior_draggable,
                R.attr.behavior_expandedOffset,
                R.attr.behavior_fitToContents,
                R.attr.behavior_halfExpandedRatio,
                R.attr.behavior_hideable,
                R.attr.behavior_peekHeight,
                R.attr.behavior_saveFlags,
                R.attr.behavior_skipCollapsed,
                R.attr.gestureInsetBottomIgnored,
                R.attr.marginLeftSystemWindowInsets,
                R.attr.marginRightSystemWindowInsets,
                R.attr.marginTopSystemWindowInsets,
                R.attr.paddingBottomSystemWindowInsets,
                R.attr.paddingLeftSystemWindowInsets,
                R.attr.paddingRightSystemWindowInsets,
                R.attr.paddingTopSystemWindowInsets,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay
            )
        /**
         * Thirteen entries; indices 0 and 1 are the platform minWidth and minHeight, and
         * cardBackgroundColor is at index 2.
         */
        @JvmField
        val cardViewStyleable =
            intArrayOf(
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius,
                R.attr.cardElevation,
                R.attr.cardMaxElevation,
                R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding,
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingTop
                )
        /**
         * Forty-two entries. Indices 0 to 6 are platform attributes, and closeIcon at index 25 is
         * taken from another package's R class, unlike its closeIcon* neighbours.
         */
        @JvmField
        val chipStyleable =
            intArrayOf(
                android.R.attr.textAppearance,
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.ellipsize,
                android.R.attr.maxWidth,
                android.R.attr.text,
                android.R.attr.checkable,
                R.attr.checkedIcon,
                R.attr.checkedIconEnabled,
                R.attr.checkedIconTint,
                R.attr.checkedIconVisible,
                R.attr.chipBackgroundColor,
                R.attr.chipCornerRadius,
                R.attr.chipEndPadding,
                R.attr.chipIcon,
                R.attr.chipIconEnabled,
                R.attr.chipIconSize,
                R.attr.chipIconTint,
                R.attr.chipIconVisible,
                R.attr.chipMinHeight,
                R.attr.chipMinTouchTargetSize,
                R.attr.chipStartPadding,
                R.attr.chipStrokeColor,
                R.attr.chipStrokeWidth,
                R.attr.chipSurfaceColor,
                com.appsflyer.R.attr.closeIcon,
                R.attr.closeIconEnabled,
                R.attr.closeIconEndPadding,
                R.attr.closeIconSize,
                R.attr.closeIconStartPadding,
                R.attr.closeIconTint,
                R.attr.closeIconVisible,
                R.attr.ensureMinTouchTargetSize,
                R.attr.hideMotionSpec,
                R.attr.iconEndPadding,
                R.attr.iconStartPadding,
                R.attr.rippleColor,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.showMotionSpec,
                R.attr.textEndPadding,
                R.attr.textStartPadding
                )
        /**
         * Seven entries; index 0 is checkedChip and index 6 is singleSelection.
         */
        @JvmField
        val chipGroupStyleable =
            intArrayOf(
                R.attr.checkedChip,
                R.attr.chipSpacing,
                R.attr.chipSpacingHorizontal,
                R.attr.chipSpacingVertical,
                R.attr.selectionRequired,
                R.attr.singleLine,
                R.attr.singleSelection
                )
        /**
         * Three entries, all from the app's R.
         */
        @JvmField
        val circularIndicatorStyleable =
            intArrayOf(
                R.attr.indicatorDirectionCircular,
                R.attr.indicatorInset,
                R.attr.indicatorSize
                )
        /**
         * Two entries: background colour at index 0 and number text colour at index 1.
         */
        @JvmField
        val clockFaceStyleable =
            intArrayOf(
                R.attr.clockFaceBackgroundColor,
                R.attr.clockNumberTextColor
                )
        /**
         * Three entries; materialCircleRadius at index 1 also appears alone in
         * circleRadiusStyleable.
         */
        @JvmField
        val clockHandStyleable =
            intArrayOf(
                R.attr.clockHandColor,
                R.attr.materialCircleRadius,
                R.attr.selectorSize
                )
        /**
         * Twenty-three entries; title at index 18 comes from another package's R class.
         */
        @JvmField
        val collapsingToolbarStyleable =
            intArrayOf(
                R.attr.collapsedTitleGravity,
                R.attr.collapsedTitleTextAppearance,
                R.attr.collapsedTitleTextColor,
                R.attr.contentScrim,
                R.attr.expandedTitleGravity,
                R.attr.expandedTitleMargin,
                R.attr.expandedTitleMarginBottom,
                R.attr.expandedTitleMarginEnd,
                R.attr.expandedTitleMarginStart,
                R.attr.expandedTitleMarginTop,
                R.attr.expandedTitleTextAppearance,
                R.attr.expandedTitleTextColor,
                R.attr.extraMultilineHeightEnabled,
                R.attr.forceApplySystemWindowInsetTop,
                R.attr.maxLines,
                R.attr.scrimAnimationDuration,
                R.attr.scrimVisibleHeightTrigger,
                R.attr.statusBarScrim,
                com.appsflyer.R.attr.title,
                R.attr.titleCollapseMode,
                R.attr.titleEnabled,
                R.attr.titlePositionInterpolator,
                R.attr.toolbarId
                )
        /**
         * Two entries; index 1 is layout_collapseParallaxMultiplier.
         */
        @JvmField
        val collapsingToolbarLayoutStyleable =
            intArrayOf(
                R.attr.layout_collapseMode,
                R.attr.layout_collapseParallaxMultiplier
                )
        /**
         * Six entries; elevation at index 1 comes from another package's R class.
         */
        @JvmField
        val extendedFabStyleable =
            intArrayOf(
                R.attr.collapsedSize,
                com.appsflyer.R.attr.elevation,
                R.attr.extendMotionSpec,
                R.attr.hideMotionSpec,
                R.attr.showMotionSpec,
                R.attr.shrinkMotionSpec
                )
        /**
         * Two entries, read by index 0 for autoHide and index 1 for autoShrink.
         */
        @JvmField
        val extendedFabBehaviorStyleable =
            intArrayOf(
                R.attr.behavior_autoHide,
                R.attr.behavior_autoShrink
                )
        /**
         * Seventeen entries. The platform enabled is at index 0, followed by three ids from
         * another package's R class at indices 1, 2 and 4.
         */
        @JvmField
        val floatingActionButtonStyleable =
            intArrayOf(
                android.R.attr.enabled,
                com.appsflyer.R.attr.backgroundTint,
                com.appsflyer.R.attr.backgroundTintMode,
                R.attr.borderWidth,
                com.appsflyer.R.attr.elevation,
                R.attr.ensureMinTouchTargetSize,
                R.attr.fabCustomSize,
                R.attr.fabSize,
                R.attr.hideMotionSpec,
                R.attr.hoveredFocusedTranslationZ,
                R.attr.maxImageSize,
                R.attr.pressedTranslationZ,
                R.attr.rippleColor,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.showMotionSpec,
                R.attr.useCompatPadding
            )
        /**
         * A one-entry array, so behavior_autoHide is read at index 0.
         */
        @JvmField
        val fabBehaviorStyleable =
            intArrayOf(
                R.attr.behavior_autoHide
                )
        /**
         * Two entries: itemSpacing at index 0 and lineSpacing at index 1.
         */
        @JvmField
        val flexboxStyleable =
            intArrayOf(
                R.attr.itemSpacing,
                R.attr.lineSpacing
                )
        /**
         * Two platform attributes followed by the app's foregroundInsidePadding at index 2.
         */
        @JvmField
        val frameLayoutStyleable =
            intArrayOf(
                android.R.attr.foreground,
                android.R.attr.foregroundGravity,
                R.attr.foregroundInsidePadding
            )
        /**
         * Seven entries; the same ids also appear, in this order, at the end of
         * bottomSheetStyleable but at different indices there.
         */
        @JvmField
        val insetsStyleable =
            intArrayOf(
                R.attr.marginLeftSystemWindowInsets,
                R.attr.marginRightSystemWindowInsets,
                R.attr.marginTopSystemWindowInsets,
                R.attr.paddingBottomSystemWindowInsets,
                R.attr.paddingLeftSystemWindowInsets,
                R.attr.paddingRightSystemWindowInsets,
                R.attr.paddingTopSystemWindowInsets
                )
        /**
         * Two entries: animation type at index 0 and direction at index 1.
         */
        @JvmField
        val linearProgressStyleable =
            intArrayOf(
                R.attr.indeterminateAnimationType,
                R.attr.indicatorDirectionLinear
                )
        /**
         * The platform inputType is at index 0, and simpleItemLayout and simpleItems are at 1 and
         * 2.
         */
        @JvmField
        val autoCompleteSimpleStyleable =
            intArrayOf(
                android.R.attr.inputType,
                R.attr.simpleItemLayout,
                R.attr.simpleItems
                )
        /**
         * Twenty-one entries; the platform insets are at indices 1 to 4 and checkable is at index
         * 5.
         */
        @JvmField
        val materialButtonStyleable =
            intArrayOf(
                android.R.attr.background,
                android.R.attr.insetLeft,
                android.R.attr.insetRight,
                android.R.attr.insetTop,
                android.R.attr.insetBottom,
                android.R.attr.checkable,
                com.appsflyer.R.attr.backgroundTint,
                com.appsflyer.R.attr.backgroundTintMode,
                R.attr.cornerRadius,
                com.appsflyer.R.attr.elevation,
                com.appsflyer.R.attr.icon,
                R.attr.iconGravity,
                R.attr.iconPadding,
                R.attr.iconSize,
                com.appsflyer.R.attr.iconTint,
                com.appsflyer.R.attr.iconTintMode,
                R.attr.rippleColor,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.strokeColor,
                R.attr.strokeWidth
            )
        /**
         * Three entries; index 0 is checkedButton.
         */
        @JvmField
        val materialButtonToggleGroupStyleable =
            intArrayOf(
                R.attr.checkedButton,
                R.attr.selectionRequired,
                R.attr.singleSelection
                )
        /**
         * Ten entries; index 0 is the platform windowFullscreen.
         */
        @JvmField
        val materialCalendarStyleable =
            intArrayOf(
                android.R.attr.windowFullscreen,
                R.attr.dayInvalidStyle,
                R.attr.daySelectedStyle,
                R.attr.dayStyle,
                R.attr.dayTodayStyle,
                R.attr.nestedScrollable,
                R.attr.rangeFillColor,
                R.attr.yearSelectedStyle,
                R.attr.yearStyle,
                R.attr.yearTodayStyle
                )
        /**
         * Ten entries; the platform insets occupy indices 0 to 3.
         */
        @JvmField
        val navigationItemStyleable =
            intArrayOf(
                android.R.attr.insetLeft,
                android.R.attr.insetRight,
                android.R.attr.insetTop,
                android.R.attr.insetBottom,
                R.attr.itemFillColor,
                R.attr.itemShapeAppearance,
                R.attr.itemShapeAppearanceOverlay,
                R.attr.itemStrokeColor,
                R.attr.itemStrokeWidth,
                R.attr.itemTextColor
                )
        /**
         * Thirteen entries; state_dragged is at index 10.
         */
        @JvmField
        val materialCardViewStyleable =
            intArrayOf(
                android.R.attr.checkable,
                R.attr.cardForegroundColor,
                R.attr.checkedIcon,
                R.attr.checkedIconGravity,
                R.attr.checkedIconMargin,
                R.attr.checkedIconSize,
                R.attr.checkedIconTint,
                R.attr.rippleColor,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.state_dragged,
                R.attr.strokeColor,
                R.attr.strokeWidth
                )
        /**
         * Three entries; buttonTint at index 0 comes from another package's R class.
         */
        @JvmField
        val materialCheckBoxStyleable =
            intArrayOf(
                com.appsflyer.R.attr.buttonTint,
                R.attr.centerIfNoTextEnabled,
                R.attr.useMaterialThemeColors
                )
        /**
         * Five entries; index 4 is lastItemDecorated.
         */
        @JvmField
        val materialDividerStyleable =
            intArrayOf(
                R.attr.dividerColor,
                R.attr.dividerInsetEnd,
                R.attr.dividerInsetStart,
                R.attr.dividerThickness,
                R.attr.lastItemDecorated
                )
        /**
         * Two entries: buttonTint from another package's R class, then useMaterialThemeColors.
         */
        @JvmField
        val materialRadioButtonStyleable =
            intArrayOf(
                com.appsflyer.R.attr.buttonTint,
                R.attr.useMaterialThemeColors
                )
        /**
         * Two entries: shapeAppearance at index 0 and its overlay at index 1.
         */
        @JvmField
        val shapeableImageViewStyleable =
            intArrayOf(
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay
                )
        /**
         * Holds two different lineHeight ids, the platform one at index 1 and another package's at
         * index 2, so both are read separately.
         */
        @JvmField
        val lineHeightTextStyleable =
            intArrayOf(
                android.R.attr.letterSpacing,
                android.R.attr.lineHeight,
                com.appsflyer.R.attr.lineHeight
            )
        /**
         * The same as lineHeightTextStyleable except that index 0 is textAppearance instead of
         * letterSpacing.
         */
        @JvmField
        val lineHeightTextAppearanceStyleable =
            intArrayOf(
                android.R.attr.textAppearance,
                android.R.attr.lineHeight,
                com.appsflyer.R.attr.lineHeight
            )
        /**
         * Five entries; index 4 is titleCentered.
         */
        @JvmField
        val toolbarStyleable =
            intArrayOf(
                R.attr.logoAdjustViewBounds,
                R.attr.logoScaleType,
                R.attr.navigationIconTint,
                R.attr.subtitleCentered,
                R.attr.titleCentered
                )
        /**
         * Three platform ids (height, width, color) followed by marginHorizontal and
         * shapeAppearance.
         */
        @JvmField
        val materialDividerVerticalStyleable =
            intArrayOf(
                android.R.attr.height,
                android.R.attr.width,
                android.R.attr.color,
                R.attr.marginHorizontal,
                R.attr.shapeAppearance
                )
        /**
         * Fourteen entries; menu at index 13 comes from yet another package's R class.
         */
        @JvmField
        val navigationBarStyleable =
            intArrayOf(
                com.appsflyer.R.attr.backgroundTint,
                com.appsflyer.R.attr.elevation,
                R.attr.itemActiveIndicatorStyle,
                R.attr.itemBackground,
                R.attr.itemIconSize,
                R.attr.itemIconTint,
                R.attr.itemPaddingBottom,
                R.attr.itemPaddingTop,
                R.attr.itemRippleColor,
                R.attr.itemTextAppearanceActive,
                R.attr.itemTextAppearanceInactive,
                R.attr.itemTextColor,
                R.attr.labelVisibilityMode,
                com.applovin.sdk.R.attr.menu,
            )
        /**
         * Five entries; index 0 is headerLayout.
         */
        @JvmField
        val navigationMenuStyleable =
            intArrayOf(
                R.attr.headerLayout,
                R.attr.itemMinHeight,
                R.attr.menuGravity,
                R.attr.paddingBottomSystemWindowInsets,
                R.attr.paddingTopSystemWindowInsets
                )
        /**
         * Thirty-five entries; the platform layout_gravity, background, fitsSystemWindows and
         * maxWidth come first.
         */
        @JvmField
        val navigationViewStyleable =
            intArrayOf(
                android.R.attr.layout_gravity,
                android.R.attr.background,
                android.R.attr.fitsSystemWindows,
                android.R.attr.maxWidth,
                R.attr.bottomInsetScrimEnabled,
                R.attr.dividerInsetEnd,
                R.attr.dividerInsetStart,
                R.attr.drawerLayoutCornerSize,
                com.appsflyer.R.attr.elevation,
                R.attr.headerLayout,
                R.attr.itemBackground,
                R.attr.itemHorizontalPadding,
                R.attr.itemIconPadding,
                R.attr.itemIconSize,
                R.attr.itemIconTint,
                R.attr.itemMaxLines,
                R.attr.itemRippleColor,
                R.attr.itemShapeAppearance,
                R.attr.itemShapeAppearanceOverlay,
                R.attr.itemShapeFillColor,
                R.attr.itemShapeInsetBottom,
                R.attr.itemShapeInsetEnd,
                R.attr.itemShapeInsetStart,
                R.attr.itemShapeInsetTop,
                R.attr.itemTextAppearance,
                R.attr.itemTextColor,
                R.attr.itemVerticalPadding,
                com.applovin.sdk.R.attr.menu,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.subheaderColor,
                R.attr.subheaderInsetEnd,
                R.attr.subheaderInsetStart,
                R.attr.subheaderTextAppearance,
                R.attr.topInsetScrimEnabled
            )
        /**
         * A single entry, read at index 0.
         */
        @JvmField
        val circleRadiusStyleable =
            intArrayOf(
                R.attr.materialCircleRadius
                )
        /**
         * Two entries: minSeparation at index 0 and values at index 1.
         */
        @JvmField
        val rangeSliderStyleable =
            intArrayOf(
                R.attr.minSeparation,
                R.attr.values
                )
        /**
         * A single entry, insetForeground.
         */
        @JvmField
        val scrimInsetsStyleable =
            intArrayOf(
                R.attr.insetForeground
                )
        /**
         * A single entry, behavior_overlapTop.
         */
        @JvmField
        val overlapTopBehaviorStyleable =
            intArrayOf(
                R.attr.behavior_overlapTop
            )
        /**
         * Ten entries: the five cornerFamily ids come first, then the five cornerSize ids, each
         * group in the same corner order.
         */
        @JvmField
        val shapeAppearanceStyleable =
            intArrayOf(
                R.attr.cornerFamily,
                R.attr.cornerFamilyBottomLeft,
                R.attr.cornerFamilyBottomRight,
                R.attr.cornerFamilyTopLeft,
                R.attr.cornerFamilyTopRight,
                R.attr.cornerSize,
                R.attr.cornerSizeBottomLeft,
                R.attr.cornerSizeBottomRight,
                R.attr.cornerSizeTopLeft,
                R.attr.cornerSizeTopRight
                )
        /**
         * Eleven entries; strokeWidth is last, at index 10.
         */
        @JvmField
        val shapeStrokeStyleable =
            intArrayOf(
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingEnd,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingStart,
                R.attr.contentPaddingTop,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.strokeColor,
                R.attr.strokeWidth
                )
        /**
         * Twenty-two entries; indices 0 to 4 are the platform enabled, value, stepSize, valueFrom
         * and valueTo.
         */
        @JvmField
        val sliderStyleable =
            intArrayOf(
                android.R.attr.enabled,
                android.R.attr.value,
                android.R.attr.stepSize,
                android.R.attr.valueFrom,
                android.R.attr.valueTo,
                R.attr.haloColor,
                R.attr.haloRadius,
                R.attr.labelBehavior,
                R.attr.labelStyle,
                R.attr.thumbColor,
                R.attr.thumbElevation,
                R.attr.thumbRadius,
                R.attr.thumbStrokeColor,
                R.attr.thumbStrokeWidth,
                R.attr.tickColor,
                R.attr.tickColorActive,
                R.attr.tickColorInactive,
                R.attr.tickVisible,
                R.attr.trackColor,
                R.attr.trackColorActive,
                R.attr.trackColorInactive,
                R.attr.trackHeight
                )
        /**
         * Eight entries; maxActionInlineWidth is last, at index 7.
         */
        @JvmField
        val snackbarStyleable =
            intArrayOf(
                android.R.attr.maxWidth,
                R.attr.actionTextColorAlpha,
                R.attr.animationMode,
                R.attr.backgroundOverlayColorAlpha,
                com.appsflyer.R.attr.backgroundTint,
                com.appsflyer.R.attr.backgroundTintMode,
                com.appsflyer.R.attr.elevation,
                R.attr.maxActionInlineWidth
                )
        /**
         * A single entry, useMaterialThemeColors.
         */
        @JvmField
        val switchMaterialStyleable =
            intArrayOf(
                R.attr.useMaterialThemeColors
            )
        /**
         * Twenty-six entries, all from the app's R; index 0 is tabBackground.
         */
        @JvmField
        val tabLayoutStyleable =
            intArrayOf(
                R.attr.tabBackground,
                R.attr.tabContentStart,
                R.attr.tabGravity,
                R.attr.tabIconTint,
                R.attr.tabIconTintMode,
                R.attr.tabIndicator,
                R.attr.tabIndicatorAnimationDuration,
                R.attr.tabIndicatorAnimationMode,
                R.attr.tabIndicatorColor,
                R.attr.tabIndicatorFullWidth,
                R.attr.tabIndicatorGravity,
                R.attr.tabIndicatorHeight,
                R.attr.tabInlineLabel,
                R.attr.tabMaxWidth,
                R.attr.tabMinWidth,
                R.attr.tabMode,
                R.attr.tabPadding,
                R.attr.tabPaddingBottom,
                R.attr.tabPaddingEnd,
                R.attr.tabPaddingStart,
                R.attr.tabPaddingTop,
                R.attr.tabRippleColor,
                R.attr.tabSelectedTextColor,
                R.attr.tabTextAppearance,
                R.attr.tabTextColor,
                R.attr.tabUnboundedRipple
                )
        /**
         * Sixteen entries. fontFamily appears twice with different ids, the platform one at index
         * 10 and another package's at index 12, and textLocale at index 15 comes from a third R
         * class.
         */
        @JvmField
        val textAppearanceStyleable =
            intArrayOf(
                android.R.attr.textSize,
                android.R.attr.typeface,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.textColorLink,
                android.R.attr.shadowColor,
                android.R.attr.shadowDx,
                android.R.attr.shadowDy,
                android.R.attr.shadowRadius,
                android.R.attr.fontFamily,
                android.R.attr.textFontWeight,
                com.appsflyer.R.attr.fontFamily,
                com.appsflyer.R.attr.fontVariationSettings,
                com.appsflyer.R.attr.textAllCaps,
                com.applovin.sdk.R.attr.textLocale
                )
        /**
         * A single entry, read at index 0.
         */
        @JvmField
        val textInputLayoutFocusRectStyleable =
            intArrayOf(
                R.attr.textInputLayoutFocusedRectEnabled
                )
        /**
         * Sixty-seven entries; the platform attributes fill indices 0 to 6 and boxBackgroundColor
         * starts at index 7.
         */
        @JvmField
        val textInputLayoutStyleable =
            intArrayOf(
                android.R.attr.enabled,
                android.R.attr.textColorHint,
                android.R.attr.maxWidth,
                android.R.attr.minWidth,
                android.R.attr.hint,
                android.R.attr.maxEms,
                android.R.attr.minEms,
                R.attr.boxBackgroundColor,
                R.attr.boxBackgroundMode,
                R.attr.boxCollapsedPaddingTop,
                R.attr.boxCornerRadiusBottomEnd,
                R.attr.boxCornerRadiusBottomStart,
                R.attr.boxCornerRadiusTopEnd,
                R.attr.boxCornerRadiusTopStart,
                R.attr.boxStrokeColor,
                R.attr.boxStrokeErrorColor,
                R.attr.boxStrokeWidth,
                R.attr.boxStrokeWidthFocused,
                R.attr.counterEnabled,
                R.attr.counterMaxLength,
                R.attr.counterOverflowTextAppearance,
                R.attr.counterOverflowTextColor,
                R.attr.counterTextAppearance,
                R.attr.counterTextColor,
                R.attr.endIconCheckable,
                R.attr.endIconContentDescription,
                R.attr.endIconDrawable,
                R.attr.endIconMode,
                R.attr.endIconTint,
                R.attr.endIconTintMode,
                R.attr.errorContentDescription,
                R.attr.errorEnabled,
                R.attr.errorIconDrawable,
                R.attr.errorIconTint,
                R.attr.errorIconTintMode,
                R.attr.errorTextAppearance,
                R.attr.errorTextColor,
                R.attr.expandedHintEnabled,
                R.attr.helperText,
                R.attr.helperTextEnabled,
                R.attr.helperTextTextAppearance,
                R.attr.helperTextTextColor,
                R.attr.hintAnimationEnabled,
                R.attr.hintEnabled,
                R.attr.hintTextAppearance,
                R.attr.hintTextColor,
                R.attr.passwordToggleContentDescription,
                R.attr.passwordToggleDrawable,
                R.attr.passwordToggleEnabled,
                R.attr.passwordToggleTint,
                R.attr.passwordToggleTintMode,
                R.attr.placeholderText,
                R.attr.placeholderTextAppearance,
                R.attr.placeholderTextColor,
                R.attr.prefixText,
                R.attr.prefixTextAppearance,
                R.attr.prefixTextColor,
                R.attr.shapeAppearance,
                R.attr.shapeAppearanceOverlay,
                R.attr.startIconCheckable,
                R.attr.startIconContentDescription,
                R.attr.startIconDrawable,
                R.attr.startIconTint,
                R.attr.startIconTintMode,
                R.attr.suffixText,
                R.attr.suffixTextAppearance,
                R.attr.suffixTextColor
                )
        /**
         * Three entries; index 0 is the platform textAppearance.
         */
        @JvmField
        val textViewMaterialStyleable =
            intArrayOf(
                android.R.attr.textAppearance,
                R.attr.enforceMaterialTheme,
                R.attr.enforceTextAppearance
                )
        /**
         * Eight entries: seven platform attributes and backgroundTint from another package's R
         * class at index 7.
         */
        @JvmField
        val tooltipStyleable: IntArray = intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.textColor,
            android.R.attr.padding,
            android.R.attr.layout_margin,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.text,
            com.appsflyer.R.attr.backgroundTint
        )
        /**
         * Two fully qualified class names held as strings; nothing in this file reads them.
         */
        @JvmField
        val versionNames = arrayOf(
            "games.mrgsdependencies.MRGSDependenciesVersion",
            "games.gamecenter.MRGSGameCenterVersion"
        )
        /**
         * A single platform orientation id at index 0.
         */
        @JvmField
        val orientationStyleable = intArrayOf(android.R.attr.orientation)

        /*
          Always throws, naming the character and its hex code.
         */
        @JvmStatic
        fun throwIllegalCharacter(c: Char) {
            val hex = Integer.toHexString(c.code)
            val pad = "0000".substring(0, 4 - hex.length) + hex
            throw IllegalArgumentException("Illegal character: $c (0x$pad)")
        }

        @JvmStatic
        fun isDigit(c: Char): Boolean {
            // Only ASCII '0' to '9'; other Unicode digits are rejected.
            return c in '0'..'9'
        }

        @JvmStatic
        fun isExtendedAscii(c: Char): Boolean {
            // Covers codes 128 to 255. chooseEncodingMode and encode use this to charge and write
            // the two-codeword form.
            return c in '\u0080'..'\u00ff'
        }

        @JvmStatic
        fun isC40Char(c: Char): Boolean {
            // ' '.code.toChar() is just ' ', so this accepts space, ASCII digits and uppercase A
            // to Z.
            return c == ' '.code.toChar() || (c in '0'..'9') || (c in 'A'..'Z')
        }

        @JvmStatic
        fun isTextChar(c: Char): Boolean {
            // Like isC40Char but with lowercase a to z instead of uppercase.
            return c == ' '.code.toChar() || (c in '0'..'9') || (c in 'a'..'z')
        }

        @JvmStatic
        fun isX12Char(c: Char): Boolean {
            // Accepts carriage return, '*', '>', space, digits and uppercase letters; lowercase
            // letters are rejected.
            return c == '\r'.code.toChar() || c == '*'.code.toChar() || c == '>'.code.toChar() || c == ' '.code.toChar() || (c in '0'..'9') || (c in 'A'..'Z')
        }

        // Looks ahead from position i and picks the cheapest encodation mode (0..5), starting from mode i2.
        @JvmStatic
        fun chooseEncodingMode(s: String, i: Int, i2: Int): Int {
            // With no characters left at i, the current mode i2 is returned unchanged.
            if (s.length <= i) {
                return i2
            }
            val charCounts: FloatArray
            // Costs are counted in codewords. Staying in the current mode costs nothing to start,
            // and every other mode starts one higher to pay for a switch. When i2 is 0 the array
            // is {0, 1, 1, 1, 1, 1.25}; when i2 is 2 it becomes {1, 2, 0, 2, 2, 2.25}.
            charCounts = if (i2 == 0) {
                floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f)
            } else {
                val charCounts2 = floatArrayOf(1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f)
                // Only the current mode's start cost is zeroed. i2 must therefore be between 0 and
                // 5, or this index throws.
                charCounts2[i2] = 0.0f
                charCounts2
            }
            // mins[k] becomes non-zero when mode k ties for the rounded minimum, and intCharCounts
            // holds each mode's cost rounded up; minimumCeiling refills both.
            val mins = ByteArray(6)
            val intCharCounts = IntArray(6)
            // Every break below assigns mode first, so this default never escapes as it is.
            var mode = 5
            // i4 counts the characters read so far from i, and i + i4 is the next one to read.
            var i4 = 0
            while (true) {
                // When input runs out without an early decision, mode 0 wins whenever it ties for
                // the lowest cost. Otherwise mode 5, 4, 2 or 3 is chosen only if it alone holds
                // the minimum, and every other case, including ties among the other modes, falls
                // back to mode 1.
                if (i + i4 == s.length) {
                    mins.fill(0, 0, mins.size)
                    intCharCounts.fill(0, 0, intCharCounts.size)
                    val minimum = minimumCeiling(charCounts, intCharCounts, mins)
                    var minCount = 0
                    for (j in mins) {
                        minCount += j.toInt()
                    }
                    // Tracing "ABCD" from mode 0, the rounded costs are [4, 4, 7, 4, 4, 6]. The
                    // minimum is 4 and intCharCounts[0] equals it, so mode 0 is chosen.
                    if (intCharCounts[0] == minimum) {
                        mode = 0
                    } else {
                        if (minCount == 1 && mins[5].toInt() > 0) {
                            mode = 5
                        } else if (minCount == 1 && mins[4].toInt() > 0) {
                            mode = 4
                        } else if (minCount == 1 && mins[2].toInt() > 0) {
                            mode = 2
                        } else if (minCount != 1 || mins[3].toInt() <= 0) {
                            mode = 1
                        } else {
                            mode = 3
                        }
                    }
                    break
                }
                val c = s[i + i4]
                i4++
                if (isDigit(c)) {
                    // Two digits share one codeword, so each costs 0.5: "12" brings a zero cost up
                    // to 1.0.
                    charCounts[0] = charCounts[0] + 0.5f
                } else if (isExtendedAscii(c)) {
                    // Rounding up first charges a leftover half digit as a whole codeword: after
                    // "1" the cost is 0.5, and an extended character then makes it 1 + 2 = 3.
                    charCounts[0] = ceil(charCounts[0].toDouble()).toFloat()
                    charCounts[0] = charCounts[0] + 2.0f
                } else {
                    // A plain character costs one codeword, added after the same rounding up: "1A"
                    // gives ceil(0.5) + 1 = 2.
                    charCounts[0] = ceil(charCounts[0].toDouble()).toFloat()
                    charCounts[0] = charCounts[0] + 1.0f
                }
                // Mode 1 charges 2/3 for each space, digit or uppercase letter, 8/3 for extended
                // characters and 4/3 for anything else.
                if (isC40Char(c)) {
                    charCounts[1] = charCounts[1] + 0.6666667f
                } else if (isExtendedAscii(c)) {
                    charCounts[1] = charCounts[1] + 2.6666667f
                } else {
                    charCounts[1] = charCounts[1] + 1.3333334f
                }
                // Mode 2 uses the same weights as mode 1, but the cheap set is lowercase letters
                // instead of uppercase.
                if (isTextChar(c)) {
                    charCounts[2] = charCounts[2] + 0.6666667f
                } else if (isExtendedAscii(c)) {
                    charCounts[2] = charCounts[2] + 2.6666667f
                } else {
                    charCounts[2] = charCounts[2] + 1.3333334f
                }
                // Mode 3 charges 2/3 only for isX12Char characters; anything outside that set is
                // much dearer, 13/3 if extended and 10/3 otherwise.
                if (isX12Char(c)) {
                    charCounts[3] = charCounts[3] + 0.6666667f
                } else if (isExtendedAscii(c)) {
                    charCounts[3] = charCounts[3] + 4.3333335f
                } else {
                    charCounts[3] = charCounts[3] + 3.3333333f
                }
                // Mode 4 charges 3/4 for characters from ' ' to '^' (0x20 to 0x5E), 4.25 for
                // extended characters and 3.25 for any other character, lowercase letters
                // included.
                if (c >= ' ' && c <= '^') {
                    charCounts[4] = charCounts[4] + 0.75f
                } else if (isExtendedAscii(c)) {
                    charCounts[4] = charCounts[4] + 4.25f
                } else {
                    charCounts[4] = charCounts[4] + 3.25f
                }
                // Mode 5 costs exactly one per character whatever the character, so its cost grows
                // linearly from its start value.
                charCounts[5] = charCounts[5] + 1.0f
                // After at least four characters, an early decision is tried on every step. Mode 0
                // needs only to be strictly cheapest; the other modes must beat their rivals by
                // more than one codeword, so small leads do not cause a switch.
                if (i4 >= 4) {
                    mins.fill(0, 0, mins.size)
                    intCharCounts.fill(0, 0, intCharCounts.size)
                    minimumCeiling(charCounts, intCharCounts, mins)
                    // For "ABCD" the rounded costs [4, 4, 7, 4, 4, 6] satisfy none of these tests,
                    // so the loop reads on and decides at the end of input instead.
                    if (intCharCounts[0] < min(min(intCharCounts[5], min(intCharCounts[1], min(intCharCounts[2], intCharCounts[3]))), intCharCounts[4]) ) {
                        mode = 0
                        break
                    } else if (intCharCounts[5] < intCharCounts[0]) {
                        mode = 5
                        break
                    } else if (intCharCounts[5] + 1 < min(intCharCounts[1], min(intCharCounts[2], min(intCharCounts[3], intCharCounts[4])))) {
                        mode = 5
                        break
                    } else if (intCharCounts[4] + 1 < min(intCharCounts[5], min(intCharCounts[1], min(intCharCounts[2], min(intCharCounts[3], intCharCounts[0]))))) {
                        mode = 4
                        break
                    } else if (intCharCounts[2] + 1 < min(intCharCounts[5], min(intCharCounts[1], min(intCharCounts[4], min(intCharCounts[3], intCharCounts[0]))))) {
                        mode = 2
                        break
                    } else if (intCharCounts[3] + 1 < min(intCharCounts[5], min(intCharCounts[1], min(intCharCounts[4], min(intCharCounts[2], intCharCounts[0]))))) {
                        mode = 3
                        break
                    } else if (intCharCounts[1] + 1 < min(intCharCounts[0], min(intCharCounts[5], min(intCharCounts[4], intCharCounts[2])))) {
                        // Mode 1 is taken only when it is strictly cheaper than mode 3. A tie is
                        // broken by looking further ahead, and if mode 3 is cheaper the loop keeps
                        // reading.
                        if (intCharCounts[1] < intCharCounts[3]) {
                            mode = 1
                            break
                        } else if (intCharCounts[1] == intCharCounts[3]) {
                            // The scan starts at i + i4 + 1 and moves forward. The first '\r', '*'
                            // or '>' it meets chooses mode 3, the first character outside
                            // isX12Char chooses mode 1, and reaching the end also chooses mode 1.
                            var index = i + i4 + 1
                            while (true) {
                                if (index >= s.length) {
                                    mode = 1
                                    break
                                }
                                val c2 = s[index]
                                if (c2 == '\r' || c2 == '*' || c2 == '>') {
                                    mode = 3
                                    break
                                } else if (!isX12Char(c2)) {
                                    mode = 1
                                    break
                                } else {
                                    index++
                                }
                            }
                            // Leaves the outer loop once the tie-break scan has set mode.
                            break
                        } else {
                            // Mode 3 is still cheaper than mode 1, so the loop reads the next
                            // character before deciding.
                            continue
                        }
                    } else {
                        continue
                    }
                } else {
                    continue
                }
            }
            // Staying in mode 3 also requires the next three characters, or all that remain, to
            // pass isX12Char; otherwise the answer drops to 0. With i2 = 3 and "ABc" at i, 'c'
            // fails the check and 0 is returned.
            if (i2 == 3 && mode == 3) {
                val min2 = min(i + 3, s.length)
                for (i4 in i until min2) {
                    if (!isX12Char(s[i4])) {
                        return 0
                    }
                }
            } else if (i2 == 4 && mode == 4) {
                // Staying in mode 4 likewise requires the next four characters, or all that
                // remain, to lie in ' '..'^'; any other character returns 0.
                val min3 = min(i + 4, s.length)
                for (i4 in i until min3) {
                    if (!(s[i4] >= ' ' && s[i4] <= '^')) {
                        return 0
                    }
                }
            }
            return mode
        }

        /**
         * Alternates characters, starting with first. first must be the same length as second or
         * exactly one longer: "abc" and "xy" give "axbyc", two empty strings give "", and "a" with
         * "xy" throws.
         */
        @JvmStatic
        fun interleave(first: String, second: String): String {
            val widthDiff = first.length - second.length
            if (widthDiff < 0 || widthDiff > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            // The capacity is set to the exact output length, so the builder does not need to
            // grow.
            val sb = StringBuilder(first.length + second.length)
            for (i in first.indices) {
                sb.append(first[i])
                // Guards the last step when first is one character longer and second has no
                // character at that index.
                if (second.length > i) {
                    sb.append(second[i])
                }
            }
            return sb.toString()
        }

        /**
         * Rounds each of the six costs up into intCharCounts and returns the smallest of them.
         * Both arrays must hold at least six entries. For costs {4, 3.67, 6.33, 3.67, 4, 5.25},
         * the result is [4, 4, 7, 4, 4, 6] with minimum 4, and mins becomes [1, 1, 0, 1, 1, 0].
         */
        @JvmStatic
        fun minimumCeiling(charCounts: FloatArray, intCharCounts: IntArray, mins: ByteArray): Int {
            var min = Int.MAX_VALUE
            for (i in 0..5) {
                intCharCounts[i] = Math.ceil(charCounts[i].toDouble()).toInt()
                if (min > intCharCounts[i]) {
                    // A new, lower minimum wipes out the ties recorded so far, so at the end mins
                    // marks only the modes equal to the final minimum.
                    mins.fill(0, 0, mins.size)
                    min = intCharCounts[i]
                }
                if (min == intCharCounts[i]) {
                    mins[i] = mins[i].inc()
                }
            }
            return min
        }

        /**
         * A null closeable does nothing. With no pending throwable, an exception from close()
         * propagates to the caller. With one, a failure in close() is passed to
         * AcceptedAgreement.addSuppressed together with th, so the original throwable is not lost.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?, th: Throwable?) {
            if (closeable != null) {
                if (th == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (th2: Throwable) {
                        AcceptedAgreement.addSuppressed(th, th2)
                    }
                }
            }
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // A zero delay still queues the runnable, so it runs on a later loop iteration even
            // when the caller is already on the main thread. A new Handler is created on every
            // call.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 0)
        }

        /**
         * Returns at once when featureCheckEnabled is false or th is null. Otherwise it matches
         * every stack frame's class name against the feature table, saves a preference entry for
         * each matched feature, and, when ServerTimeSync.isEnabled() and at least one feature was
         * found, builds InstrumentData from the feature names and calls c() on it.
         */
        @JvmStatic
        fun detectFeatures(th: Throwable?) {
            if (!featureCheckEnabled) {
                return
            }
            if (th != null) {
                val hashSet: MutableSet<String> = HashSet()
                for (stackTraceElement in th.stackTrace) {
                    val className = stackTraceElement.className
                    // Fills FeatureManager.b while holding the lock on FeatureManager.a, and only
                    // when the map is empty. Two threads therefore cannot both fill it, and later
                    // frames reuse the filled map.
                    val featureMapping = synchronized(FeatureManager.a) {
                        val concurrentHashMap = FeatureManager.b
                        if (concurrentHashMap.isEmpty()) {
                            concurrentHashMap[FeatureManager.Feature.AAM] = arrayOf("com.facebook.appevents.aam.")
                            concurrentHashMap[FeatureManager.Feature.CodelessEvents] = arrayOf("com.facebook.appevents.codeless.")
                            concurrentHashMap[FeatureManager.Feature.CloudBridge] = arrayOf("com.facebook.appevents.cloudbridge.")
                            concurrentHashMap[FeatureManager.Feature.ErrorReport] = arrayOf("com.facebook.internal.instrument.errorreport.")
                            concurrentHashMap[FeatureManager.Feature.AnrReport] = arrayOf("com.facebook.internal.instrument.anrreport.")
                            concurrentHashMap[FeatureManager.Feature.PrivacyProtection] = arrayOf("com.facebook.appevents.ml.")
                            concurrentHashMap[FeatureManager.Feature.SuggestedEvents] = arrayOf("com.facebook.appevents.suggestedevents.")
                            concurrentHashMap[FeatureManager.Feature.RestrictiveDataFiltering] = arrayOf("com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager")
                            concurrentHashMap[FeatureManager.Feature.IntelligentIntegrity] = arrayOf("com.facebook.appevents.integrity.IntegrityManager")
                            concurrentHashMap[FeatureManager.Feature.EventDeactivation] = arrayOf("com.facebook.appevents.eventdeactivation.")
                            concurrentHashMap[FeatureManager.Feature.OnDeviceEventProcessing] = arrayOf("com.facebook.appevents.ondeviceprocessing.")
                            concurrentHashMap[FeatureManager.Feature.IapLogging] = arrayOf("com.facebook.appevents.iap.")
                            concurrentHashMap[FeatureManager.Feature.Monitoring] = arrayOf("com.facebook.internal.logging.monitor")
                        }
                        concurrentHashMap
                    }
                    // The first feature whose class-name prefix matches this frame, else Unknown.
                    var feature: FeatureManager.Feature = FeatureManager.Feature.Unknown
                    // When more than one entry could match, the winner depends on the iteration
                    // order of FeatureManager.b. The labelled break stops at the first entry for
                    // which l_2.m(className, str, false) is true.
                    search@ for ((key, value) in featureMapping) {
                        for (str in value as Array<String>) {
                            if (l_2.m(className, str, false)) {
                                feature = key as FeatureManager.Feature
                                break@search
                            }
                        }
                    }
                    if (feature != FeatureManager.Feature.Unknown) {
                        val context = FacebookSdk.a()
                        val sharedPreferences = context.getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0)
                        // The key comes from Intrinsics.f(feature, "FBSDKFeature") and the value
                        // is a fixed string; apply() writes asynchronously, so the save can still
                        // be pending when this method returns.
                        sharedPreferences.edit().putString(Intrinsics.f(feature, "FBSDKFeature"), "15.1.0").apply()
                        // The set collapses repeats, so a feature matched by many frames is
                        // reported once.
                        hashSet.add(feature.toString())
                    }
                }
                // Nothing is sent when no frame matched, even if ServerTimeSync is enabled.
                if (ServerTimeSync.isEnabled() && (!hashSet.isEmpty())) {
                    InstrumentData(JSONArray(hashSet)).c()
                }
            }
        }

        @JvmStatic
        fun checkArgument(z: Boolean) {
            // Throws an IllegalArgumentException with no message when the condition is false.
            if (!z) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Returns i + 1 for i from 0 to 5 and 1 for any other input: 3 gives 4, while 9 and -1
         * both give 1.
         */
        @JvmStatic
        fun findSetIndex(i: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                val i2 = value - 1
                if (value == 0) {
                    throw NullPointerException()
                } else if (i2 == i) {
                    return value
                }
            }
            return 1
        }

        /**
         * Maps every key of metadataBundle.c through the zzf.a lookup and collects the distinct
         * results. Keys that map to the same field count once, and a key with no entry adds null,
         * which can then be returned as the single result. An empty bundle, or keys mapping to two
         * or more distinct values, throws IllegalArgumentException.
         */
        @JvmStatic
        fun getSingleField(metadataBundle: MetadataBundle): MetadataField<*>? {
            val hashSet: MutableSet<MetadataField<*>?> = HashSet()
            for (str in metadataBundle.c.keySet()) {
                hashSet.add(com.google.android.gms.drive.metadata.internal.zzf.a[str] as MetadataField<*>?)
            }
            if (hashSet.size == 1) {
                return hashSet.iterator().next()
            } else {
                throw IllegalArgumentException("bundle should have exactly 1 populated field")
            }
        }
    }
}
