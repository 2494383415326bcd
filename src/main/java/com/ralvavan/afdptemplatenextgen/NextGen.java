package com.ralvavan.afdptemplatenextgen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactory;
import com.ralvavan.afdptemplatemodule.factory.ModuleStoreKitControllerFactory;
import com.ralvavan.afdptemplatenextgen.factory.NextGenTaskInfoFactory;
import com.ralvavan.analyticsmanagerlibrary.ActivityChangeDispatcher;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcher;
import com.ralvavan.crashlytics.FirebaseCrashController;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.model.SessionData;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactory;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.firebaseanalytics.FirebaseAnalyticsController;
import com.ralvavan.framework.event.BusEventLoggerImpl;
import com.ralvavan.framework.event.LogEvent;
import com.ralvavan.stitch.presentation.service.tracking.AnalyticsLabelServiceInterface;
import com.ralvavan.stitch.presentation.service.tracking.StitchAnalyticsLabelService;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.util.StoreKitParams;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.service.error.ConnectionError;

/**
 * The application object of the app (declared in the manifest).
 */
public class NextGen extends ModuleKiosk {

    public static NextGen getInstance() {
        // Fails with ClassCastException unless the manifest's application is NextGen.
        return (NextGen) StoreKit.getInstance();
    }

    @Override
    public void onCreate() {
        // Runs first, so ModuleKiosk's intent factory is in place before the rest of the set-up.
        super.onCreate();
        // Log lines travel as posted events; Android's log is where they end up.
        Logger.getInstance().setLogger(new BusEventLoggerImpl());
        // Every posted log event is written to Android's log.
        DispatchListenersManager.getInstance().addListener(LogEvent.Listener.class, LogEvent::writeToAndroidLog);
        // Analytics and crash reports: the controllers analytics_dispatcher_classes lists, told
        // which activity is in front.
        FirebaseAnalyticsController.initialize(this, null);
        FirebaseCrashController.setTrackEnabled(true);
        _analyticsDispatcher = new AnalyticsDispatcher(this);
        registerActivityLifecycleCallbacks(new ActivityChangeDispatcher());
        // The store's widget views look their analytics labels up here.
        ServiceLocator.getInstance().register(AnalyticsLabelServiceInterface.class, new StitchAnalyticsLabelService());
        // The backend is the one the shipped certificate names; the session opens now, and
        // requests made meanwhile wait for it. With login forced, a refused saved login goes back
        // to the splash's sign-in page (the splash sets where).
        ConnectionManager connectionManager = ConnectionManager.getInstance(this);
        // Initialized before its session manager is used below.
        connectionManager.init(StoreKitParams.isLoginForced(this));
        // The callback only logs. Requests made meanwhile wait in the request queue.
        connectionManager.getSessionManager().connect((result, responseCode, error) ->
                Logger.getInstance().log(LoggerInterface.Priority.INFO, "NextGen", ConnectionError.isSuccess(error)
                        ? "Session opened with " + connectionManager.getCertificate().getCoreUrl() : "No session: " + error));
        // The kiosk kit's services and managers, the presentations over them, the store's controllers,
        // what an issue's download notification shows.
        _kioskKitServiceFactory = new KioskKitServiceFactory(this);
        _kioskKitManagerFactory = new KioskKitManagerFactory(this);
        _kioskKitPresentationFactory = new KioskKitPresentationFactory(this);
        _storeKitControllerFactory = new ModuleStoreKitControllerFactory(this);
        _taskInfoFactory = new NextGenTaskInfoFactory();
        // The module's controllers (account, analytics, preferences).
        _kioskControllerFactory = new KioskControllerFactory(this);
        // An account's session lasts what its metadata says (SessionData).
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                endSession();
            }
        }, new IntentFilter(SessionData.EXPIRED_SESSION_ACTION));
    }

    /**
     * Signs the user out as a logout does (with login forced, back to the splash's sign-in page)
     * and says the session has ended.
     */
    private void endSession() {
        final AccountControllerInterface accountController = _kioskControllerFactory.getAccountController();
        // Added before the unlink, and removed at the first unlink answer, success or failure.
        accountController.addAccountControllerListener(new AccountControllerListener() {
            @Override
            public void addAccountActionListener(AccountActionListener listener) {
            }

            @Override
            public void onAccountLinked(String login, ConnectionError error) {
            }

            @Override
            public void onAccountUnlinked(ConnectionError error) {
                accountController.removeAccountControllerListener(this);
                // Runs whatever the unlink's error.
                ConnectionManager.getInstance(NextGen.this).runForceLoginRedirection();
            }
        });
        accountController.unlinkDeviceWithUser();
        // Shown at once, without waiting for the unlink's answer.
        Toast.makeText(this, R.string.connection_error_no_server_connection, Toast.LENGTH_LONG).show();
    }
}
