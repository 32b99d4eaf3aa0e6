/*
 * Groups thirty argument-free static calls behind one Function0: a root check, identifier and
 * measurement error messages, session messages, dispatcher and handler factories, presence checks
 * and video fragment messages. A selector fixed at construction decides the branch, so each invoke
 * on the same instance takes the same path. Results are returned as Object and must be cast by the
 * caller.
 */
package app.dispatch3;

import com.braviria.internal.DeviceInfo3;
import com.braviria.internal.CacheRemoteConfigAction;
import com.braviria.internal.OaidFetchTask;
import com.braviria.internal.AfidFetchLambda;
import com.braviria.internal.DependencyFactory;
import com.braviria.internal.OmidActivator;
import com.braviria.internal.OmidAdSessionFactory;
import com.braviria.internal.SessionManager2;
import com.braviria.internal.AppExecutors;
import com.braviria.internal.UserIdResolver;
import com.braviria.internal.AndroidLogger;
import com.braviria.internal.VideoFragment;
import com.braviria.internal.AdsFragment;

import kotlin.jvm.functions.Function0;

public final class TertiaryStaticInvoker implements Function0 {
  public final int selector;

  public TertiaryStaticInvoker(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke() {
    switch (selector) {
      case 0:
        // 0 returns the result of isRooted, a check rather than a message.
        return DeviceInfo3.isRooted();
      case 1:
        return CacheRemoteConfigAction.cacheWriteFailureMessage();
      case 2:
        return OaidFetchTask.oaidFailureMessage();
      case 3:
        return AfidFetchLambda.afidErrorMessage();
      case 4:
        // 4 to 9 are the identifier error messages of DependencyFactory, one each for asid, afid,
        // oaid, mrgs, gaid and odid.
        return DependencyFactory.asidErrorMessage();
      case 5:
        return DependencyFactory.afidErrorMessage();
      case 6:
        return DependencyFactory.oaidErrorMessage();
      case 7:
        return DependencyFactory.mrgsErrorMessage();
      case 8:
        return DependencyFactory.gaidErrorMessage();
      case 9:
        return DependencyFactory.odidErrorMessage();
      case 10:
        // 10 to 12 concern OMID activation and ad session creation, and 13 and 14 concern session
        // restore and cache errors.
        return OmidActivator.activationErrorMessage();
      case 11:
        return OmidAdSessionFactory.omidInactiveMessage();
      case 12:
        return OmidAdSessionFactory.adSessionErrorMessage();
      case 13:
        return SessionManager2.sessionRestoreErrorMessage();
      case 14:
        return SessionManager2.sessionCacheErrorMessage();
      case 15:
        // 15 to 19 return dispatchers and a main handler rather than messages, so the caller's
        // cast must match. This class keeps no result, so each invoke with 15 calls
        // createSingleThreadDispatcher afresh.
        return AppExecutors.createSingleThreadDispatcher();
      case 16:
        return AppExecutors.getMainDispatcher();
      case 17:
        return AppExecutors.getDefaultDispatcher();
      case 18:
        return AppExecutors.getImmediateMainDispatcher();
      case 19:
        return AppExecutors.createMainHandler();
      case 20:
        // 20 and 21 are user id error messages, while 22 to 24 are presence and loggability
        // checks.
        return UserIdResolver.mrgsUserIdErrorMessage();
      case 21:
        return UserIdResolver.sezamUserIdErrorMessage();
      case 22:
        return UserIdResolver.isMrgsUsersPresent();
      case 23:
        return UserIdResolver.isMyGamesUtilsPresent();
      case 24:
        return AndroidLogger.isBraviriaLoggable();
      case 25:
        // 25 to 28 return VideoFragment error messages.
        return VideoFragment.getReleaseErrorMessage();
      case 26:
        return VideoFragment.getPreSetupErrorMessage();
      case 27:
        return VideoFragment.getStopObserverErrorMessage();
      case 28:
        return VideoFragment.getUpdatePositionErrorMessage();
      // 29 and any number outside 0 to 28 pass a literal through AdsFragment.echoValue, the same
      // tap-failure wording that ConstantStaticInvoker passes to BannerAdView2.
      default:
        return AdsFragment.echoValue("Couldn't emulate tap");
    }
  }
}
