/*
 * A single supplier type that stands for many no-argument static calls. The mode fixed at
 * construction decides which call invoke makes, ranging from log messages for capping rules,
 * caches, configuration caching and fullscreen notifications to CoroutineDispatchers lookups and a
 * default sink. Results come back as plain Object, so each construction site must know what its
 * mode returns and cast to match.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ServiceInitFunction implements Function0 {
   public final int mode;

   public ServiceInitFunction(int mode) {
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      // Modes 0 through 28 each map to exactly one call. Any other value, including a negative
      // one, returns the CDN fallback deserialize-error message. Renumbering a case changes what
      // every existing construction site gets.
      switch (this.mode) {
         case 0:
            return ConditionalEventHandler.createDefaultSink();
         case 1:
            return ImpressionMetricsReporter.emptyInputMessage();
         case 2:
            return BannerSizeProvider2.isForceBannerSizePhoneEnabled();
         case 3:
            return CappingRuleParser.cappingDisabledMessage();
         case 4:
            return CappingRuleParser.unknownConditionTypeMessage();
         case 5:
            return CappingRuleParser.allAdTypesInvalidMessage();
         case 6:
            return CappingRuleParser.conditionMatcherNoValidFieldsMessage();
         case 7:
            return CappingRuleParser.targetMissingAdTypesAndSpacesMessage();
         // Modes 3 through 8 all come from CappingRuleParser.
         case 8:
            return CappingRuleParser.targetNoValidElementsMessage();
         case 9:
            return InstanceCache3.toggleOffMessage();
         case 10:
            return InstanceCache3.nullEcpmMessage();
         case 11:
            return FullscreenAdNotifier.showedMessage();
         case 12:
            return FullscreenAdNotifier.clickMessage();
         case 13:
            return FullscreenAdNotifier.closeMessage();
         case 14:
            return IafRuleSelector.describeNullTarget();
         case 15:
            return AdRequestProcessor.defaultResult();
         case 16:
            return AdRequestProcessor.errorResult();
         case 17:
            return NeverConfigurationCacheService.addTag();
         case 18:
            return NeverConfigurationCacheService.discardSkipMessage();
         case 19:
            return NeverConfigurationCacheService.getAllTag();
         case 20:
            return NeverConfigurationCacheService.popBestTag();
         case 21:
            return NeverConfigurationCacheService.reportTag();
         case 22:
            return NeverConfigurationCacheService.reportToggleSkipMessage();
         case 23:
            return NeverConfigurationCacheService.reportNullEcpmSkipMessage();
         case 24:
            return NetworkStateCallback2.describeUnavailable();
         case 25:
            return PluginInitializer.emptyClassNameMessage();
         case 26:
            // Modes 26, 27 and 28 return values from CoroutineDispatchers rather than message
            // text.
            return CoroutineDispatchers.mainDispatcher();
         case 27:
            return CoroutineDispatchers.defaultDispatcher();
         case 28:
            return CoroutineDispatchers.io();
         default:
            return CdnFallbackConfigurationCache.deserializeErrorMessage();
      }
   }

}
