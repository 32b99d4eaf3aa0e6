/*
 * Gathers thirty argument-free static calls behind one Function0 so that a lazily built value,
 * mostly a log or error message, can be handed around as a function object. The calls are spread
 * across banner, identifier, cache, logging, billing, measurement and SDK classes. The instance
 * holds only the selector, so it carries no per-call state and repeated invokes take the same
 * branch. Values come back as Object, so callers must know which type their selector yields.
 */
package app.dispatch3;

import com.braviria.internal.BannerAdView2;
import com.braviria.internal.OpenUdidRequest;
import com.braviria.internal.PrefetchDirCleaner;
import com.braviria.internal.OpenUdidProvider;
import com.braviria.internal.MessageRequestExecutor;
import com.braviria.internal.AdsCacheLoader;
import com.braviria.internal.TempFileCleanup;
import com.braviria.internal.BaseAdView2;
import com.braviria.internal.MessageFromCacheLoader;
import com.braviria.internal.RemoteLoggerThread;
import com.braviria.internal.ReadyStateProvider;
import com.braviria.internal.ConfigStateProvider;
import com.braviria.internal.BillingConnector;
import com.braviria.internal.BillingStateListenerProxy;
import com.braviria.internal.BillingConfigListenerProxy;
import com.braviria.internal.OmidSessionWrapper;
import com.braviria.internal.BraviriaSdk;

import kotlin.jvm.functions.Function0;

public final class ConstantStaticInvoker implements Function0 {
  /**
   * Chosen once by the constructor; being final, it cannot be changed to retarget an existing
   * instance.
   */
  public final int selector;

  public ConstantStaticInvoker(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke() {
    // Selectors 0 to 7 reach BannerAdView2; 8 to 13 reach identifier, cache and storage classes;
    // 14 to 17 reach BaseAdView2; 18 to 27 reach cache, logger, state, billing and session
    // classes; and 28 reaches the SDK thread message.
    switch (selector) {
      case 0:
        return BannerAdView2.renderNotAttachedMessage();
      case 1:
        return BannerAdView2.visibleMessage();
      case 2:
        return BannerAdView2.detachFailedMessage();
      case 3:
        return BannerAdView2.invisibleMessage();
      case 4:
        // Unlike its neighbours, this case supplies the text itself by passing a literal to
        // emulateTapLogMessage, so changing the wording happens here rather than in BannerAdView2.
        return BannerAdView2.emulateTapLogMessage("Couldn't emulate tap");
      case 5:
        return BannerAdView2.bannerLoadedFailedMessage();
      case 6:
        return BannerAdView2.initializingStateFailedMessage();
      case 7:
        return BannerAdView2.destroyFailedMessage();
      case 8:
        return OpenUdidRequest.errorMessage();
      case 9:
        return PrefetchDirCleaner.emptyDirMessage();
      case 10:
        // This case yields the result of isMrgsInstalled rather than a message, so its caller
        // receives whatever type that check returns.
        return OpenUdidProvider.isMrgsInstalled();
      case 11:
        return MessageRequestExecutor.errorMessage();
      case 12:
        return AdsCacheLoader.noUnconsumedAdsMessage();
      case 13:
        return TempFileCleanup.storageErrorMessage();
      case 14:
        return BaseAdView2.fallbackMessage();
      case 15:
        return BaseAdView2.unexpectedErrorMessage();
      case 16:
        return BaseAdView2.createErrorMessage();
      case 17:
        return BaseAdView2.destroyMessage();
      case 18:
        return MessageFromCacheLoader.loadErrorMessage();
      case 19:
        return RemoteLoggerThread.terminateFailedMessage();
      case 20:
        return RemoteLoggerThread.signalFailedMessage();
      case 21:
        return ReadyStateProvider.readyStateMessage();
      case 22:
        return ConfigStateProvider.configStateMessage();
      case 23:
        return BillingConnector.connectionErrorMessage();
      case 24:
        return BillingStateListenerProxy.handlerErrorMessage();
      case 25:
        return BillingConfigListenerProxy.billingErrorMessage();
      case 26:
        return OmidSessionWrapper.getStartedMessage();
      case 27:
        return OmidSessionWrapper.getFinishedMessage();
      case 28:
        return BraviriaSdk.threadCreatedMessage();
      // Selector 29 and any number outside 0 to 28, negative or larger, end here.
      default:
        return BraviriaSdk.alreadyInitializedMessage();
    }
  }
}
