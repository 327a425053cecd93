/*
 * Shows the Bible's books in two lists, one for the old testament and one for the new.
 * onViewCreated attaches an empty BooksAdapter to each RecyclerView, then reads books.json from
 * the app assets. Gson parses that JSON into a list of Books, and each adapter gets the entries
 * whose testament field matches its list. The adapters must exist before the read, because the
 * lateinit fields are used there.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.StandardCharsets

class BibleFragment : Fragment() {

    private lateinit var adapterOld: BooksAdapter
    private lateinit var adapterNew: BooksAdapter
    private val TAG = "BibleFragment"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bible, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // old testament
        adapterOld = BooksAdapter(requireActivity())
        view.findViewById<RecyclerView>(R.id.rv_books_old).adapter = adapterOld

        //new testament
        adapterNew = BooksAdapter(requireActivity())
        view.findViewById<RecyclerView>(R.id.rv_books_new).adapter = adapterNew

        // This runs only after both adapters are set, because it writes into the lateinit fields.
        readBooksFromAssets()
    }

    private fun readBooksFromAssets() {
        val books: List<Books> =
            Gson().fromJson(loadJSONFromAsset(), object : TypeToken<List<Books?>?>() {}.type)
        Log.d(TAG, "readBooksFromAssets: ${books.size}")
        // The match is exact and case-sensitive, so an entry whose testament is neither "new" nor
        // "old" appears in neither list.
        adapterNew.changeList(books.filter { s -> s.testament == "new" }.toMutableList())
        adapterOld.changeList(books.filter { s -> s.testament == "old" }.toMutableList())
    }

    fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val inputStream = requireActivity().assets.open("books.json")
            // The buffer is sized from available() and filled by one read call; any IOException
            // makes the method return null.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }
}
