/*
 * Binds each verse to a row that shows its number as a small superscript before the verse text,
 * rendered as HTML. A marker image is visible only on the row whose index equals currentPosition,
 * which the activity sets before calling notifyDataSetChanged. A tap on a row's text passes that
 * row's index to func.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.navigation.bible.BookVerse
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class BibleListenAdapter(private val items: List<BookVerse>, val func: (Int) -> Unit) :
    RecyclerView.Adapter<BibleListenAdapter.MyViewHolder>() {
    /**
     * -1 matches no row index, so no marker shows until the activity sets a position.
     */
    var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_bible_listen, null)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = items[position]
        // Grey italic superscript number, then the verse in larger black text, as inline-styled
        // HTML spans.
        val verseText =
            "<span  style='color:grey; font-size: 3px;'><sup><i>" + data.number + "</i></sup></span>" + " " +
                    "<span style='color:black; font-size: 30px;'>" + data.verse + "</span>"

        holder.textView.setHtml(verseText, HtmlHttpImageGetter(holder.textView))

        // Every bind sets the visibility either way, so a recycled row never keeps a stale marker.
        if(currentPosition == position)
            holder.readingMarker.visibility = View.VISIBLE
        else
            holder.readingMarker.visibility = View.GONE

        holder.textView.setOnClickListener {
            // Reports the index this row was bound at, which the activity uses as the verse to
            // start speaking from.
            func(position)
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: HtmlTextView
        val readingMarker: ImageView

        init {
            textView = itemView.findViewById(R.id.html_text)
            readingMarker = itemView.findViewById(R.id.image1)
        }
    }
}
