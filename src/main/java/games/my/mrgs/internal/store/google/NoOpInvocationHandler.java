/*
 * Answers every proxied call with Kotlin's Unit instance, ignoring method and arguments, so a
 * proxy built on it does nothing.
 */
package games.my.mrgs.internal.store.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.Unit;

public final class NoOpInvocationHandler implements InvocationHandler {
    @Nullable
    @Override
    public final Object invoke(@NonNull Object proxy, @NonNull Method method, @Nullable Object[] args) {
        return Unit.INSTANCE;
    }
}
