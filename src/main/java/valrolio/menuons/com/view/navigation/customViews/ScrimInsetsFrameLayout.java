/*
 * Draws one drawable over the system window insets along the layout's edges, on top of its
 * children. fitSystemWindows stores a copy of the insets, turns drawing on when a scrim drawable
 * exists, schedules a redraw and reports the insets to an optional callback. draw then paints four
 * bands from that stored rectangle. Drawing stays off until insets arrive, because the
 * constructors read the drawable from the insetForeground attribute and then mark the view as not
 * drawing.
 */
package valrolio.menuons.com.view.navigation.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import valrolio.menuons.com.R;

/**
 * A layout that draws a scrim drawable in the insets passed to {@link #fitSystemWindows(android.graphics.Rect)}
 * (i.e., the area of the status bar at the top, of the navigation bar at the bottom, and on the left and right
 * sides).
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    public interface InsetsCallback {
        void onInsetsChanged(Rect insets);
    }

    /**
     * Reused for each band on every draw, so no rectangle is allocated per frame.
     */
    private Rect tempRect = new Rect();
    private Drawable scrimDrawable;
    private Rect insets;
    private InsetsCallback insetsCallback;

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScrimInsetsView, defStyle, 0);
        // With no attributes the method returns before setWillNotDraw, leaving the scrim null.
        if (a == null) {
            return;
        }
        scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
        a.recycle();
        setWillNotDraw(true);
    }

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context,null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // Lets the drawable's invalidation requests reach this view while it is attached; the
            // link is cleared again on detach.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Shifts by the scroll offset so the bands stay at the view's visible edges when its
            // content scrolls.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            tempRect.set(0, 0, width, insets.top);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);
            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);
            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);
            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Intentionally do not call super.fitSystemWindows, to avoid FrameLayout's
        // default handling, which adds padding to this view.
        this.insets = new Rect(insets);
        // Drawing is turned on only when a scrim exists, so a layout without one skips its draw
        // pass.
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            // The callback receives the incoming insets object, not the stored copy.
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true reports the insets as consumed here.
        return true;
    }

    public void setOnInsetsCallback(InsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

}
