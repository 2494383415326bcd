/*
 * Renders one subscription offer row: it shows the product's interval and price, whether the user
 * is already subscribed, and a background and border chosen by flags in the cell DTO. Child views
 * are bound in onFinishInflate, so the row must be inflated from XML before updateModel runs.
 * Clicking an enabled row that is not yet subscribed and has a title id starts a purchase through
 * ItemSubscriptionControllerImpl. The purchase callback shows a snackbar for a connectivity
 * problem or an error, opens the restore dialog when the product was already bought, and otherwise
 * refreshes the row. Other rows show an "already subscribed" snackbar when clicked.
 */
package com.ralvavan.storekit.view.detailview.subscription.item;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.controller.implement.ItemSubscriptionControllerImpl;
import com.ralvavan.storekit.controller.interfaces.subscription.ItemSubscriptionControllerInterface;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionItemCellViewDTO;
import com.ralvavan.storekit.view.restore.RestoreDialog;
import com.ralvavan.utils.theme.KioskThemeInterface;
import com.ralvavan.utils.view.SKSnackbar;
import com.google.android.material.snackbar.Snackbar;

public class SubscriptionItemView extends PercentFrameLayout implements GenericItemObserverInterface<SubscriptionItemCellViewDTO> {

    private TextView _interval;
    private TextView _price;
    private TextView _subscribeText;
    private ImageView _subscribeCheck;

    private RelativeLayout _subscribe;
    private ItemSubscriptionControllerInterface _controller;
    private SubscriptionItemCellViewDTO _model;

    /**
     * This is the Activity found by unwrapping the construction context; it is null when none is
     * found. It is passed to the controller on subscribe.
     */
    private Activity _activity;

    private RestoreDialog _restoreDialog;

    private ColorStateList _colorStateList;

    public SubscriptionItemView(Context context) {
        super(context);
        init(context);
    }

