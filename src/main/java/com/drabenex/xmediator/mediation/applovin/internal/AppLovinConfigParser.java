/*
 * Turns the network's raw config map into AppLovinInitParams wrapped in a success Either, or
 * returns an InvalidConfiguration error when the map is null or sdk_key fails its check. Most
 * switches depend only on whether a key is present; a few come from parsing string values, and two
 * comma-separated values are collected into sets. Values read as strings are cast, so a non-string
 * value under those keys throws ClassCastException. As a side effect, the method writes the
 * per-format auto-retry flags into static fields of AppLovinInitParams.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.logging.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class AppLovinConfigParser {
    
    /**
     * clientSdkName, clientSdkVersion and adapterTag go into the result unchanged; adapterTag also
     * decides whether the bypass key is read.
     */
    public static Either parseConfig(String clientSdkName,
                                     String clientSdkVersion,
                                     String adapterTag,
                                     Map config) {
        // config is already typed as Map, so this check only filters out null.
        Map map = (Map)(config instanceof Map ? config : null);
        if (map != null) {
            String sdkKey = (String)map.get("sdk_key");
            String adapterUserId = (String)map.get("adapter_user_id");
            String testStr = (String)map.get("test");
            boolean isTest = false;
            if (testStr != null) {
                // Boolean.parseBoolean accepts only "true" in any letter case; "yes", "1" or a
                // missing key leave isTest false.
                isTest = Boolean.parseBoolean(testStr);
            }
    
            String verbose = (String)map.get("verbose");
            boolean isVerbose = false;
            if (verbose != null) {
                isVerbose = Boolean.parseBoolean(verbose);
            }
    
            // These are presence flags: a key counts even when its value is "false", so
            // {"adapter_applovin_fix_black_screen": "false"} still sets bestEffort to true.
            boolean bestEffort = map.containsKey("adapter_applovin_fix_black_screen");
            boolean isOdin = Category.equals_impl0(adapterTag, LogTags.applovinTag);
            boolean bypassInitCheck = false;
            // The bypass key is honoured only when Category.equals_impl0 finds adapterTag equal to
            // LogTags.applovinTag; under any other tag it stays false.
            if (isOdin) {
                bypassInitCheck = map.containsKey("adapter_applovin_bypass_init_validation");
            }
    
            String initAdUnits = (String)map.get("init_ad_units");
            Set array = null;
            // Stays null when init_ad_units is absent. Otherwise the value goes to StringsKt.V
            // with a "," separator, each piece goes through StringsKt.j0, and CollectionsKt.k0
            // collects the results.
            if (initAdUnits != null) {
                Iterable iterable = StringsKt.V(initAdUnits, new String[]{","}, 0, 6);
                if (iterable != null) {
                    Collection destination = new ArrayList<>(kotlin.collections.c0_2.n(iterable, 10));
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        destination.add(StringsKt.j0((String)iterator.next()).toString());
                    }
                    array = CollectionsKt.k0((List)destination);
                }
            }
            
            Set<String> disabledAdapters = null;
            boolean adaptersCanBeDisabled = map.containsKey("adapter_max_adapters_can_be_disabled");
            boolean adaptersCanNotBeInitialized = map.containsKey("adapter_max_adapters_can_not_be_initialized");
            // Either of the two keys turns this on.
            boolean useSdkEnabled = map.containsKey("use_sdk_initialized_flag_disabled") || map.containsKey("adapter_max_use_sdk_initialized_flag_disabled");
            // The adapter key set is built only when one of the two gate keys is present;
            // otherwise disabledAdapters stays null rather than empty.
            if (adaptersCanBeDisabled || adaptersCanNotBeInitialized) {
                Set entrySet = map.entrySet();
                Map result = new LinkedHashMap<>();
                Iterator iterator2 = entrySet.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator2.next();
                    // The first pass keeps entries whose key passes kotlin.text.q_2.u against
                    // "adapter_max_". LinkedHashMap keeps them in the config map's iteration
                    // order.
                    if (kotlin.text.q_2.u((String)entry.getKey(), "adapter_max_", false)) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
        
                Map collect = new LinkedHashMap(kotlin.collections.q0_2.b(result.size()));
                Iterator iterator3 = result.entrySet().iterator();
                while (iterator3.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator3.next();
                    // The second pass rewrites each kept key with StringsKt.S and StringsKt.T. Two
                    // keys that rewrite to the same string collapse into a single entry.
                    String removedPrefix = StringsKt.S((String)entry.getKey(), "adapter_max_");
                    String disabledAdapterAdjustedString = StringsKt.T("_disabled", (String)removedPrefix);
                    collect.put(disabledAdapterAdjustedString, entry.getValue());
                }
        
                // Only the rewritten keys are kept; the config values copied along with them are
                // dropped here.
                Collection destination2 = new ArrayList<>(collect.size());
                Iterator iterator4 = collect.entrySet().iterator();
                while (iterator4.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator4.next();
                    destination2.add((String)entry.getKey());
                }
        
                Set result2 = CollectionsKt.k0((List)destination2);
                disabledAdapters = result2;
            }
    
            Set adaptersDisabledSet = null;
            // disable_adapters is read under the same gate, so it is ignored when neither gate key
            // is present, even if disable_adapters itself is set.
            if (adaptersCanBeDisabled || adaptersCanNotBeInitialized) {
                String disabledString = (String) map.get("disable_adapters");
                if (disabledString != null) {
                    Iterable iterable = StringsKt.V(disabledString, new String[]{","}, 0, 6);
                    if (iterable != null) {
                        Collection destination = new ArrayList<>(kotlin.collections.c0_2.n(iterable, 10));
                        Iterator iterator2 = ((Iterable)iterable).iterator();
                        while (iterator2.hasNext()) {
                            destination.add(StringsKt.j0((String)iterator2.next()).toString());
                        }
                        // Pieces of length zero are dropped before the set is built; init_ad_units
                        // keeps them.
                        List filter = new ArrayList();
                        Iterator elements = ((Iterable)((List)destination)).iterator();
                        while (elements.hasNext()) {
                            Object element = elements.next();
                            String it = (String)element;
                            if (it.length() > 0) {
                                filter.add(element);
                            }
                        }
                        adaptersDisabledSet = CollectionsKt.k0((Iterable)filter);
                    }
                }
            }
            // Passed through as the raw string, without being split.
            String disabledB2bAdUnits = (String)map.get("disabled_b2b_ad_units");
    
            boolean mutedAds = map.containsKey("adapter_mute_ads");
           
            boolean includeCreativeDebugger = map.containsKey("adapter_max_creative_debugger");
            
            // Per-format auto-retry switches
            AppLovinInitParams.disableAutoRetriesInterstitial = map.containsKey("adapter_max_disable_auto_retries_itt");
            // These static writes run on every call with a non-null map, before the sdk_key check.
            // A call that ends in InvalidConfiguration still overwrites the flags left by an
            // earlier parse.
            AppLovinInitParams.disableAutoRetriesRewarded = map.containsKey("adapter_max_disable_auto_retries_rew");
            AppLovinInitParams.disableAutoRetriesBanner = map.containsKey("adapter_max_disable_auto_retries_ban");
            AppLovinInitParams.disableAutoRetriesAppOpen = map.containsKey("adapter_max_disable_auto_retries_apo");
            AppLovinInitParams.disableAutoRetriesNative = map.containsKey("adapter_max_disable_auto_retries_nat");
            
            Map inits;
            Object any = map.get("iep");
            // iep is optional; when it is missing or not a Map, inits becomes r0_2.e().
            Map maybeMap = (Map) (any instanceof Map ? any : null);

            if (maybeMap != null) {
                Iterable entries = maybeMap.entrySet();
                Collection pairs = new ArrayList();
                Iterator iterator5 = entries.iterator();
                while (iterator5.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator5.next();
                    Object first = entry.getKey();
                    Object second = entry.getValue();
                    Pair pair;
                    // Entries whose key or value is not a String are skipped rather than failing
                    // the parse, so {"a": "b", "c": 5} keeps only "a".
                    if (first instanceof String && second instanceof String) {
                        pair = new Pair(first, second);
                    } else {
                        pair = null;
                    }
                    if (pair == null) {
                        continue;
                    }
                    pairs.add(pair);
                }
                
                Map map2 = kotlin.collections.r0_2.o((List) pairs);
                // Falls back to r0_2.e() when r0_2.o returns null.
                inits = map2 != null ? map2 : kotlin.collections.r0_2.e();
            } else {
                inits = kotlin.collections.r0_2.e();
            }

            // sdk_key is the only required field; every other key may be absent without failing
            // the parse.
            if (sdkKey != null && !StringsKt.N(sdkKey)) {
                return EitherKt.success(new AppLovinInitParams(
                        sdkKey,
                        adapterUserId,
                        isTest,
                        isVerbose,
                        clientSdkName,
                        clientSdkVersion,
                        array,
                        adapterTag,
                        bestEffort,
                        bypassInitCheck,
                        mutedAds,
                        adaptersCanBeDisabled,
                        adaptersCanNotBeInitialized,
                        disabledAdapters,
                        adaptersDisabledSet,
                        useSdkEnabled,
                        disabledB2bAdUnits,
                        includeCreativeDebugger,
                        inits));
            }

            // A missing sdk_key, or one caught by StringsKt.N, returns the shared
            // InvalidConfiguration instance. By then every flag above has been computed and the
            // static ones written.
            AdapterLoadError.InvalidConfiguration error = AdapterLoadError.InvalidConfiguration.INSTANCE;
            return EitherKt.error(error);
        }
    
        // Reached only when config is null.
        AdapterLoadError.InvalidConfiguration error = AdapterLoadError.InvalidConfiguration.INSTANCE;
        return EitherKt.error(error);
    }
}
