/*
 * Robolectric tests of the screen that lists one category's verses, run against the stub server
 * through AppTestSupport's proxy settings. Each test opens the activity with a category serialized
 * as JSON and waits for the adapter to fill. It then drives rows, buttons and the row popup menu,
 * and checks the started intents, toasts, clipboard and saved verses. Tests switch the network
 * state with offline, online and answering, either before opening the screen or partway through.
 */
package com.ixvino.bibleversesforeverysituation;

import static com.ixvino.bibleversesforeverysituation.VerseRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvino.bibleversesforeverysituation.home.Category;
import com.ixvino.bibleversesforeverysituation.navigation.SavedVersesActivity;
import com.ixvino.bibleversesforeverysituation.verses.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VersesActivityTest extends AppTestSupport {

    private VersesActivity a;
    private RecyclerView rv;

    /**
     * The category travels as Gson JSON in the category extra. Only id and title are set, and the
     * title shows up in the action bar as "Fear Verses".
     */
    private void open(String id) {
        Category c = new Category();
        c.id = id;
        c.title = "Fear";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VersesActivity.class).putExtra("category", new Gson().toJson(c));
        a = Robolectric.buildActivity(VersesActivity.class, i).setup().get();
        rv = a.findViewById(R.id.rv_verses);
    }

    /**
     * Blocks until the adapter holds at least one verse, so a list that stays empty fails after
     * waitFor's ten-second limit.
     */
    private List<Verses> listed() {
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return ((VersesAdapter) rv.getAdapter()).getList();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsTheCategoryVersesAndOpensSavedVerses() {
        open("2");
        assertEquals("Fear Verses", a.getSupportActionBar().getTitle());
        // Every listed verse must carry the requested category id, and the first row's text must
        // equal the first verse's text.
        for (Verses v : listed()) assertEquals("2", v.category_id);
        assertEquals(listed().get(0).verse, ((TextView) row(rv, R.id.verse)).getText().toString());
        a.findViewById(R.id.btn_saved_verses).performClick();
        assertEquals(SavedVersesActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyCategoryOrBadAnswerShowsNoInfo() throws Exception {
        // A null entry leaves the stub server in place for category 99. The other two entries swap
        // in a local server that answers 200 with that body. Each case must end with the no-info
        // view shown.
        for (String bad : new String[] {null, "", "not json"}) {
            if (bad != null) answering(200, bad, 0);
            open("99");
            waitFor(() -> a.findViewById(R.id.no_info_container).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void failedRequestShowsNoInternetAndTapRetries() {
        // offline points the proxy at port 1, so the first request fails to connect.
        offline();
        open("2");
        View noInternet = a.findViewById(R.id.no_internet_container);
        waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
        // The proxy is restored before the tap, so the retry it triggers reaches the stub server,
        // and the no-internet view must be gone once rows arrive.
        online();
        noInternet.performClick();
        listed();
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void saveButtonStoresTheVerseOnce() throws Exception {
        open("2");
        String id = listed().get(0).id;
        // The same row is saved twice, and the Saved toast must appear both times, yet the
        // database must hold a single row afterwards. n is copied into shown because the lambda
        // needs an effectively final variable.
        for (int n = 1; n <= 2; n++) {
            row(rv, R.id.action_save).performClick();
            int shown = n;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, saved().size());
        assertEquals(id, saved().get(0).id);
    }

    @Test
    public void shareEditAndRowTapOpenShareSheetAndEditor() {
        open("2");
        Verses v = listed().get(0);
        row(rv, R.id.share).performClick();
        assertShare(next(), v);
        row(rv, R.id.edit).performClick();
        assertEditor(next(), v);
        // An id of 0 gives the whole row, so a plain tap on it must open the editor just as the
        // edit button does.
        row(rv, 0).performClick();
        assertEditor(next(), v);
    }

    @Test
    public void rowMenuCopiesSharesEditsAndSaves() throws Exception {
        open("2");
        Verses v = listed().get(0);
        // The popup must list exactly these four titles in this order before its items are
        // triggered by id.
        Menu m = menu(row(rv, R.id.action_menu), "Copy Share Edit Save");
        m.performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must begin with the same prefix that the share intent carries: the
        // verse, a newline, then the description.
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().startsWith(v.verse + "\n" + v.description));
        m.performIdentifierAction(R.id.action_share, 0);
        assertShare(next(), v);
        m.performIdentifierAction(R.id.action_edit, 0);
        assertEditor(next(), v);
        m.performIdentifierAction(R.id.action_save, 0);
        // The saved verses are read only after the Saved toast appears.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(v.id, saved().get(0).id);
    }
}
