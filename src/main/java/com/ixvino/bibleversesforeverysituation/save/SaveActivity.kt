/*
 * Shows a saved image from a file path passed in the launching intent, and lets the user send it
 * to a chosen social app or to any app that accepts images. onCreate reads the path into file,
 * loads it with Picasso, wires one click listener per app icon and loads the banner ad. Each icon
 * passes a package name to shareImageSocialMedia, which sends the image as a content URI to that
 * app, or opens the app's store page when no launch intent exists for it. The more button uses
 * shareImageMore, which builds the same send intent with no target package, so the system decides
 * which app handles it.
 */
package com.ixvino.bibleversesforeverysituation.save

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.ixvino.bibleversesforeverysituation.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_save.*
import java.io.File
import java.io.FileNotFoundException

class SaveActivity : AppCompatActivity() {

    /**
     * Set only when the intent carries a path extra; every share button reads it, so sharing needs
     * that extra to have been present.
     */
    lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save)
        supportActionBar?.title = "Save"
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        intent.extras?.getString("path")?.let {
            file = File(it)

            Picasso
                .get()
                .load(file)
                .into(picture)
        }

        img_instagram.setOnClickListener {
            shareImageSocialMedia("com.instagram.android")
        }

        img_facebook.setOnClickListener {
            shareImageSocialMedia("com.facebook.katana")
        }

        img_twitter.setOnClickListener {
            shareImageSocialMedia("com.twitter.android")
        }

        img_messager.setOnClickListener {
            shareImageSocialMedia("com.facebook.orca")
        }


        img_whatsapp.setOnClickListener {
            shareImageSocialMedia("com.whatsapp")
        }


        img_more.setOnClickListener {
            shareImageMore()
        }

        AdProperBanner.loadBanner(adView)
    }

    private fun shareImageMore() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND

        try {
            // The file is exposed through a content URI from the FileProvider whose authority is
            // the package name plus .provider, because the receiving app cannot read a raw file
            // path.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            sendIntent.putExtra(
                Intent.EXTRA_STREAM,
                uri
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        sendIntent.type = "image/jpeg"
        startActivity(sendIntent)
    }

    fun shareImageSocialMedia(appPackageName: String) {
        if (packageManager.getLaunchIntentForPackage(appPackageName) != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Setting the package limits delivery to that one app instead of letting other apps
            // take the intent.
            sendIntent.setPackage(appPackageName)

            try {
                val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
                sendIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    uri
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            sendIntent.type = "image/jpeg"
            startActivity(sendIntent)
        } else {
            // App not installed: open its store page instead
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

}
