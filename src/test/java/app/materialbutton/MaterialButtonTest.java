/*
 * Checks that a dialog button declared as MaterialButton gets the ripple background the helper
 * builds. It opens the locked-lesson dialog and then takes that background's layers apart.
 */
package app.materialbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.norvotia.englishgrammarquiz.AppHarness;
import com.norvotia.englishgrammarquiz.LevelForm;
import com.norvotia.englishgrammarquiz.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MaterialButtonTest extends AppHarness {
    @Test
    public void dialogButtonsGetTheHelpersRippleBackground() {
        LevelForm form = openLevel(1);
        // With nothing passed, row 2 is locked, so tapping it shows a dialog instead of starting a
        // lesson.
        tapRow(form, 2);
        View ok = dialog().findViewById(R.id.btnYES);

        assertTrue(ok instanceof MaterialButton);
        MaterialButtonBackgroundDrawable ripple = (MaterialButtonBackgroundDrawable) ok.getBackground();
        // Layer 0 of the ripple is the inset content. Inside that, layer 0 is the rounded fill and
        // layer 1 the stroke.
        LayerDrawable layers = (LayerDrawable) ((InsetDrawable) ripple.getDrawable(0)).getDrawable();
        float density = form.getResources().getDisplayMetrics().density;
        assertEquals(8 * density, ((GradientDrawable) layers.getDrawable(0)).getCornerRadius(), 0.01);
        // GradientDrawable has no getter for its stroke: read its state.
        Object stroke = ReflectionHelpers.getField(layers.getDrawable(1), "mGradientState");
        // The stroke width is stored in whole pixels. At density 1.5, for example, a 1dp stroke is
        // expected as Math.round(1.5) = 2, while the 8dp corner radius above stays a float of 12.
        assertEquals(Math.round(density), (int) ReflectionHelpers.getField(stroke, "mStrokeWidth"));
        ColorStateList strokeColor = ReflectionHelpers.getField(stroke, "mStrokeColors");
        assertEquals(Color.parseColor("#1565C0"), strokeColor.getDefaultColor());
    }
}
