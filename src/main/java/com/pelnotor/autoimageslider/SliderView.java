/*
 * Banner slider: a ViewPager showing the pages of a SliderViewAdapter with a row of dots at the
 * bottom, the current page's dot in the selected colour and the others in the unselected colour.
 * startAutoCycle moves to the next page every scroll-time seconds while the view is attached;
 * with AUTO_CYCLE_DIRECTION_BACK_AND_FORTH it turns round at the first and last page, otherwise it
 * wraps from the last page to the first.
 */
package com.pelnotor.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelnotor.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SliderViewAdapter<?> adapter;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.NONE;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private int autoCycleDirection;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        forward = true;
        viewPager.setAdapter(adapter);
        buildIndicator();
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateIndicator();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateIndicator();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
        if (autoCycle) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public int getCurrentPagePosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void showNextPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        int position = viewPager.getCurrentItem();
        int next;
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (forward && position >= count - 1) {
                forward = false;
            } else if (!forward && position <= 0) {
                forward = true;
            }
            next = forward ? position + 1 : position - 1;
        } else {
            next = (position + 1) % count;
        }
        viewPager.setCurrentItem(next, true);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == current ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
