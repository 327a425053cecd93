package com.ixdevan.admobads

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

abstract class AdsProperFunctionality(context: Context, interstitialAdUnitId: String) {
    var mInterstitialAd: InterstitialAd
    var continueAfterAd = false
    var actionId = 0

    // Creates the interstitial ad with the given context and ad unit id.
    init {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = interstitialAdUnitId
    }

    //this function for AdView
    fun loadBanner(adView: AdView) {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    //this function for Interstitial Ad
    fun performAction(actionId: Int) {
        this.actionId = actionId
        if (mInterstitialAd.isLoaded) {
            // The action is deferred here: onResume runs it later with the stored actionId, after
            // the shown ad.
            continueAfterAd = true
            mInterstitialAd.show()
        } else {
            // With no ad ready, the action runs immediately.
            codeAction(actionId)
        }

    }

    // Reloads the interstitial if needed and runs the action deferred by a shown ad.
    fun onResume() {
        // Load only when no ad is ready or pending, so repeated resumes don't start duplicate
        // requests.
        if (!mInterstitialAd.isLoaded && !mInterstitialAd.isLoading)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        if (continueAfterAd) {
            codeAction(actionId)
            continueAfterAd = false
        }
    }

    abstract fun codeAction(actionId: Int)
}
