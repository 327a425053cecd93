package com.ixvino.bibleversesforeverysituation.navigation.bible

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R

/**
 * Verses of the chapter currently shown. focusedPosition indexes `list` and is -1 when no verse is
 * selected.
 */
class BookVerseAdapter(val activity: BookVerseActivity, var list: MutableList<BookVerse>, val books: Books) :
    RecyclerView.Adapter<BookVerseAdapter.BookVerseHolder>() {

    var focusedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookVerseHolder {
        return BookVerseHolder(LayoutInflater.from(activity).inflate(R.layout.row_book_verse, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BookVerseHolder, position: Int) {
        holder.bind(list[position])
    }

    fun changeList(newList: MutableList<BookVerse>) {
        this.list = newList
        focusedPosition = -1
        notifyDataSetChanged()
    }

    fun resetFocusedPosition() {
        focusedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * "" clears the focused verse's highlight, "#rrggbb" sets it. The colour is kept on the
     * BookVerse itself, so it is still there when the chapter is filtered out of
     * viewModel.bookVerses again.
     */
    fun setFocusedVerseColor(color: String) {
        if (focusedPosition == -1 || focusedPosition >= list.size) return
        list[focusedPosition].highlighted = if (color.isEmpty()) 0 else Color.parseColor(color)
        notifyDataSetChanged()
    }

    inner class BookVerseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bookVerse: BookVerse) {
            // The row is one TextView holding "number text", e.g. "3 And God said...".
            (itemView as TextView).text = "${bookVerse.number} ${bookVerse.verse}"
            // 0 means not highlighted; a recycled row must be cleared explicitly.
            itemView.setBackgroundColor(if (bookVerse.highlighted == 0) Color.TRANSPARENT else bookVerse.highlighted)

            // The focus is set before toggling, because the expanded callback reads
            // list[focusedPosition] and collapses again when it is -1.
            itemView.setOnClickListener {
                focusedPosition = adapterPosition
                activity.toggleBottomSheet()
            }
        }
    }
}
