package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

import com.ralvavan.dp.kioskkit.service.account.AccountService;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;

/**
 * Creates the kiosk kit's services, once each, for the app.
 */
public class KioskKitServiceFactory {

    protected final Context _context;

    // Account
    private AccountServiceInterface _accountService;

    public KioskKitServiceFactory(Context context) {
        _context = context.getApplicationContext();
    }

    public synchronized AccountServiceInterface getAccountService() {
        if (_accountService == null) {
            _accountService = new AccountService(_context);
        }
        return _accountService;
    }
}
