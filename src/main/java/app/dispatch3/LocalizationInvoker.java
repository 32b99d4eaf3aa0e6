/*
 * Collects thirty argument-free producers behind one Function0: player and video error texts from
 * AdsFragment; SDK, visibility, file and identifier error messages; and two fixed UiLocalization
 * tables. Passing literals to the AdsFragment echo helpers and to BraviriaActivity keeps the
 * message wording in this class. The selector is fixed at construction, so an instance always
 * returns the product of the same branch.
 */
package app.dispatch3;

import com.braviria.internal.ads.ui.BraviriaActivity;
import com.braviria.internal.AdsFragment;
import com.braviria.internal.SdkInitializer;
import com.braviria.internal.VisibilityTracker;
import com.braviria.internal.AdConfigHolder;
import com.braviria.internal.SimpleToStringHelper;
import com.braviria.internal.NotifyAdViewErrorLambda;
import com.braviria.internal.FileUtils;
import com.braviria.internal.NotifyLossUrlLambda;
import com.braviria.internal.AdViewModel;
import com.braviria.internal.ProviderC;
import com.braviria.internal.TransferRegistry;
import com.braviria.internal.ResourcePrefetchLambda;

import games.my.mrgs.coppa.internal.data.UiLocalization;

import kotlin.jvm.functions.Function0;

public final class LocalizationInvoker implements Function0 {
  /**
   * Final and set once; 28 gives the English localization table, and 29 or any unlisted number
   * gives the Korean one.
   */
  public final int selector;

  public LocalizationInvoker(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke() {
    // Cases 0 to 7 feed each player action's failure text through a differently named AdsFragment
    // helper, except case 3, which takes no argument.
    switch (selector) {
      case 0:
        return AdsFragment.echoMessage("Couldn't unmute player");
      case 1:
        return AdsFragment.echoPath("Couldn't resume video");
      case 2:
        return AdsFragment.echoString("Couldn't change player volume");
      case 3:
        return AdsFragment.orientationErrorMessage();
      case 4:
        return AdsFragment.echoTag("Couldn't pause video");
      case 5:
        return AdsFragment.echoName("Couldn't play video");
      case 6:
        return AdsFragment.echoLabel("Couldn't change player loop");
      case 7:
        return AdsFragment.echoKey("Couldn't mute player");
      case 8:
        return SdkInitializer.loadFailureMessage();
      case 9:
        return VisibilityTracker.noRootViewMessage();
      case 10:
        return VisibilityTracker.rootObserverErrorMessage();
      case 11:
        return VisibilityTracker.unattachedRootViewMessage();
      case 12:
        return AdConfigHolder.notifyFailureMessage();
      case 13:
        return SimpleToStringHelper.notifyAdViewFailedMessage();
      case 14:
        return NotifyAdViewErrorLambda.getFailureMessage();
      case 15:
        return FileUtils.writeBytesErrorMessage();
      case 16:
        return FileUtils.deleteDirectoryErrorMessage();
      case 17:
        return FileUtils.copyDirectoryErrorMessage();
      case 18:
        return FileUtils.copyFileErrorMessage();
      case 19:
        return FileUtils.deleteFileErrorMessage();
      case 20:
        return FileUtils.writeFileErrorMessage();
      case 21:
        return NotifyLossUrlLambda.notifyLossUrlErrorMessage();
      case 22:
        // Here the literal goes through AdViewModel.copyString instead of an AdsFragment helper.
        return AdViewModel.copyString("Couldn't get system volume");
      case 23:
        return ProviderC.requestGaidErrorMessage();
      case 24:
        return TransferRegistry.deleteUnconsumedAdsErrorMessage();
      case 25:
        return ResourcePrefetchLambda.errorMessage();
      case 26:
        return BraviriaActivity.getErrorMessage();
      case 27:
        // Both BraviriaActivity cases sit together, and 27 supplies its own literal naming the
        // onCreate failure.
        return BraviriaActivity.superOnCreateErrorMessage("Couldn't call super#onCreate in BraviriaActivity");
      case 28:
        // Builds a fresh UiLocalization on every invoke, so callers never share one instance. The
        // thirteen strings fill the constructor in the same order as the default branch below,
        // from the error title through the three progress labels, so both languages must keep that
        // order.
        return new UiLocalization("Error", "Timeout", "Invalid email format.", "Failed to send email. Try again later.", "Failed to check parent/guardian consent. Try again later.", "The approval timeout has expired, you need to re-enter email.", "Request limit exceeded. The next request can be made in", "minutes", "1 minute", "less than a minute", "Loading…", "Sending…", "Checking…");
      // Reached by 29 and by any number not matched above, including negatives, which makes Korean
      // the fallback for an unexpected selector.
      default:
        return new UiLocalization("오류", "시간 초과", "이메일 형식이 잘못되었습니다.", "이메일을 보내지 못했습니다. 나중에 다시 시도하세요.", "부모/보호자 동의 여부를 확인하지 못했습니다. 나중에 다시 시도하세요.", "승인 제한 시간이 만료되었습니다. 이메일을 다시 입력해야 합니다.", "요청 한도를 초과했습니다. 다음 요청은 나중에 할 수 있습니다. ", "분", "1 분", "일분보다 적게", "로드 중…", "보내기…", "확인…");
    }
  }
}
