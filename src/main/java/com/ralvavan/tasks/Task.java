package com.ralvavan.tasks;

import com.ralvavan.utils.SafeHandler;

/**
 * Background work known by its id (e.g. the download of an issue), run by
 * {@link TasksManagerProxy#execute}: {@link #doInBackground} runs on a worker thread with the
 * params; what it hands to {@link #publishProgress} reaches {@link #onProgressUpdate}, and its
 * result {@link #onPostExecute}, both on the main thread and never once the task is cancelled: a
 * cancelled task ends with {@link #onCancelled} instead.
 */
public abstract class Task<Params, Progress, Result> {

    private final String _id;
    /**
     * Volatile so that callbacks posted to the main thread see a cancel made on any other thread.
     */
    private volatile boolean _cancelled;
    private Thread _thread;

    protected Task(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    protected abstract Result doInBackground(Params params);

    protected void onProgressUpdate(Progress progress) {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the main thread, in place of {@link #onPostExecute}, when the task was cancelled.
     */
    protected void onCancelled() {
    }

    protected final void publishProgress(final Progress progress) {
        SafeHandler.getInstance().createHandler().post(() -> {
            // Progress posted before a cancel but run after it is dropped.
            if (!_cancelled) {
                onProgressUpdate(progress);
            }
        });
    }

    /**
     * Stops the task: it does not start, and no more progress or result is delivered; with
     * mayInterruptIfRunning its worker thread is interrupted too.
     */
    public synchronized void cancel(boolean mayInterruptIfRunning) {
        _cancelled = true;
        if (mayInterruptIfRunning && _thread != null) {
            _thread.interrupt();
        }
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    void run(Params params) {
        // The check and the thread capture share cancel()'s lock. A cancel either stops the start
        // or finds _thread set and can interrupt it.
        synchronized (this) {
            if (_cancelled) {
                // A task cancelled before it starts never runs doInBackground, but onCancelled is
                // still delivered.
                SafeHandler.getInstance().createHandler().post(this::onCancelled);
                return;
            }
            _thread = Thread.currentThread();
        }
        try {
            // If doInBackground throws, neither onPostExecute nor onCancelled is posted; the
            // finally block still runs.
            final Result result = doInBackground(params);
            SafeHandler.getInstance().createHandler().post(() -> {
                // Cancellation is checked when this runs on the main thread. A cancel that lands
                // after doInBackground returned still gives onCancelled.
                if (_cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            });
        } finally {
            synchronized (this) {
                // Cleared under the lock so a later cancel cannot interrupt the pool thread once
                // it runs other work.
                _thread = null;
                // an interrupt meant for this task stays with it
                Thread.interrupted();
            }
        }
    }
}
