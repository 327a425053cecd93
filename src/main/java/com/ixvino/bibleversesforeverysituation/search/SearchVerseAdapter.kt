/*
 * Feeds search results into a RecyclerView, showing each verse with every occurrence of the
 * current search term highlighted and letting the user copy, share, edit or save it. The adapter
 * holds both the list and the search term: changeList swaps both and redraws everything, while
 * addItems and addItem append to the same list. Each row holder reads its verse through
 * adapterPosition when an action fires, so actions follow the row's current place in the list.
 * Editing passes the verse as JSON to EditorActivity, and saving writes it to the local database
 * off the main thread.
 */
package com.ixvino.bibleversesforeverysituation.search

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.gson.Gson

import kotlin.concurrent.thread

class SearchVerseAdapter(
    val context: AppCompatActivity,
    var list: MutableList<Verses> = mutableListOf()
) : RecyclerView.Adapter<SearchVerseAdapter.SearchVerseHolder>() {

    /**
     * Set only in onAttachedToRecyclerView; addItems uses it, so calling addItems before the
     * adapter is attached throws because this lateinit field is still unset.
     */
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Text that bind wraps in a highlight span; changeList sets it together with the list, so the
     * redrawn rows use the new term.
     */
    var search = ""

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchVerseAdapter.SearchVerseHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_verses_search, parent, false)
        return SearchVerseHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SearchVerseAdapter.SearchVerseHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Keeps the given list itself rather than a copy, so later addItems or addItem calls also
     * change the caller's list.
     */
    fun changeList(newList: MutableList<Verses>, search: String) {
        list = newList
        this.search = search
        notifyDataSetChanged()
    }

    /**
     * Notifies only the new range: with 10 items and 5 new ones this is
     * notifyItemRangeInserted(10, 5), then it scrolls to the last row, index 14.
     */
    fun addItems(newSubList: MutableList<Verses>) {
        val start = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(start, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    fun addItem(item: Verses) {
        list.add(item)
        notifyItemInserted(list.size - 1)
    }

    inner class SearchVerseHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The highlight replace is case-sensitive and matches every occurrence, and Html.fromHtml
         * then renders the span, so the description text is parsed as HTML.
         */
        fun bind(searchVerse: Verses){

            // Highlight the search term in the description
            itemView.findViewById<TextView>(R.id.description).text = Html.fromHtml(searchVerse.description.replace(search, "<span style=\"background-color:green; padding:5px;\">$search</span>"))
            itemView.findViewById<TextView>(R.id.verse).text = searchVerse.verse
            itemView.findViewById<TextView>(R.id.category).text = searchVerse.category_title

            // One listener serves the row buttons and dispatches on the clicked view's id; it
            // reads list[adapterPosition] at click time instead of capturing searchVerse, so it
            // acts on whatever verse the row holds now.
            val listener = View.OnClickListener {
                when (it.id) {
                    R.id.action_share -> actionShare(list[adapterPosition])
                    R.id.action_edit -> actionEdit(list[adapterPosition])
                    R.id.action_save -> actionSave()
                    R.id.action_more -> {
                        val menu = PopupMenu(context, it)
                        menu.menuInflater.inflate(R.menu.menu_verse, menu.menu)
                        // Search rows reuse the verse menu but without its delete entry.
                        menu.menu.removeItem(R.id.action_delete)
                        menu.setOnMenuItemClickListener {
                            when (it.itemId) {
                                R.id.action_copy -> actionCopy(list[adapterPosition])
                                R.id.action_share -> actionShare(list[adapterPosition])
                                R.id.action_edit -> actionEdit(list[adapterPosition])
                                R.id.action_save -> actionSave()
                            }
                            // Returning true marks the click as handled for every menu item,
                            // including ids not matched above.
                            true
                        }
                        menu.show()
                    }
                }
            }

            itemView.findViewById<ImageView>(R.id.action_more).setOnClickListener(listener)
            itemView.findViewById<LinearLayout>(R.id.action_edit).setOnClickListener(listener)
            itemView.findViewById<ImageView>(R.id.action_share).setOnClickListener(listener)
        }

        private fun actionEdit(verses: Verses) {
            // The whole Verses object is serialized with Gson under the "verse" extra for the
            // editor to read back.
            context.startActivity(Intent(context, EditorActivity::class.java).putExtra("verse", Gson().toJson(verses)))
        }

        private fun actionCopy(verses: Verses) {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // trimIndent strips the shared leading whitespace, giving the verse, the description,
            // a blank line and the app name, one per line.
            val clip = ClipData.newPlainText("verse","""
                ${verses.verse}
                ${verses.description}
                
                ${context.getString(R.string.app_name)}
            """.trimIndent())
            clipboardManager.setPrimaryClip(clip)
            Toast.makeText(context, "Verse Copied to Clip Board", Toast.LENGTH_SHORT).show()
        }

        private fun actionShare(verses: Verses) {
            Intent().also {
                it.action = Intent.ACTION_SEND
                it.type = "text/plain"
                it.putExtra(Intent.EXTRA_SUBJECT, verses.verse)
                // Same layout as the copied text, except that the last line is "From" followed by
                // the app name.
                it.putExtra(Intent.EXTRA_TEXT,"""
                ${verses.verse}
                ${verses.description}
                
                From ${context.getString(R.string.app_name)}
            """.trimIndent())
                context.startActivity(it)
            }
        }

        private fun actionSave() {
            // The insert runs on a new thread, which also reads the row's position there, and the
            // toast is posted back to the UI thread.
            thread {
                VersesDatabase.getInstance(context).versesDao().insertVerse(list[adapterPosition])
                context.runOnUiThread {
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
