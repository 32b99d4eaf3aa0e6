/*
 * Holds the Retrofit AdStringApi instance and adds no behaviour of its own.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

class AdStringService(val adStringApi: AdStringApi)
