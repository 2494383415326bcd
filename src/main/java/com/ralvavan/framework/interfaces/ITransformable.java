package com.ralvavan.framework.interfaces;

import android.animation.TimeInterpolator;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Transform setters take a Matrix describing the object's content mapping; rectangle methods
 * derive such a matrix from a destination rect.
 */
public interface ITransformable {
    /**
     * Update the object's transform so its content is mapped to the given rectangle using the given scale-to-fit.
     *
     * @param inDestinationRect
     *            the destination rectangle
     * @param inScaleToFit
     *            scale to fit type
     */
    void setTransformToRect(@NonNull RectF inDestinationRect, @Nullable Matrix.ScaleToFit inScaleToFit);

    /**
     * Fits the content using the current scale-to-fit, animated when requested.
     */
    void fit(boolean inAnimate);

    /**
     * Writes the mapping of the content to inRect into the supplied matrix instead of returning a
     * new one.
     */
    void getRectMatrix(@NonNull Matrix inMatrix, @NonNull RectF inRect, Matrix.ScaleToFit inScaleToFit);

    /**
     * A null value is allowed; getScaleToFit may then return null.
     */
    void setScaleToFit(@Nullable Matrix.ScaleToFit inScaleToFit);

    @Nullable
    Matrix.ScaleToFit getScaleToFit();

    /**
     * Set the object's transform matrix.
     *
     * @param inMatrix
     *            the matrix defining object's transform
     */
    void setTransform(@NonNull Matrix inMatrix);

    /**
     * Get the object's transform matrix.
     *
     * @return the matrix defining object's transform
     */
    @NonNull
    Matrix getTransform();

    /**
     * Animate the object's transform matrix from the given start value to the given value.
     *
     * @param inStartMatrix the start transform matrix when starting to animate.
     * @param inNewMatrix the new transform matrix to reach
     * @param inTimeInterpolator the animation's time interpolator
     * @param inDuration the animation's duration
     */
    void animateToTransform(@NonNull Matrix inStartMatrix, @NonNull Matrix inNewMatrix, @NonNull TimeInterpolator inTimeInterpolator,
            int inDuration);

    /**
     * Animate the object's rect from the given start value to the given value.
     *
     * @param inStartRect the start rect when starting to animate.
     * @param inResultRect the new rect to reach
     * @param inScaleToFit the scale type to fit.
     * @param inTimeInterpolator the animation's time interpolator
     * @param inDuration the animation's duration
     */
    void animateRectToRect(@NonNull RectF inStartRect, @NonNull RectF inResultRect, @NonNull Matrix.ScaleToFit inScaleToFit, @NonNull TimeInterpolator inTimeInterpolator, int inDuration);
}
