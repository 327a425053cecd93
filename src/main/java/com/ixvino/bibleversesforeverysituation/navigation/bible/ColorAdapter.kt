/*
 * Draws one swatch per colour string and passes the tapped string unchanged to
 * BookVerseActivity.setBookVerseColor.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R

/**
 * One swatch per "#rrggbb" colour; a tap highlights the focused verse with it.
 */
class ColorAdapter(val activity: BookVerseActivity, var colors: MutableList<String>) :
    RecyclerView.Adapter<ColorAdapter.ColorHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        return ColorHolder(LayoutInflater.from(activity).inflate(R.layout.row_color, parent, false))
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        holder.bind(colors[position])
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(color: String) {
            // The row is the swatch itself.
            itemView.setBackgroundColor(Color.parseColor(color))
            itemView.setOnClickListener {
                // The listener is set on each bind, so a recycled swatch reports the colour it now
                // shows.
                activity.setBookVerseColor(color)
            }
        }
    }
}
