package com.ralvavan.afdptemplatenextgen.factory;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;

/**
 * The download notification of this app: a tap opens the splash screen, which follows the
 * notification's extras to the issue.
 */
public class NextGenTaskInfoFactory extends TaskInfoFactory {

    @Override
    public Intent getIntentProgressing(@NonNull IssueKiosk issue, @NonNull Context context) {
        // The intent names no issue. A download in progress and a finished one both lead to the
        // splash screen.
        return new Intent(context, NextGenKioskSplashscreenActivity.class);
    }

    @Override
    public Intent getIntentSuccess(@NonNull IssueKiosk issue, @NonNull Context context) {
        return new Intent(context, NextGenKioskSplashscreenActivity.class);
    }
}
