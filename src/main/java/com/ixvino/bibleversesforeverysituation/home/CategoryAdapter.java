/*
 * Feeds a RecyclerView with Category rows, each showing a title, an emoji image loaded with
 * Picasso and a background taken from a fixed cycle of 19 gradient drawables by row position. The
 * adapter holds the current list, which changeList replaces as a whole. Each CategoryHolder reads
 * that shared list and the gradient cycle through the outer adapter instance. Tapping a row turns
 * its Category into JSON with Gson and starts VersesActivity with it under the "category" extra.
 */
package com.ixvino.bibleversesforeverysituation.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.Url;
import com.ixvino.bibleversesforeverysituation.verses.VersesActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /**
     * Gradient drawable ids in the order rows cycle through them. The constructor fills it once
     * and nothing changes it afterwards, so its size stays 19.
     */
    List<Integer> bg_gradient = new ArrayList<>();
    /**
     * Starts empty so getItemCount returns 0 before the first changeList.
     */
    List<Category> list = new ArrayList<>();
    Context context;

    public CategoryAdapter(Context context) {
        this.context = context;
        initGradients();
    }

    private void initGradients(){
        bg_gradient.add(R.drawable.bg_gradient_red);
        bg_gradient.add(R.drawable.bg_gradient_pink);
        bg_gradient.add(R.drawable.bg_gradient_purple);
        bg_gradient.add(R.drawable.bg_gradient_deep_purple);
        bg_gradient.add(R.drawable.bg_gradient_indigo);
        bg_gradient.add(R.drawable.bg_gradient_blue);
        bg_gradient.add(R.drawable.bg_gradient_light_blue);
        bg_gradient.add(R.drawable.bg_gradient_cyan);
        bg_gradient.add(R.drawable.bg_gradient_teal);
        bg_gradient.add(R.drawable.bg_gradient_green);
        bg_gradient.add(R.drawable.bg_gradient_light_green);
        bg_gradient.add(R.drawable.bg_gradient_lime);
        bg_gradient.add(R.drawable.bg_gradient_yellow);
        bg_gradient.add(R.drawable.bg_gradient_amber);
        bg_gradient.add(R.drawable.bg_gradient_orange);
        bg_gradient.add(R.drawable.bg_gradient_deep_orange);
        bg_gradient.add(R.drawable.bg_gradient_brown);
        bg_gradient.add(R.drawable.bg_gradient_grey);
        bg_gradient.add(R.drawable.bg_gradient_blue_grey);
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.row_categories, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        holder.bind(list.get(position));
    }

    /**
     * Keeps the given list reference rather than a copy, so changes the caller makes to it later
     * show up on the next bind. notifyDataSetChanged makes every visible row bind again.
     */
    public void changeList(List<Category> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public List<Category> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private static final String TAG = "CategoryHolder";

        ImageView emoji;
        TextView title;
        LinearLayout linear_layout_container;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);

            emoji = itemView.findViewById(R.id.emoji);
            title = itemView.findViewById(R.id.title);
            linear_layout_container = itemView.findViewById(R.id.linear_layout_container);

            itemView.setOnClickListener(this);
        }

        public void bind(Category category) {
            title.setText(category.getTitle());

            Picasso.get().load(Url.pictures + category.emoji).into(emoji);

            // Wraps the position into the gradient range, the same as position % 19. For position
            // 20, 20 / 19 is 1 in integer division, so 20 - 1 * 19 = 1 and the row gets the pink
            // gradient. Positions 0 to 18 are used as they are.
            int count = getAdapterPosition() > (bg_gradient.size() - 1) ? (getAdapterPosition() - ((int) Math.floor(getAdapterPosition() / bg_gradient.size()) * bg_gradient.size())) : getAdapterPosition();
            linear_layout_container.setBackgroundResource(bg_gradient.get(count));
        }

        @Override
        public void onClick(View v) {
            // Looks up the category by the holder's adapter position at click time, not by the
            // position it was bound with.
            context.startActivity(new Intent(context, VersesActivity.class).putExtra("category", new Gson().toJson(list.get(getAdapterPosition()))));
        }
    }

}
