/*
 * Rich text widget contract that adds the text to display.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

public interface StitchWidgetRichTextInterface extends StitchWidgetInterface {

    String getText();
}
