/*
 * Stand-in for the Open Measurement SDK (see Omid).
 */
package com.iab.omid.library.mygames.adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
