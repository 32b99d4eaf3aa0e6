/*
 * Drives a consent preferences screen where users grant or refuse consent and legitimate interest
 * per purpose, per category, or for everything at once. At construction it reads the purposes,
 * categories and vendors once into lists and sets, which serve as the totals for later "all
 * selected" checks. Toggle handlers change the enabled and disabled sets held by
 * UserChoicesInfoProvider, and the list items are rebuilt from those sets on each request.
 * LiveData fields carry the selected purpose, the selected category and the toggle states to the
 * views. Saving first fills in vendors the user never touched and then passes all eight choice
 * sets to ConsentRepository. A snapshot taken beforehand lets a detail view undo its changes.
 */
package io.didomi.sdk

import android.os.Build
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.Event
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.mobile.DidomiToggle

internal open class PurposesViewModel(
    private val apiEventsRepository: ApiEventsRepository,
    private val configurationRepository: ConfigurationRepository,
    private val consentRepository: ConsentRepository,
    private val contextHelper: ContextHelper,
    private val eventsRepository: EventsRepository,
    private val languagesHelper: LanguagesHelper,
    private val userChoicesInfoProvider: UserChoicesInfoProvider,
    private val userStatusRepository: UserStatusRepository,
    private val uiProvider: UiProvider,
    private val vendorRepository: VendorRepository,
    private val logoProvider: LogoProvider,
    private val navigationManager: NavigationManager
) : ViewModel() {

    /**
     * Set only through updateScrolledToBottom and read only by shouldDisableButtons, so it stays
     * false until the view reports that the list reached its end.
     */
    private var scrolledToBottom = false
    /**
     * Reset on each getPurposesWithCategories run and made true by updateCategoryIcon once a
     * linked category has a drawable; while it is false, purpose and category items get -1 as
     * their icon id.
     */
    private var hasCategoryIcons = false
    /**
     * Copy of the user choices taken by resetSnapshot or takeSnapshotAndSet; the restore methods
     * leave the choices untouched while it is null.
     */
    private var pendingSnapshot: UserChoicesSnapshot? = null

    /**
     * The configuration flags are kept as Lazy values read through .value, so each is queried on
     * first use and then cached for the life of the ViewModel; later configuration changes are not
     * seen here.
     */
    private val hasVendorsSection = lazy { configurationRepository.isVendorsSectionEnabled() }
    private val hasPurposesSection = lazy { configurationRepository.isPurposesSectionEnabled() }
    private val hasLegIntSection = lazy { configurationRepository.isLegIntSectionEnabled() }
    /**
     * Exact string match, so any other spec version, including a differently formatted "2.2",
     * turns off the partner count labels.
     */
    private val isVersion22 = lazy { configurationRepository.getAppConfiguration().getSpecVersion() == "2.2" }
    /**
     * True when the purposes section is disabled; it is exposed through isConsentNotFinal.
     */
    private val isAllEssential = lazy { !isPurposesSectionVisible() }

    /**
     * Public and replaced by refreshPurposes; purposeById searches this list, so category lookups
     * follow its latest value, while fields computed at construction keep the initial purposes.
     */
    var purposes: List<InternalPurpose> = vendorRepository.requiredPurposesList()
    private var purposeCategories: List<PurposeCategory> = vendorRepository.getPurposeCategories()
    /**
     * Excluded purposes are dropped here and in legIntPurposes, so these sets are the totals that
     * isAllPurposesSelected, areAllPurposesEnabled and areAllPurposesDisabled compare against.
     */
    private val configuredPurposes: Set<InternalPurpose> =
        vendorRepository.getRequiredPurposes().filterNot { it.isExcluded() }.toSet()
    private val legIntPurposes: Set<InternalPurpose> =
        vendorRepository.getRequiredLegIntPurposes().filterNot { it.isExcluded() }.toSet()

    /**
     * The full leg-int vendor set that the leg-int vendor bulk resets copy from and that
     * syncVendorStatus walks.
     */
    private val allVendors: Set<InternalVendor> = vendorRepository.getLegIntVendors()

    /**
     * Null means no purpose is open in detail; clearSelectedPurpose also nulls both toggle states
     * alongside it.
     */
    private val selectedPurpose = MutableLiveData<InternalPurpose?>()
    private val selectedCategory = MutableLiveData<PurposeCategory>()
    private val hasLegIntToggle = lazy { configurationRepository.isLegIntToggleEnabled() }
    private val isBulkActionEnabled = lazy {
        configurationRepository.getAppConfiguration().preferences.disableButtonsUntilScroll
    }
    private val consentToggleState = MutableLiveData<DidomiToggle.State?>()
    private val legIntToggleState = MutableLiveData<DidomiToggle.State?>()
    private val categoryToggleState = MutableLiveData<DidomiToggle.State>()

    /**
     * Property initializers run top to bottom, so purposes and purposeCategories must already be
     * set here, because getPurposeIds resolves children through purposeById. Only categories of
     * type Category that reference at least one known purpose are kept; a category whose children
     * name only unknown ids is dropped.
     */
    private val categoriesWithPurposes: List<PurposeCategory> = purposeCategories.filter {
        it.categoryType() == PurposeCategory.Type.Category && getPurposeIds(it).isNotEmpty()
    }

    /**
     * Union of the purpose ids shown inside categories, with duplicates removed; extraPurposes
     * uses it to leave out purposes that already appear under a category.
     */
    private val purposeIds: List<String> = categoriesWithPurposes.flatMap { getPurposeIds(it) }.distinct()

    // Purposes that are not listed inside one of the displayed categories
    private val extraPurposes: List<InternalPurpose> = purposeCategories
        .asSequence()
        .filter { it.categoryType() == PurposeCategory.Type.Purpose }
        .mapNotNull { purposeById(it.purposeId) }
        .plus(getPurposesWithCategories())
        .distinct()
        .filterNot { purpose -> purposeIds.contains(purpose.id) }
        .toList()

    private val isDefaultConsent = lazy {
        configurationRepository.getAppConfiguration().preferences.defaultConsentEnabled
    }
    private val isLegIntAllowed = lazy {
        configurationRepository.getAppConfiguration().preferences.legIntAllowed
    }
    /**
     * True only when legitimate interest is allowed and default consent is off; read by
     * isBulkActionAvailableFlag.
     */
    private val isLegIntOnlyLazy = lazy {
        configurationRepository.getAppConfiguration().preferences.let { preferences ->
            preferences.legIntAllowed && !preferences.defaultConsentEnabled
        }
    }
    private val consentSettings = lazy {
        configurationRepository.getAppConfiguration().preferences.content
    }
    /**
     * Chooses the saveAndClose texts when hasSpecialFeatureSelected holds, otherwise the save
     * texts; getButtonStyleLabel passes the result to getConfigText together with the button
     * style's default key.
     */
    private val textPlaceholders = lazy {
        if (isSpecialFeatureSelected()) {
            getPreferencesContent().saveAndClose
        } else {
            getPreferencesContent().save
        }
    }
    /**
     * True only when a non-empty saveAndClose text is configured and the purposes section is
     * hidden.
     */
    private val hasSpecialFeatureSelected = lazy {
        val specialFeatureText = getPreferencesContent().saveAndClose
        !specialFeatureText.isNullOrEmpty() && !isPurposesSectionVisible()
    }
    /**
     * The first matching branch wins, so a visible vendors section takes AcceptRefuseManage even
     * when the leg-int section is also visible.
     */
    private val buttonStyle = lazy<ButtonStyle> {
        when {
            isVendorsSectionVisible() -> AcceptRefuseManage
            isLegIntSectionVisible() -> AcceptRefuseNoticeLi
            else -> AcceptRefuse
        }
    }
    /**
     * Computed once from the initial purposes; refreshPurposes does not update it, so
     * shouldShowBulkAction keeps the value from construction.
     */
    private val hasNonEssentialPurpose = hasNonEssential(purposes)

    /**
     * Used as the accessibility actions of the bulk toggles, in the order reset, disable, enable.
     */
    private fun getAllDataProcessingLabels(): List<String> {
        return listOf(
            languagesHelper.getText("reset_all_data_processing"),
            languagesHelper.getText("disable_all_data_processing"),
            languagesHelper.getText("enable_all_data_processing")
        )
    }

    /**
     * The accessibility methods index this list by DidomiToggle.State ordinal, so its order has to
     * match the enum's declaration order.
     */
    private fun getToggleStateLabels(): List<String> {
        return listOf(
            languagesHelper.getText("disabled"),
            languagesHelper.getText("enabled"),
            languagesHelper.getText("unspecified")
        )
    }

    /**
     * usesYouAllowLabel picks the key, and createBulkItem also passes that flag to the bulk item.
     */
    private fun getBulkActionLabel(): String {
        return languagesHelper.getText(
            if (configurationRepository.usesYouAllowLabel())
                "you_allow"
            else
                "bulk_action_on_purposes_mobile"
        )
    }

    private fun getPlaceholderTexts(): Map<String, String>? {
        return textPlaceholders.value
    }

    private fun isVendorsSectionVisible(): Boolean {
        return hasVendorsSection.value
    }

    private fun isPurposesSectionVisible(): Boolean {
        return hasPurposesSection.value
    }

    private fun isLegIntSectionVisible(): Boolean {
        return hasLegIntSection.value
    }

    private fun isSpecialFeatureSelected(): Boolean {
        return hasSpecialFeatureSelected.value
    }

    /**
     * Leaves every purpose with no explicit consent choice, which getPurposeState reports as
     * UNKNOWN; leg-int sets are not touched.
     */
    private fun resetUserChoices() {
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    /**
     * Supplies the {targetName} macro for the action labels; it is an empty name when no purpose
     * is selected.
     */
    private fun getTargetNameVariables(): Map<String, String> {
        return mapOf("{targetName}" to (selectedPurpose.value?.name ?: ""))
    }

    private fun getPreferencesContent(): AppConfiguration.Preferences.Content {
        return consentSettings.value
    }

    /**
     * Moves every non-excluded leg-int purpose to the disabled set and empties the enabled one.
     */
    private fun disableAllLegIntPurposes() {
        userChoicesInfoProvider.enabledLegIntPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledLegIntPurposes = legIntPurposes.toMutableSet()
    }

    private fun getLayoutStyle(): ButtonStyle {
        return buttonStyle.value
    }

    /**
     * Enable-everything path used by agreeToAllAndClose: all required vendors, all leg-int
     * vendors, all required purposes and all leg-int purposes end up enabled.
     */
    private fun resetPurposeSelectionsAndUpdate() {
        enableAllVendors()
        resetLegIntVendors()
        enableAllPurposes()
        resetLegIntPurposes()
    }

    /**
     * Refuse-everything path: consent purposes and vendors are all disabled, and
     * denyAppliesToLegInt decides whether leg-int purposes and vendors are disabled too or put
     * back to fully enabled.
     */
    private fun refreshPurposesFlow() {
        resetPurposeSelections()
        disableAllVendors()
        if (configurationRepository.getAppConfiguration().preferences.denyAppliesToLegInt) {
            disableAllLegIntPurposes()
            disableAllLegIntVendors()
        } else {
            resetLegIntPurposes()
            resetLegIntVendors()
        }
    }

    /**
     * All three conditions must hold; getPurposeListItems then appends an AdditionalSectionItem
     * with the privacy policy label.
     */
    private fun isBulkActionAvailable(): Boolean {
        return configurationRepository.isLegIntSectionEnabled() &&
            configurationRepository.isAdditionalSectionEnabled() &&
            vendorRepository.getAdditionalVendors().isNotEmpty()
    }

    /**
     * Three labels in the same ordinal order as getToggleStateLabels, each filled with the
     * selected purpose name.
     */
    private fun getConsentActionLabels(): List<String> {
        return listOf(
            languagesHelper.getText("reset_consent_action", macros = getTargetNameVariables()),
            languagesHelper.getText("disable_consent_action", macros = getTargetNameVariables()),
            languagesHelper.getText("enable_consent_action", macros = getTargetNameVariables())
        )
    }

    private fun getLegIntActionLabels(): List<String> {
        return listOf(
            languagesHelper.getText("enable_li_action", macros = getTargetNameVariables()),
            languagesHelper.getText("disable_li_action", macros = getTargetNameVariables()),
            languagesHelper.getText("enable_li_action", macros = getTargetNameVariables())
        )
    }

    private fun getKnowMoreLabel(): String {
        return languagesHelper.getText("know_more_about_this_purpose")
    }

    // Vendors without an explicit choice follow the state of their purposes
    private fun syncVendorStatus() {
        val vendors = getAllVendorsInternal() - userChoicesInfoProvider.enabledVendors -
            userChoicesInfoProvider.disabledVendors
        vendors.forEach { vendor ->
            if (hasEnabledPurposeFor(vendor)) {
                enableVendor(vendor)
            } else {
                disableVendor(vendor)
            }
        }
        val legIntVendors = allVendors - userChoicesInfoProvider.enabledLegIntVendors -
            userChoicesInfoProvider.disabledLegIntVendors
        legIntVendors.forEach { vendor ->
            if (hasEnabledPurposeFor(vendor)) {
                userChoicesInfoProvider.enabledLegIntVendors.add(vendor)
            } else {
                userChoicesInfoProvider.disabledLegIntVendors.add(vendor)
            }
        }
    }

    private fun getPurposeActionLabels(): List<String> {
        return listOf(
            languagesHelper.getText("reset_this_purpose"),
            languagesHelper.getText("disable_this_purpose"),
            languagesHelper.getText("enable_this_purpose")
        )
    }

    /**
     * Translated from the notice content rather than the preferences content.
     */
    private fun getPrivacyPolicyLabel(): String {
        return languagesHelper.getTranslatedText(
            configurationRepository.getAppConfiguration().notice.content.privacyPolicyLabel
        )
    }

    fun isBulkActionAvailableFlag(): Boolean {
        val status = isLegIntOnlyLazy.value
        return status
    }

    fun isConsentStatusAvailable(): Boolean {
        return consentRepository.isConsentStatusAvailable()
    }

    fun getCategoryListLabel(): String {
        return languagesHelper.getText("list_of_additional_data_processing_on_purposes")
    }

    fun isLegIntAllowedFlag(): Boolean {
        return isLegIntAllowed.value
    }

    /**
     * The configured agreeToAll text with a fixed translation key as fallback;
     * getDisagreeToAllLabel and getSaveLabel follow the same pattern.
     */
    fun getAgreeToAllLabel(): String {
        return languagesHelper.getConfigText(
            configurationRepository.getAppConfiguration().preferences.content.agreeToAll,
            "agree_to_all_5b7ca45d"
        )
    }

    /**
     * Sorted by name on every call, so the additional data processing section keeps a stable
     * order.
     */
    fun getAllPurposesEntries(): List<DataProcessing> {
        return vendorRepository.getAdditionalDataProcessing().sortedBy { it.name }
    }

    fun getAcceptLabel(): String {
        return AcceptLabelHelper.getLabel(configurationRepository, languagesHelper)
    }

    /**
     * ENABLED is checked first, so when both checks pass it wins. Example: with no required
     * purposes and empty enabled sets, both sizes are 0 == 0 and the result is ENABLED.
     */
    fun getBulkToggleState(): DidomiToggle.State {
        return when {
            areAllPurposesEnabled() -> DidomiToggle.State.ENABLED
            areAllPurposesDisabled() -> DidomiToggle.State.DISABLED
            else -> DidomiToggle.State.UNKNOWN
        }
    }

    fun getCategories(): List<PurposeCategory> {
        return categoriesWithPurposes
    }

    fun getUiProvider(): UiProvider {
        return uiProvider
    }

    fun getAgreeToAllNotice(): AccessibilityInfo {
        return AccessibilityInfo(
            languagesHelper.getText("close"),
            languagesHelper.getText("go_back_to_purposes_list")
        )
    }

    fun getConfiguration(): ConfigurationRepository {
        return configurationRepository
    }

    fun getConfiguredPurposes(): Set<InternalPurpose> {
        return configuredPurposes
    }

    /**
     * A special feature is labelled as opt-in, every other purpose as consent.
     */
    fun getConsentOrOptInLabel(): String {
        return if (isSelectedPurposeSpecialFeature()) {
            languagesHelper.getTranslation("opt_in")
        } else {
            languagesHelper.getTranslation("consent")
        }
    }

    fun isLegIntToggleShown(): Boolean {
        return hasLegIntToggle.value
    }

    fun isLegIntDefault(): Boolean {
        return isBulkActionEnabled.value
    }

    fun getConsentPurposesDisabled(): Set<InternalPurpose> {
        return userChoicesInfoProvider.disabledLegIntPurposes
    }

    fun getUserChoicesInfoProvider(): UserChoicesInfoProvider {
        return userChoicesInfoProvider
    }

    fun getUserDisabledPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.disabledPurposes
    }

    fun getVendorRepository(): VendorRepository {
        return vendorRepository
    }

    fun getUserEnabledPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.disabledPurposes.filter { !it.isExcluded() }.toSet()
    }

    fun getManagePartnersLabel(): String {
        return languagesHelper.getText(
            "manage_our_partners"
        )
    }

    fun getUserVendorsDisabled(): Set<InternalVendor> {
        return userChoicesInfoProvider.disabledVendors
    }

    /**
     * Reloads a copy of the required purposes and returns them sorted with categories linked;
     * categoriesWithPurposes, extraPurposes and hasNonEssentialPurpose are not recomputed.
     */
    open fun refreshPurposes(): List<InternalPurpose> {
        this.purposes = vendorRepository.requiredPurposesList().toList()
        return getPurposesWithCategories()
    }

    fun getUserVendorsLegIntDisabled(): Set<InternalVendor> {
        return userChoicesInfoProvider.disabledLegIntVendors
    }

    /**
     * && binds tighter than ||, so a visible vendors section makes this true whatever the purpose
     * selections are.
     */
    fun isAllPurposesConsented(): Boolean {
        return isAllPurposesSelected() && !shouldDisableButtons() || isVendorsSectionVisible()
    }

    fun getRefuseLabel(): String {
        return languagesHelper.getText("refuse_data_processing")
    }

    fun isPurposeUnselected(): Boolean {
        // With no purpose selected this returns false before any set is checked.
        val selectedPurpose = this.selectedPurpose.value ?: return false

        return getFilteredConsentPurposes().containsPurpose(selectedPurpose) ||
            getUserEnabledPurposes().containsPurpose(selectedPurpose) ||
            !configuredPurposes.containsPurpose(selectedPurpose)
    }

    fun getDisagreeToAllLabel(): String {
        return languagesHelper.getConfigText(
            configurationRepository.getAppConfiguration().preferences.content.disagreeToAll,
            "disagree_to_all_c0355616"
        )
    }

    fun isSelectedPurposeEssential(): Boolean {
        // True only for a selected purpose flagged essential; null selection gives false.
        return selectedPurpose.value != null && selectedPurpose.value?.isEssential == true
    }

    fun getLegIntPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.enabledLegIntPurposes
    }

    fun isSelectedPurposeSpecialFeature(): Boolean {
        return selectedPurpose.value != null && selectedPurpose.value?.isSpecialFeature == true
    }

    fun getUserConsentPurposesFlow(): Set<InternalPurpose> {
        return userChoicesInfoProvider.enabledPurposes
    }

    fun isVersion2_2(): Boolean {
        return isVersion22.value
    }

    fun getFilteredConsentPurposes(): Set<InternalPurpose> {
        // Builds a new set on each call, leaving out excluded purposes even if they were enabled.
        val filteredConsentPurposes = userChoicesInfoProvider.enabledPurposes.filter { !it.isExcluded() }.toSet()
        return filteredConsentPurposes
    }

    /**
     * Applies stored vendor ids on top of the current choices: a global consent enabled entry wins
     * through continue, a consent disabled entry is applied otherwise, and vendors listed in
     * neither keep their current state.
     */
    fun restoreVendorsFromUserStatus() {
        val vendors = userStatusRepository.getUserStatus().vendors
        for (vendor in getAllVendorsInternal()) {
            if (vendors.globalConsent.enabled.contains(vendor.id)) {
                enableVendor(vendor)
                continue
            }
            if (vendors.consent.disabled.contains(vendor.id)) {
                disableVendor(vendor)
            }
        }
    }

    fun getUserVendorsGlobal(): Set<InternalVendor> {
        return userChoicesInfoProvider.enabledVendors
    }

    fun getUserVendorsLegInt(): Set<InternalVendor> {
        return userChoicesInfoProvider.enabledLegIntVendors
    }

    /**
     * The leg-int side counts as untouched when its enabled set is empty or holds as many purposes
     * as the leg-int total, which is the default all-enabled state. Example: with 3 leg-int
     * purposes and all 3 enabled, there is still no selection.
     */
    fun hasNoPurposeSelection(): Boolean {
        return getFilteredConsentPurposes().isEmpty() &&
            getUserEnabledPurposes().isEmpty() &&
            (getLegIntPurposes().isEmpty() || getLegIntPurposes().size == legIntPurposes.size) &&
            getConsentPurposesDisabled().isEmpty()
    }

    open fun getEssentialPurposeLabel(): String {
        return languagesHelper.getText("essential_purpose_label", TextCase.UPPER_CASE)
    }

    /**
     * Choices are set and saved before the event and before navigation, so the screen closes with
     * the result already stored.
     */
    fun agreeToAllAndClose() {
        resetPurposeSelectionsAndUpdate()
        saveUserChoices()
        sendEvent(PreferencesClickAgreeToAllEvent())
        navigationManager.goBack()
        navigationManager.closeAll()
    }

    fun isConsentNotFinal(): Boolean {
        return isAllEssential.value
    }

    /**
     * Restores the choices and then clears the selection together with both toggle states, without
     * pushing the restored states to observers.
     */
    fun restoreSnapshot() {
        pendingSnapshot?.restoreTo(userChoicesInfoProvider)
        clearSelectedPurpose()
    }

    /**
     * Open hook with an empty body here; getPurposesWithCategories calls it after sorting and
     * before linking categories, and only when categories exist.
     */
    open fun onPurposesUpdated(
        purposes: List<InternalPurpose>,
        categories: List<PurposeCategory>
    ) {
    }

    fun hasAnyNonEssentialPurpose(): Boolean {
        return hasNonEssentialPurpose
    }

    /**
     * Replaces any earlier snapshot with the current choices; takeSnapshotAndSet does the same.
     */
    fun resetSnapshot() {
        pendingSnapshot = UserChoicesSnapshot.create(userChoicesInfoProvider)
    }

    /**
     * Empty when no purpose is selected or it has no illustrations; each entry is trimmed.
     */
    fun getIllustrations(): List<String> {
        return selectedPurpose.value?.illustrations?.map { it.trim() } ?: emptyList()
    }

    /**
     * Same order as agreeToAllAndClose: change the choices, save, send the event, then navigate.
     */
    fun onDisagreeToAllClicked() {
        refreshPurposesFlow()
        saveUserChoices()
        sendEvent(PreferencesClickDisagreeToAllEvent())
        navigationManager.goBack()
        navigationManager.closeAll()
    }

    open fun getIllustrationExplanation(): String {
        return languagesHelper.getText("purpose_illustration_explanation")
    }

    fun navigateBack() {
        navigationManager.goBack()
    }

    fun getLanguagesHelper(): LanguagesHelper {
        return languagesHelper
    }

    /**
     * Order matters: the restored states of the selected purpose are pushed to the toggle LiveData
     * first, so observers see them before clearSelectedPurpose sets the toggles to null.
     */
    fun restoreSnapshotAndUpdate() {
        pendingSnapshot?.restoreTo(userChoicesInfoProvider)
        selectedPurpose.value?.let {
            legIntToggleState.value = getPurposeToggleState(it)
            consentToggleState.value = getPurposeState(it)
        }
        clearSelectedPurpose()
    }

    fun getLegitimateInterestLabel(): String {
        return languagesHelper.getTranslation("legitimate_interest")
    }

    fun takeSnapshotAndSet() {
        pendingSnapshot = UserChoicesSnapshot.create(userChoicesInfoProvider)
    }

    fun getLogoProvider(): LogoProvider {
        return logoProvider
    }

    fun notifyConsentChanged() {
        apiEventsRepository.triggerPurposeChangedEvent()
    }

    /**
     * Every required purpose that passes filterRequiredPurposes is marked disabled, and all
     * consent grants are dropped.
     */
    fun resetConsentSelections() {
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        val requiredPurposes = vendorRepository.getRequiredPurposes()
        userChoicesInfoProvider.disabledPurposes =
            consentRepository.filterRequiredPurposes(requiredPurposes).toMutableSet()
    }

    /**
     * Returns early when legitimate interest is allowed; only otherwise is the purposes-shown API
     * event triggered.
     */
    fun requestUiIfNotAllAllowed() {
        if (isLegIntAllowedFlag()) {
            return
        }
        apiEventsRepository.triggerPurposesShownEvent()
    }

    /**
     * Every required vendor becomes explicitly disabled, so syncVendorStatus will not revisit any
     * of them.
     */
    fun disableAllVendors() {
        userChoicesInfoProvider.enabledVendors.clear()
        userChoicesInfoProvider.disabledVendors = getAllVendorsInternal().toMutableSet()
    }

    /**
     * saveAllChoices is open; in this class it syncs untouched vendors before saving.
     */
    fun onSaveChoicesClicked() {
        saveAllChoices()
        sendEvent(PreferencesClickSaveChoicesEvent())
        navigationManager.goBack()
        navigationManager.closeAll()
    }

    fun getPurposeDescription(purpose: InternalPurpose) = purpose.description.trim()

    fun getLegalDescription(): String {
        val description = selectedPurpose.value?.descriptionLegal
        return description.toDisplayText().toString()
    }

    fun navigateBackToList() {
        navigationManager.goBack()
    }

    fun getExtraPurposes(): List<InternalPurpose> {
        return extraPurposes
    }

    /**
     * Sorts a copy, so this.purposes keeps its order. Every purpose is matched against every
     * category, and the matching category is assigned onto the shared InternalPurpose object.
     * hasCategoryIcons is reset first so that it reflects only the categories linked in this run.
     * With no categories the sorted list is returned without calling the hook.
     */
    fun getPurposesWithCategories(): List<InternalPurpose> {
        val purposes = this.purposes.toMutableList()
        purposes.sortPurposes()

        if (purposeCategories.isEmpty()) {
            return purposes
        }

        onPurposesUpdated(purposes, purposeCategories)

        hasCategoryIcons = false

        // Link every purpose to the category that references it
        purposes.forEach { purpose ->
            purposeCategories.forEach { category ->
                assignCategory(purpose, category)
            }
        }
        return purposes
    }

    fun getPurposeName(purpose: InternalPurpose) = purpose.name

    fun getPreferencesMessage(): String {
        return languagesHelper.getConfigText(
            configurationRepository.getAppConfiguration().preferences.content.text,
            "preferences_message"
        )
    }

    /**
     * Nulls the selection and both toggle states, so detail observers see no purpose and no toggle
     * values.
     */
    fun clearSelectedPurpose() {
        selectedPurpose.value = null
        consentToggleState.value = null
        legIntToggleState.value = null
    }

    fun setSelectedCategory(item: PurposeCategory) {
        selectedCategory.value = item
    }

    /**
     * The eight sets are passed in a fixed order: consent enabled and disabled, leg-int enabled
     * and disabled, vendors enabled and disabled, then leg-int vendors enabled and disabled,
     * followed by the flag, the "click" source and both repositories.
     */
    fun saveUserChoices() {
        consentRepository.saveConsentStatus(
            getUserConsentPurposesFlow(),
            getUserDisabledPurposes(),
            getLegIntPurposes(),
            getConsentPurposesDisabled(),
            getUserVendorsGlobal(),
            getUserVendorsDisabled(),
            getUserVendorsLegInt(),
            getUserVendorsLegIntDisabled(),
            true,
            "click",
            apiEventsRepository,
            userStatusRepository
        )
    }

    /**
     * Resolves only purpose children, so sub-category children never count toward the
     * more-than-one rule.
     */
    fun hasNoCategoryBulkAction(category: PurposeCategory): Boolean {
        val purposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        return !shouldShowCategoryBulkAction(purposes)
    }

    fun getRequiredLegIntPurposes(): Set<InternalPurpose> {
        return legIntPurposes
    }

    fun isSelectedPurposeConsentNotEssential(): Boolean {
        return selectedPurpose.value?.isConsentNotEssential == true
    }

    fun getLegIntVendorCountLabel(purpose: InternalPurpose): String? {
        // Only for spec 2.2; getPartnerCountLabel also returns null when the purpose has no
        // leg-int vendors.
        return if (isVersion2_2()) getPartnerCountLabel(vendorRepository.getLegIntVendorsFor(purpose).size) else null
    }

    fun getAllVendorsInternal(): Set<InternalVendor> {
        val vendors = vendorRepository.getRequiredVendors()
        return vendors
    }

    fun isSelectedPurposeLegIntNotEssential(): Boolean {
        val purpose = selectedPurpose.value
        // Requires a selection that needs legitimate interest and is not a special feature.
        return purpose != null && purpose.isLegitimateInterestNotEssential && !purpose.isSpecialFeature
    }

    fun updateToggleStates(selectedPurpose: InternalPurpose) {
        legIntToggleState.value = getPurposeToggleState(selectedPurpose)
        consentToggleState.value = getPurposeState(selectedPurpose)
    }

    fun getButtonStyleLabel(): String {
        return languagesHelper.getConfigText(getPlaceholderTexts(), getLayoutStyle().defaultKey)
    }

    fun isAllPurposesSelected(): Boolean {
        // Compares counts, not membership: it is true when every configured purpose and every
        // leg-int purpose has some choice. Example: with 4 configured purposes, 2 + 2 matches;
        // with 3 leg-int purposes, 2 enabled + 1 disabled matches.
        return getFilteredConsentPurposes().size + getUserEnabledPurposes().size ==
            configuredPurposes.size &&
            getLegIntPurposes().size + getConsentPurposesDisabled().size == legIntPurposes.size
    }

    fun getDisabledSaveButtonDescription(): String {
        return languagesHelper.getText("disabled_save_button_description")
    }

    fun getAcceptDataProcessingLabel(): String {
        return languagesHelper.getText("accept_data_processing")
    }

    fun getSaveLabel(): String {
        return languagesHelper.getConfigText(
            configurationRepository.getAppConfiguration().preferences.content.save,
            "save_11a80ec3"
        )
    }

    fun canBeClosed(): Boolean {
        // Closable when default consent is enabled, or else only while no user choices are stored.
        return configurationRepository.getAppConfiguration().preferences.defaultConsentEnabled ||
            !consentRepository.hasUserChoices()
    }

    fun getCloseLabel(): String {
        return languagesHelper.getText("close")
    }

    fun getScrollIndicatorLabel(): String {
        return languagesHelper.getText("disable_buttons_until_scroll_indicator", TextCase.UPPER_CASE)
    }

    fun getClosePurposeViewLabel(): String {
        return languagesHelper.getText("close_purpose_view")
    }

    fun getSelectedCategoryLiveData(): MutableLiveData<PurposeCategory> {
        return selectedCategory
    }

    fun isVendorsSectionNotEmpty(): Boolean {
        val vendors = vendorRepository.getAdditionalDataProcessing()
        return vendors.isNotEmpty()
    }

    fun getCategoryToggleStateLiveData(): MutableLiveData<DidomiToggle.State> {
        return categoryToggleState
    }

    fun hasLegalDescription(): Boolean {
        val descriptionLegal = selectedPurpose.value?.descriptionLegal ?: return false
        return !descriptionLegal.isBlank()
    }

    fun getConsentManagementLabel(): String {
        return languagesHelper.getText("consent_management")
    }

    fun getSelectedPurposeLiveData(): MutableLiveData<InternalPurpose?> {
        return selectedPurpose
    }

    fun isSdkStorageDisclosureShown(): Boolean {
        return configurationRepository.getAppConfiguration().isSdkStorageDisclosureEnabled()
    }

    fun getConsentAccessibility(): AccessibilityInfo {
        // A null toggle state is read as UNKNOWN, and its ordinal picks both the action label and
        // the state label.
        val ordinal = (consentToggleState.value ?: DidomiToggle.State.UNKNOWN).ordinal
        return AccessibilityInfo(
            languagesHelper.getText("consent"),
            getConsentActionLabels()[ordinal],
            getToggleStateLabels()[ordinal]
        )
    }

    fun shouldShowAdditionalDataProcessing(): Boolean {
        return isVendorsSectionNotEmpty()
    }

    fun getConsentToggleStateLiveData(): MutableLiveData<DidomiToggle.State?> {
        return consentToggleState
    }

    fun shouldDisableButtons(): Boolean {
        // Buttons stay disabled only while all four conditions hold; once
        // updateScrolledToBottom(true) is called they unlock regardless of the selections.
        return isLegIntDefault() && !scrolledToBottom && !isAllPurposesSelected() && hasNoPurposeSelection()
    }

    fun getSaveDataProcessingLabel(): String {
        return languagesHelper.getText("save_data_processing_choices")
    }

    fun getLegIntAccessibility(): AccessibilityInfo {
        // A null state is read as ENABLED. The action label uses only the ENABLED or UNKNOWN
        // position, while the state label follows the actual value.
        val value = legIntToggleState.value ?: DidomiToggle.State.ENABLED
        val state = if (value == DidomiToggle.State.ENABLED) value else DidomiToggle.State.UNKNOWN
        return AccessibilityInfo(
            languagesHelper.getText("legitimate_interest"),
            getLegIntActionLabels()[state.ordinal],
            getToggleStateLabels()[value.ordinal]
        )
    }

    fun initializeUserChoices() {
        // Loads the stored consent token into the shared choice sets; it should run before any
        // toggle or list method reads them.
        userChoicesInfoProvider.initialize(consentRepository.getConsentToken(), vendorRepository)
    }

    fun getSaveVendorAndBackLabel(): String {
        return languagesHelper.getText("save_vendor_and_back_to_purpose")
    }

    fun getLegIntToggleStateLiveData(): MutableLiveData<DidomiToggle.State?> {
        return legIntToggleState
    }

    open fun saveAllChoices() {
        // Vendors must be synced before saving, or untouched vendors would be stored in neither
        // set.
        syncVendorStatus()
        saveUserChoices()
    }

    private fun shouldShowBulkAction(items: List<PurposeItem>): Boolean {
        // Needs the bulk feature enabled, a non-essential purpose in the initial list and more
        // than one row, where a category counts as one row.
        return configurationRepository.isBulkActionOnPurposesEnabled() && hasNonEssentialPurpose && items.size > 1
    }

    private fun disableAllLegIntVendors() {
        userChoicesInfoProvider.enabledLegIntVendors.clear()
        userChoicesInfoProvider.disabledLegIntVendors = allVendors.toMutableSet()
    }

    fun shouldShowCategoryBulkAction(purposes: List<InternalPurpose>): Boolean {
        return configurationRepository.isBulkActionOnCategoriesEnabled() &&
            hasNonEssential(purposes) &&
            purposes.size > 1
    }

    /**
     * Rows in order: header, an optional collapsed bulk toggle, category and purpose rows,
     * optional additional processing, storage disclosure and additional section rows, and finally
     * the vendors link, which is always present.
     */
    fun getPurposeListItems(): List<PurposeListItem> {
        val items = ArrayList<PurposeListItem>()
        items.add(createHeaderItem())
        val purposeItems = getPurposeAndCategoryItems()
        if (shouldShowBulkAction(purposeItems)) {
            items.add(createBulkItem(false))
        }
        items.addAll(purposeItems)
        if (isVendorsSectionNotEmpty()) {
            items.add(
                AdditionalDataProcessingItem(
                    getCategoryListLabel(),
                    getKnowMoreLabel(),
                    getAllPurposesEntries().map { createDataProcessingEntry(it) }
                )
            )
        }
        if (isSdkStorageDisclosureShown()) {
            items.add(
                SdkStorageDisclosureItem(
                    languagesHelper.getText("sdk_storage_disclosure_title"),
                    languagesHelper.getText("sdk_storage_disclosure_accessibility")
                )
            )
        }
        if (isBulkActionAvailable()) {
            items.add(AdditionalSectionItem(getPrivacyPolicyLabel()))
        }
        items.add(VendorsLinkItem(getManagePartnersLabel()))
        return items
    }

    fun getCategoryState(category: PurposeCategory): DidomiToggle.State {
        // Essential purposes are ignored. A single distinct state among the rest is returned;
        // mixed states, or no non-essential purposes at all, give UNKNOWN. Example: [ENABLED,
        // DISABLED] gives UNKNOWN.
        val states = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .filter { !it.isEssential }
            .map { getPurposeListState(it) }
            .distinct()
        return if (states.size == 1) states.first() else DidomiToggle.State.UNKNOWN
    }

    fun isCategoryEssential(purposeCategory: PurposeCategory): Boolean {
        val children = purposeCategory.children
        // An empty category is not essential, but children that resolve to no purpose do not count
        // against it, so a category whose children all fail to resolve is essential.
        if (children.isEmpty()) {
            return false
        }
        return children.none { child ->
            val purpose = getPurposeFromCategory(child)
            purpose != null && !purpose.isEssential
        }
    }

    fun getPurposeListState(purpose: InternalPurpose): DidomiToggle.State {
        // Outcome by case: a purpose that requires neither consent nor leg-int is ENABLED.
        // DISABLED needs every required side explicitly disabled, and a mix stays UNKNOWN.
        // Example: consent required and enabled, leg-int required and disabled; the first test
        // passes through the leg-int side, and the second fails on the consent side, so the result
        // is UNKNOWN.
        var state = DidomiToggle.State.UNKNOWN
        // Enabled only when every required choice of the purpose is enabled
        if (!userChoicesInfoProvider.enabledPurposes.containsPurpose(purpose) && isConsentRequired(purpose) ||
            !userChoicesInfoProvider.enabledLegIntPurposes.containsPurpose(purpose) && isLegIntRequired(purpose)
        ) {
            if ((userChoicesInfoProvider.disabledPurposes.containsPurpose(purpose) || !isConsentRequired(purpose)) &&
                (userChoicesInfoProvider.disabledLegIntPurposes.containsPurpose(purpose) || !isLegIntRequired(purpose))
            ) {
                state = DidomiToggle.State.DISABLED
            }
        } else {
            state = DidomiToggle.State.ENABLED
        }
        return state
    }

    fun isLegIntPurposeEnabled(purpose: InternalPurpose?): Boolean {
        return userChoicesInfoProvider.enabledLegIntPurposes.containsPurpose(purpose)
    }

    fun disagreeToPurpose(purpose: InternalPurpose) {
        disablePurposeChoices(purpose)
        sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
    }

    fun agreeToPurpose(purpose: InternalPurpose) {
        enablePurposeChoices(purpose)
        sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
    }

    /**
     * Despite its name this only selects the purpose, which the detail view observes through
     * selectedPurpose.
     */
    fun getPurposeItem(purpose: InternalPurpose) {
        selectedPurpose.value = purpose
    }

    fun isLegIntRequired(purpose: InternalPurpose): Boolean {
        return purpose.isLegitimateInterestNotEssential
    }

    fun resetPurposeConsent(purpose: InternalPurpose) {
        userChoicesInfoProvider.resetPurpose(purpose)
    }

    /**
     * The disabled set is checked first, so a purpose found in both sets reads as DISABLED.
     */
    private fun getPurposeState(purpose: InternalPurpose): DidomiToggle.State {
        return when {
            userChoicesInfoProvider.disabledPurposes.containsPurpose(purpose) -> DidomiToggle.State.DISABLED
            userChoicesInfoProvider.enabledPurposes.containsPurpose(purpose) -> DidomiToggle.State.ENABLED
            else -> DidomiToggle.State.UNKNOWN
        }
    }

    /**
     * Leg-int vendors return to the all-enabled default.
     */
    private fun resetLegIntVendors() {
        userChoicesInfoProvider.disabledLegIntVendors.clear()
        userChoicesInfoProvider.enabledLegIntVendors = allVendors.toMutableSet()
    }

    /**
     * Leg-int purposes return to the all-enabled default; resetPurpose and applyBulkState have no
     * unknown leg-int state.
     */
    private fun resetLegIntPurposes() {
        userChoicesInfoProvider.enabledLegIntPurposes = legIntPurposes.toMutableSet()
        userChoicesInfoProvider.disabledLegIntPurposes = LinkedHashSet()
    }

    private fun isLegIntPurpose(purpose: InternalPurpose): Boolean {
        // Guards the leg-int enable and disable methods, so purposes outside legIntPurposes never
        // enter the leg-int sets through them.
        return legIntPurposes.contains(purpose)
    }

    /**
     * Duplicate children are removed before the bulk check and again among the created rows, so a
     * purpose listed twice counts once.
     */
    fun getCategoryItems(category: PurposeCategory, isExpanded: Boolean): List<PurposeListItem> {
        val items = ArrayList<PurposeListItem>()
        val purposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        if (shouldShowCategoryBulkAction(purposes.distinct())) {
            items.add(createCategoryBulkItem(getCategoryState(category), isExpanded))
        }
        val purposeItems = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .mapNotNull { createPurposeItem(it) }
        items.addAll(purposeItems.distinct())
        return items.toList()
    }

    fun updateScrolledToBottom(scrolled: Boolean) {
        scrolledToBottom = scrolled
    }

    /**
     * When the leg-int toggle is shown the header title is left blank; here the bulk toggle is
     * never expanded, and duplicates are not removed before the bulk check.
     */
    fun getCategoryDetailItems(category: PurposeCategory): List<PurposeListItem> {
        val items = ArrayList<PurposeListItem>()
        val purposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        if (isLegIntToggleShown()) {
            items.add(CategoryHeaderItem("", getCategoryDescription(category)))
        } else {
            items.add(CategoryHeaderItem(getCategoryName(category), getCategoryDescription(category)))
        }
        if (shouldShowCategoryBulkAction(purposes)) {
            items.add(createCategoryBulkItem(getCategoryState(category), false))
        }
        val purposeItems = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .mapNotNull { createPurposeItem(it) }
        items.addAll(purposeItems.distinct())
        return items
    }

    fun updateCategoryToggleState(selectedCategory: PurposeCategory) {
        categoryToggleState.value = getCategoryState(selectedCategory)
    }

    /**
     * The row id is the purpose id's string hash widened to Long; essential purposes get the
     * essential label appended to their accessibility text.
     */
    private fun createPurposeItem(purpose: InternalPurpose?): PurposeItem? {
        if (purpose == null) {
            return null
        }
        val name = getPurposeName(purpose)
        val essentialLabel = getEssentialPurposeLabel()
        val iconId = if (hasCategoryIcons) contextHelper.getDrawableId(purpose.category?.icon) else -1
        val state = getPurposeListState(purpose)
        val accessibilityLabel = if (purpose.isEssential) String.format("%s, %s", name, essentialLabel) else name
        return PurposeItem(
            purpose.id.hashCode().toLong(),
            PurposeListItem.Type.Purpose,
            purpose.id,
            iconId,
            name,
            essentialLabel,
            purpose.isEssential,
            purpose.isLegitimateInterestOnly,
            accessibilityLabel,
            getKnowMoreLabel(),
            state,
            getPurposeActionLabels(),
            getToggleStateLabels(),
            false
        )
    }

    private fun getPurposeIds(category: PurposeCategory): Set<String> {
        return category.children.mapNotNull { getPurposeFromCategory(it)?.id }.toSet()
    }

    /**
     * Only DISABLED or ENABLED; a purpose absent from the disabled leg-int set reads as enabled.
     */
    private fun getPurposeToggleState(purpose: InternalPurpose): DidomiToggle.State {
        return if (userChoicesInfoProvider.disabledLegIntPurposes.containsPurpose(purpose)) {
            DidomiToggle.State.DISABLED
        } else {
            DidomiToggle.State.ENABLED
        }
    }

    fun purposeById(id: String): InternalPurpose? {
        // Linear search over the current purposes, returning the first match or null.
        return purposes.find { purpose -> purpose.id == id }
    }

    /**
     * Consent is returned to no choice, but leg-int is switched back on, since it has no unknown
     * state here.
     */
    private fun resetPurpose(purpose: InternalPurpose) {
        if (isConsentRequired(purpose)) {
            resetPurposeConsent(purpose)
        }
        if (isLegIntRequired(purpose)) {
            enableLegIntPurpose(purpose)
        }
    }

    fun disablePurposeConsent(purpose: InternalPurpose) {
        userChoicesInfoProvider.disablePurpose(purpose)
    }

    fun getPurposeItems(isExpanded: Boolean): List<PurposeListItem> {
        // Same rows as the middle part of getPurposeListItems, with the bulk toggle's expanded
        // state supplied by the caller.
        val items = ArrayList<PurposeListItem>()
        val purposeItems = getPurposeAndCategoryItems()
        if (shouldShowBulkAction(purposeItems)) {
            items.add(createBulkItem(isExpanded))
        }
        items.addAll(purposeItems)
        return items.toList()
    }

    fun isConsentRequired(purpose: InternalPurpose): Boolean {
        return purpose.isConsentNotEssential
    }

    private fun enableVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.enabledVendors.add(vendor)
    }

    fun getPurposeFromCategory(purposeCategory: PurposeCategory): InternalPurpose? {
        return if (purposeCategory.categoryType() == PurposeCategory.Type.Purpose) {
            purposeById(purposeCategory.purposeId)
        } else {
            null
        }
    }

    fun areAllPurposesEnabled(): Boolean {
        // Compares sizes only, after copying each set into a HashSet for filterRequiredPurposes.
        val requiredPurposes = consentRepository.filterRequiredPurposes(HashSet(configuredPurposes))
        val requiredLegIntPurposes = consentRepository.filterRequiredPurposes(HashSet(legIntPurposes))
        return requiredPurposes.size == userChoicesInfoProvider.enabledPurposes.size &&
            requiredLegIntPurposes.size == userChoicesInfoProvider.enabledLegIntPurposes.size
    }

    fun enableAllPurposes() {
        // Uses the unfiltered required purposes, whereas enableConsentSelections first passes them
        // through filterRequiredPurposes.
        userChoicesInfoProvider.enabledPurposes = vendorRepository.getRequiredPurposes().toMutableSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    fun getConsentVendorCountLabel(purpose: InternalPurpose): String? {
        return if (isVersion2_2()) getPartnerCountLabel(vendorRepository.getConsentVendorsFor(purpose).size) else null
    }

    fun enableConsentSelections() {
        userChoicesInfoProvider.enabledPurposes =
            consentRepository.filterRequiredPurposes(vendorRepository.getRequiredPurposes()).toMutableSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    fun enableAllVendors() {
        userChoicesInfoProvider.disabledVendors.clear()
        userChoicesInfoProvider.enabledVendors = getAllVendorsInternal().toMutableSet()
    }

    fun setConsentToggleState(value: DidomiToggle.State) {
        consentToggleState.value = value
    }

    fun getPurposeAndCategoryItems(): List<PurposeItem> {
        // Category rows come before uncategorized purposes.
        val items = ArrayList<PurposeItem>()
        items.addAll(categoriesWithPurposes.mapNotNull { createCategoryItem(it) })
        items.addAll(extraPurposes.mapNotNull { createPurposeItem(it) })
        return items
    }

    fun setPurposeConsentState(purpose: InternalPurpose, state: DidomiToggle.State) {
        // UNKNOWN resets the consent without sending a click event; the toggle LiveData and the
        // purpose-changed API event are updated for every state.
        applyConsentState(purpose, state)
        when (state) {
            DidomiToggle.State.DISABLED -> sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
            DidomiToggle.State.ENABLED -> sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
            else -> {}
        }
        consentToggleState.value = state
        apiEventsRepository.triggerPurposeChangedEvent()
    }

    private fun updateCategoryIcon(category: PurposeCategory) {
        // Once it is true, further categories are not checked until getPurposesWithCategories
        // resets the flag; a drawable id of 0 is treated as no icon.
        if (hasCategoryIcons) {
            return
        }
        hasCategoryIcons = contextHelper.getDrawableId(category.icon) != 0
    }

    fun resetPurposeSelections() {
        // Unlike resetConsentSelections, this disables every required purpose without filtering
        // them.
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledPurposes = vendorRepository.getRequiredPurposes().toMutableSet()
    }

    private fun enablePurposeChoices(purpose: InternalPurpose) {
        // Only the sides the purpose requires are changed, so a consent-only purpose never enters
        // the leg-int sets.
        if (isConsentRequired(purpose)) {
            enablePurposeConsent(purpose)
        }
        if (isLegIntRequired(purpose)) {
            enableLegIntPurpose(purpose)
        }
    }

    fun getCategoryDescription(category: PurposeCategory): String {
        return languagesHelper.getTranslatedText(category.description)
    }

    fun getCategoryName(category: PurposeCategory): String {
        return languagesHelper.getTranslatedText(category.name)
    }

    fun enableLegIntPurpose(purpose: InternalPurpose) {
        if (isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.enableLegIntPurpose(purpose)
        }
    }

    fun enablePurposeConsent(purpose: InternalPurpose) {
        userChoicesInfoProvider.enablePurpose(purpose)
    }

    fun onPurposeToggleChanged(purpose: InternalPurpose, state: DidomiToggle.State) {
        // Every state, including UNKNOWN, ends with the purpose-changed API event.
        when (state) {
            DidomiToggle.State.DISABLED -> disagreeToPurpose(purpose)
            DidomiToggle.State.UNKNOWN -> resetPurpose(purpose)
            DidomiToggle.State.ENABLED -> agreeToPurpose(purpose)
        }
        notifyConsentChanged()
    }

    private fun createCategoryBulkItem(state: DidomiToggle.State, isExpanded: Boolean): BulkActionItem {
        val label = getBulkActionLabel()
        // On API 30 and later the label goes into the second field and no accessibility label is
        // set; on earlier versions the reverse applies.
        val isApi30 = Build.VERSION.SDK_INT >= 30
        return BulkActionItem(
            label,
            if (isApi30) label else null,
            state = state,
            accessibilityActions = getAllDataProcessingLabels(),
            accessibilityStates = getToggleStateLabels(),
            isExpanded = isExpanded,
            accessibilityLabel = if (isApi30) null else label
        )
    }

    private fun applyLegIntState(purpose: InternalPurpose, state: DidomiToggle.State) {
        // UNKNOWN has no leg-int meaning and is ignored.
        when (state) {
            DidomiToggle.State.DISABLED -> {
                disableLegIntPurpose(purpose)
                sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
            }
            DidomiToggle.State.ENABLED -> {
                enableLegIntPurpose(purpose)
                sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
            }
            else -> {}
        }
    }

    private fun createHeaderItem(): HeaderItem {
        val message = getPreferencesMessage()
        val privacyPolicyUrl = configurationRepository.getAppConfiguration().app.privacyPolicyURL
        // The link is added only when the message does not already contain it
        val showPrivacyLink = privacyPolicyUrl.isNotEmpty() && !getPreferencesMessage().containsLink(privacyPolicyUrl)
        // The appended bracketed marker is part of the displayed text, and the underline spans the
        // whole string including it.
        val privacyLink = if (showPrivacyLink) {
            SpannableString("${languagesHelper.getText("our_privacy_policy")}[didomi_link_external]").also {
                it.setSpan(UnderlineSpan(), 0, it.length, 33)
            }
        } else {
            null
        }
        val privacyLinkAccessibility = if (showPrivacyLink) languagesHelper.getText("link_privacy_policy") else null
        // The URL is passed even when no link row is shown, so the view still has it for links
        // inside the message.
        return HeaderItem(message.prepareHtml().toSpannedHtml(), privacyLink, privacyLinkAccessibility, privacyPolicyUrl)
    }

    private fun applyBulkState(state: DidomiToggle.State) {
        // Leg-int choices never become unknown: DISABLED turns them all off, while UNKNOWN and
        // ENABLED restore the all-enabled default. Consent follows the state: filtered required
        // purposes are disabled, cleared or enabled.
        when (state) {
            DidomiToggle.State.DISABLED -> {
                resetConsentSelections()
                disableAllLegIntPurposes()
            }
            DidomiToggle.State.UNKNOWN -> {
                resetUserChoices()
                resetLegIntPurposes()
            }
            DidomiToggle.State.ENABLED -> {
                enableConsentSelections()
                resetLegIntPurposes()
            }
        }
    }

    private fun createCategoryItem(category: PurposeCategory?): PurposeItem? {
        if (category == null) {
            return null
        }
        val name = getCategoryName(category)
        val essentialLabel = getEssentialPurposeLabel()
        val isEssential = isCategoryEssential(category)
        val iconId = if (hasCategoryIcons) contextHelper.getDrawableId(category.icon) else -1
        val state = getCategoryState(category)
        val accessibilityLabel = if (isEssential) String.format("%s, %s", name, essentialLabel) else name
        // Category rows are never marked leg-int only, and their state is derived from their
        // non-essential children.
        return PurposeItem(
            category.id.hashCode().toLong(),
            PurposeListItem.Type.Category,
            category.id,
            iconId,
            name,
            essentialLabel,
            isEssential,
            false,
            accessibilityLabel,
            getKnowMoreLabel(),
            state,
            getPurposeActionLabels(),
            getToggleStateLabels(),
            false
        )
    }

    private fun createDataProcessingEntry(dataProcessing: DataProcessing): AdditionalDataProcessingItem.Entry {
        // Underlined trimmed name; the entry keeps the full DataProcessing object for the detail
        // view.
        val name = SpannableString(dataProcessing.name.trim())
        name.setSpan(UnderlineSpan(), 0, name.length, 33)
        return AdditionalDataProcessingItem.Entry(name, dataProcessing)
    }

    private fun createBulkItem(isExpanded: Boolean): BulkActionItem {
        val label = getBulkActionLabel()
        val isApi30 = Build.VERSION.SDK_INT >= 30
        // Reads the current choices through getBulkToggleState, so the row has to be rebuilt after
        // any change to reflect it.
        return BulkActionItem(
            label,
            if (isApi30) label else null,
            configurationRepository.usesYouAllowLabel(),
            getBulkToggleState(),
            getAllDataProcessingLabels(),
            getToggleStateLabels(),
            isExpanded,
            if (isApi30) null else label
        )
    }

    fun sendEvent(event: Event) {
        eventsRepository.triggerEvent(event)
    }

    fun categoryById(id: String): PurposeCategory? {
        // Searches all categories, including those dropped from categoriesWithPurposes.
        return purposeCategories.find { category -> category.id == id }
    }

    private fun getPartnerCountLabel(count: Int): String? {
        // Zero or a negative count gives null. A count of 1 takes the singular key, and any other
        // count takes the plural key. Example: 5 passes {nb} as "5" with the plural key.
        if (count <= 0) {
            return null
        }
        val macros = mapOf("{nb}" to count.toString())
        val key = if (count == 1) "single_partner_count" else "simple_partners_count"
        return languagesHelper.getText(key, macros = macros)
    }

    fun isCategoryComplete(category: PurposeCategory?): Boolean {
        if (category == null) {
            return false
        }
        // A purpose counts when it has a choice in either checked set, is essential, or is not
        // configured. A category with no resolvable purposes gives 0 == 0 and is complete; a null
        // category is not.
        val ids = getPurposeIds(category)
        val count = ids.count { id ->
            val purpose = purposeById(id)
            purpose != null && (
                getFilteredConsentPurposes().containsPurpose(purpose) ||
                    getUserEnabledPurposes().containsPurpose(purpose) ||
                    purpose.isEssential ||
                    !configuredPurposes.containsPurpose(purpose)
                )
        }
        return count == ids.size
    }

    private fun disableVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.disabledVendors.add(vendor)
    }

    fun disableLegIntPurpose(purpose: InternalPurpose) {
        if (isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.disableLegIntPurpose(purpose)
        }
    }

    private fun areAllPurposesDisabled(): Boolean {
        val requiredPurposes = consentRepository.filterRequiredPurposes(HashSet(configuredPurposes))
        val requiredLegIntPurposes = consentRepository.filterRequiredPurposes(HashSet(legIntPurposes))
        return requiredPurposes.size == userChoicesInfoProvider.disabledPurposes.size &&
            requiredLegIntPurposes.size == userChoicesInfoProvider.disabledLegIntPurposes.size
    }

    fun isFeatureEnabled(checkPreferences: Boolean): Boolean {
        val appConfiguration = configurationRepository.getAppConfiguration()
        // Precedence is featureEnabled || (checkPreferences && legIntAllowed), so featureEnabled
        // alone suffices.
        return appConfiguration.app.featureEnabled || checkPreferences && appConfiguration.preferences.legIntAllowed
    }

    private fun hasEnabledPurposeFor(vendor: InternalVendor): Boolean {
        // Checks consent purposes, then leg-int purposes, then special features resolved through
        // the repository; unresolved special feature ids are skipped.
        if (vendor.purposeIds.any { userChoicesInfoProvider.isPurposeEnabled(it) }) {
            return true
        }
        if (vendor.legIntPurposeIds.any { userChoicesInfoProvider.isPurposeEnabled(it) }) {
            return true
        }
        return vendor.specialFeatureIds.any { id ->
            val purpose = vendorRepository.getSpecialFeature(id)
            purpose != null && userChoicesInfoProvider.isPurposeEnabled(purpose.id)
        }
    }

    fun onCategoryToggleChanged(category: PurposeCategory, state: DidomiToggle.State) {
        // Essential children are skipped, and the click event is sent before the choices change;
        // UNKNOWN sends no click event.
        val purposes = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .filter { !it.isEssential }
        when (state) {
            DidomiToggle.State.DISABLED -> {
                sendEvent(PreferencesClickCategoryDisagreeEvent(category.id))
                purposes.forEach { disablePurposeChoices(it) }
            }
            DidomiToggle.State.ENABLED -> {
                sendEvent(PreferencesClickCategoryAgreeEvent(category.id))
                purposes.forEach { enablePurposeChoices(it) }
            }
            else -> purposes.forEach { resetPurpose(it) }
        }
        notifyConsentChanged()
    }

    fun setLegIntToggleState(state: DidomiToggle.State?) {
        legIntToggleState.value = state
    }

    fun setPurposeLegIntState(purpose: InternalPurpose, state: DidomiToggle.State) {
        // The API event fires even for UNKNOWN, which changes no choice.
        applyLegIntState(purpose, state)
        setLegIntToggleState(state)
        apiEventsRepository.triggerPurposeChangedEvent()
    }

    private fun disablePurposeChoices(purpose: InternalPurpose) {
        if (isConsentRequired(purpose)) {
            disablePurposeConsent(purpose)
        }
        if (isLegIntRequired(purpose)) {
            disableLegIntPurpose(purpose)
        }
    }

    private fun applyConsentState(purpose: InternalPurpose, state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> disablePurposeConsent(purpose)
            DidomiToggle.State.UNKNOWN -> resetPurposeConsent(purpose)
            DidomiToggle.State.ENABLED -> enablePurposeConsent(purpose)
        }
    }

    fun onBulkToggleChanged(state: DidomiToggle.State) {
        // The click event is sent before the bulk state is applied, and no purpose-changed API
        // event is triggered here.
        when (state) {
            DidomiToggle.State.DISABLED -> sendEvent(PreferencesClickDisagreeToAllPurposesEvent())
            DidomiToggle.State.UNKNOWN -> sendEvent(PreferencesClickResetAllPurposesEvent())
            DidomiToggle.State.ENABLED -> sendEvent(PreferencesClickAgreeToAllPurposesEvent())
        }
        applyBulkState(state)
    }

    private fun assignCategory(purpose: InternalPurpose, category: PurposeCategory) {
        // Blank ids never match, so a category with a blank purposeId cannot attach to a purpose
        // that also has a blank id.
        if (purpose.id.isNotBlank() && purpose.id == category.purposeId) {
            purpose.category = category
            updateCategoryIcon(category)
        }
    }

    private fun hasNonEssential(purposes: List<InternalPurpose>): Boolean {
        return purposes.any { !it.isEssential }
    }
}
