/*
 * Persists a subscription widget in the WidgetSubscription table and, from the child widgets it
 * holds as a StitchWidgetContainer, picks one child to show to non-subscribers and one to show to
 * subscribers. Each getter chooses on its first successful call and caches the choice, so once a
 * child is cached, later changes to _widgets are not seen. Before caching, a chosen child may be
 * rewritten in place by overrideForSubscription into a SUBSCRIPTION widget carrying this
 * container's references, which changes the child object itself. Beyond the container's own state,
 * only the two persisted flags take part in equals and hashCode.
 */
package com.ralvavan.stitch.presentation.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetTarget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetSubscriptionInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StitchWidgetSubscription.DB_TABLE_NAME)
public class StitchWidgetSubscription extends StitchWidgetContainer
        implements StitchWidgetSubscriptionInterface {

    public static final String DB_TABLE_NAME = "WidgetSubscription";

    private static final int FIRST_POSITION = 0;
    private static final int SECOND_POSITION = 1;

    private static final int ONE_ITEM = 1;

    private static final String HIDE_SUBSCRIPTION_FIELD_NAME = "hideSubscription";
    private static final String AUTOMATIC_SUBSCRIPTION_FIELD_NAME = "automaticSubscription";

    private static final long serialVersionUID = -4307804282337247600L;

    @DatabaseField(columnName = HIDE_SUBSCRIPTION_FIELD_NAME)
    private boolean _hideSubscription;
    @DatabaseField(columnName = AUTOMATIC_SUBSCRIPTION_FIELD_NAME)
    private boolean _isAutomatic;

    /**
     * Not annotated, so ORMLite does not store them; they start null and are set only by the
     * getters below.
     */
    private StitchWidget _noSubscribedWidget;
    private StitchWidget _subscribedWidget;

    @Override
    public boolean hideSubscription() {
        return _hideSubscription;
    }

    public void setHideSubscription(boolean hideSubscription) {
        _hideSubscription = hideSubscription;
    }

    @Override
    public boolean isAutomatic() {
        return _isAutomatic;
    }

    public void setAutomatic(boolean isAutomatic) {
        _isAutomatic = isAutomatic;
    }

    @Nullable
    @Override
    public StitchWidget getNoSubscribedWidget() {
        // With two or more children, the first is used if its order is 0, otherwise the second;
        // for example, orders [1, 0] pick the second. A single child is used alone, and with no
        // children the result stays null and is tried again on the next call.
        if (_noSubscribedWidget == null && _widgets != null) {
            if (_widgets.size() > ONE_ITEM) {
                StitchWidget firstWidget = _widgets.get(FIRST_POSITION);
                _noSubscribedWidget = (firstWidget.getOrder() == 0) ? _widgets.get(FIRST_POSITION) : _widgets.get(SECOND_POSITION);
            } else if (_widgets.size() == ONE_ITEM) {
                _noSubscribedWidget = _widgets.get(FIRST_POSITION);
            }

            // The child is converted unless it is a web widget not opening in _blank or a video
            // widget; for example, a web child with target _blank is converted, while a video
            // child never is.
            if (_noSubscribedWidget != null) {
                boolean webTargetBlank = _noSubscribedWidget.getType().equals(StitchWidgetType.web)
                        && _noSubscribedWidget.getTarget().equals(StitchWidgetTarget._blank);
                boolean noWebOrVideo = !_noSubscribedWidget.getType().equals(StitchWidgetType.web)
                        && !_noSubscribedWidget.getType().equals(StitchWidgetType.video);
                if (webTargetBlank || noWebOrVideo) {
                    overrideForSubscription(_noSubscribedWidget);
                }
            }
        }
        return _noSubscribedWidget;
    }

    @Nullable
    @Override
    public StitchWidget getSubscribedWidget() {
        // Returns null without choosing while hideSubscription is set. With two or more children,
        // the second is used if its order is 1, otherwise the first; a single child serves both
        // getters, so both can return the same object.
        if (_subscribedWidget == null && _widgets != null && !hideSubscription()) {
            if (_widgets.size() > ONE_ITEM) {
                StitchWidget secondWidget = _widgets.get(SECOND_POSITION);
                _subscribedWidget = (secondWidget.getOrder() == 1) ? _widgets.get(SECOND_POSITION) : _widgets.get(FIRST_POSITION);
            } else if (_widgets.size() == ONE_ITEM) {
                _subscribedWidget = _widgets.get(FIRST_POSITION);
            }

            // Only a CATEGORY child with an empty single reference and no reference list is
            // converted, so it takes this container's references in place of the ones it lacks.
            if (_subscribedWidget != null && _subscribedWidget.getType() == StitchWidgetType.CATEGORY
                    && TextUtils.isEmpty(_subscribedWidget.getReference())
                    && (_subscribedWidget.getReferences() == null || _subscribedWidget.getReferences().isEmpty())) {
                overrideForSubscription(_subscribedWidget);
            }
        }

        return _subscribedWidget;
    }

    /**
     * Changes the given child: afterwards it has type SUBSCRIPTION, holds this container's
     * references and has an empty single reference.
     */
    private void overrideForSubscription(StitchWidget widget) {
        widget.setType(StitchWidgetType.SUBSCRIPTION);
        widget.setReferences(this.getReferences());
        widget.setReference("");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StitchWidgetSubscription that = (StitchWidgetSubscription) o;

        // The cached child choices are not compared; only the two flags are, after the container's
        // own check.
        if (_hideSubscription != that._hideSubscription) return false;
        return _isAutomatic == that._isAutomatic;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (_hideSubscription ? 1 : 0);
        result = 31 * result + (_isAutomatic ? 1 : 0);
        return result;
    }

}
