/*
 * Untyped function of three Object arguments, returning Object, typed as a Kotlin FunctionBase.
 */
package app.functional;

import kotlin.jvm.internal.FunctionBase;

public interface Function3 extends FunctionBase {
  Object invoke(Object a, Object b, Object c);
}
