/*
 * Robolectric tests of the card editor and the save screen it leads to. editor() opens the editor
 * with a Verses built in the test. save() presses the editor's save button and opens SaveActivity
 * with the intent the editor started. The tests then check the background thumbnails, the written
 * image file and the share intents. An image counts as loaded once its ImageView has a drawable,
 * which shown waits for.
 */
package com.ixvino.bibleversesforeverysituation.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvino.bibleversesforeverysituation.AppTestSupport;
import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.save.SaveActivity;
import com.ixvino.bibleversesforeverysituation.verses.Verses;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class EditorTest extends AppTestSupport {

    /**
     * Picasso delivers on the main looper after a delay, so this polls through waitFor until a
     * drawable is set.
     */
    private static void shown(ImageView v) {
        waitFor(() -> v.getDrawable() != null);
    }

    private static EditorActivity editor() {
        Verses v = new Verses();
        v.verse = "John 3:16";
        v.description = "For God so loved the world";
        // Only verse and description are set, and the Verses goes in as Gson JSON in the verse
        // extra.
        return Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("verse", new Gson().toJson(v))).setup().get();
    }

    private static SaveActivity save() {
        EditorActivity a = editor();
        a.findViewById(R.id.btn_save).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), i.getComponent().getClassName());
        // The intent the editor started is replayed into a new SaveActivity, so the new activity
        // sees the same path extra.
        return Robolectric.buildActivity(SaveActivity.class, i).setup().get();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the next intent the activity started, or null when the click started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheVerseAndPutsATappedBackgroundBehindIt() {
        EditorActivity a = editor();
        assertEquals("John 3:16", ((TextView) a.findViewById(R.id.verse)).getText().toString());
        assertEquals("For God so loved the world", ((TextView) a.findViewById(R.id.description)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_backgrounds);
        // The editor offers four backgrounds, and each thumbnail must load before the card is
        // checked.
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            shown((ImageView) rv.findViewHolderForAdapterPosition(i).itemView);
        }
        ImageView card = a.findViewById(R.id.imgCardBackground);
        // The card starts with no picture and gets one only after a thumbnail, here the third, is
        // tapped.
        assertNull(card.getDrawable());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        shown(card);
    }

    @Test
    public void saveWritesTheCardToAFileThatSaveShows() {
        SaveActivity s = save();
        // File.length gives 0 for a missing file, so this checks that the card was written to the
        // path before SaveActivity opened.
        assertTrue(new File(s.getIntent().getStringExtra("path")).length() > 0);
        assertEquals("Save", s.getSupportActionBar().getTitle());
        shown(s.findViewById(R.id.picture));
    }

    @Test
    public void sharesToAnInstalledAppElseOpensItsStorePage() throws Exception {
        SaveActivity s = save();
        // A launcher activity is registered for the WhatsApp package so the save screen treats
        // that app as installed. Instagram is left unregistered.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(s.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(s.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        Intent send = click(s, R.id.img_whatsapp);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The send is addressed to that package and carries a JPEG stream.
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, and it ends in the saved
        // file's name.
        assertEquals("com.ixvino.bibleversesforeverysituation.provider", stream.getAuthority());
        assertEquals(new File(s.getIntent().getStringExtra("path")).getName(), stream.getLastPathSegment());
        Intent store = click(s, R.id.img_instagram);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With Instagram absent, its button opens the store page for that package instead.
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
        Intent more = click(s, R.id.img_more);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        // More sends the same stream with no package set, leaving the choice of app to the system.
        assertNull(more.getPackage());
        assertEquals(stream, more.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
