package com.ralvavan.tasks;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's running tasks, by id: a task is known from {@link #execute} until it ends.
 */
public class TasksManagerProxy {

    /**
     * Told of the task found (null when none has the id).
     */
    public interface SearchTaskRequestListener {
        void onTaskRequestReturned(@Nullable Task<?, ?, ?> task);
    }

    private static TasksManagerProxy sInstance;

    private final Map<String, Task<?, ?, ?>> _tasks = new ConcurrentHashMap<>();
    /**
     * A cached pool gives each task a thread at once, reusing idle ones, with no cap on how many
     * run together.
     */
    private final ExecutorService _executor = Executors.newCachedThreadPool();

    private TasksManagerProxy() {
    }

    /**
     * Synchronized so that threads racing here all get a single instance.
     */
    public static synchronized TasksManagerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TasksManagerProxy();
        }
        return sInstance;
    }

    /**
     * Runs the task on a worker thread (a task of the same id is no longer found).
     */
    public <P> void execute(final Task<P, ?, ?> task, final P params) {
        // Registered before it is handed to the executor, so find() sees the task as soon as
        // execute returns. An earlier task of the same ID is replaced.
        _tasks.put(task.getId(), task);
        _executor.execute(() -> {
            try {
                task.run(params);
            } finally {
                // The two-argument remove only removes this task, so a newer task registered under
                // the same ID stays known.
                _tasks.remove(task.getId(), task);
            }
        });
    }

    /**
     * @return the running tasks (a snapshot)
     */
    public Iterator<Task<?, ?, ?>> getTasks() {
        // Copied so that tasks ending during iteration do not affect it.
        return new ArrayList<>(_tasks.values()).iterator();
    }

    public void find(String id, SearchTaskRequestListener listener) {
        // The listener is called at once, on the caller's thread.
        listener.onTaskRequestReturned(_tasks.get(id));
    }
}
