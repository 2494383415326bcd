package com.ralvavan.stitch.presentation.entity.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This class will show us all possible action for a stitch widget.
 * By default stitch will handle {@link com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType#web} link
 * Just define this {@link StitchDefaultActionProcessor} to handle custom action
 * (ex: {@link com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType#video} redirection to your custom player)
 */
public abstract class StitchDefaultActionProcessor {

    // The default next action to launch
    private StitchDefaultActionProcessor _nextAction;

    @Nullable
    public StitchDefaultActionProcessor getNextAction() {
        return _nextAction;
    }

    /**
     * To change this default next action
     *
     * @param nextAction {@link StitchDefaultActionProcessor}
     */
    public void setNextAction(@Nullable final StitchDefaultActionProcessor nextAction) {
        _nextAction = nextAction;
    }

    /**
     * To add the provided processor to the last processor of this processors chain
     *
     * @param action {@link StitchDefaultActionProcessor} the new processor to add
     */
    public void setLastAction(@Nullable final StitchDefaultActionProcessor action) {
        // Walks the chain recursively to its tail, so appending costs one call per existing link.
        // Passing null leaves the chain unchanged.
        if (_nextAction == null) {
            _nextAction = action;
        } else {
            _nextAction.setLastAction(action);
        }
    }

    /**
     * To remove any this processor from the actions chain.
     *
     * @param action {@link StitchDefaultActionProcessor} the action to remove
     * @return the root processor of the new actions chain.
     */
    @Nullable
    public StitchDefaultActionProcessor removeAction(@NonNull final StitchDefaultActionProcessor action) {
        // Store the next action
        StitchDefaultActionProcessor nextAction = this;
        // Removing the head changes the root, so the caller must keep the returned processor, not
        // this one.
        if (action == this) {
            // If removed element is this-> the next action will be this -> the 2nd element in the actions chain!
            nextAction = _nextAction;
        }
        // Only the first matching link is unlinked; the removed processor keeps its own next
        // pointer. If the action is absent, the chain is untouched and the root is returned.
        if (_nextAction == action) {
            // If removed element is the NEXT-> we link this -> the next's next
            _nextAction = _nextAction._nextAction;
        } else if (_nextAction != null) {
            // Nothing is linked to this -> we move forward
            _nextAction.removeAction(action);
        }
        return nextAction;
    }

    /**
     * To launch this processor, then the next ones until one handles the widget
     *
     * @param context {@link Context}
     * @return true if a processor of the chain handled the widget, false otherwise
     */
    public boolean execute(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        // Execute the action
        boolean isOk = executeSpec(context, stitchWidget);

        // Stops at the first processor that reports it handled the widget; later processors never
        // run after a success.
        if (!isOk && _nextAction != null) {
            // Process with the next default action
            isOk = _nextAction.execute(context, stitchWidget);
        }
        return isOk;
    }

    /**
     * To launch this specific processor
     *
     * @param context {@link Context}
     * @return true if this processor handled the widget, false otherwise
     */
    abstract protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget);
}
