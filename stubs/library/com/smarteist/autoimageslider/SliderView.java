// Stand-in for the com.smarteist.autoimageslider image slider, which no registry here serves: own code, only the members this app calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/** A ViewPager that can page by itself and draws a row of indicator dots along its bottom edge. */
public class SliderView extends ViewPager {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT, selectedColor = Color.WHITE, unselectedColor = Color.GRAY;
    private int scrollSeconds = 2;
    private boolean cycling, forward = true;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
            postDelayed(this, scrollSeconds * 1000L);
        }
    };

    public SliderView(Context context) { this(context, null); }

    public SliderView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The adapter goes straight to this view, which is itself the ViewPager; in the library,
     * SliderView is a FrameLayout that holds a separate pager and indicator view.
     */
    public void setSliderAdapter(SliderViewAdapter<?> adapter) { setAdapter(adapter); }

    /** Only the dot indicator exists, whatever the type. */
    public void setIndicatorAnimation(IndicatorAnimationType type) {}

    /** Pages slide with the plain ViewPager scroll, whatever the animation. */
    public void setSliderTransformAnimation(SliderAnimations animation) {}

    public void setAutoCycleDirection(int direction) { this.direction = direction; }

    public void setIndicatorSelectedColor(int color) { selectedColor = color; invalidate(); }

    public void setIndicatorUnselectedColor(int color) { unselectedColor = color; invalidate(); }

    public void setScrollTimeInSec(int seconds) { scrollSeconds = Math.max(1, seconds); }

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(step);
        postDelayed(step, scrollSeconds * 1000L);
    }

    private void advance() {
        PagerAdapter adapter = getAdapter();
        int n = adapter == null ? 0 : adapter.getCount();
        if (n < 2) return;
        int cur = getCurrentItem(), next;
        if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (cur >= n - 1) forward = false;
            else if (cur <= 0) forward = true;
            next = forward ? cur + 1 : cur - 1;
        } else if (direction == AUTO_CYCLE_DIRECTION_LEFT) {
            next = (cur - 1 + n) % n;
        } else {
            next = (cur + 1) % n;
        }
        setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PagerAdapter adapter = getAdapter();
        int n = adapter == null ? 0 : adapter.getCount();
        if (n < 2) return;
        float r = 4 * getResources().getDisplayMetrics().density, gap = 4 * r;
        float x = getScrollX() + (getWidth() - (n - 1) * gap) / 2f, y = getHeight() - 3 * r;
        for (int i = 0; i < n; i++, x += gap) {
            paint.setColor(i == getCurrentItem() ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
