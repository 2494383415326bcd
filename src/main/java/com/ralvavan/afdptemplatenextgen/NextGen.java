package com.ralvavan.afdptemplatenextgen;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.framework.event.BusEventLoggerImpl;
import com.ralvavan.framework.event.LogEvent;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.service.error.ConnectionError;

/**
 * The application object of the app (declared in the manifest).
 */
public class NextGen extends ModuleKiosk {

    public static NextGen getInstance() {
        return (NextGen) StoreKit.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Log lines travel as posted events; Android's log is where they end up.
        Logger.getInstance().setLogger(new BusEventLoggerImpl());
        DispatchListenersManager.getInstance().addListener(LogEvent.Listener.class, LogEvent::writeToAndroidLog);
        // The backend is the one the shipped certificate names; the session opens now, and
        // requests made meanwhile wait for it.
        ConnectionManager connectionManager = ConnectionManager.getInstance(this);
        connectionManager.init(false);
        connectionManager.getSessionManager().connect((result, responseCode, error) ->
                Logger.getInstance().log(LoggerInterface.Priority.INFO, "NextGen", ConnectionError.isSuccess(error)
                        ? "Session opened with " + connectionManager.getCertificate().getCoreUrl() : "No session: " + error));
    }
}
