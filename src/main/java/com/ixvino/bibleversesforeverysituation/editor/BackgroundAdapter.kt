/*
 * Shows image URLs as tappable background thumbnails and passes the chosen URL back to the owning
 * EditorActivity through setBackground. The list can be replaced outright or grown at the end.
 * Each change method sends the matching RecyclerView notification.
 */
package com.ixvino.bibleversesforeverysituation.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.squareup.picasso.Picasso

class BackgroundAdapter(val context: EditorActivity, var list: MutableList<String> = ArrayList()) :
    RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder>() {

    /**
     * Captured on attach for use by addItems, so addItems needs the adapter to be attached first.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundHolder {
        return BackgroundHolder(LayoutInflater.from(context).inflate(R.layout.row_background, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BackgroundHolder, position: Int) {
        holder.bind(list[position])
    }

    fun changeList(newList: MutableList<String>) {
        this.list = newList
        notifyDataSetChanged()
    }

    fun addItems(newSubList: List<String>) {
        // The old size is read before appending, so the inserted range starts at the former end.
        // With 5 items and 3 new ones, positions 5–7 are reported, and the view then scrolls to 7.
        val index = this.list.size
        this.list.addAll(newSubList)
        notifyItemRangeInserted(index, newSubList.size)
        mRecyclerView.scrollToPosition(this.list.size - 1)
    }

    fun addItem(item: String) {
        this.list.add(item)
        notifyItemInserted(this.list.size - 1)
    }

    inner class BackgroundHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(url: String) {
            Picasso.get().load(url).centerCrop().fit().into(itemView.findViewById<ImageView>(R.id.imgBackground))
            itemView.setOnClickListener {
                // The listener captures this row's URL, so a recycled holder gets a new listener
                // on each bind.
                context.setBackground(url)
            }
        }
    }

}
