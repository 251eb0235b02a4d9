// Working replacement of RWidgetHelper's RBaseHelper (com.ruffian.library.widget), written from this
// project's callers: colours, border, corner radii and gradient drawn by a GradientDrawable set as the
// view's background.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each setter stores its value and calls update, which rebuilds the view's single GradientDrawable
 * from every field: an array of two or more colours gives a gradient in mGradientOrientation, a
 * one-element array a solid fill, and otherwise the single normal colour is used.
 */
public class RBaseHelper {
    protected final View mView;
    private final GradientDrawable mDrawable = new GradientDrawable();
    private int mBackgroundColorNormal;
    private int[] mBackgroundColorNormalArray;
    private GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int mBorderColorNormal;
    private int mBorderWidthNormal;
    private float mCornerRadius;
    private final float[] mCorners = new float[4]; // top-left, top-right, bottom-right, bottom-left

    /**
     * The attrs argument is never read in this stub, whereas the library reads its own XML
     * attributes, such as normal colours, border and corner radii, from it.
     */
    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        mView = view;
        // a colour the layout gives as android:background is the normal colour until the code sets one
        if (view.getBackground() instanceof ColorDrawable) mBackgroundColorNormal = ((ColorDrawable) view.getBackground()).getColor();
        view.setBackground(mDrawable);
        update();
    }

    public int getBackgroundColorNormal() { return mBackgroundColorNormal; }

    public void setBackgroundColorNormal(int color) {
        mBackgroundColorNormal = color;
        mBackgroundColorNormalArray = null;
        update();
    }

    public int[] getBackgroundColorNormalArray() { return mBackgroundColorNormalArray; }

    public void setBackgroundColorNormalArray(int[] colors) {
        mBackgroundColorNormalArray = colors;
        update();
    }

    public GradientDrawable.Orientation getGradientOrientation() { return mGradientOrientation; }

    public void setGradientOrientation(GradientDrawable.Orientation orientation) {
        mGradientOrientation = orientation;
        update();
    }

    public int getBorderColorNormal() { return mBorderColorNormal; }

    public void setBorderColorNormal(int color) {
        mBorderColorNormal = color;
        update();
    }

    public int getBorderWidthNormal() { return mBorderWidthNormal; }

    public void setBorderWidthNormal(int width) {
        mBorderWidthNormal = width;
        update();
    }

    public float getCornerRadius() { return mCornerRadius; }

    /** Sets all four corners at once. */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        for (int i = 0; i < 4; i++) mCorners[i] = radius;
        update();
    }

    public void setCornerRadius(int radius) { setCornerRadius((float) radius); }

    public void setCornerRadiusTopLeft(float radius) { setCorner(0, radius); }

    public void setCornerRadiusTopRight(float radius) { setCorner(1, radius); }

    public void setCornerRadiusBottomRight(float radius) { setCorner(2, radius); }

    public void setCornerRadiusBottomLeft(float radius) { setCorner(3, radius); }

    private void setCorner(int index, float radius) {
        mCorners[index] = radius;
        update();
    }

    protected void update() {
        if (mBackgroundColorNormalArray != null && mBackgroundColorNormalArray.length > 1) {
            mDrawable.setOrientation(mGradientOrientation);
            mDrawable.setColors(mBackgroundColorNormalArray);
        } else if (mBackgroundColorNormalArray != null && mBackgroundColorNormalArray.length == 1) {
            mDrawable.setColor(mBackgroundColorNormalArray[0]);
        } else {
            mDrawable.setColor(mBackgroundColorNormal);
        }
        mDrawable.setStroke(mBorderWidthNormal, mBorderColorNormal);
        mDrawable.setCornerRadii(new float[]{
                mCorners[0], mCorners[0], mCorners[1], mCorners[1],
                mCorners[2], mCorners[2], mCorners[3], mCorners[3]});
        mView.invalidate();
    }
}
