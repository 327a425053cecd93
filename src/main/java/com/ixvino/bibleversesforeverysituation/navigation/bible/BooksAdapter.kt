/*
 * Lists Bible books by name and opens BookVerseActivity for the tapped one, sending the whole
 * Books entry as Gson JSON. changeList swaps in a new list and redraws every row, and each bind
 * ties a row's click to the book it now shows.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.google.gson.Gson

class BooksAdapter(val context: Context, var list: MutableList<Books> = ArrayList()) :
    RecyclerView.Adapter<BooksAdapter.BooksHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksHolder {
        return BooksHolder(LayoutInflater.from(context).inflate(R.layout.row_book, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BooksHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * The reference is replaced, not copied, and every row is rebound, so later changes to newList
     * show at the next rebind.
     */
    fun changeList(newList: MutableList<Books>) {
        this.list = newList
        notifyDataSetChanged()
    }

    inner class BooksHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(book: Books) {
            // The row is the TextView itself.
            (itemView as TextView).text = book.name
            // The book travels as JSON under the "book" extra, which BookVerseActivity parses.
            itemView.setOnClickListener {
                context.startActivity(Intent(context, BookVerseActivity::class.java).putExtra("book", Gson().toJson(book)))
            }
        }
    }
}
