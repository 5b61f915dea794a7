/*
 * Builds and maintains the background drawable of a MaterialButton from styled attributes, with
 * one of two structures chosen by platform level. On API 21 and later the background is a ripple
 * drawable around an inset layer list of a fill shape and a stroke shape, plus a separate mask
 * shape. Below API 21 it is an inset layer list of a tinted fill layer under a tinted ripple
 * layer, and drawStroke paints the outline. loadFromAttributes must run first: it reads insets,
 * radius, stroke and colors, creates the shapes held in fields and installs the background. Later
 * setters either edit those shared shapes in place or rebuild the background; before that call
 * they only store values.
 */
package app.materialbutton;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.ripple.RippleUtils;

class MaterialButtonHelper {
    /**
     * The view whose background, padding, drawable state and invalidation this helper drives.
     */
    private final MaterialButton button;
    /**
     * Anti-aliased, so the hand-drawn stroke has smooth edges.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch objects reused by drawStroke, so a draw pass allocates nothing.
     */
    private final Rect backgroundBounds = new Rect();
    private final RectF strokeRectF = new RectF();
    /**
     * Fixed for the process; it decides which background structure is built and which fields each
     * setter touches.
     */
    private static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= 21;
    /**
     * Pixels. Every shape gets this value plus 1.0E-5F, so all layers keep matching corners; keep
     * any change in step across all of them.
     */
    private int cornerRadius;
    private int strokeWidth;
    /**
     * Insets in pixels, shared by wrapInset, drawStroke, updateMaskBounds and the padding set in
     * loadFromAttributes.
     */
    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;
    private ColorStateList rippleColor;
    private ColorStateList strokeColor;
    private ColorStateList backgroundTint;
    private PorterDuff.Mode backgroundTintMode;
    /**
     * API 21+ shapes, null until createLollipopBackground runs. Setters test them for null to
     * learn whether a background exists yet.
     */
    private GradientDrawable lollipopBackgroundShape;
    private GradientDrawable strokeShape;
    private GradientDrawable rippleMaskShape;
    private GradientDrawable rippleShape;
    /**
     * Pre-21 shapes and their tint-wrapped layers, null until createNormalBackground runs.
     */
    private GradientDrawable normalShape;
    private Drawable rippleLayer;
    private Drawable normalLayer;
    /**
     * Becomes true only in applySupportBackgroundTint, and nothing here resets it.
     */
    private boolean backgroundSet = false;

    public MaterialButtonHelper(MaterialButton button) {
        this.button = button;
    }

