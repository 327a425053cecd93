/*
 * Shows one verse on a card, lets the user set a server picture as the card's background, and
 * saves the card as drawn on screen. onCreate fills the card from the "verse" extra and hands the
 * background list full picture URLs. setBackground loads one picture into the card's image. The
 * save button draws the card into a bitmap, writes it to app storage and opens SaveActivity with
 * the file's path.
 */
package com.ixvino.bibleversesforeverysituation.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.Url
import com.ixvino.bibleversesforeverysituation.save.SaveActivity
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_editor.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class EditorActivity : AppCompatActivity() {

    /**
     * Null when the "verse" extra is missing or parses to nothing; it is only read in onCreate.
     */
    private var verses: Verses? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        supportActionBar?.title = "Editor"
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The verse arrives as Gson JSON under the "verse" extra; without it the card stays empty.
        verses = Gson().fromJson(intent.getStringExtra("verse"), Verses::class.java)
        verses?.let {
            verse.text = it.verse
            description.text = it.description
        }

        // The array holds picture names on the server, e.g. background_1.png.
        val pictures = resources.getStringArray(R.array.backgrounds).map { Url.pictures + it }.toMutableList()
        rv_backgrounds.adapter = BackgroundAdapter(this, pictures)

        btn_save.setOnClickListener {
            saveImage()
        }
    }

    fun setBackground(url: String) {
        // fit() waits until imgCardBackground has a size and scales the picture to it; centerCrop
        // then fills the view and trims the overflow, so a picture of any shape covers the card.
        Picasso.get().load(url).fit().centerCrop().into(imgCardBackground)
    }

    private fun saveImage() {
        // The card is on screen, so it is laid out at its shown size.
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))

        try {
            val dir = File(filesDir, "images")
            dir.mkdirs()
            // The millisecond timestamp in the name makes each save a new file instead of
            // overwriting the last one.
            val file = File(dir, "verse_${System.currentTimeMillis()}.jpg")
            // use closes the stream whether or not compress fails; 100 is the highest JPEG
            // quality.
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            // Reached only once the file has been written, and the absolute path goes under
            // "path".
            startActivity(Intent(this, SaveActivity::class.java).putExtra("path", file.absolutePath))
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the editor, and the result of super is still returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
