/*
 * Draws a rectangle from the left edge whose width is progress percent of the view's width, over
 * whatever background the view has. setProgress cancels any running animator and animates progress
 * from its current value to the new one over 800 ms. Each animation frame stores the value and
 * calls invalidate, so onDraw repaints with it.
 */
package com.automation.rahul.gill_sense;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 0-100 bar drawn over the view's background colour; setProgress moves it to the new value in
 * an animation eased by BezierEaseInterpolator.
 */
public class AnimatedProgressBar extends View {

    private final Paint paint = new Paint();
    float progress;
    private ValueAnimator animator;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressColor(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    public void setProgress(int value) {
        // Cancelling first keeps an older animation from writing progress in turns with the new
        // one.
        if (animator != null) {
            animator.cancel();
        }
        // Starting at the current progress, not the old target, lets an interrupted animation
        // carry on from the width already drawn.
        animator = ValueAnimator.ofFloat(progress, value);
        animator.setInterpolator(new BezierEaseInterpolator());
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Clamped so that out-of-range readings stay inside the view: 150 fills the full width,
        // and -10 draws nothing.
        float percent = Math.max(0, Math.min(progress, 100));
        canvas.drawRect(0, 0, getWidth() * percent / 100, getHeight(), paint);
    }
}