    /**
     * The same four insets apply to every background, so the visible shape is smaller than the
     * view by those amounts on each side.
     */
    private InsetDrawable wrapInset(Drawable background) {
        return new InsetDrawable(background, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }

    /**
     * Both shapes are filled white, so the tint lists alone set the shown colors: backgroundTint
     * for the fill, rippleColor for the top layer. Sets normalShape, rippleShape, normalLayer and
     * rippleLayer, which the pre-21 setters later update.
     */
    private Drawable createNormalBackground() {
        this.normalShape = new GradientDrawable();
        this.normalShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.normalShape.setColor(Color.WHITE);
        this.normalLayer = DrawableCompat.wrap(this.normalShape);
        DrawableCompat.setTintList(this.normalLayer, this.backgroundTint);
        // A null mode is skipped, so the wrapped layer keeps whatever mode it already has.
        if (this.backgroundTintMode != null) {
            DrawableCompat.setTintMode(this.normalLayer, backgroundTintMode);
        }
        this.rippleShape = new GradientDrawable();
        this.rippleShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.rippleShape.setColor(Color.WHITE);
        this.rippleLayer = DrawableCompat.wrap(this.rippleShape);
        DrawableCompat.setTintList(this.rippleLayer, this.rippleColor);
        LayerDrawable rippleDrawable = new LayerDrawable(new Drawable[]{this.normalLayer, this.rippleLayer});
        return wrapInset(rippleDrawable);
    }

    /**
     * Replaces all three shape fields with new instances, so later setters edit the shapes of the
     * newest background. applyBackgroundTint must follow the fill shape's creation because it only
     * acts on a non-null lollipopBackgroundShape. The stroke shape is filled transparent so only
     * its outline shows over the fill. The mask is not inset here; updateMaskBounds positions it.
     */
    @TargetApi(21)
    private Drawable createLollipopBackground() {
        this.lollipopBackgroundShape = new GradientDrawable();
        this.lollipopBackgroundShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.lollipopBackgroundShape.setColor(Color.WHITE);
        applyBackgroundTint();
        this.strokeShape = new GradientDrawable();
        this.strokeShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.strokeShape.setColor(Color.TRANSPARENT);
        this.strokeShape.setStroke(this.strokeWidth, this.strokeColor);
        InsetDrawable rippleBackground = wrapInset(new LayerDrawable(new Drawable[]{this.lollipopBackgroundShape, this.strokeShape}));
        this.rippleMaskShape = new GradientDrawable();
        this.rippleMaskShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.rippleMaskShape.setColor(Color.WHITE);
        // The ripple color is converted by RippleUtils before use, and the mask limits the ripple
        // to the rounded shape.
        return new MaterialButtonBackgroundDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), rippleBackground, this.rippleMaskShape);
    }

    /**
     * Pulls the background bounds in by the insets plus half the stroke width, because a stroke is
     * centered on its path. Example: bounds 0,0,200,48, stroke 2 and insets 0,6,0,6 give the rect
     * 1,7,199,41, and a radius of 8 becomes 7. Does nothing for a null canvas, a null color or a
     * width of 0 or less.
     */
    void drawStroke(Canvas canvas) {
        if (canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            // The button must have a background whenever a stroke color and width are set.
            this.backgroundBounds.set(this.button.getBackground().getBounds());
            this.strokeRectF.set(this.backgroundBounds.left + this.strokeWidth / 2.0F + this.insetLeft, this.backgroundBounds.top + this.strokeWidth / 2.0F + this.insetTop, this.backgroundBounds.right - this.strokeWidth / 2.0F - this.insetRight, this.backgroundBounds.bottom - this.strokeWidth / 2.0F - this.insetBottom);
            // Shrinking the radius by half the stroke keeps the outline's outer edge on the
            // shape's corner.
            float cornerRadius = this.cornerRadius - this.strokeWidth / 2.0F;
            canvas.drawRoundRect(this.strokeRectF, cornerRadius, cornerRadius, this.strokePaint);
        }

    }

    // The background is a ripple over an inset layer list of the fill shape and the stroke shape.
    private GradientDrawable getBackgroundShape() {
        if (LOLLIPOP_OR_LATER && this.button.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable)this.button.getBackground();
            // Index 0 of the ripple is the inset layer list, and index 0 inside that is the fill
            // shape. Returns null below API 21 or when there is no background.
            return (GradientDrawable)((LayerDrawable)((InsetDrawable)rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(0);
        } else {
            return null;
        }
    }

    private GradientDrawable getStrokeShape() {
        if (LOLLIPOP_OR_LATER && this.button.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable)this.button.getBackground();
            // Same path as getBackgroundShape, but index 1 of the layer list, which is the stroke
            // shape.
            return (GradientDrawable)((LayerDrawable)((InsetDrawable)rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(1);
        } else {
            return null;
        }
    }

    int getCornerRadius() {
        return this.cornerRadius;
    }

    /**
     * Does nothing when the radius is unchanged. Once shapes exist it edits them in place instead
     * of rebuilding; below API 21 it also invalidates the button so the new corners get drawn.
     */
    void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            // All three API 21+ shapes must exist, which holds only after
            // createLollipopBackground.
            if(LOLLIPOP_OR_LATER && this.lollipopBackgroundShape != null && this.strokeShape != null && this.rippleMaskShape != null) {
                // API 21: also update the shapes inside the current background
                if(Build.VERSION.SDK_INT == 21) {
                    // On API 21 exactly, the shapes reached through the installed background by
                    // their fixed layer indices are updated as well as the field references.
                    this.getBackgroundShape().setCornerRadius(cornerRadius + 1.0E-5F);
                    this.getStrokeShape().setCornerRadius(cornerRadius + 1.0E-5F);
                }

                this.lollipopBackgroundShape.setCornerRadius(cornerRadius + 1.0E-5F);
                this.strokeShape.setCornerRadius(cornerRadius + 1.0E-5F);
                this.rippleMaskShape.setCornerRadius(cornerRadius + 1.0E-5F);
            } else if(!LOLLIPOP_OR_LATER && this.normalShape != null && this.rippleShape != null) {
                this.normalShape.setCornerRadius(cornerRadius + 1.0E-5F);
                this.rippleShape.setCornerRadius(cornerRadius + 1.0E-5F);
                this.button.invalidate();
            }
        }

    }

    /**
     * Applies a solid fill color to the current fill shape. Before any shape exists the call has
     * no effect, and the color is not remembered.
     */
    void setBackgroundColor(int color) {
        if(LOLLIPOP_OR_LATER && this.lollipopBackgroundShape != null) {
            this.lollipopBackgroundShape.setColor(color);
        } else if(!LOLLIPOP_OR_LATER && this.normalShape != null) {
            this.normalShape.setColor(color);
        }

    }

    /**
     * Height comes before width. Places the ripple mask inside the insets: h 48 and w 200 with
     * insets 0,6,0,6 give the bounds 0,6,200,42. No effect before the mask exists.
     */
    void updateMaskBounds(int h, int w) {
        if (this.rippleMaskShape != null) {
            this.rippleMaskShape.setBounds(this.insetLeft, this.insetTop, w - this.insetRight, h - this.insetBottom);
        }

    }

    void setRippleColor(ColorStateList rippleColor) {
        // Compared by reference, so an equal but distinct list still counts as a change. On API
        // 21+ the new list is set on the installed ripple drawable if there is one; below that, it
        // retints the ripple layer.
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if(LOLLIPOP_OR_LATER && this.button.getBackground() instanceof RippleDrawable) {
                RippleDrawable rippleDrawable = (RippleDrawable)this.button.getBackground();
                rippleDrawable.setColor(rippleColor);
            } else if(!LOLLIPOP_OR_LATER && this.rippleLayer != null) {
                DrawableCompat.setTintList(this.rippleLayer, rippleColor);
            }
        }

    }

    ColorStateList getRippleColor() {
        return this.rippleColor;
    }

    void setStrokeColor(ColorStateList strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            // Resolved for the button's drawable state at this moment, or 0 when the list is null.
            // updateBackground then rebuilds or redraws so the change shows.
            this.strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(this.button.getDrawableState(), 0) : 0);
            this.updateBackground();
        }

    }

    ColorStateList getStrokeColor() {
        return this.strokeColor;
    }

    void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            // Updates the paint used by drawStroke and, through updateBackground, the stroke
            // shape's width.
            this.strokePaint.setStrokeWidth(strokeWidth);
            this.updateBackground();
        }

    }

    int getStrokeWidth() {
        return this.strokeWidth;
    }

    private void updateBackground() {
        // On API 21+ a whole new background is built, because the stroke shape gets its width and
        // color only when it is created; nothing happens before the first background exists. Below
        // API 21 it only invalidates, since drawStroke paints the outline.
        if(LOLLIPOP_OR_LATER && this.strokeShape != null) {
            this.button.setInternalBackground(this.createLollipopBackground());
        } else if(!LOLLIPOP_OR_LATER) {
            this.button.invalidate();
        }

    }

    void setBackgroundTint(ColorStateList tint) {
        if (this.backgroundTint != tint) {
            // Stored even when no shape exists yet, so the next background build picks it up.
            this.backgroundTint = tint;
            if(LOLLIPOP_OR_LATER) {
                this.applyBackgroundTint();
            } else if(this.normalLayer != null) {
                DrawableCompat.setTintList(this.normalLayer, this.backgroundTint);
            }
        }

    }

    ColorStateList getBackgroundTint() {
        return this.backgroundTint;
    }

    void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.backgroundTintMode != tintMode) {
            this.backgroundTintMode = tintMode;
            if(LOLLIPOP_OR_LATER) {
                this.applyBackgroundTint();
            } else if(this.normalLayer != null && this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.normalLayer, this.backgroundTintMode);
            }
        }

    }

    PorterDuff.Mode getBackgroundTintMode() {
        return this.backgroundTintMode;
    }

    boolean isBackgroundSet() {
        return this.backgroundSet;
    }

    public void loadFromAttributes(TypedArray attributes) {
        // Every value is read before the background is built, because both build methods use the
        // stored insets, radius, stroke and colors.
        this.insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        this.insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        this.insetBottom = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        this.cornerRadius = attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        this.strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
        // An absent tint-mode attribute reads as -1, which parseTintMode maps to the SRC_IN
        // default.
        this.backgroundTintMode = ViewUtils.parseTintMode(attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_backgroundTint);
        this.strokeColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_strokeColor);
        this.rippleColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_rippleColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setColor(this.strokeColor != null ? this.strokeColor.getColorForState(this.button.getDrawableState(), 0) : 0);
        // Padding is read before the background is installed and written back afterwards, enlarged
        // by the insets, so content stays inside the visible shape. Example: top padding 12 with
        // insetTop 6 becomes 18.
        int paddingStart = ViewCompat.getPaddingStart(this.button);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        Drawable background = LOLLIPOP_OR_LATER ? this.createLollipopBackground() : this.createNormalBackground();
        this.button.setInternalBackground(background);
        ViewCompat.setPaddingRelative(this.button, paddingStart + this.insetLeft, paddingTop + this.insetTop, paddingEnd + this.insetRight, paddingBottom + this.insetBottom);
    }

    void applySupportBackgroundTint() {
        // Passes the stored tint and mode to the button's support tint methods and records the
        // call for isBackgroundSet.
        this.backgroundSet = true;
        this.button.setSupportBackgroundTintList(this.backgroundTint);
        this.button.setSupportBackgroundTintMode(this.backgroundTintMode);
    }

    private void applyBackgroundTint() {
        // Acts only on the API 21+ fill shape. A null mode leaves the current mode in place.
        if (this.lollipopBackgroundShape != null) {
            DrawableCompat.setTintList(this.lollipopBackgroundShape, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.lollipopBackgroundShape, this.backgroundTintMode);
            }
        }

    }
}
