/*
 * Declares the contract for fetching stitches by key: one stitch, one stitch for an optional
 * locale, or a localized list, with every outcome handed to a StitchCoordinatorListener. Each
 * request and get operation has a matching stop operation that takes the same key, optional locale
 * and listener. Each kind of fetch also has a query telling whether it was already requested, and
 * clearCaches takes no arguments.
 */
package com.ralvavan.stitch.presentation.service.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.service.listener.StitchCoordinatorListener;

import java.util.Locale;

public interface StitchCoordinatorInterface {

    /********************************* Request Stitch. *********************************/

    void requestStitchWithKey(String key, StitchCoordinatorListener listener);

    /**
     * The locale is nullable, so callers may pass null where no locale applies.
     */
    void requestStitchWithKeyAndLocale(String key, @Nullable Locale locale, StitchCoordinatorListener listener);

    void requestLocalizedStitchList(String key, StitchCoordinatorListener listener);


    /********************************* Stop Request Stitch. *********************************/

    void stopRequestStitchWithKey(@NonNull String key, StitchCoordinatorListener listener);

    /**
     * This overloads stopRequestStitchWithKey instead of mirroring the name
     * requestStitchWithKeyAndLocale, so the locale variant is picked by argument count.
     */
    void stopRequestStitchWithKey(@NonNull String key, @Nullable Locale locale, StitchCoordinatorListener listener);

    void stopRequestLocalizedStitchList(@NonNull String key, StitchCoordinatorListener listener);


    /********************************* Get Stitch. *********************************/

    void getStitchWithKey(@NonNull String key, StitchCoordinatorListener listener);

    void getStitchWithKey(@NonNull String key, boolean forceReload, StitchCoordinatorListener listener);

    /**
     * Combines a nullable locale with the forceReload flag; the shorter getStitchWithKey forms
     * omit one or both.
     */
    void getStitchWithKeyAndLocale(@NonNull String key, @Nullable Locale locale, boolean forceReload, StitchCoordinatorListener listener);

    void getLocalizedStitchList(@NonNull String key, StitchCoordinatorListener listener);

    void getLocalizedStitchList(@NonNull String key, boolean forceReload, StitchCoordinatorListener listener);

    /********************************* Stop Get Stitch. *********************************/

    void stopGetStitchWithKey(@NonNull String key, StitchCoordinatorListener listener);

    void stopGetStitchWithKey(@NonNull String key, @Nullable Locale locale, StitchCoordinatorListener listener);

    void stopGetLocalizedStitchList(@NonNull String key, StitchCoordinatorListener listener);


    /********************************* Has Already Been Requested. *********************************/

    boolean hasStitchWithKeyAlreadyBeenRequested(@NonNull String key);

    /**
     * Overload of the key check that takes the same nullable locale as the locale-aware requests.
     */
    boolean hasStitchWithKeyAlreadyBeenRequested(@NonNull String key, @Nullable Locale locale);

    boolean hasLocalizedStitchListAlreadyBeenRequested(@NonNull String key);


    /********************************* Clear Cache. *********************************/

    void clearCaches();
}
