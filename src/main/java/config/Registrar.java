/*
 * Registration API: each register call pairs a class with a callback and returns the self-typed
 * registrar T so calls can be chained.
 */
package config;

import androidx.annotation.NonNull;

import callbacks.Callback;

public interface Registrar<T extends Registrar<T>> {

    @NonNull
    <U> T register(@NonNull Class<U> type, @NonNull Callback<? super U> callback);
}
