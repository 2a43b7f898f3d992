/*
 * Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK (not served): the class
 * that non-personalized extras are keyed by.
 */
package com.google.ads.mediation.admob

class AdMobAdapter
