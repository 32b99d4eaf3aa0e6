/*
 * Builds, on construction, the list of privacy adapters for the SDKs present in the app.
 * IronSource is checked first. Then each PrivacyMediator$Adapters entry is turned into a
 * PrivacyLibrary through its Context constructor. MY_TARGET is always tried directly. Any other
 * entry is skipped when IronSource is present and a matching IronSource adapter class exists. An
 * entry is added only when instantiation succeeds and its SDK class is found.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Locale;

public final class PrivacyLibraryRegistry {

    public final ArrayList<PrivacyLibrary> libraries = new ArrayList<>();

    public PrivacyLibraryRegistry(Context context) {
        // IronSource
        PrivacyLibrary ironsource = new IronSourcePrivacy(context);
        if (ironsource.isLibraryExists()) {
            libraries.add(ironsource);
        }
        // Repeats the same presence test as the add above, so this flag always matches whether
        // ironsource was added.
        boolean hasIronSource = ironsource.isLibraryExists();

        PrivacyMediator$Adapters[] adapters = PrivacyMediator$Adapters.values();
        for (PrivacyMediator$Adapters adapter : adapters) {
            if (adapter == PrivacyMediator$Adapters.MY_TARGET) {
                PrivacyLibrary sdk = createPrivacyLibrary(context, adapter.privacyClass);
                if (sdk != null && sdk.isLibraryExists()) {
                    libraries.add(sdk);
                }
            } else {
                if (hasIronSource) {
                    String adapterName = adapter.name;
                    // Derives the adapter class name from the entry's name; for example, a name of
                    // Vungle gives com.ironsource.adapters.vungle.VungleAdapter. The English
                    // locale keeps the lowercasing independent of the device language.
                    String adapterClassName = "com.ironsource.adapters." + adapterName.toLowerCase(Locale.ENGLISH) + "." + adapterName + "Adapter";
                    boolean exists = ReflectionUtils.classExists(adapterClassName);
                    String info = " IronSourceAdapter " + (exists ? " FOUND: " : " NOT FOUND: ") + adapterClassName;
                    MRGSLog.d("b" + info);
                    if (exists) {
                        info = " skip creation PrivacyLibrary " + adapter.privacyClass.getName();
                        MRGSLog.d("b" + info);
                        // The continue means no standalone PrivacyLibrary is created or added for
                        // this entry.
                        continue;
                    }
                }
                PrivacyLibrary sdk = createPrivacyLibrary(context, adapter.privacyClass);
                if (sdk != null) {
                    if (sdk.isLibraryExists()) {
                        libraries.add(sdk);
                    } else {
                        String info = " " + adapter.name + " not found";
                        MRGSLog.d("b" + info);
                    }
                }
            }
        }
    }

    /**
     * getDeclaredConstructor finds the Context constructor whatever its visibility. Any Exception,
     * such as a missing constructor or a class that is not a PrivacyLibrary, is logged and yields
     * null, which the constructor above skips.
     */
    public static PrivacyLibrary createPrivacyLibrary(Context context, Class clazz) {
        PrivacyLibrary instance = null;
        try {
            Class<?>[] parameterTypes = new Class[] { Context.class };
            Object[] parameterValues = new Object[] { context };
            Constructor<?> ctor = clazz.getDeclaredConstructor(parameterTypes);
            instance = (PrivacyLibrary) ctor.newInstance(parameterValues);
            MRGSLog.d("b PrivacyLibrary CREATED: " + clazz.getName());
        } catch (Exception e) {
            MRGSLog.error("b", e);
        }
        return instance;
    }
}
