/*
 * Checks the saved-verse lists. SavedVersesActivity, HomeActivity's community tab and
 * StorageActivity all read the verses database, which the tests fill through its DAO before
 * opening a screen. The storage test also deletes through a row's menu and checks both the list
 * and the database.
 */
package com.ixvino.bibleversesforeverysituation;

import static com.ixvino.bibleversesforeverysituation.VerseRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixvino.bibleversesforeverysituation.navigation.SavedVersesActivity;
import com.ixvino.bibleversesforeverysituation.storage.StorageActivity;
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase;
import com.ixvino.bibleversesforeverysituation.verses.Verses;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SavedVersesTest extends AppTestSupport {

    /**
     * Each insert runs on its own thread and is joined before the next, so the rows exist in the
     * given order before any screen opens and the main thread does no database work.
     */
    private static void store(String... ids) throws InterruptedException {
        for (String id : ids) {
            Verses v = new Verses();
            v.id = id;
            v.verse = "Verse " + id;
            v.description = "Text " + id;
            Thread t = new Thread(() -> VersesDatabase.getInstance(RuntimeEnvironment.getApplication()).versesDao().insertVerse(v));
            t.start();
            t.join();
        }
    }

    /**
     * Waits for exactly n rows, then checks that the verse text found by row reads "Verse 1".
     */
    private static RecyclerView listed(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.rv_verses_storage);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        assertEquals("Verse 1", ((TextView) row(rv, R.id.verse)).getText().toString());
        return rv;
    }

    @Test
    public void savedVersesListsThemAndUpCloses() throws Exception {
        store("1", "2");
        SavedVersesActivity a = Robolectric.buildActivity(SavedVersesActivity.class).setup().get();
        assertEquals("Saved Verses", a.getSupportActionBar().getTitle());
        listed(a, 2);
        // The up arrow must finish the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedVersesWithNoneShowsNoVerse() {
        SavedVersesActivity a = Robolectric.buildActivity(SavedVersesActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.no_verse_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void communityTabListsThem() throws Exception {
        store("1", "2");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.communityFragment);
        // The tab's list exists only once the selection takes effect, so the test waits for the
        // view before counting.
        waitFor(() -> a.findViewById(R.id.rv_verses_storage) != null);
        listed(a, 2);
    }

    @Test
    public void favoritesMenuDeletesAndLastShowsNoVerse() throws Exception {
        store("1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StorageActivity.class);
        // resolveActivity is non-null only when the manifest declares StorageActivity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
        AppCompatActivity a = Robolectric.buildActivity(StorageActivity.class, i).setup().get();
        assertEquals("Favorites", a.getSupportActionBar().getTitle());
        RecyclerView rv = listed(a, 1);
        // Delete is triggered by id from the row's menu; afterwards the empty view, the adapter
        // and the database must all show zero verses.
        menu(row(rv, R.id.action_menu), "Copy Share Edit Delete").performIdentifierAction(R.id.action_delete, 0);
        waitFor(() -> a.findViewById(R.id.no_verse_container).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, saved().size());
    }
}
