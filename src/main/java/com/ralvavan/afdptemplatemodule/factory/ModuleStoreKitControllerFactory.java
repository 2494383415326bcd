package com.ralvavan.afdptemplatemodule.factory;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.controller.ExternalConnectionControllerImpl;
import com.ralvavan.afdptemplatemodule.controller.ExternalConnectionControllerInterface;
import com.ralvavan.afdptemplatemodule.controller.ExternalConnectionControllerInterface.ConnectionType;
import com.ralvavan.afdptemplatemodule.controller.LogoutControllerImpl;
import com.ralvavan.afdptemplatemodule.controller.LogoutControllerInterface;
import com.ralvavan.storekit.factory.StoreKitControllerFactory;

/**
 * The store's controllers plus the module's login and logout controllers.
 */
public class ModuleStoreKitControllerFactory extends StoreKitControllerFactory {

    public ModuleStoreKitControllerFactory(Context context) {
        super(context);
    }

    /**
     * A new controller on each call, so callers share no state.
     */
    public ExternalConnectionControllerInterface getSAMLConnectionController() {
        return new ExternalConnectionControllerImpl(ConnectionType.SAML);
    }

    /**
     * Serves both OAuth flavours: only an OAUTH_INTERNAL controller answers the provider's
     * authentication URL, which the external flavour opens in the browser.
     */
    public ExternalConnectionControllerInterface getOAuthConnectionController() {
        return new ExternalConnectionControllerImpl(ConnectionType.OAUTH_INTERNAL);
    }

    /**
     * A new controller on each call.
     */
    public LogoutControllerInterface getLogoutController() {
        return new LogoutControllerImpl(_context);
    }
}
