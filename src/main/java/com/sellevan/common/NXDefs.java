/*
 * Compile-time switches that turn optional integrations and features on or off for the build. Each
 * is a static final boolean literal, so javac inlines its value into any code that reads it. A
 * change takes effect only after that code is recompiled.
 */
package com.sellevan.common;

class NXDefs {
    /**
     * Every flag is a plain literal with no dependency on another flag, so each can be flipped on
     * its own here.
     */
    public static final boolean NX_USE_MRGS					= true;
    public static final boolean NX_USE_MRGS_IRONSOURCE		= false;
    public static final boolean NX_USE_ESIGAME              = false;
    public static final boolean NX_USE_TAPJOY_OFFERWALL     = true;
    public static final boolean NX_USE_FLURRY				= false;
    public static final boolean NX_USE_SHOWCASE				= false;
    public static final boolean NX_USE_PILIGRIM				= true;
    public static final boolean NX_USE_LRDB					= false;
    public static final boolean NX_USE_NOTIFICATION			= true;
    public static final boolean NX_USE_LUASOCKET			= false;
    public static final boolean NX_USE_GOOGLE_LOGIN			= false;
    public static final boolean NX_USE_IAP                  = true;
    public static final boolean NX_USE_IOS_PN               = true;
    public static final boolean NX_USE_IOS_GC               = true;
    public static final boolean NX_USE_SIWA               	= false;
    public static final boolean NX_USE_LUA_PROFILER			= false;
    public static final boolean NX_USE_MINIZIP			    = false;
    public static final boolean NX_USE_FX_NATIVE			= true;
    public static final boolean NX_USE_DIDOMI               = false;
    public static final boolean NX_USE_ADMOBCONSENT         = false;
    public static final boolean NX_USE_AGE_GATE             = false;
    public static final boolean NX_USE_X3M			        = true;
    public static final boolean NX_USE_IRONSOURCE		= false;
    public static final boolean NX_USE_IRONSOURCE_INTERSTITIAL = true;
    public static final boolean NX_USE_FACEBOOK = true;
    public static final boolean NX_USE_FIREBASE	= true;
    public static final boolean NX_USE_COPPA = true;

    /**
     * The class holds no instance state, so an instance adds nothing beyond the static constants.
     */
    public NXDefs() {}
}
