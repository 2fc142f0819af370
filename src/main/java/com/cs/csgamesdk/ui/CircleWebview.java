package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * WebView whose corners are clipped to the radius (px) given by setRadius; 0 draws square corners.
 */
public class CircleWebview extends WebView {

    private float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CircleWebview(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // The canvas is translated by the scroll offset, so the clip follows the visible area.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
