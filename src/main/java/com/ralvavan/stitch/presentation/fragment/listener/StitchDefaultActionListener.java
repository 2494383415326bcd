/*
 * Callback contract with a single method that receives a non-null widget to act on.
 */
package com.ralvavan.stitch.presentation.fragment.listener;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

public interface StitchDefaultActionListener {

    void process(@NonNull StitchWidgetInterface widget);
}
