/*
 * Gives the screen tests shortcuts that drive the app as a user would: launch home, click a level
 * row, tap a list row or an answer. After a click, the intent it started is taken and used to
 * build the next activity, so a test reaches a screen only through the clicks that open it.
 * Dialogs are read back as the latest one Robolectric recorded.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from its launcher, as a user would, for the screen tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Indexed by level minus one, as openLevel does.
     */
    protected static final int[] LEVEL_ROWS = {R.id.relLevel1, R.id.relLevel2, R.id.relLevel3};
    protected static final int[] ANSWERS = {R.id.cmdAnswer1, R.id.cmdAnswer2, R.id.cmdAnswer3, R.id.cmdAnswer4};

    protected MainActivity launchHome() {
        // setup() takes the activity through its full start-up to a resumed, visible state.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Takes the activity that {@code from} started, checks its class, and brings it up. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls read
        // successive starts. If nothing was started it returns null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected LevelForm openLevel(int level) {
        MainActivity home = launchHome();
        home.findViewById(LEVEL_ROWS[level - 1]).performClick();
        return follow(home, LevelForm.class);
    }

    protected void tapRow(LevelForm form, int row) {
        ListView list = form.findViewById(R.id.lstList);
        // Passes no view, with position and id both equal to row.
        list.performItemClick(null, row, row);
    }

    protected QuizForm openLesson(int level, int row) {
        LevelForm form = openLevel(level);
        tapRow(form, row);
        return follow(form, QuizForm.class);
    }

    /** Stores the first {@code count} questions of a sublevel as answered right, as QuizForm does. */
    protected void pass(int level, int sublevel, int count) {
        // Launching first lets the app's start-up set up QuizUtils.database before it is used
        // here. subList throws if count is larger than the sublevel's question count.
        launchHome();
        for (Question question : QuizUtils.database.getQuestions(level, sublevel).subList(0, count)) {
            QuizUtils.database.updateProgress(question.questionId, question.questionNumber, level, sublevel, true);
        }
    }

    /** Taps a right answer, or the first wrong one. */
    protected void answer(QuizForm quiz, boolean right) {
        for (int id : ANSWERS) {
            View button = quiz.findViewById(id);
            // A tag of "1" marks the right answer. If no button matches, nothing is tapped.
            if (button.getTag().equals("1") == right) {
                button.performClick();
                return;
            }
        }
    }

    protected Dialog dialog() {
        // This can be a dialog left over from an earlier launch in the same test, which HomeTest's
        // assertSame checks rely on.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
