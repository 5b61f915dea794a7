package com.norvotia.englishgrammarquiz;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's application
 * (MyApplication) first, then its launcher activity, brought to the screen. Prints what the home
 * screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println(home.getApplication().getClass().getSimpleName() + " started " + home.getClass().getSimpleName());
        System.out.println(text(home, R.id.form_title));
        System.out.println(text(home, R.id.level1_text) + "  " + text(home, R.id.stat1));
        System.out.println(text(home, R.id.level2_text) + "  " + text(home, R.id.stat2));
        System.out.println(text(home, R.id.level3_text) + "  " + text(home, R.id.stat3));
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
