/*
 * Draws a text avatar: the shape fills the bounds with the chosen colour, then the text is drawn
 * on top, sized and centred from the bounds at each draw. The builder collects case, font and
 * corner radius and passes them to the private constructor in build.
 */
package solmenia.app.photovault.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;
import java.util.Locale;

/**
 * A letter avatar: the text in white, centred on a rounded rectangle of the given colour.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, float radius, Typeface font) {
        super(new RoundRectShape(radii(radius), null, null));
        this.text = text;
        getPaint().setColor(color);
        // No intrinsic size: the view gives the avatar its own bounds.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float[] radii(float radius) {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // all are set to the same radius.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Text size is half the shorter side, so bounds of 100 by 80 give size 40.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Ascent is negative and descent positive; shifting the centre by half their sum puts the
        // middle of the glyphs on the vertical centre.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    public static class Builder {
        private boolean toUpperCase;
        private Typeface font = Typeface.DEFAULT;
        /**
         * Starts at 0, which gives square corners when roundRect is never called.
         */
        private float radius;

        public Builder beginConfig() {
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder roundRect(int radius) {
            this.radius = radius;
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(toUpperCase ? text.toUpperCase(Locale.getDefault()) : text, color, radius, font);
        }
    }
}
