/*
 * Robolectric tests of the Bible part of the app. They cover the home screen's Bible tab with its
 * two testament lists, the book screen with its chapter spinner, highlight bottom sheet and listen
 * buttons, and the text-to-speech reader. Book text comes from the stub server unless a test
 * switches to offline or to a local server with a fixed answer. The static helpers find rows, read
 * texts and wait on the main looper. The bottom sheet's title serves as its state: it reads
 * "Reset" once the sheet is closed and shows a verse reference while the sheet is open on that
 * verse.
 */
package com.ixvino.bibleversesforeverysituation.bible;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.ixvino.bibleversesforeverysituation.*;
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity;
import com.ixvino.bibleversesforeverysituation.navigation.bible.*;
import com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten.BibleListenActivity;
import com.ixvino.bibleversesforeverysituation.verses.Verses;
import com.tiper.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class BibleTest extends AppTestSupport {

    /**
     * V is the verse list of the book screen, the list most tests work on.
     */
    private static final int V = R.id.rv_books_verse;

    /**
     * Gives null instead of throwing when the row is not laid out, so it can be polled inside
     * waitFor.
     */
    private static View row(Activity a, int rv, int i) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int rv) {
        return ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount();
    }

    /**
     * The book extra is hand-written JSON with only name and abbrev. abbrev picks the book's file,
     * and the tests expect an unknown abbrev such as xx to fail the fetch.
     */
    private static ActivityController<BookVerseActivity> open(String abbrev) {
        return Robolectric.buildActivity(BookVerseActivity.class, new Intent().putExtra("book", "{\"name\":\"Genesis\",\"abbrev\":\"" + abbrev + "\"}")).setup();
    }

    /**
     * Spinner positions start at 0, so chapter n is position n - 1. For example, n = 2 selects
     * position 1, and the wait ends only when the heading reads "Genesis 2" and the first verse
     * row exists.
     */
    private static void chapter(Activity a, int n) {
        ((MaterialSpinner) a.findViewById(R.id.spinnerChapters)).setSelection(n - 1);
        waitFor(() -> text(a, R.id.textCurrentChapter).equals("Genesis " + n) && row(a, V, 0) != null);
    }

    private static void sheet(Activity a, String title) {
        waitFor(() -> text(a, R.id.bottomsheetVerse).equals(title));
    }

    /**
     * Waits for the row, clicks it, then waits for the sheet title, which is how the test knows
     * the click was handled.
     */
    private static void tap(Activity a, int rv, int i, String title) {
        waitFor(() -> row(a, rv, i) != null);
        row(a, rv, i).performClick();
        sheet(a, title);
    }

    private static void click(Activity a, int id, String title) {
        a.findViewById(id).performClick();
        sheet(a, title);
    }

    /**
     * The adapter sets the background with setBackgroundColor, which yields a ColorDrawable, and
     * it passes TRANSPARENT for a row with no highlight.
     */
    private static int colour(Activity a, int i) {
        return ((ColorDrawable) row(a, V, i).getBackground()).getColor();
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Counts the BookVerse entries in the verses extra, which is a Gson JSON array.
     */
    private static int verses(Intent i) {
        return new Gson().fromJson(i.getStringExtra("verses"), BookVerse[].class).length;
    }

    @Test
    public void bibleTabListsTestamentsAndOpensABook() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.bibleFragment);
        waitFor(() -> home.findViewById(R.id.rv_books_new) != null && row(home, R.id.rv_books_new, 0) != null);
        // The test expects 39 old-testament and 27 new-testament books. It also expects the first
        // new-testament entry to be Matthew and the first old-testament entry to carry abbrev gn.
        assertEquals(39, count(home, R.id.rv_books_old));
        assertEquals(27, count(home, R.id.rv_books_new));
        assertEquals("Matthew", ((TextView) row(home, R.id.rv_books_new, 0)).getText());
        row(home, R.id.rv_books_old, 0).performClick();
        assertTrue(next(home, BookVerseActivity.class).getStringExtra("book").contains("\"abbrev\":\"gn\""));
    }

    @Test
    public void chaptersSwitchAndSurviveRotation() throws Exception {
        ActivityController<BookVerseActivity> c = open("gn");
        BookVerseActivity a = c.get();
        chapter(a, 1);
        // Each spinner label is the book name followed by the chapter number, so position 2 reads
        // "Genesis 3".
        assertEquals("Genesis 3", ((MaterialSpinner) a.findViewById(R.id.spinnerChapters)).getAdapter().getItem(2));
        // Against the stub server, Genesis chapter 1 is expected to have four verses and chapter 2
        // three.
        assertEquals(4, count(a, V));
        assertTrue(((TextView) row(a, V, 0)).getText().toString().startsWith("1 In the beginning God"));
        chapter(a, 2);
        assertEquals(3, count(a, V));
        // The rotation happens offline, so the recreated activity must take chapter 2 and its
        // three verses from the view model, because a new request cannot succeed.
        offline();
        BookVerseActivity b = c.recreate().get();
        assertEquals("Genesis 2", text(b, R.id.textCurrentChapter));
        assertEquals(3, count(b, V));
        // The local server holds its one-chapter, two-verse answer for a second, and the activity
        // is recreated before that answer arrives. After sleeping past the delay, chapter 1 must
        // show the two verses, so a response that lands after a recreate still fills the new
        // activity.
        answering(200, "[[\"a\",\"b\"]]", 1000);
        BookVerseActivity mid = open("gn").recreate().get();
        Thread.sleep(2500);
        chapter(mid, 1);
        assertEquals(2, count(mid, V));
    }

    @Test
    public void failedFetchToasts() throws Exception {
        // The xx book fails while online, and gn fails once offline. Each round resets the toasts,
        // so the wait sees only this activity's toast.
        for (String abbrev : new String[] {"xx", "gn"}) {
            ShadowToast.reset();
            open(abbrev);
            waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
            offline();
        }
        // A 200 answer that is not JSON must show the same toast as a failed connection.
        answering(200, "not json", 0);
        ShadowToast.reset();
        open("gn");
        waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sheetHighlightsClearsAndCollapses() {
        BookVerseActivity a = open("gn").get();
        chapter(a, 1);
        // Tapping the second verse opens the sheet on "Genesis 1:2". Tapping the second colour
        // swatch then applies it and closes the sheet. The expected colour of that swatch is
        // #ff4f33.
        tap(a, V, 1, "Genesis 1:2");
        tap(a, R.id.rv_color, 1, "Reset");
        int red = Color.parseColor("#ff4f33");
        assertEquals(red, colour(a, 1));
        // Switching chapters rebuilds the rows, so the highlight must survive on the BookVerse
        // itself.
        chapter(a, 2);
        chapter(a, 1);
        assertEquals(red, colour(a, 1));
        tap(a, V, 1, "Genesis 1:2");
        click(a, R.id.bottomSheetClear, "Reset");
        assertEquals(Color.TRANSPARENT, colour(a, 1));
        tap(a, V, 2, "Genesis 1:3");
        click(a, R.id.bottomSheetClose, "Reset");
        tap(a, V, 2, "Genesis 1:3");
        // With the sheet open, back must close it rather than finish the activity.
        a.onBackPressed();
        sheet(a, "Reset");
        assertFalse(a.isFinishing());
    }

    @Test
    public void sheetEditsAndListensAndChapterListens() {
        BookVerseActivity a = open("gn").get();
        chapter(a, 1);
        tap(a, V, 1, "Genesis 1:2");
        click(a, R.id.bottomSheetEdit, "Reset");
        // Edit hands the verse to the editor as a Verses whose verse field is the reference and
        // whose description is the verse text.
        Verses v = new Gson().fromJson(next(a, EditorActivity.class).getStringExtra("verse"), Verses.class);
        assertEquals("Genesis 1:2", v.verse);
        assertTrue(v.description.startsWith("And the earth was without form"));
        tap(a, V, 2, "Genesis 1:3");
        click(a, R.id.bottomSheetListen, "Reset");
        Intent listen = next(a, BibleListenActivity.class);
        // Listening from the third verse passes its row index, 2, together with all four verses of
        // the chapter.
        assertEquals(2, listen.getIntExtra("position", -1));
        assertEquals(4, verses(listen));
        a.findViewById(R.id.btnListenChapter).performClick();
        Intent chapter = next(a, BibleListenActivity.class);
        // The chapter button sends the same verses but no position.
        assertFalse(chapter.hasExtra("position"));
        assertEquals(4, verses(chapter));
    }

    /**
     * Shadow of the last TextToSpeech created. listen sets it, and the reader tests inspect it.
     */
    private ShadowTextToSpeech tts;

    private BibleListenActivity listen(int position) {
        // Three verses whose texts are a, b and c, numbered 1 to 3.
        String verses = "[{\"number\":1,\"verse\":\"a\"},{\"number\":2,\"verse\":\"b\"},{\"number\":3,\"verse\":\"c\"}]";
        BibleListenActivity a = Robolectric.buildActivity(BibleListenActivity.class,
                new Intent().putExtra("position", position).putExtra("verses", verses)).setup().get();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit(0) reports TextToSpeech.SUCCESS to the activity's listener, which starts the
        // reading.
        tts.getOnInitListener().onInit(0);
        return a;
    }

    /**
     * Gives -1 when the row is not laid out, otherwise the visibility of the row's marker image.
     */
    private static int mark(Activity a, int i) {
        View r = row(a, R.id.rvBibleListen, i);
        return r == null ? -1 : r.findViewById(R.id.image1).getVisibility();
    }

    @Test
    public void readsOnToTheLastMarkingTheRow() {
        BibleListenActivity a = listen(0);
        assertEquals("Bible Reader", a.getSupportActionBar().getTitle());
        // The first verse is spoken right after init, in the form "Verse n : text".
        assertEquals("Verse 1 : a", tts.getLastSpokenText());
        // Idling the looper lets the following verses be spoken, so the spoken list runs through
        // to the last verse.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Verse 1 : a", "Verse 2 : b", "Verse 3 : c"), tts.getSpokenTextList());
        // Reporting utterance "1" as started must move the marker to row 1 and hide it on row 0.
        tts.getUtteranceProgressListener().onStart("1");
        waitFor(() -> mark(a, 1) == View.VISIBLE);
        assertEquals(View.GONE, mark(a, 0));
    }

    @Test
    public void lastVerseEndsReadingAndTappedRowIsRead() {
        BibleListenActivity a = listen(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Starting at the last position, only that verse is read.
        assertEquals(asList("Verse 3 : c"), tts.getSpokenTextList());
        // Tapping a row's text must read that verse out.
        row(a, R.id.rvBibleListen, 0).findViewById(R.id.html_text).performClick();
        assertEquals("Verse 1 : a", tts.getLastSpokenText());
    }
}
