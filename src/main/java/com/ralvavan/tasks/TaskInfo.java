/*
 * Holds a task notification's colour and images, plus a title, a text and a tap intent for each of
 * its four states. Each state has one setter that replaces all of that state's fields at once, and
 * getters read them back. Every field stays 0 or null until its setter is called.
 */
package com.ralvavan.tasks;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * What the notification of a task (e.g. an issue download) shows in each of its states: while it
 * progresses, once it succeeded, was cancelled or failed. Each state has a title, a text and the
 * intent a tap on the notification starts.
 */
public class TaskInfo {

    /**
     * 0 until setColor is called.
     */
    private int _color;
    /**
     * Set together with the small icon and both bitmaps in setImages.
     */
    private int _bigIcon;
    private int _smallIcon;
    private Bitmap _largeImage;
    private Bitmap _thumbnail;

    /**
     * Shown while the task runs; the intent may be null.
     */
    private String _progressingTitle;
    private String _progressingText;
    private Intent _progressingIntent;

    /**
     * Only the success state also carries a picture with its own title and summary.
     */
    private String _successTitle;
    private String _successText;
    private Intent _successIntent;
    private Bitmap _successPicture;
    private String _successPictureTitle;
    private String _successPictureSummary;

    /**
     * Shown for a cancelled task.
     */
    private String _cancelTitle;
    private String _cancelText;
    private Intent _cancelIntent;

    /**
     * Shown for a failed task.
     */
    private String _exceptionTitle;
    private String _exceptionText;
    private Intent _exceptionIntent;

    public void setColor(int color) {
        _color = color;
    }

    /**
     * All four values are replaced together, so a call with null bitmaps clears bitmaps set
     * earlier.
     */
    public void setImages(int bigIcon, @Nullable Bitmap largeImage, @Nullable Bitmap thumbnail, int smallIcon) {
        _bigIcon = bigIcon;
        _largeImage = largeImage;
        _thumbnail = thumbnail;
        _smallIcon = smallIcon;
    }

    public void setProgressing(String title, String text, @Nullable Intent intent) {
        _progressingTitle = title;
        _progressingText = text;
        _progressingIntent = intent;
    }

    /**
     * @param picture a picture shown expanded, with its title and summary
     */
    public void setSuccess(String title, String text, @Nullable Intent intent, @Nullable Bitmap picture,
                           String pictureTitle, String pictureSummary) {
        _successTitle = title;
        _successText = text;
        _successIntent = intent;
        _successPicture = picture;
        _successPictureTitle = pictureTitle;
        _successPictureSummary = pictureSummary;
    }

    public void setCancel(String title, String text, @Nullable Intent intent) {
        _cancelTitle = title;
        _cancelText = text;
        _cancelIntent = intent;
    }

    public void setException(String title, String text, @Nullable Intent intent) {
        _exceptionTitle = title;
        _exceptionText = text;
        _exceptionIntent = intent;
    }

    public int getColor() {
        return _color;
    }

    public int getBigIcon() {
        return _bigIcon;
    }

    public int getSmallIcon() {
        return _smallIcon;
    }

    public String getProgressingTitle() {
        return _progressingTitle;
    }

    public String getProgressingText() {
        return _progressingText;
    }

    /**
     * Null when setProgressing was given no intent or was never called; the other intent getters
     * behave the same for their states.
     */
    @Nullable
    public Intent getProgressingIntent() {
        return _progressingIntent;
    }

    /**
     * The success, cancel and exception texts stay null until their setter is called.
     */
    public String getSuccessTitle() {
        return _successTitle;
    }

    public String getSuccessText() {
        return _successText;
    }

    @Nullable
    public Intent getSuccessIntent() {
        return _successIntent;
    }

    public String getCancelTitle() {
        return _cancelTitle;
    }

    public String getCancelText() {
        return _cancelText;
    }

    @Nullable
    public Intent getCancelIntent() {
        return _cancelIntent;
    }

    public String getExceptionTitle() {
        return _exceptionTitle;
    }

    public String getExceptionText() {
        return _exceptionText;
    }

    @Nullable
    public Intent getExceptionIntent() {
        return _exceptionIntent;
    }
}
