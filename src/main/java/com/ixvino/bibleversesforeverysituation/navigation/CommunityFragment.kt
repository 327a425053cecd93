/*
 * Lists the verses stored in VersesDatabase and shows a placeholder when there are none. After the
 * view exists, it gets the database, attaches a VersesAdapter to the RecyclerView and starts a
 * background load. The DAO query runs off the main thread. Its result reaches the adapter on the
 * main thread, and then checkList sets the placeholder's visibility.
 */
package com.ixvino.bibleversesforeverysituation.navigation

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.ixvino.bibleversesforeverysituation.verses.VersesAdapter

class CommunityFragment : Fragment() {

    private lateinit var no_verse_container: View
    private lateinit var rv_verses: RecyclerView
    private lateinit var adapter: VersesAdapter
    private lateinit var database:VersesDatabase


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        database = VersesDatabase.getInstance(requireActivity())

        no_verse_container = view.findViewById(R.id.no_verse_container)
        rv_verses = view.findViewById(R.id.rv_verses_storage)
        adapter = VersesAdapter(requireActivity(),false)
        rv_verses.adapter = adapter
        setUpData()
    }
    /**
     * Reads the adapter's current list, so it is only meaningful after changeData. An empty list
     * shows the placeholder, and anything else hides it.
     */
    fun checkList(){
        if(adapter.list.isEmpty()){
            no_verse_container.visibility = View.VISIBLE
        } else no_verse_container.visibility = View.GONE
    }

    private fun setUpData() {
        // doInBackground runs the query on a worker thread, while onPostExecute runs on the main
        // thread. That is why the adapter update and checkList happen in onPostExecute.
        object : AsyncTask<Void, Void, List<Verses>>() {
            override fun onPostExecute(result: List<Verses>?) {
                super.onPostExecute(result)
                adapter.changeData(result)
                checkList()
            }
            override fun doInBackground(vararg p0: Void?): List<Verses> {
                return database.versesDao().getVersesList()
            }

        }.execute()
    }

}
