/*
 * Shared static helpers for the verse-list tests: they find the views of the first row, open a
 * row's popup menu and check its titles, read the saved verses off the main thread, and check the
 * share and editor intents that a verse produces. They hold no state and work on whatever view,
 * activity or intent the caller passes.
 */
package com.ixvino.bibleversesforeverysituation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity;
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase;
import com.ixvino.bibleversesforeverysituation.verses.Verses;

import org.robolectric.RuntimeEnvironment;

import java.util.*;

final class VerseRows {

    /**
     * The adapter position is fixed at 0, whatever the caller passes. An id of 0 returns the row
     * view itself rather than a child. RecyclerView gives a null holder for a row that is not laid
     * out, so callers wait for the list to fill before calling this.
     */
    static View row(RecyclerView rv, int id) {
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** Clicks the anchor; returns the shown androidx PopupMenu's menu and its item titles. */
    static Menu menu(View anchor, String titles) {
        anchor.performClick();
        // Idling the main looper lets the popup be shown before the latest popup window is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content is cast to a ListView backed by a MenuAdapter, so a popup built any
        // other way makes the cast throw.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Menu m = ((MenuAdapter) list.getAdapter()).getAdapterMenu();
        StringBuilder s = new StringBuilder();
        // Titles are joined with single spaces, so a menu of Copy, Share, Edit and Save must match
        // "Copy Share Edit Save" exactly.
        for (int i = 0; i < m.size(); i++) s.append(i > 0 ? " " : "").append(m.getItem(i).getTitle());
        assertEquals(titles, s.toString());
        return m;
    }

    static List<Verses> saved() throws InterruptedException {
        List<Verses> out = new ArrayList<>();
        // The query runs on its own thread, and join waits for it, so the list is complete before
        // it is returned.
        Thread t = new Thread(() -> out.addAll(VersesDatabase.getInstance(RuntimeEnvironment.getApplication()).versesDao().getVersesList()));
        t.start();
        t.join();
        return out;
    }

    static void assertShare(Intent i, Verses v) {
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        // Only the start of the text is checked, so anything appended after the verse, a newline
        // and the description still passes.
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).startsWith(v.verse + "\n" + v.description));
    }

    static void assertEditor(Intent i, Verses v) {
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        // The verse extra is Gson JSON of a Verses, and only its id is compared after decoding.
        assertEquals(v.id, new Gson().fromJson(i.getStringExtra("verse"), Verses.class).id);
    }
}
