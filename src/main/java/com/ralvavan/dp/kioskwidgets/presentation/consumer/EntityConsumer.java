package com.ralvavan.dp.kioskwidgets.presentation.consumer;

/**
 * Something that consumes entities from a presentation, known by a unique id (two instances with
 * the same id count as one consumer).
 */
public interface EntityConsumer {

    /**
     * The same for every instance that stands for one consumer, and stable over its life.
     */
    String getUniqueConsumerID();
}
