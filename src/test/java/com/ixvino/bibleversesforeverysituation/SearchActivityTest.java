/*
 * Drives SearchActivity through its search box against the stub server. It covers results with the
 * term highlighted, the empty-box toast, the no-result view for an unknown term and for an empty
 * answer, and a result's edit, share and save actions. open gives each test a fresh screen.
 */
package com.ixvino.bibleversesforeverysituation;

import static com.ixvino.bibleversesforeverysituation.VerseRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvino.bibleversesforeverysituation.search.*;
import com.ixvino.bibleversesforeverysituation.verses.Verses;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestSupport {

    private SearchActivity a;
    private RecyclerView rv;

    @Before
    public void open() {
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        rv = a.findViewById(R.id.rv_salon_search);
    }

    private void search(String term) {
        ((EditText) a.findViewById(R.id.txt_search)).setText(term);
        a.findViewById(R.id.txt_search_button).performClick();
    }

    /**
     * Searches "love" and returns the first Verses the adapter holds once at least one row has
     * arrived.
     */
    private Verses first() {
        search("love");
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return ((SearchVerseAdapter) rv.getAdapter()).getList().get(0);
    }

    @Test
    public void listsResultsWithTheTermHighlighted() {
        String text = first().description;
        // The subtitle carries the result count, e.g. 3 results give "3 Verse(s)".
        assertEquals(rv.getAdapter().getItemCount() + " Verse(s)", a.getSupportActionBar().getSubtitle());
        Spanned d = (Spanned) ((TextView) row(rv, R.id.description)).getText();
        assertEquals(text, d.toString());
        Object[] spans = d.getSpans(0, d.length(), BackgroundColorSpan.class);
        assertTrue(spans.length > 0);
        // The text must be the unchanged description, and at least one BackgroundColorSpan must
        // exist, each covering exactly the term.
        for (Object s : spans) assertEquals("love", d.subSequence(d.getSpanStart(s), d.getSpanEnd(s)).toString());
    }

    @Test
    public void emptyBoxToastsAndNoAnswerShowsNoResult() throws Exception {
        // An empty box only toasts, while "zzzz" yields no rows and "0 Verse(s)".
        search("");
        assertEquals("Type something", ShadowToast.getTextOfLatestToast());
        search("zzzz");
        waitFor(() -> a.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
        assertEquals("0 Verse(s)", a.getSupportActionBar().getSubtitle());
        // A 200 answer with an empty body also ends with the spinner hidden and the no-result view
        // shown.
        answering(200, "", 0);
        search("love");
        waitFor(() -> a.findViewById(R.id.search_progressbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_no_result).getVisibility());
    }

    @Test
    public void resultEditShareAndMenuWork() throws Exception {
        Verses v = first();
        row(rv, R.id.action_edit).performClick();
        assertEditor(shadowOf(a).getNextStartedActivity(), v);
        row(rv, R.id.action_share).performClick();
        assertShare(shadowOf(a).getNextStartedActivity(), v);
        Menu m = menu(row(rv, R.id.action_more), "Copy Share Edit Save");
        // Save from the row's menu stores the verse, so the first stored row must carry the
        // result's id.
        m.performIdentifierAction(R.id.action_save, 0);
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(v.id, saved().get(0).id);
    }
}
