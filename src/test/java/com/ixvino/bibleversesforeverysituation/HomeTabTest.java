/*
 * Tests the home tab of HomeActivity against four setups: the stub server, a cached answer in
 * SharedPreferences, a closed port and a slow failing server. It covers what the tab shows, how it
 * falls back offline, and what the verse actions, category rows and search box start. The helpers
 * start the screen, read views, seed the cache and fetch laid-out rows.
 */
package com.ixvino.bibleversesforeverysituation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.ixvino.bibleversesforeverysituation.home.*;
import com.ixvino.bibleversesforeverysituation.verses.Verses;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.time.*;
import java.util.Collections;

public class HomeTabTest extends AppTestSupport {

    /**
     * A minimal home answer with one verse and one category; the verse text "Cached" tells it
     * apart from the server's answer.
     */
    private static final String CACHED = "{\"verse\":{\"verse\":\"Cached\"},\"categories\":[{\"id\":\"2\",\"title\":\"Fear\"}]}";

    /**
     * With wait false the screen is returned straight after setup, before any answer, which the
     * cache and offline tests need.
     */
    private static HomeActivity start(boolean wait) {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (wait) {
            waitFor(() -> text(a, R.id.verse).length() > 0);
        }
        return a;
    }

    private static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(HomeActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Stores the date and body the screen reads. For example, daysAgo 1 stores yesterday's ISO
     * date, which the tests treat as a stale cache that still serves as fallback. commit() writes
     * at once, so the next start sees it.
     */
    private static void cache(int daysAgo, String home) {
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeActivity", 0).edit()
                .putString("home-date", LocalDate.now().minusDays(daysAgo).toString()).putString("home", home).commit();
    }

    /**
     * Advances the main looper 100 ms so the list lays out after new data or a scroll;
     * findViewHolderForAdapterPosition gives null for a row not laid out.
     */
    private static View row(HomeActivity a, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) a.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drawables from the same resource share a ConstantState, so equality means the row uses
     * bg_gradient_red.
     */
    private static boolean red(View row) {
        return row.findViewById(R.id.linear_layout_container).getBackground().getConstantState()
                == row.getContext().getDrawable(R.drawable.bg_gradient_red).getConstantState();
    }

    @Test
    public void showsVerseOfTheDayAndCategoryRows() {
        HomeActivity a = start(true);
        assertFalse(text(a, R.id.description).isEmpty());
        assertFalse(text(a, R.id.category_title).isEmpty());
        RecyclerView rv = a.findViewById(R.id.rv_categories);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Fear", ((TextView) row(a, 1).findViewById(R.id.title)).getText().toString());
        assertTrue(red(row(a, 0)));
        ImageView emoji = row(a, 1).findViewById(R.id.emoji);
        waitFor(() -> emoji.getDrawable() != null);
        ((CategoryAdapter) rv.getAdapter()).changeList(Collections.nCopies(20, new Category()));
        rv.scrollToPosition(19);
        assertTrue(red(row(a, 19)));
    }

    @Test
    public void sameDayCacheIsShownWithoutTheServer() {
        cache(0, CACHED);
        offline();
        HomeActivity a = start(false);
        assertEquals("Cached", text(a, R.id.verse));
        // The same-day cache is shown directly with the port closed, so no loading spinner
        // remains.
        assertEquals(View.GONE, shown(a, R.id.progress_bar));
    }

    @Test
    public void offlineShowsRetryViewOrCachedAnswerWithToast() throws Exception {
        // Offline, the retry view appears; back online, a click reloads and hides it. A day-old
        // cache with no network then gives the cached verse plus a "No Internet Connection" toast.
        // Last, a 500 answer delayed one second is left pending while the screen is destroyed.
        // Sleeping past the delay and idling lets the late failure reach the destroyed screen, and
        // the test passes if nothing throws.
        offline();
        HomeActivity a = start(false);
        View retry = a.findViewById(R.id.no_internet_container);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        online();
        retry.performClick();
        waitFor(() -> text(a, R.id.verse).length() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        cache(1, CACHED);
        offline();
        HomeActivity b = start(false);
        waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cached", text(b, R.id.verse));
        answering(500, "", 1000);
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
        left.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badAnswerShowsNoInfo() {
        // Same-day caches that lack categories or are not JSON at all must both give the no-info
        // view.
        for (String bad : new String[]{"{\"verse\":{\"verse\":\"V\"}}", "not json"}) {
            cache(0, bad);
            assertEquals(View.VISIBLE, shown(start(false), R.id.no_info_container));
        }
    }

    @Test
    public void verseActionsCopyShareAndEdit() {
        HomeActivity a = start(true);
        String verse = text(a, R.id.verse), desc = text(a, R.id.description), app = a.getString(R.string.app_name);
        a.findViewById(R.id.more_verse).performClick();
        // The more button opens a popup whose content is a ListView of menu items, checked for the
        // order Copy, Share, Edit.
        ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        int[] ids = {R.id.action_copy, R.id.action_share, R.id.action_edit};
        assertEquals(3, menu.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], ((MenuItem) menu.getItemAtPosition(i)).getItemId());
        }
        menu.performItemClick(null, 0, 0);
        // The copy is verse, newline, description, blank line, app name: "V", "D" and "A" give
        // "V\nD\n\nA".
        assertEquals(verse + "\n" + desc + "\n\n" + app, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Verse Copied to Clip Board", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.action_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(verse, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("From " + app));
        a.findViewById(R.id.action_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(".editor.EditorActivity", edit.getComponent().getShortClassName());
        // The editor receives the verse as Gson JSON under "verse", the extra EditorActivity
        // parses.
        assertEquals(desc, new Gson().fromJson(edit.getStringExtra("verse"), Verses.class).description);
    }

    @Test
    public void verseActionsWithoutAVerseSayNoData() {
        offline();
        HomeActivity a = start(false);
        waitFor(() -> shown(a, R.id.no_internet_container) == View.VISIBLE);
        for (int id : new int[]{R.id.action_edit, R.id.action_share, R.id.more_verse}) {
            // Clearing toasts before each click ties each checked toast to that click.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("No Verse Data Found", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tappingACategoryOpensItsVerses() {
        HomeActivity a = start(true);
        row(a, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(".verses.VersesActivity", i.getComponent().getShortClassName());
        // The category goes out as Gson JSON in field order, including the emoji picture name the
        // server sent.
        assertEquals("{\"id\":\"2\",\"title\":\"Fear\",\"emoji\":\"fear.png\"}", i.getStringExtra("category"));
    }

    @Test
    public void searchBoxOpensSearch() {
        HomeActivity a = start(false);
        a.findViewById(R.id.btn_search_view).performClick();
        assertEquals(".search.SearchActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
    }
}
