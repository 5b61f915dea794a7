/*
 * Checks the quiz screen: which question a lesson opens at, and how an answer is marked, stored
 * and locked until Next. It also covers the pass, fail and last-lesson dialogs and the Retest and
 * back buttons. Level 1's first lesson has four questions, and two right answers are enough to
 * pass it.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class QuizFormTest extends AppHarness {
    /** Answers the shown question and the ones after it, tapping Next in between. */
    private void answerAll(QuizForm quiz, boolean... rights) {
        for (int i = 0; i < rights.length; i++) {
            if (i > 0)
                quiz.findViewById(R.id.cmdNext).performClick();
            answer(quiz, rights[i]);
        }
    }

    private static int visibility(QuizForm quiz, int id) {
        return quiz.findViewById(id).getVisibility();
    }

    @Test
    public void showsSubjectQuestionAndAnswersFromTheSavedQuestion() {
        // One question is passed, so the lesson opens at the second one, which has only three
        // answers and hides the fourth button.
        pass(1, 1, 1);
        QuizForm quiz = openLesson(1, 0);
        assertEquals("Present Simple", text(quiz, R.id.txtHeader));
        assertEquals("They ___ coffee in the morning.", text(quiz, R.id.txtQuiz));
        assertEquals("drink", text(quiz, R.id.cmdAnswer3));
        assertEquals(View.GONE, visibility(quiz, R.id.cmdAnswer4));
        answerAll(quiz, true, true);
        // The question now shown has four answers, so the fourth button is visible again.
        assertEquals(View.VISIBLE, visibility(quiz, R.id.cmdAnswer4));

        // Saves question number 4 of level 1, sublevel 2 as the resume point, answered wrong, so
        // that lesson opens there.
        QuizUtils.database.updateProgress(0, 4, 1, 2, false);
        quiz = openLesson(1, 1);
        assertEquals("Past Simple", text(quiz, R.id.txtHeader));
        assertEquals("Choose the correct question:\n\"Where ___ you born?\"", text(quiz, R.id.txtQuiz));
    }

    @Test
    public void answersAreMarkedStoredAndLockedUntilNext() throws Exception {
        QuizForm quiz = openLesson(1, 0);

        answer(quiz, true);
        // The right answer is on the second button, which gets the button3 background.
        assertEquals(R.drawable.button3, background(quiz.findViewById(R.id.cmdAnswer2)));
        for (int id : ANSWERS)
            assertFalse(quiz.findViewById(id).isEnabled());
        assertTrue(quiz.findViewById(R.id.cmdNext).isEnabled());
        assertEquals(View.VISIBLE, visibility(quiz, R.id.cmdNext));
        // A right answer raises the passed count and the answered count together.
        assertEquals(1, QuizUtils.database.getSublevelProgress(1).get(0).passedQuestions);
        assertEquals(1, QuizUtils.database.getQuestionCount(1, 1));

        quiz.findViewById(R.id.cmdNext).performClick();
        assertEquals("They ___ coffee in the morning.", text(quiz, R.id.txtQuiz));
        // Next resets each answer button to button1, enables it again, and hides Next with
        // INVISIBLE until the next answer.
        assertEquals(R.drawable.button1, background(quiz.findViewById(R.id.cmdAnswer2)));
        assertTrue(quiz.findViewById(R.id.cmdAnswer1).isEnabled());
        assertEquals(View.INVISIBLE, visibility(quiz, R.id.cmdNext));

        answer(quiz, false);
        // A wrong tap marks the tapped button with button4 and still shows the right one with
        // button3. Only the answered count grows.
        assertEquals(R.drawable.button4, background(quiz.findViewById(R.id.cmdAnswer1)));
        assertEquals(R.drawable.button3, background(quiz.findViewById(R.id.cmdAnswer3)));
        assertEquals(1, QuizUtils.database.getSublevelProgress(1).get(0).passedQuestions);
        assertEquals(2, QuizUtils.database.getQuestionCount(1, 1));
        String instance = new String(Files.readAllBytes(new File(quiz.getFilesDir(), "instance.txt").toPath()));
        // The resume point is also written to instance.txt: after two answers in sublevel 1 it is
        // question 2.
        assertTrue(instance.contains("current_qnumber_1=2\n"));
    }

    @Test
    public void passOffersTheNextLessonAndYesCarriesOn() {
        QuizForm quiz = openLesson(1, 0);

        answerAll(quiz, true, true, true, true);
        Dialog dialog = dialog();
        // Four right out of four passes. Yes closes the dialog and loads the next sublevel in
        // place, at its first question.
        assertTrue(text(dialog, R.id.message).startsWith("You've completed lesson 'Present Simple'\n\nYour score: 4 / 4"));
        dialog.findViewById(R.id.btnYES).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Past Simple", text(quiz, R.id.txtHeader));
        assertEquals("I ___ my keys yesterday.", text(quiz, R.id.txtQuiz));
    }

    @Test
    public void nextLessonButtonLoadsTheFollowingSublevel() {
        QuizForm quiz = openLesson(1, 0);
        // Two right is enough to pass. Dismissing the dialog leaves Next labelled Next Lesson, and
        // the label returns to Continue once the new lesson loads.
        answerAll(quiz, true, true, false, false);
        dialog().dismiss();

        assertEquals("Next Lesson", text(quiz, R.id.cmdNext));
        quiz.findViewById(R.id.cmdNext).performClick();

        assertEquals("Past Simple", text(quiz, R.id.txtHeader));
        assertEquals("I ___ my keys yesterday.", text(quiz, R.id.txtQuiz));
        assertEquals("Continue", text(quiz, R.id.cmdNext));
    }

    @Test
    public void lastSublevelCongratulates() {
        pass(1, 1, 4);
        pass(1, 2, 3);
        // With sublevels 1 and 2 passed, row 2 opens sublevel 3, the last one in level 1.
        QuizForm quiz = openLesson(1, 2);

        answerAll(quiz, true, true, true, false);

        assertEquals("CONGRATULATION!\n\nYou've finished the last level.\n\nResult: 3 / 4", text(dialog(), R.id.message));
        dialog().findViewById(R.id.btnYES).performClick();
        // After the last lesson, Next brings nothing new, and every answer button stays disabled.
        quiz.findViewById(R.id.cmdNext).performClick();
        for (int id : ANSWERS)
            assertFalse(quiz.findViewById(id).isEnabled());
    }

    @Test
    public void failOffersARetestOrTheLevelScreen() {
        QuizForm quiz = openLesson(1, 0);

        // One right out of four is below the pass mark. Yes restarts the lesson at its first
        // question.
        answerAll(quiz, false, true, false, false);
        Dialog dialog = dialog();
        assertTrue(text(dialog, R.id.message).startsWith("FAIL. You need to pass at least 2 questions"));
        assertTrue(text(dialog, R.id.message).contains("Your score: 1 / 4"));
        dialog.findViewById(R.id.btnYES).performClick();
        assertEquals("She ___ to school every day.", text(quiz, R.id.txtQuiz));

        answerAll(quiz, false, false, false, false);
        // No opens the level screen for the same level.
        dialog().findViewById(R.id.btnNO).performClick();
        assertEquals(1, started(quiz, LevelForm.class).getIntExtra("Level", 0));
    }

    @Test
    public void resumedLessonScoreIncludesEarlierRightAnswers() {
        QuizForm quiz = openLesson(1, 0);
        answerAll(quiz, true, true);
        quiz.onBackPressed();
        LevelForm form = follow(quiz, LevelForm.class);
        // Reopening the lesson resumes at the third question. The final score of 2 / 4 counts the
        // two right answers given before leaving.
        tapRow(form, 0);
        quiz = follow(form, QuizForm.class);

        assertEquals("___ he like football?", text(quiz, R.id.txtQuiz));
        answerAll(quiz, false, false);
        assertTrue(text(dialog(), R.id.message).contains("Your score: 2 / 4"));
    }

    @Test
    public void retestRestartsWithTheScoreClearedAndBackReturnsToTheLevel() {
        QuizForm quiz = openLesson(1, 0);
        answerAll(quiz, true);

        // Retest returns to the first question and clears the score. The right answer given before
        // it is therefore dropped, and one right answer afterwards gives 1 / 4.
        quiz.findViewById(R.id.cmdRetest).performClick();
        assertEquals("She ___ to school every day.", text(quiz, R.id.txtQuiz));
        answerAll(quiz, true, false, false, false);
        assertTrue(text(dialog(), R.id.message).contains("Your score: 1 / 4"));

        // The on-screen back button also starts the level screen.
        quiz.findViewById(R.id.backbutton).performClick();
        assertEquals(1, started(quiz, LevelForm.class).getIntExtra("Level", 0));
    }
}
