/*
 * Checks the app's ads and review prompt. Every listed screen starts loading its banners on setup.
 * The interstitial helper holds back an action while an ad shows and runs it on resume. A review
 * service that cannot be bound is only logged, and verses still load. FakeInterstitial stands in
 * for InterstitialAd throughout the class, and its flags and counters let the tests set and read
 * the ad's state.
 */
package com.ixvino.bibleversesforeverysituation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.*;
import com.ixdevan.admobads.AdsProperFunctionality;
import com.ixvino.bibleversesforeverysituation.navigation.SavedVersesActivity;
import com.ixvino.bibleversesforeverysituation.navigation.bible.BookVerseActivity;
import com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten.BibleListenActivity;
import com.ixvino.bibleversesforeverysituation.save.SaveActivity;
import com.ixvino.bibleversesforeverysituation.verses.VersesActivity;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import java.util.*;

@Config(shadows = AdsAndReviewTest.FakeInterstitial.class)
public class AdsAndReviewTest extends AppTestSupport {

    // InterstitialAd is final: its ready and loading states come from this shadow.
    @Implements(InterstitialAd.class)
    public static class FakeInterstitial {
        /**
         * The tests set these flags. loadAd turns loading on and nothing in the shadow turns it
         * off, which is why a second resume asks for no new ad.
         */
        boolean loaded, loading;
        int shows, loads;
        @Implementation protected boolean isLoaded() { return loaded; }
        @Implementation protected boolean isLoading() { return loading; }
        @Implementation protected void show() { shows++; }
        @Implementation protected void loadAd(AdRequest request) { loads++; loading = true; }
    }

    static class Actions extends AdsProperFunctionality {
        final List<Integer> run = new ArrayList<>();
        Actions() { super(RuntimeEnvironment.getApplication(), "interstitial"); }
        /**
         * Records each id instead of doing work, so the order in which the helper runs actions can
         * be asserted.
         */
        @Override public void codeAction(int actionId) { run.add(actionId); }
    }

    private static final Intent FEAR = new Intent().putExtra("category", "{\"id\":\"2\",\"title\":\"Fear\"}");

    /**
     * setup() takes the screen to resumed, and then each listed AdView must report isLoading; the
     * screen's name is the assertion message, so a failure names the screen.
     */
    private static void assertBanners(Class<? extends Activity> screen, Intent intent, int... ids) {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        for (int id : ids) {
            assertTrue(screen.getSimpleName(), ((AdView) a.findViewById(id)).isLoading());
        }
    }

    @Test
    public void everyScreenLoadsItsBanners() {
        assertBanners(HomeActivity.class, new Intent(), R.id.adView);
        assertBanners(VersesActivity.class, FEAR, R.id.adView);
        assertBanners(SavedVersesActivity.class, new Intent(), R.id.adView);
        // This screen needs a "book" extra and has a second banner in its bottom sheet.
        assertBanners(BookVerseActivity.class, new Intent().putExtra("book", "{\"name\":\"Genesis\",\"abbrev\":\"gn\"}"), R.id.adView, R.id.bottomSheetAdView);
        assertBanners(BibleListenActivity.class, new Intent().putExtra("verses", "[{\"verse\":\"In the beginning\"}]"), R.id.adView);
        assertBanners(SaveActivity.class, new Intent(), R.id.adView);
    }

    @Test
    public void actionWaitsForAShownAdAndResumeAsksForAnAdOnlyWhenNoneIsReady() {
        Actions helper = new Actions();
        // Shadow.extract returns the FakeInterstitial behind the helper's own InterstitialAd, so
        // setting its flags changes what the helper sees.
        FakeInterstitial ad = Shadow.extract(helper.getMInterstitialAd());
        // With no ad loaded, action 1 runs at once. With loaded set, action 2 shows the ad (shows
        // becomes 1) and waits. The next onResume runs it, giving [1, 2], and loads nothing
        // because an ad is still loaded. Once loaded is cleared, the first onResume calls loadAd
        // and sets loading, so the second one adds no load: loads stays 1.
        helper.performAction(1);
        assertEquals(Arrays.asList(1), helper.run);
        ad.loaded = true;
        helper.performAction(2);
        assertEquals(1, ad.shows);
        assertEquals(Arrays.asList(1), helper.run);
        helper.onResume();
        assertEquals(Arrays.asList(1, 2), helper.run);
        assertEquals(0, ad.loads);
        ad.loaded = false;
        helper.onResume();
        helper.onResume();
        assertEquals(Arrays.asList(1, 2), helper.run);
        assertEquals(1, ad.loads);
    }

    @Test
    public void loadBannerLoadsTheBanner() {
        AdView banner = new AdView(RuntimeEnvironment.getApplication());
        // An AdView needs both a size and an ad unit id before it can load.
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId("banner");
        new Actions().loadBanner(banner);
        assertTrue(banner.isLoading());
    }

    @Test
    public void unreachableReviewServiceIsLoggedAndVersesStillShow() {
        // Makes binding to the in-app review service fail; the test then waits for the
        // "initReviews: error" log and still expects verse rows.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        VersesActivity a = Robolectric.buildActivity(VersesActivity.class, FEAR).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("ReviewHelper").stream().anyMatch(l -> l.msg.equals("initReviews: error")));
        RecyclerView rv = a.findViewById(R.id.rv_verses);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
    }
}
