/*
 * Stand-in for the Google Mobile Ads SDK, an ad service no registry reached here serves: only the
 * members the app calls. It loads and shows no ad.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
