/*
 * Backs home-screen actions. It starts a plan subscription through StoreKit's subscription
 * presentation, and switches textual push notifications on or off. It also subscribes every title
 * to background downloads through PushController, and reports analytics and login options. All
 * dependencies come from the StoreKit and ModuleKiosk singletons in the constructor. Both push
 * methods fetch titles with FLAG_WEBSERVICE and turn them into a list of title ids before calling
 * PushController.
 */
package com.ralvavan.afdptemplatemodule.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.dp.kioskwidgets.push.PushController;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.List;

public class HomeKioskControllerImpl implements HomeKioskControllerInterface {

    private AccountServiceInterface _accountService;
    protected ModuleSharedPrefManager _moduleSharedPrefManager;
    private SubscriptionPresentationInterface _subscriptionPresentation;
    private TitleManagerInterface _titleManager;
    /**
     * Needed for PushController.getInstance and for reading its stored push state.
     */
    private Context _context;

    public HomeKioskControllerImpl(final Context context) {
        _subscriptionPresentation = StoreKit.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
        _titleManager = StoreKit.getInstance().getKioskKitManagerFactory().getTitleManager();
        _moduleSharedPrefManager = ModuleKiosk.getInstance().getKioskControllerFactory().getSharePreferenceController();
        _context = context;
        _accountService = ModuleKiosk.getInstance().getKioskKitServiceFactory().getAccountService();
    }

    @Override
    public void subscribe(Activity activity, String productId, final String planId, final SubscriptionListener subscriptionListener) {

        _subscriptionPresentation.subscribe(activity, productId, planId, new SubscriptionPresentationInterface.SubscriptionPresentationListener() {
            @Override
            public void onSubscribe(@Nullable Product product, @Nullable String pruductId, @NonNull PurchaseCallbackType type) {
                 // Only SUCCESS counts as a successful subscription. Every other
                 // PurchaseCallbackType is passed to subscriptionFailed as it is.
                 switch (type) {
                     case SUCCESS:
                         subscriptionListener.subscriptionSucceeded();
                         break;
                    default:
                        subscriptionListener.subscriptionFailed(type);
                        break;
                 }
            }
        });
    }

    @Override
    public void activateTextualPush(final boolean activate) {

        // False unsubscribes at once. True first fetches all titles from the web service and then
        // subscribes to notifications for every title id.
        if(activate == false) {
            PushController.getInstance(_context).unsubscribeToNotification();
        } else {
            _titleManager.retrieveTitles(Callback.FLAG_WEBSERVICE, new Callback<List<Title>>() {
                @Override
                public void callback(@Nullable List<Title> result, int availableResult, @NonNull ConnectionError error) {
                    // On a null result or a failed call nothing happens, and the caller gets no
                    // feedback.
                    if (result != null && ConnectionError.isSuccess(error)) {

                        List<String> titlesToNotify = new ArrayList<>();
                        for (Title title : result) {
                            titlesToNotify.add(title.getId());
                        }
                        PushController.getInstance(_context).subscribeToNotifications(titlesToNotify);

                    }
                }
            });
        }
    }

    @Override
    public void subscribeToAllTitlesNotification(@Nullable final PushController.PushControllerTitleListener listener) {

        _titleManager.retrieveTitles(Callback.FLAG_WEBSERVICE, new Callback<List<Title>>() {
            @Override
            public void callback(@Nullable List<Title> result, int availableResult, @NonNull ConnectionError error) {

                // Ids are collected before the error is checked, so the error path still passes
                // whatever list came back, or an empty list when the result is null.
                List<String> allTitleIds = new ArrayList<>();
                if (result != null) {
                    for (Title title : result) {
                        allTitleIds.add(title.getId());
                    }
                }

                if (ConnectionError.isSuccess(error)) {
                    // Each PushController callback is forwarded only when a listener was given.
                    PushController.getInstance(_context).subscribeToDownloadInBackground(allTitleIds, new PushController.PushControllerTitleListener() {
                        @Override
                        public void onPushSubscribedToTitle(List<String> titleIds) {

                            if (listener != null) {
                                listener.onPushSubscribedToTitle(titleIds);
                            }
                        }

                        @Override
                        public void onPushTitleError(@Nullable List<String> titleIds, ConnectionError connectionError) {

                            if (listener != null) {
                                listener.onPushTitleError(titleIds, connectionError);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onPushTitleError(allTitleIds, error);
                    }
                }
            }
        });
    }

    @Override
    public boolean isPushSet() {
        PushController pushController = PushController.getInstance(_context);
        // Push counts as set when PushController reports a stored value under
        // IS_SUBSCRIBED_TO_PUSH.
        return pushController.containsValue(_context, PushController.IS_SUBSCRIBED_TO_PUSH);
    }

    @Override
    public boolean isAnalyticsOptionInitialized() {
        return _moduleSharedPrefManager.isAnalyticsOptionInitialized();
    }

    @Override
    public boolean isSamlLoginEnable() {
        String entityId = _accountService.getExternalAuthEntityId();
        // Both conditions are needed: an entity id, and a provider type equal to exactly "saml".
        // The test is case-sensitive, and a null type gives false.
        return (entityId != null) && "saml".equals(_accountService.getIdentityProviderType());
    }

    @Override
    public boolean isOAuthLoginEnable() {
        String entityId = _accountService.getExternalAuthEntityId();
        if (entityId == null) {
            return false;
        }
        String accountServiceIdentityProviderType = _accountService.getIdentityProviderType();
        // Both "oauth" and "openid" count as OAuth. A null provider type gives false because
        // equals is called on the literals.
        return ("oauth".equals(accountServiceIdentityProviderType) || "openid".equals(accountServiceIdentityProviderType));
    }
}
