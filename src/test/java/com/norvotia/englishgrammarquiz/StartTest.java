/*
 * Checks start-up. The first launch copies the database and instance.txt from the app's assets
 * into its files folder and shows zero progress. A later launch reads back both the stored
 * progress and the saved question numbers.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppHarness {
    @Test
    public void firstLaunchCopiesTheShippedFilesAndShowsHome() throws Exception {
        // Loading before the file exists must not throw, so the first launch can go on to create
        // it.
        QuizUtils.loadInstance(RuntimeEnvironment.getApplication()); // no instance.txt yet
        MainActivity home = launchHome();

        assertTrue(home.getApplication() instanceof MyApplication);
        // The copied database is what the subject lookup on the next line reads.
        assertTrue(new File(home.getFilesDir(), "engrammarquiz2.db").exists());
        assertEquals("Present Simple", QuizUtils.database.getSubjectName(1, 1));
        try (InputStream asset = home.getAssets().open("database/instance.txt")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(home.getFilesDir(), "instance.txt").toPath()));
        }
        assertEquals("English Grammar Quiz", text(home, R.id.form_title));
        assertEquals("Level 1", text(home, R.id.level1_text));
        assertEquals("0/278", text(home, R.id.stat1));
        assertEquals("0/831", text(home, R.id.stat2));
        assertEquals("0/418", text(home, R.id.stat3));
    }

    @Test
    public void laterLaunchKeepsStoredProgressAndInstance() {
        pass(1, 1, 4);
        QuizUtils.setQuestionNumber(2, 3);
        QuizUtils.saveInstance(RuntimeEnvironment.getApplication());
        // Cleared so that the 3 checked below can only come from instance.txt, read during launch.
        QuizUtils.currentQnumber2 = 0;

        MainActivity home = launchHome();

        assertEquals("1/278", text(home, R.id.stat1));
        assertEquals(3, QuizUtils.currentQnumber2);
    }
}
