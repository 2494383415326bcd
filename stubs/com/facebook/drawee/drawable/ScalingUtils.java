/*
 * Stand-in for Fresco's ScalingUtils (see SimpleDraweeView): the scale type names.
 */
package com.facebook.drawee.drawable;

public class ScalingUtils {

    public interface ScaleType {
        ScaleType CENTER_CROP = new ScaleType() {
        };
    }
}
