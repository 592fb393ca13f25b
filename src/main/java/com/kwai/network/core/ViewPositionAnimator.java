/*
 * Moves a view from a start point to an end point with a ValueAnimator once both points have been
 * given. Each setter stores its point and calls startAnimation, which cancels any running
 * animation. It then builds a PointF evaluator from the layout's view size, offset and trim, and
 * starts a new animation whose updates write the animated point to the target view's X and Y.
 * Setting either point again restarts the animation from the beginning.
 */
package com.kwai.network.core;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewPositionAnimator {

    @NonNull
    public final Context context;
    @NonNull
    public final PlacementHolder layout;
    @NonNull
    public final View targetView;
    public final long duration;

    /**
     * This class only ever sets these flags to true, never back to false.
     */
    public boolean hasStart = false;
    public boolean hasEnd = false;
    public float startX = -1, startY = -1;
    public float endX = -1, endY = -1;

    @Nullable
    public ValueAnimator animator = null;

    public ViewPositionAnimator(@NonNull Context context, @NonNull PlacementHolder layout, @NonNull View targetView,
                                long duration) {
        this.context = context;
        this.layout = layout;
        this.targetView = targetView;
        this.duration = duration;
    }

    public void setStartPoint(float x, float y, float unitX, float unitY) {
        this.hasStart = true;
        this.startX = x;
        this.startY = y;
        startAnimation();
    }

    public void setEndPoint(float x, float y, float unitX, float unitY) {
        this.hasEnd = true;
        this.endX = x;
        this.endY = y;
        startAnimation();
    }

    public final void startAnimation() {
        // The running animation is cancelled before the checks below, so a call that returns early
        // still stops it.
        if (animator != null) {
            animator.cancel();
        }

        if (!hasStart || !hasEnd) {
            return;
        }

        Vector2 view = layout.view;
        // Without a view size in the layout, nothing is animated.
        if (view == null) {
            return;
        }

        Vector2 off = layout.offset;
        Vector2 trim = layout.trim;

        TypeEvaluator<PointF> evaluator = null;

        // Example: startX 10 with off.x 5 gives an evaluator start of 15; when neither an offset
        // nor a trim is present, no evaluator is built and no animation starts.
        if (off != null && trim != null) {
            // 同时加上偏移和切除
            PointF start = new PointF();
            start.set(startX + off.x, startY + off.y);
            PointF end = new PointF(endX + trim.x + view.x, endY + trim.y + view.y);
            evaluator = new OffsetTrimEvaluator(start, end);
        } else if (off != null) {
            // 只加上偏移
            PointF start = new PointF();
            start.set(startX + off.x, startY + off.y);
            evaluator = new OffsetEvaluator(start);
        } else if (trim != null) {
            // 只考虑切除
            PointF end = new PointF();
            end.set(endX + trim.x + view.x, endY + trim.y + view.y);
            evaluator = new OffsetEvaluator(end);
        }

        if (evaluator != null) {
            PointF start = new PointF();
            start.set(startX, startY);
            PointF end = new PointF();
            // The animator's own start value is the raw start point, and its end value is the end
            // point plus the view size converted by dpToPx; the evaluator receives these and
            // returns the point applied on each frame.
            end.set(endX + AppContextHolder.dpToPx(context, view.x), endY + AppContextHolder.dpToPx(context, view.y));

            animator = ValueAnimator.ofObject(evaluator, start, end);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ViewPositionAnimator.this.onAnimationUpdate(animator);
                }
            });
            animator.start();
        }
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        PointF point = (PointF) animator.getAnimatedValue();
        // Coordinates are truncated to whole pixels before being applied, so 12.7 becomes 12.
        targetView.setX((int) point.x);
        targetView.setY((int) point.y);
    }
}
