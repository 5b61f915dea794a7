/*
 * Checks the home screen: the per-level progress counts, the rows that open a level or an outside
 * page, and when the rate dialog appears. That dialog is driven by a launch count and a
 * dontshowagain flag kept in the "apprater" preferences.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppHarness {
    @Test
    public void levelProgressCountsSublevelsWithAtLeastHalfPassed() {
        // A sublevel counts once at least half its questions are passed. Here 2 of 4 counts, while
        // 2 of 5 and 1 of 4 do not, so only level 1 and level 3 gain one each.
        pass(1, 1, 2); // 2 of 4
        pass(1, 2, 2); // 2 of 5
        pass(2, 1, 1); // 1 of 4
        pass(3, 3, 4);

        MainActivity home = launchHome();

        assertEquals("1/278", text(home, R.id.stat1));
        assertEquals("0/831", text(home, R.id.stat2));
        assertEquals("1/418", text(home, R.id.stat3));
    }

    @Test
    public void levelRowsOpenTheirLevel() {
        MainActivity home = launchHome();
        for (int level = 1; level <= 3; level++) {
            home.findViewById(LEVEL_ROWS[level - 1]).performClick();
            Intent intent = started(home, LevelForm.class);
            assertEquals(level, intent.getIntExtra("Level", 0));
            // Each level row starts LevelForm with its number in the Level extra, in a new task
            // that clears the old one.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        }
    }

    @Test
    public void grammarAppAndPrivacyRowsOpenTheirPages() {
        MainActivity home = launchHome();

        home.findViewById(R.id.relGrammarApp).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.relPrivacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norvotia.engrammar", store.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/eprivacy/grammar_test_privacy.html", privacy.getDataString());
    }

    private SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    @Test
    public void rateDialogShowsFromTheSeventhLaunchUntilRated() {
        launchHome();
        // Every launch adds one to launch_count, starting from zero.
        assertEquals(1, rater().getLong("launch_count", 0));
        rater().edit().putLong("launch_count", 5).commit();
        // This launch raises the count to 6, still too low for the dialog.
        launchHome();
        assertNull(dialog());

        // The seventh launch shows the dialog.
        launchHome();
        Dialog first = dialog();
        assertTrue(first.isShowing());
        assertEquals("Later", text(first, R.id.btnLater));
        first.findViewById(R.id.btnLater).performClick();
        assertFalse(first.isShowing());
        // Later only closes the dialog and leaves the flag false, so the eighth launch asks again.
        assertFalse(rater().getBoolean("dontshowagain", false));

        MainActivity home = launchHome();
        Dialog second = dialog();
        assertTrue(second != first && second.isShowing());
        assertEquals("Rate", text(second, R.id.btnRate));
        second.findViewById(R.id.btnRate).performClick();
        assertTrue(rater().getBoolean("dontshowagain", false));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.norvotia.englishgrammarquiz", store.getDataString());

        launchHome();
        // Once dontshowagain is set, no new dialog is made and launches stop counting, so the
        // count stays at 8.
        assertSame(second, dialog());
        assertEquals(8, rater().getLong("launch_count", 0));
    }

    @Test
    public void noThanksStopsTheRateDialog() {
        // The next launch makes the count 7, the first count that shows the dialog.
        rater().edit().putLong("launch_count", 6).commit();
        launchHome();
        Dialog dialog = dialog();
        assertEquals("No, thanks", text(dialog, R.id.btnNo));

        dialog.findViewById(R.id.btnNo).performClick();
        launchHome();

        assertFalse(dialog.isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));
        // No, thanks sets the same flag as Rate, so the next launch neither shows a new dialog nor
        // adds to the count.
        assertSame(dialog, dialog());
        assertEquals(7, rater().getLong("launch_count", 0));
    }

    @Test
    public void storeLinksWithoutAStoreAppKeepTheAppRunning() {
        // Makes Robolectric throw when no activity can handle a started intent, as on a device
        // without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rater().edit().putLong("launch_count", 6).commit();
        MainActivity home = launchHome();

        home.findViewById(R.id.relGrammarApp).performClick();
        dialog().findViewById(R.id.btnRate).performClick();

        // Both store links are handled without ending the test in an exception: the rate dialog
        // still closes and records the flag.
        assertFalse(dialog().isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));
    }
}
