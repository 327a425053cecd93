/*
 * Lists the verses stored in the local verses database. onCreate sets up the action bar, adapter
 * and banner, then calls setUpData. setUpData reads the DAO's list on a background thread and,
 * back on the main thread, passes it to the adapter. checkList then toggles the empty-state view
 * from the adapter's current list.
 */
package com.ixvino.bibleversesforeverysituation.navigation

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.save.AdProperBanner
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.ixvino.bibleversesforeverysituation.verses.VersesAdapter
import com.google.android.gms.ads.AdView

class SavedVersesActivity : AppCompatActivity() {

    private lateinit var no_verse_container: View
    private lateinit var rv_verses: RecyclerView
    private lateinit var adapter: VersesAdapter
    private lateinit var database: VersesDatabase

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the screen, but the call still falls through to super, whose return
        // value is used.
        if(item.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_verses)
        supportActionBar?.title = "Saved Verses"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        database = VersesDatabase.getInstance(this)
        no_verse_container = findViewById(R.id.no_verse_container)
        rv_verses = findViewById(R.id.rv_verses_storage)
        adapter = VersesAdapter(this, false)
        rv_verses.adapter = adapter
        setUpData()
        AdProperBanner.loadBanner(findViewById<AdView>(R.id.adView))
    }

    /**
     * Reads adapter.list, so it is only meaningful after changeData has run; it both shows and
     * hides the placeholder.
     */
    fun checkList() {
        if (adapter.list.isEmpty()) {
            no_verse_container.visibility = View.VISIBLE
        } else {
            no_verse_container.visibility = View.GONE
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun setUpData() {
        // load saved verses off the main thread
        object : AsyncTask<Void, Void, List<Verses>>() {
            /**
             * Runs on the main thread after doInBackground, so touching the adapter and views here
             * is allowed.
             */
            override fun onPostExecute(verses: List<Verses>?) {
                super.onPostExecute(verses)
                adapter.changeData(verses)
                checkList()
            }

            /**
             * The database read runs off the main thread; its list becomes the argument to
             * onPostExecute.
             */
            override fun doInBackground(vararg voids: Void): List<Verses> {
                return database.versesDao().versesList
            }
        }.execute()
    }
}
