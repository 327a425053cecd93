/*
 * Wraps the Play in-app review API: initReviews fetches a ReviewInfo asynchronously and stores it,
 * and askForReview launches the review flow only once that info is present. Calling askForReview
 * before the request succeeds does nothing, so passing askNow as true chains the launch straight
 * after a successful fetch.
 */
package com.ixvino.bibleversesforeverysituation.verses

import android.app.Activity
import android.util.Log

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewHelper(var context: Activity) {

    private val manager = ReviewManagerFactory.create(context)
    private val TAG = "ReviewHelper"
    /**
     * Stays null until requestReviewFlow succeeds; askForReview checks it before use.
     */
    private var reviewInfo: ReviewInfo?=null

    fun initReviews(askNow : Boolean) {

        val requestReviewFlow = manager.requestReviewFlow()
        requestReviewFlow.addOnCompleteListener {
            if (it.isSuccessful) {
                // We can get the ReviewInfo object
                reviewInfo = it.result
                if (askNow)
                askForReview()
            } else {
                // The request failed; log it.
                Log.d(TAG, "initReviews: error")
            }
        }
    }

    fun askForReview() {
        if (reviewInfo!=null) {
            val flow = manager.launchReviewFlow(context, reviewInfo!!)
            flow.addOnFailureListener {
                // Log error and continue with the flow.
                Log.d(TAG, "askForReview: error")
            }
            // Runs when the flow finishes, whether or not it failed.
            flow.addOnCompleteListener {
                // The flow has finished.
                Log.d(TAG, "askForReview: success")
            }
        }
    }

}
