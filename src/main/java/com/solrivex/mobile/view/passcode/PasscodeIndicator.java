/*
 * Shows how many passcode digits are entered as a centred horizontal row of fixed-size dots, and
 * shakes and then empties the row when a passcode is wrong. The constructor reads the styled
 * attributes once, adds one child View per dot and paints them through setIndicatorLevel, which
 * every later change of level goes through. level and animationInProgress are the shared state:
 * decrementIndicatorLevel lowers level by one, and isAnimationInProgress reports whether the shake
 * started by wrongPasscode is still running.
 */
package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * A row of indicator_length dots; the first indicator_level of them are drawn active.
 */
public class PasscodeIndicator extends LinearLayout {
    public final int animationRes;
    public final Drawable background;
    public final Drawable backgroundActive;
    public final int length;
    /**
     * Not clamped: a level at or above length makes every dot active, and zero or below makes none
     * active.
     */
    public int level;
    public boolean animationInProgress = false;

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Converts the dp defaults to pixels, e.g. at density 2.0 the default margin is 16 px and
        // the default size 28 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.PasscodeIndicator);
        animationRes = a.getResourceId(R$styleable.PasscodeIndicator_indicator_animation, R$anim.tremble_horizontal);
        background = dot(a, R$styleable.PasscodeIndicator_indicator_background, 0xFFBDBDBD);
        backgroundActive = dot(a, R$styleable.PasscodeIndicator_indicator_background_active, 0xFF212121);
        length = a.getInt(R$styleable.PasscodeIndicator_indicator_length, 4);
        // This local shadows the field; the field is only set when setIndicatorLevel runs at the
        // end of the constructor.
        int level = a.getInt(R$styleable.PasscodeIndicator_indicator_level, 0);
        int margin = a.getDimensionPixelSize(R$styleable.PasscodeIndicator_indicator_margin, (int) (8 * density));
        int size = a.getDimensionPixelSize(R$styleable.PasscodeIndicator_indicator_size, (int) (14 * density));
        // The TypedArray cannot be read after recycle, so both dot calls and every attribute read
        // must come before this line.
        a.recycle();

        for (int i = 0; i < length; i++) {
            LayoutParams params = new LayoutParams(size, size);
            // The margin applies on all four sides, so with the defaults two neighbouring dots are
            // 16 dp apart.
            params.setMargins(margin, margin, margin, margin);
            addView(new View(context), params);
        }
        // Must come after the loop, because setIndicatorLevel only repaints children that already
        // exist.
        setIndicatorLevel(level);
    }

    /** The given drawable or colour, else a plain circle of defaultColor. */
    public static Drawable dot(TypedArray a, int index, int defaultColor) {
        Drawable drawable = a.getDrawable(index);
        if (drawable != null) {
            return drawable;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(defaultColor);
        return circle;
    }

    public void setIndicatorLevel(int level) {
        this.level = level;
        for (int i = 0; i < getChildCount(); i++) {
            Drawable drawable = i < level ? backgroundActive : background;
            // Gives each dot its own Drawable instance built from the shared constant state,
            // instead of setting one instance on several views.
            getChildAt(i).setBackground(drawable.getConstantState().newDrawable());
        }
    }

    public void decrementIndicatorLevel() {
        // Stops at zero, e.g. level 1 becomes 0 and later calls change nothing.
        if (level > 0) {
            setIndicatorLevel(level - 1);
        }
    }

    public int getIndicatorLength() {
        return length;
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    /**
     * Shakes the row, then clears it; the end is timed from the animation's length so it comes
     * even when the view is not drawn.
     */
    public void wrongPasscode() {
        animationInProgress = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationRes);
        startAnimation(animation);
        // The flag stays true until this runs, and the dots are cleared here rather than before
        // the shake, so the filled dots are the ones that shake.
        postDelayed(() -> {
            animationInProgress = false;
            setIndicatorLevel(0);
        }, animation.computeDurationHint());
    }
}
