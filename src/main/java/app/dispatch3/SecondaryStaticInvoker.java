/*
 * Bundles thirty argument-free static calls behind one Function0 chosen by a fixed selector:
 * mostly SDK log and error messages, plus device properties and message queue flows. Unlike its
 * siblings, the default branch comes first in the switch, which changes nothing at run time
 * because Java matches case labels regardless of their order. Returned types differ by selector,
 * from messages to flows, so callers cast accordingly.
 */
package app.dispatch3;

import com.braviria.internal.BraviriaSdk;
import com.braviria.internal.ClickUrlWebViewClient;
import com.braviria.internal.PopupWindowHandler;
import com.braviria.internal.RemoteConfigFetcher;
import com.braviria.internal.BraviriaMediationAdapter2;
import com.braviria.internal.MessageSendingQueue;
import com.braviria.internal.RestoreRemoteConfig;
import com.braviria.internal.DeviceInfo3;

import kotlin.jvm.functions.Function0;

public final class SecondaryStaticInvoker implements Function0 {
  public final int selector;

  public SecondaryStaticInvoker(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke() {
    switch (selector) {
      // any selector not listed below
      default:
        // Selector 29 and values outside 0 to 28 land here and get the OS version, so a bad
        // selector returns a device property rather than a message.
        return DeviceInfo3.getOsVersion();
      case 0:
        // Selectors 0 to 4 cover the SDK initialization messages.
        return BraviriaSdk.alreadyInitializedLogMessage();
      case 1:
        return BraviriaSdk.initStartMessage();
      case 2:
        return BraviriaSdk.omidActivationFailedMessage();
      case 3:
        return BraviriaSdk.threadCreateFailedMessage();
      case 4:
        return BraviriaSdk.invalidAppKeyMessage();
      // Selectors 5 to 10 reach the click URL, popup window, remote config and mediation messages.
      case 5:
        return ClickUrlWebViewClient.hitUrlMessage();
      case 6:
        return PopupWindowHandler.contextMissingMessage();
      case 7:
        return PopupWindowHandler.messageMissingMessage();
      case 8:
        return PopupWindowHandler.transportMissingMessage();
      case 9:
        return RemoteConfigFetcher.errorMessage();
      case 10:
        return BraviriaMediationAdapter2.skipTrackEventMessage();
      // 11 and 13 create the error and success flows, while 12, 14 and 15 return queue messages,
      // so the flow and message selectors interleave.
      case 11:
        return MessageSendingQueue.createErrorFlow();
      case 12:
        return MessageSendingQueue.requestFailedMessage();
      case 13:
        return MessageSendingQueue.createSuccessFlow();
      case 14:
        return MessageSendingQueue.noInternetMessage();
      case 15:
        return MessageSendingQueue.queueEmptyMessage();
      // 16 and 17 belong to remote config restoring; 18 to 22 read device properties, and 23 to 28
      // return DeviceInfo3 error messages.
      case 16:
        return RestoreRemoteConfig.failureMessage();
      case 17:
        return RestoreRemoteConfig.skipMessage();
      case 18:
        return DeviceInfo3.getLanguage2();
      case 19:
        return DeviceInfo3.getTimeZoneOffset();
      case 20:
        return DeviceInfo3.getDeviceModel();
      case 21:
        return DeviceInfo3.getManufacturer();
      case 22:
        return DeviceInfo3.getDeviceCodeName();
      case 23:
        return DeviceInfo3.operatorPlmnErrorMessage();
      case 24:
        return DeviceInfo3.webViewErrorMessage();
      case 25:
        return DeviceInfo3.userAgentErrorMessage();
      case 26:
        return DeviceInfo3.rootCheckErrorMessage();
      case 27:
        return DeviceInfo3.operatorNameErrorMessage();
      case 28:
        return DeviceInfo3.volumeErrorMessage();
    }
  }
}
