package com.ralvavan.stitch.presentation.view.generic;

/**
 * A view that shows one model and is updated with a new one.
 */
public interface GenericItemObserverInterface<M> {

    /**
     * Called each time the view is to show another model.
     */
    void updateModel(M model);
}
