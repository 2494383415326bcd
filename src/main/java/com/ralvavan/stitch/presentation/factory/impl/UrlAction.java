/*
 * A chain processor that opens a widget's single reference with an ACTION_VIEW intent when it
 * looks like a mailto, tel, http, https or ftp address. For any other reference, or a null one, it
 * reports false so the next processor is tried.
 */
package com.ralvavan.stitch.presentation.factory.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

/**
 * Process the url action
 * accepted action: url
 */
public class UrlAction extends StitchDefaultActionProcessor {

    @Override
    protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        boolean isPerformed = false;
        String reference = stitchWidget.getReference();
        if (reference != null && reference.matches("^(mailto|tel):.*$|^(https|http|ftp)://.*$")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reference));
            context.startActivity(intent);
            isPerformed = true;
        }
        return isPerformed;
    }
}
