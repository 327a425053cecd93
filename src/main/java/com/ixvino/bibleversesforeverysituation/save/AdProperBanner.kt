/*
 * Builds a default ad request and loads it into the banner view that the caller passes in.
 */
package com.ixvino.bibleversesforeverysituation.save

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdProperBanner {

    companion object {
        fun loadBanner(adView: AdView) {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }


}
