package com.bytedance.sdk.component.jsbridge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Many-to-one map from keys to a shared value that also tracks, for each value, the set of keys
 * bound to it. Both maps are updated together so that lookups in either direction stay consistent.
 */
public class  KeyGroupMap<K, V> {

    private final Map<K, V> keyToValue = new HashMap<>();
    private final Map<V, Set<K>> valueToKeys = new HashMap<>();

    public void remove(K key) {
        V value = keyToValue.remove(key);
        if (value != null) {
            Set<K> keys = this.valueToKeys.get(value);
            if (keys != null) {
                keys.remove(key);
                // A value whose last key has been removed is dropped from the reverse map.
                if (keys.isEmpty()) {
                    valueToKeys.remove(value);
                }
            }
        }
    }

    /**
     * Example: binding {a, b} to X and then {b} to Y first removes b from X's group, leaving X→{a}
     * and Y→{b}.
     */
    public void bindAll(Set<K> keys, V value) {
        for (K key : keys) {
            boolean contains = keyToValue.containsKey(key);
            if (contains) {
                remove(key);
            }
        }
        Set<K> temp = valueToKeys.get(value);
        if (temp == null) {
            temp = new HashSet<>();
            valueToKeys.put(value, temp);
        }
        temp.addAll(keys);
        for (K key : keys) {
            keyToValue.put(key, value);
        }
    }

    public V get(K key) {
        return keyToValue.get(key);
    }

    public void clear() {
        keyToValue.clear();
        valueToKeys.clear();
    }
}
