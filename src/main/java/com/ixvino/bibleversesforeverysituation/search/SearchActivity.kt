/*
 * Sends a typed query to a search endpoint and shows the returned verses in a list. onCreate
 * attaches a SearchVerseAdapter, wires the search button and hides the progress bar and no-result
 * text. A non-empty query goes to downloadVerses, which switches the screen to the loading state
 * and posts the query. The response is parsed with Gson into a list of Verses, handed to the
 * adapter together with the query, and counted in the action-bar subtitle.
 */
package com.ixvino.bibleversesforeverysituation.search

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.Url
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {

    private val TAG: String = "SearchActivity"

    // Created in onCreate before any search can start, so both response callbacks can use it.
    private lateinit var adapter: SearchVerseAdapter


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
        }

        // Always reports the item as handled, so the superclass never sees menu selections.
        return true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Search"
        supportActionBar?.subtitle = "0 Verse(s)"


        adapter = SearchVerseAdapter(this)
        rv_salon_search.adapter = adapter

        txt_search_button.setOnClickListener {
            val search = txt_search.text.toString()
            // Only a zero-length query is refused; a query made only of spaces still goes to the
            // server.
            if (search.length > 0) {
                downloadVerses(search)
            }else {
                Toast.makeText(this, "Type something", Toast.LENGTH_SHORT).show()
            }
        }

        search_progressbar.visibility = View.GONE
        search_no_result.visibility = View.GONE

    }

    private fun downloadVerses(search: String) {
        search_progressbar.visibility = View.VISIBLE
        search_no_result.visibility = View.GONE
        search_instructions.visibility = View.GONE

        // The query is sent as the form field search in a POST body, and the reply is read as a
        // plain string and parsed here.
        AndroidNetworking.post(Url.get_verses_search)
            .addBodyParameter("search", search)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {

                    Log.d(TAG, "onResponse: $response")
                    search_progressbar.visibility = View.GONE
                    // The TypeToken subclass keeps the element type Verses, which Gson needs to
                    // build a typed list.
                    val type = VersesListType().type
                    // An empty or unreadable body is shown as an empty list.
                    val list: MutableList<Verses> = try {
                        Gson().fromJson<MutableList<Verses>?>(response, type) ?: mutableListOf()
                    } catch (e: JsonParseException) {
                        mutableListOf()
                    }
                    adapter.changeList(list, search)
                    if (list.isEmpty()) {
                        search_no_result.visibility = View.VISIBLE
                    }
                    // For example, three parsed verses set the subtitle to 3 Verse(s); an empty
                    // list gives 0 Verse(s) and also shows the no-result text.
                    supportActionBar?.subtitle = "${list.size} Verse(s)"
                }

                // On error the previous search's results are cleared and the failure is told.
                override fun onError(anError: ANError) {
                    search_progressbar.visibility = View.GONE
                    adapter.changeList(mutableListOf(), search)
                    supportActionBar?.subtitle = "0 Verse(s)"
                    Toast.makeText(this@SearchActivity, "No Internet Connection", Toast.LENGTH_SHORT).show()
                }

            })
    }
}
