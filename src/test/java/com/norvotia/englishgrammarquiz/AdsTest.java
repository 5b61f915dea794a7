/*
 * Checks on the home, level and quiz screens that a failed banner load leaves exactly one AdView
 * in the screen's container, hidden with GONE.
 */
package com.norvotia.englishgrammarquiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class AdsTest extends AppHarness {
    private static void assertBannerHidden(Activity screen, int containerId) {
        LinearLayout container = screen.findViewById(containerId);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerIsAddedAndHiddenWhenLoadingFailsOnEveryScreen() {
        assertBannerHidden(launchHome(), R.id.adViewContainer);
        assertBannerHidden(openLevel(1), R.id.adViewContainer);
        assertBannerHidden(openLesson(1, 0), R.id.adViewContainerQuiz);
    }
}
