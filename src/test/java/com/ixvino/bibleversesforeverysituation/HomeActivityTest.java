/*
 * Checks that HomeActivity opens on the home tab of its three-item bottom navigation and, once the
 * stub server answers, shows the verse of the day with its description.
 */
package com.ixvino.bibleversesforeverysituation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestSupport {

    @Test
    public void startsWithBottomNavigationAndTheVerseOfTheDay() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(3, nav.getMenu().size());
        assertEquals(R.id.homeFragment, nav.getSelectedItemId());
        TextView verse = activity.findViewById(R.id.verse);
        // The verse comes over the network, so the test waits for it and then checks the
        // description without waiting again.
        waitFor(() -> verse.getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.description)).getText().length() > 0);
    }
}
