/*
 * Rich-text DAO type, adding nothing beyond the generic widget DAO.
 */
package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetRichText;

public interface WidgetRichTextDaoInterface extends WidgetDaoInterface<StitchWidgetRichText> {
}
