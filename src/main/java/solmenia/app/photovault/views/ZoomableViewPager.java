/*
 * Wraps the pager's touch handling so that an IllegalArgumentException thrown from it is swallowed
 * instead of ending the app.
 */
package solmenia.app.photovault.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that survives the "pointerIndex out of range" IllegalArgumentException that pinch
 * gestures on zoomable pages can raise.
 */
public class ZoomableViewPager extends ViewPager {

    public ZoomableViewPager(Context context) {
        super(context);
    }

    public ZoomableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is reported as not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reporting no interception leaves the event with the child page, such as a zoomable
            // image.
            return false;
        }
    }
}

