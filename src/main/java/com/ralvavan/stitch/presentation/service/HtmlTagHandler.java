/*
 * Renders ul, ol and li tags as plain-text bullets and numbers, appended to the output while Html
 * parses. The last list tag seen decides whether each li gets a bullet or a number, and that state
 * stays on the instance between calls.
 */
package com.ralvavan.stitch.presentation.service;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    private static final String UL_TAG = "ul";
    private static final String OL_TAG = "ol";
    private static final String LI_TAG = "li";
    private boolean _first = true;
    private String _parent;
    private int _index = 1;

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {

        if (UL_TAG.equals(tag)) {
            _parent = UL_TAG;
        } else if (tag.equals(OL_TAG)) {
            _parent = OL_TAG;
            _index = 1;
        }

        if (LI_TAG.equals(tag)) {
            if (UL_TAG.equals(_parent)) {
                // handleTag fires at both the start and the end of an li, and the opening argument
                // is not read; flipping _first makes one call append the marker and the next call
                // only reset the flag.
                if (_first) {
                    output.append("\n\t\u2022 ");
                    _first = false;
                } else {
                    _first = true;
                }
            } else {
                if (_first) {
                    output.append("\n\t");
                    output.append(String.valueOf(_index));
                    output.append(". ");
                    _first = false;
                    // The number starts again at 1 with each ol.
                    _index++;
                } else {
                    _first = true;
                }
            }
        }
    }
}
