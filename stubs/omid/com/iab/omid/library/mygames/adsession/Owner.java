/*
 * Stand-in for the Open Measurement SDK (see Omid).
 */
package com.iab.omid.library.mygames.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
