/*
 * RecyclerView adapter for verse rows that shows each entry's verse and description and acts on it
 * through row buttons and a popup menu. The isFromServer flag, set at construction, decides
 * whether the popup offers saving (downloaded lists) or deleting (saved lists). Every click goes
 * through the holder's single onClick, which picks copy, share, edit, save or delete. Save and
 * delete reach the Room DAO on an AsyncTask background thread and update the screen in
 * onPostExecute.
 */
package com.ixvino.bibleversesforeverysituation.verses;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity;
import com.ixvino.bibleversesforeverysituation.storage.StorageActivity;
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.VersesHolder> {

    List<Verses> list = new ArrayList<>();
    Context context;

    /**
     * True unless the two-argument constructor says otherwise; it only decides which popup item is
     * removed.
     */
    boolean isFromServer = true;

    public VersesAdapter(Context context) {
        this.context = context;
    }

    public VersesAdapter(Context context, boolean isFromServer) {
        this.context = context;
        this.isFromServer = isFromServer;
    }

    /**
     * Returns the live backing list, so changes made by the caller alter what the adapter shows.
     */
    public List<Verses> getList() {
        return list;
    }

    public void changeData(List<Verses> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VersesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VersesHolder(LayoutInflater.from(context).inflate(R.layout.row_verses, parent, false));
    }

    @Override
    public void onBindViewHolder(VersesHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class VersesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private static final String TAG = "VersesHolder";
        TextView verse, description;

        public VersesHolder(View itemView) {
            super(itemView);
            verse = itemView.findViewById(R.id.verse);
            description = itemView.findViewById(R.id.description);

            // All five click sources share one listener; onClick tells them apart by view id, and
            // the edit button and the row itself both fall to the default branch.
            itemView.findViewById(R.id.action_menu).setOnClickListener(this);
            itemView.findViewById(R.id.action_save).setOnClickListener(this);
            itemView.findViewById(R.id.edit).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Verses verses) {
            verse.setText(verses.getVerse());
            description.setText(verses.getDescription());
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.action_menu:
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_verse, popupMenu.getMenu());
                    // Downloaded verses lose the delete item and saved verses lose the save item.
                    if (isFromServer) {
                        popupMenu.getMenu().removeItem(R.id.action_delete);
                    } else {
                        popupMenu.getMenu().removeItem(R.id.action_save);
                    }
                    // The position is read when a menu item is tapped, not when the menu was
                    // built, so it follows rows that shifted after earlier deletions.
                    popupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.action_copy:
                                actionCopy(list.get(getAdapterPosition()));
                                break;
                            case R.id.action_share:
                                actionShare(list.get(getAdapterPosition()));
                                break;
                            case R.id.action_edit:
                                actionEdit(list.get(getAdapterPosition()));
                                break;
                            case R.id.action_save:
                                actionSave();
                                break;
                            case R.id.action_delete:
                                actionDelete();
                                break;
                        }
                        return true;
                    });

                    popupMenu.show();
                    break;

                case R.id.action_save:
                    actionSave();
                    break;
                case R.id.share:
                    actionShare(list.get(getAdapterPosition()));
                    break;
                default:
                    actionEdit(list.get(getAdapterPosition()));
                    break;
            }
        }

        private void actionEdit(Verses verses) {
            // The whole entry travels to EditorActivity as JSON under the "verse" extra.
            context.startActivity(new Intent(context, EditorActivity.class).putExtra("verse", new Gson().toJson(verses)));
        }

        private void actionCopy(Verses verses) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard text is the verse, then the description on the next line, then a blank
            // line and the app name, so two filled lines, one empty line and the name.
            ClipData clip = ClipData.newPlainText("verse", verses.getVerse() + "\n" + verses.getDescription() + "\n\n" + context.getString(R.string.app_name));
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, "Verse Copied to Clip Board", Toast.LENGTH_SHORT).show();
        }

        private void actionShare(Verses verses) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, verses.getVerse());
            // Same layout as the copied text except that the last line reads "From " plus the app
            // name; the verse alone goes in the subject.
            sendIntent.putExtra(Intent.EXTRA_TEXT, verses.getVerse() + "\n" + verses.getDescription() + "\n\nFrom " + context.getString(R.string.app_name));
            context.startActivity(sendIntent);
        }

        private void actionDelete() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // The DAO call runs on the background thread because Room rejects main-thread
                    // queries by default; the row leaves the screen only after it returns.
                    VersesDatabase.getInstance(context).versesDao().deleteVerse(list.get(getAdapterPosition()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The entry is removed from the backing list before notifyItemRemoved so the
                    // animation matches the list; a StorageActivity host is then notified through
                    // checkList.
                    list.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    if (context instanceof StorageActivity) {
                        ((StorageActivity) context).checkList();
                    }
                }
            }.execute();
        }

        private void actionSave() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // The Saved toast appears only after the insert has returned on the background
                    // thread.
                    VersesDatabase.getInstance(context).versesDao().insertVerse(list.get(getAdapterPosition()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }

    /**
     * Does the same as changeData; VersesActivity calls this one.
     */
    public void changeList(List<Verses> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
