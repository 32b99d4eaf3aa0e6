/*
 * Exposes twenty-one static getters of RemoteConfigValues for one bound instance as a no-argument
 * Kotlin function. The selector picks the getter once at construction. Each invoke then calls that
 * getter again instead of caching a result. Results come back as Object, so callers cast to the
 * type of the chosen getter.
 */
package app.dispatch3;

import com.braviria.internal.RemoteConfigValues;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigValuesInvoker implements Function0 {
  public final int selector;

  public final RemoteConfigValues target;

  public RemoteConfigValuesInvoker(RemoteConfigValues target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Selectors run in Greek-letter order, from 0 for getAlpha up to 19 for getUpsilon; for
    // example, 13 reaches getXi.
    switch (selector) {
      case 0:
        return RemoteConfigValues.getAlpha(target);
      case 1:
        return RemoteConfigValues.getBeta(target);
      case 2:
        return RemoteConfigValues.getGamma(target);
      case 3:
        return RemoteConfigValues.getDelta(target);
      case 4:
        return RemoteConfigValues.getEpsilon(target);
      case 5:
        return RemoteConfigValues.getZeta(target);
      case 6:
        return RemoteConfigValues.getEta(target);
      case 7:
        return RemoteConfigValues.getTheta(target);
      case 8:
        return RemoteConfigValues.getIota(target);
      case 9:
        return RemoteConfigValues.getKappa(target);
      case 10:
        return RemoteConfigValues.getLambda(target);
      case 11:
        return RemoteConfigValues.getMu(target);
      case 12:
        return RemoteConfigValues.getNu(target);
      case 13:
        return RemoteConfigValues.getXi(target);
      case 14:
        return RemoteConfigValues.getOmicron(target);
      case 15:
        return RemoteConfigValues.getPi(target);
      case 16:
        return RemoteConfigValues.getRho(target);
      case 17:
        return RemoteConfigValues.getSigma(target);
      case 18:
        return RemoteConfigValues.getTau(target);
      case 19:
        return RemoteConfigValues.getUpsilon(target);
      // 20 and anything unmatched, such as 21 or -1, read getPhi, so adding a getter means adding
      // a case above this line rather than relying on the default.
      default:
        return RemoteConfigValues.getPhi(target);
    }
  }
}
