package com.ralvavan.dp.kioskwidgets.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.tasks.TaskInfo;

/**
 * Gives what the notification of an issue's download shows in each of its states.
 */
public abstract class TaskInfoPushFactory {

    /**
     * Called for one issue at a time, with neither argument null.
     */
    public abstract TaskInfo getTaskInfo(@NonNull IssueKiosk issue, @NonNull Context context);
}