    public SubscriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubscriptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        _activity = getActivity(context);
    }


    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity. For
     * example, a ContextThemeWrapper around an Activity is unwrapped once. A null context, or one
     * that is not a ContextWrapper, gives null.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview nothing is bound, so every view field stays null.
        if (isInEditMode()) {
            return;
        }

        _interval = findViewById(R.id.subscription_interval);
        _price = findViewById(R.id.subscription_price);
        _subscribe = findViewById(R.id.subscribe_to);
        _subscribeText = findViewById(R.id.subscribe_to_text);
        _subscribeCheck = findViewById(R.id.subscribe_to_check);

        // The price text gets a shadow with radius 1 and offset (2, 2) in the theme's opposite
        // color.
        _price.setShadowLayer(1, 2, 2, StoreKit.getInstance().getKioskTheme().getPrimaryOppositeColor());

        _controller = new ItemSubscriptionControllerImpl();

        // One dialog per row is built and set to the already-purchased message. It is reused each
        // time the purchase callback reports ALREADY_BOUGHT.
        _restoreDialog = new RestoreDialog(getContext());
        _restoreDialog.displayGenericMessageAlreadyPurchase();

        // A ColorStateList takes the first entry whose states match. An enabled state maps to the
        // theme's primary dark color, and a disabled state maps to dark gray.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[] {
                StoreKit.getInstance().getKioskTheme().getPrimaryDarkColor(),
                getResources().getColor(android.R.color.darker_gray)
        };

        _colorStateList = new ColorStateList(states, colors);

        // The price text color follows the same list, so _price.setEnabled in enableItem switches
        // its color.
        _price.setTextColor(_colorStateList);

        // The row starts enabled until a model arrives.
        enableItem(true);
    }

    @Override
    public void updateModel(SubscriptionItemCellViewDTO subscriptionItemViewDTO) {
        // A null DTO is ignored and the row keeps its previous content.
        if (subscriptionItemViewDTO != null) {
            _model = subscriptionItemViewDTO;

            // The interval is localized first and then inserted into the
            // popup_subscription_time_text format.
            _interval.setText(String.format(getContext().getResources().getString(R.string.popup_subscription_time_text), getLocalInterval(_model.getProduct().getSubscriptionInterval())));
            _price.setText(_model.getProduct().getSku().getPrice());

            updateState();
        }
    }

    /**
     * This reads _model, so it is only valid after updateModel. The purchase callback runs it
     * again to show the new state.
     */
    private void updateState() {
        if (_model.getProduct().isSubscribed()) {
            _subscribeText.setText(getResources().getString(R.string.issue_detail_subscription_subscriber_text));
            _subscribeCheck.setVisibility(View.VISIBLE);
        } else {
            _subscribeText.setText(getResources().getString(R.string.issue_detail_subscribe_to_text));
            _subscribeCheck.setVisibility(View.INVISIBLE);
        }

        enableItem(_model.isEnabled());

        setItemBackground(_model.isColorDarker() ? R.drawable.subscription_item_background_dark : R.drawable.subscription_item_background_light);
        setItemForeground(_model.isLastInFamily() ? R.drawable.subs_border_last : R.drawable.subs_border);

        // Each call replaces the click listener. When the product has no title ids, no listener is
        // set in this branch, and any listener from an earlier call stays in place.
        if (_model.isEnabled() && !_model.getProduct().isSubscribed()) {
            if (_model.getProduct().getTitleIDs() != null && !_model.getProduct().getTitleIDs().isEmpty()) {
                // Only the first title id is used, and it is captured when the listener is built.
                final String titleId = (String) _model.getProduct().getTitleIDs().get(0);

                // The theme is read once here and reused for the snackbars in the callback.
                final KioskThemeInterface theme = StoreKit.getInstance().getKioskTheme();

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // _model is read at click time, so a later updateModel changes the product
                        // that is purchased, while titleId keeps the value from when the listener
                        // was built.
                        _controller.subscribe(_activity, _model.getProduct(), titleId, _model.getFromView(), new SubscriptionListener() {
                            @Override
                            public void callback(@Nullable Product product, @Nullable String errorMessage, @NonNull PurchaseCallbackType purchaseCallbackType) {
                                // The callback types are checked in order: connectivity error,
                                // then already bought, then error. Any other type falls through to
                                // updateState.
                                if (PurchaseCallbackType.CONNECTIVITY_ERROR.equals(purchaseCallbackType)) {
                                    SKSnackbar.makeNoInternetSnackBar(v, null, theme.getPrimaryColor()).show();
                                } else if (PurchaseCallbackType.ALREADY_BOUGHT.equals(purchaseCallbackType)) {
                                    _restoreDialog.show();
                                } else if (PurchaseCallbackType.ERROR.equals(purchaseCallbackType)) {
                                    final Snackbar snack = SKSnackbar.make(v, getResources().getString(R.string.an_error_occurred), Snackbar.LENGTH_LONG, theme.getPrimaryColor());
                                    // The OK label comes from the system resources, not the app's
                                    // own strings.
                                    snack.setAction(Resources.getSystem().getString(android.R.string.ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snack.dismiss();
                                        }
                                    });
                                    snack.show();
                                } else {
                                    // If the product now reports that it is subscribed, this
                                    // refresh switches the row to the checked text and to the
                                    // "already subscribed" click handler.
                                    updateState();
                                }
                            }
                        });
                    }
                });
            }
        }
        else {
            // This branch covers both disabled rows and rows that are already subscribed, and both
            // show the same "already subscribed" message.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Snackbar snack = SKSnackbar.make(v, getResources().getString(R.string.subscription_already_subscribed_to_title), Snackbar.LENGTH_LONG, StoreKit.getInstance().getKioskTheme().getPrimaryColor());
                    snack.setAction(Resources.getSystem().getString(android.R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snack.dismiss();
                        }
                    });
                    snack.show();
                }
            });
        }


    }

    private void enableItem(boolean enable) {
        int[] state;

        if (enable) {
            state = new int[]{ android.R.attr.state_enabled };
        }
        else {
            state = new int[]{ -android.R.attr.state_enabled };
        }

        // The color comes from the same list as the price, so an enabled row's subscribe area is
        // primary dark and a disabled row's is gray.
        _subscribe.setBackgroundColor(_colorStateList.getColorForState(state, _colorStateList.getDefaultColor()));

        _price.setEnabled(enable);
    }

    private void setItemBackground(@DrawableRes int drawableRes) {
        // The theme-aware getDrawable overload exists from API 21; older devices use the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackground(getResources().getDrawable(drawableRes, getContext().getTheme()));
        }
        else {
            setBackgroundDrawable(getResources().getDrawable(drawableRes));
        }
    }

    private void setItemForeground(@DrawableRes int drawableRes) {
        // FrameLayout supports setForeground on every API level, so the two branches differ only
        // in whether the theme is applied to the drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setForeground(getResources().getDrawable(drawableRes, getContext().getTheme()));
        }
        else {
            setForeground(getResources().getDrawable(drawableRes));
        }
    }

    /**
     * Only the exact English values "7 days", "1 month", "2 months", "3 months", "6 months", "1
     * year" and "1 season" are mapped to localized strings. Any other value, such as "2 weeks", is
     * returned unchanged. The interval must be non-null, or equals throws.
     */
    private String getLocalInterval(String interval) {
        if (interval.equals("7 days") ||
                interval.equals("1 month") ||
                interval.equals("2 months") ||
                interval.equals("3 months") ||
                interval.equals("6 months") ||
                interval.equals("1 year")||
                interval.equals("1 season")) {
            if(interval.equals("7 days"))
                interval = String.format(getResources().getString(R.string.popup_subscription_7_days_text));
            else if(interval.equals("1 month"))
                interval = String.format(getResources().getString(R.string.popup_subscription_1_month_text));
            else if(interval.equals("2 months"))
                interval = String.format(getResources().getString(R.string.popup_subscription_2_month_text));
            else if(interval.equals("3 months"))
                interval = String.format(getResources().getString(R.string.popup_subscription_3_month_text));
            else if(interval.equals("6 months"))
                interval = String.format(getResources().getString(R.string.popup_subscription_6_month_text));
            else if(interval.equals("1 year"))
                interval = String.format(getResources().getString(R.string.popup_subscription_1_year_text));
            else if(interval.equals("1 season"))
                interval = String.format(getResources().getString(R.string.popup_subscription_1_season_text));
        }

        // For a mapped value this is the localized resource string; otherwise it is the input
        // string.
        return interval;
    }
}
