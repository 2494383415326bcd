/*
 * Binds the shared widget DAO base to the rich-text entity so the factory can hand it out.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.ralvavan.stitch.presentation.dao.interfaces.WidgetRichTextDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetRichText;
import com.j256.ormlite.support.ConnectionSource;

public class WidgetRichTextDaoImpl extends WidgetDaoImpl<StitchWidgetRichText> implements WidgetRichTextDaoInterface {

    public WidgetRichTextDaoImpl(ConnectionSource connectionSource) {
        // Passes the entity class so the base DAO works on its table.
        super(connectionSource, StitchWidgetRichText.class);
    }
}
