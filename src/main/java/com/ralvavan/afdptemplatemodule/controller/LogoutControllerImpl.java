/*
 * Answers, for the logout screen, which external login is configured. SAML needs an entity id and
 * the provider type "saml". OAuth needs an entity id and the type "oauth" or "openid".
 */
package com.ralvavan.afdptemplatemodule.controller;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;

public class LogoutControllerImpl implements LogoutControllerInterface {

    private AccountServiceInterface _accountService;

    public LogoutControllerImpl(final Context context) {
        _accountService = ModuleKiosk.getInstance().getKioskKitServiceFactory().getAccountService();

    }

    @Override
    public boolean isSamlLoginEnable() {
        String entityId = _accountService.getExternalAuthEntityId();
        return (entityId != null) && "saml".equals(_accountService.getIdentityProviderType());
    }

    @Override
    public boolean isOAuthLoginEnable() {
        String entityId = _accountService.getExternalAuthEntityId();
        return (entityId != null) && ("oauth".equals(_accountService.getIdentityProviderType()) || "openid".equals(_accountService.getIdentityProviderType()));
    }

}
