/*
 * Untyped function of eight Object arguments, returning Object, typed as a Kotlin FunctionBase.
 */
package app.functional;

import kotlin.jvm.internal.FunctionBase;

public interface Function8 extends FunctionBase {
  Object invoke(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h);
}
