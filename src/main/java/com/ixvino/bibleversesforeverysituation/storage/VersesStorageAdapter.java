/*
 * RecyclerView adapter that inflates one row_verses_storage row per Verses entry. changeData
 * replaces the backing list and asks the view to rebind every row, and onBindViewHolder passes
 * each entry to its holder's bind.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.verses.Verses;

import java.util.ArrayList;
import java.util.List;

public class VersesStorageAdapter extends RecyclerView.Adapter<VersesStorageAdapter.VersesHolder> {

    List<Verses> list = new ArrayList<>();
    Context context;

    public VersesStorageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller appear after
     * the next refresh; a null list would make getItemCount throw.
     */
    public void changeData(List<Verses> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VersesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VersesHolder(LayoutInflater.from(context).inflate(R.layout.row_verses_storage, parent, false));
    }

    @Override
    public void onBindViewHolder(VersesHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VersesHolder extends RecyclerView.ViewHolder {
        public VersesHolder(View itemView) {
            super(itemView);
        }

        public void bind(Verses verses) {

        }
    }
}
