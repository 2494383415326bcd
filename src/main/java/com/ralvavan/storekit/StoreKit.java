/*
 * Application base that, in onCreate, stores itself in a static field, builds the theme from three
 * color resources, creates the intent factory and registers BackendImageService as the image
 * service in ServiceLocator. Banner views later fetch that service to build their image URLs. The
 * other factory fields are protected and not set here, so their getters return null unless a
 * subclass assigns them. The widget view factory is created on first request and then reused;
 * StitchKioskFragment uses it when it finds the application implements the provider interface.
 */
package com.ralvavan.storekit;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactory;
import com.ralvavan.dp.kioskwidgets.push.TaskInfoPushFactory;
import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.factory.impl.UrlAction;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.factory.StoreKitControllerFactory;
import com.ralvavan.storekit.factory.WidgetFactoryImpl;
import com.ralvavan.storekit.util.BackendImageService;
import com.ralvavan.storekit.util.deeplink.DeeplinkParserInterface;
import com.ralvavan.storekit.util.deeplink.DeeplinkUrlStrategy;
import com.ralvavan.storekit.util.deeplink.StoreKitDeeplinkParserImpl;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.service.image.ImageServiceInterface;
import com.ralvavan.utils.theme.KioskTheme;
import com.ralvavan.utils.theme.KioskThemeInterface;

/**
 * The application base of the store: holds the one running instance and the factories the app
 * creates at start. Its widget view factory makes the store screens' widget views.
 */
public class StoreKit extends Application implements StitchKioskFragment.WidgetViewFactoryProvider {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static StoreKit sInstance;

    protected KioskKitServiceFactory _kioskKitServiceFactory;
    protected KioskKitManagerFactory _kioskKitManagerFactory;
    protected KioskKitPresentationFactory _kioskKitPresentationFactory;
    protected StoreKitControllerFactory _storeKitControllerFactory;
    protected StoreKitIntentFactoryInterface _intentFactory;
    protected TaskInfoPushFactory _taskInfoFactory;
    private KioskThemeInterface _kioskTheme;
    private WidgetFactoryImpl _widgetViewFactory;

    public static StoreKit getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the steps that follow can already reach the instance.
        sInstance = this;
        // Colors are passed in this order: primary, primary dark, opposite.
        _kioskTheme = new KioskTheme(ContextCompat.getColor(this, R.color.kiosk_primary_color),
                ContextCompat.getColor(this, R.color.kiosk_primary_dark_color), ContextCompat.getColor(this, R.color.kiosk_primary_opposite_color));
        _intentFactory = new StoreKitIntentFactory();
        // Application.onCreate runs before any activity or fragment is created, so image-service
        // lookups from widget views find this registration.
        ServiceLocator.getInstance().register(ImageServiceInterface.class, new BackendImageService(this));
    }

    public KioskKitServiceFactory getKioskKitServiceFactory() {
        return _kioskKitServiceFactory;
    }

    public KioskKitManagerFactory getKioskKitManagerFactory() {
        return _kioskKitManagerFactory;
    }

    public KioskKitPresentationFactory getKioskKitPresentationFactory() {
        return _kioskKitPresentationFactory;
    }

    public StoreKitControllerFactory getStoreKitControllerFactory() {
        return _storeKitControllerFactory;
    }

    public StoreKitIntentFactoryInterface getIntentFactory() {
        return _intentFactory;
    }

    /**
     * @return what the notification of an issue's download shows
     */
    public TaskInfoPushFactory getTaskInfoFactory() {
        return _taskInfoFactory;
    }

    public KioskThemeInterface getKioskTheme() {
        return _kioskTheme;
    }

    /**
     * @return the placeholder items show until their image is there
     */
    public Drawable getItemPlaceholderDrawable() {
        // Resolved from resources on every call.
        return ContextCompat.getDrawable(this, R.drawable.storekit_item_placeholder);
    }

    /**
     * The store's widget views; a tap goes through its action chain: deep link, subscription,
     * detail, then web and mail links.
     */
    @Override
    public synchronized WidgetFactoryImpl getWidgetViewFactory() {
        // The method is synchronized, so concurrent first calls still create only one factory;
        // UrlAction is added only at creation, and later calls return the same instance unchanged.
        if (_widgetViewFactory == null) {
            _widgetViewFactory = new WidgetFactoryImpl();
            _widgetViewFactory.addActionProcessor(new UrlAction());
        }
        return _widgetViewFactory;
    }

    /**
     * @return a parser of the app's deep links (see {@link DeeplinkUrlStrategy})
     */
    public DeeplinkParserInterface createDeeplinkParser(Context context, @Nullable KioskDialogListener dialogListener) {
        // Builds a new parser on every call, bound to the given context and the optional dialog
        // listener.
        return new StoreKitDeeplinkParserImpl(context, dialogListener, new DeeplinkUrlStrategy());
    }
}
