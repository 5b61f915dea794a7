/*
 * Checks the level screen: how each sublevel row shows its score, icons and highlight, and how the
 * search box filters rows. It also covers what tapping a finished, open or locked lesson does, and
 * that back and the home button both return home.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LevelFormTest extends AppHarness {
    /**
     * Builds a fresh row view from the adapter at this position, so it reflects the current
     * filter.
     */
    private static View row(LevelForm form, int position) {
        ListView list = form.findViewById(R.id.lstList);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // Compares the resource id the row's image was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int rowColour(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void listShowsSublevelsAndHighlightsTheNextOne() {
        // Sublevel 1 is fully passed (4 of 4) and sublevel 2 is at 3 of 5, so sublevel 3 is the
        // next one to play.
        pass(1, 1, 4);
        pass(1, 2, 3);
        LevelForm form = openLevel(1);

        ListView list = form.findViewById(R.id.lstList);
        assertEquals(3, list.getAdapter().getCount());
        View done = row(form, 0), half = row(form, 1), next = row(form, 2);
        assertEquals("Present Simple", text(done, R.id.toptext));
        assertEquals("Score: 4 / 4", text(done, R.id.bottomtext));
        assertEquals(R.drawable.passed, image(done, R.id.icon));
        assertEquals(R.drawable.rate5, image(done, R.id.rate));
        assertEquals(R.drawable.progress4, image(done, R.id.progress));
        // A passed row keeps a plain white background. Only the next sublevel gets the pale yellow
        // one checked below.
        assertEquals(Color.WHITE, rowColour(done));
        assertEquals(R.drawable.rate2, image(half, R.id.rate));
        assertEquals(R.drawable.progress3, image(half, R.id.progress));

        assertEquals("Articles", text(next, R.id.toptext));
        assertEquals("Score: 0 / 4", text(next, R.id.bottomtext));
        // The next sublevel gets the play icon even though none of its questions is passed.
        assertEquals(R.drawable.play, image(next, R.id.icon));
        assertEquals(Color.rgb(255, 249, 175), rowColour(next));
        assertEquals(R.drawable.stars5, image(next, R.id.rate));
        assertEquals(R.drawable.progress0, image(next, R.id.progress));
    }

    @Test
    public void searchFiltersSubjectsAndClearShowsAll() {
        LevelForm form = openLevel(1);
        TextView search = form.findViewById(R.id.txtSearch);
        ListView list = form.findViewById(R.id.lstList);

        // Matching ignores case: "PAST" finds only Past Simple.
        search.setText("PAST");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Past Simple", text(row(form, 0), R.id.toptext));
        // Only the next sublevel (here 1) is highlighted, wherever the filter puts it.
        assertEquals(R.drawable.notpassed, image(row(form, 0), R.id.icon));

        // A match anywhere in the name counts, so "ple" finds both Simple subjects. A query of
        // only spaces shows all three rows.
        search.setText("ple");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("  ");
        assertEquals(3, list.getAdapter().getCount());

        search.setText("art");
        assertEquals(1, list.getAdapter().getCount());
        // The clear button empties the box and restores the full list, and row 0 is highlighted
        // again as the next sublevel.
        form.findViewById(R.id.cmdClear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(R.drawable.play, image(row(form, 0), R.id.icon));
    }

    @Test
    public void openLessonResumesAtItsSavedQuestion() {
        // Two questions of sublevel 1 are passed, so the lesson resumes at question number 2. A
        // fresh start is number 0.
        pass(1, 1, 2);
        LevelForm form = openLevel(1);

        tapRow(form, 0);

        Intent intent = started(form, QuizForm.class);
        assertEquals(1, intent.getIntExtra("Level", 0));
        assertEquals(1, intent.getIntExtra("SubLevel", 0));
        assertEquals("Present Simple", intent.getStringExtra("Subject"));
        assertEquals(2, intent.getIntExtra("QNumber", -1));
    }

    @Test
    public void finishedLessonAsksThenResetsAndRestarts() {
        // With the whole level passed, its lessons stay open.
        pass(1, 1, 4);
        pass(1, 2, 5);
        pass(1, 3, 4);
        LevelForm form = openLevel(1);

        tapRow(form, 0);
        Dialog dialog = dialog();
        assertTrue(text(dialog, R.id.message).startsWith("This lesson has been finished."));
        assertEquals("Yes", text(dialog, R.id.btnYES));
        // Yes wipes the sublevel's stored answers, so the answered and passed counts both drop to
        // 0, and the lesson restarts at question 0.
        dialog.findViewById(R.id.btnYES).performClick();

        assertEquals(0, started(form, QuizForm.class).getIntExtra("QNumber", -1));
        assertEquals(0, QuizUtils.database.getQuestionCount(1, 1));
        assertEquals(0, QuizUtils.database.getSublevelProgress(1).get(0).passedQuestions);
    }

    @Test
    public void lockedLessonOffersTheNextSublevel() {
        pass(1, 1, 4);
        LevelForm form = openLevel(1);

        // Row 2 is sublevel 3, beyond the next one, so it is locked. The dialog offers sublevel 2
        // instead and starts it from question 0.
        tapRow(form, 2);
        Dialog dialog = dialog();
        assertEquals("You've just passed level 1. Do you want to test level 2?", text(dialog, R.id.message));
        dialog.findViewById(R.id.btnYES).performClick();

        Intent intent = started(form, QuizForm.class);
        assertEquals(2, intent.getIntExtra("SubLevel", 0));
        assertEquals(0, intent.getIntExtra("QNumber", -1));
    }

    @Test
    public void lockedLessonWithNothingPassedExplains() {
        LevelForm form = openLevel(1);

        // Row 1 is locked while no sublevel is passed. Here OK only closes the dialog and starts
        // nothing.
        tapRow(form, 1);
        Dialog dialog = dialog();
        assertEquals("You've not passed any level. Let's get started at level 1.", text(dialog, R.id.message));
        assertEquals("OK", text(dialog, R.id.btnYES));
        dialog.findViewById(R.id.btnYES).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void backAndHomeButtonReturnHome() {
        LevelForm form = openLevel(2);

        // Back starts MainActivity with the same task-clearing flags as the home button, rather
        // than only closing the screen.
        form.onBackPressed();
        Intent back = started(form, MainActivity.class);
        form.findViewById(R.id.cmdHome).performClick();
        Intent home = started(form, MainActivity.class);

        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertEquals(back.getFlags(), home.getFlags());
    }
}
