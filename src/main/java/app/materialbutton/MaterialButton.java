package app.materialbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.R;

/**
 * A button whose background MaterialButtonHelper builds from the layout's corner radius, stroke,
 * ripple, tint and inset attributes.
 */
public class MaterialButton extends AppCompatButton {
    private final MaterialButtonHelper materialButtonHelper;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaterialButton);
        materialButtonHelper = new MaterialButtonHelper(this);
        materialButtonHelper.loadFromAttributes(attributes);
        attributes.recycle();
    }

    void setInternalBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Below API 21 the background has no stroke layer, so the stroke is drawn here.
        if (Build.VERSION.SDK_INT < 21) {
            materialButtonHelper.drawStroke(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // From API 21 the ripple's mask shape gets its bounds once the size is known.
        if (Build.VERSION.SDK_INT >= 21) {
            materialButtonHelper.updateMaskBounds(bottom - top, right - left);
        }
    }
}
