package com.ralvavan.stitch.presentation.entity.interfaces;

/**
 * Native view render contract: only the common widget values.
 */
public interface StitchWidgetNativeInterface extends StitchWidgetInterface {
}
