/*
 * Stand-in for the Open Measurement SDK (see Omid).
 */
package com.iab.omid.library.mygames.adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER
}
