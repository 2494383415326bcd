/*
 * Turns a deep link URI into a navigation result that is reported through a
 * DeeplinkParserListener. parseDeeplink stores the URI in _uri, asks the DeeplinkUrlStrategy for
 * the target and branches on it. A "reader" target starts an asynchronous IssueActionHandler,
 * which reports back through SKActionListener. An "oauth" target links the device to a user
 * account and resolves an intent in the service callback. Any other target is mapped at once by
 * getIntent to a StoreKitDetailActivity intent. The intent helpers all read _uri, so they only
 * give results after parseDeeplink has set it.
 */
package com.ralvavan.storekit.util.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.util.issueAction.IssueActionHandler;
import com.ralvavan.storekit.util.issueAction.IssueActionHandlerImpl;
import com.ralvavan.utils.service.error.ConnectionError;

/**
 * Default implementation of the deeplink parser for StoreKit.
 */
public class StoreKitDeeplinkParserImpl implements DeeplinkParserInterface {
    /**
     * Application context used for strings, toasts and building intents, including from callbacks
     * that run after the activity is gone.
     */
    protected Context _appContext;
    /**
     * Handler of the running reader action. It is reset on every parse, so cancel only reaches the
     * handler started by the latest reader link.
     */
    protected IssueActionHandler _issueActionHandler;
    /**
     * URI of the current parse. getIntent and every intent helper read it here instead of taking
     * it as an argument.
     */
    protected Uri _uri;
    protected DeeplinkUrlStrategy _deeplinkUrlStrategy;
    protected KioskDialogListener _dialogListener;

    protected IssueManagerInterface _issueManager;

    /**
     * Creates a new instance of {@code StoreKitDeeplinkParserImpl}.
     *
     * @param context a context; its application context is kept.
     * @param dialogListener the listener that handles all dialog callbacks (confirmation, malformed error, restricted error)
     * @param deeplinkUrlStrategy the deeplink url strategy for parsing the uri request
     */
    public StoreKitDeeplinkParserImpl(Context context, KioskDialogListener dialogListener, DeeplinkUrlStrategy deeplinkUrlStrategy) {
        // Only the application context is kept, so the parser holds no reference to an activity
        // passed in here.
        _appContext = context.getApplicationContext();
        _dialogListener = dialogListener;
        _deeplinkUrlStrategy = deeplinkUrlStrategy;

        // The StoreKit singleton and its manager factory must already be available when the parser
        // is constructed.
        _issueManager = StoreKit.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void parseDeeplink(final Activity activity, final Uri uri, final DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin, final DeeplinkParserListener listener) {
        // Clearing the previous handler first means a later cancel() does nothing when this link
        // is not a reader link.
        _issueActionHandler = null;
        _uri = uri;

        String target = _deeplinkUrlStrategy.getTarget(uri);

        // These comparisons are case-sensitive, unlike the lowercased switch in getIntent. A
        // target such as "Reader" falls to the last branch, where getIntent has no case for it and
        // malformedUri is reported.
        if ("reader".equals(target)) {
            String issueId = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getIssueIdKey(), uri);

            // A missing or empty issue id is reported as malformedUri. When the listener is null,
            // nothing is reported at all.
            if(!TextUtils.isEmpty(issueId)) {
                _issueActionHandler = createIssueActionHandler(listener);
                // The action runs asynchronously. Its outcome reaches the caller only through the
                // SKActionListener created above, never from this method.
                _issueActionHandler.start(activity, issueId, DeepLinkUrlParser.getLocationReaderExtras(_deeplinkUrlStrategy, _uri), 7, _dialogListener);

            } else if (listener != null) {
                listener.malformedUri();
            }
        } else if ("oauth".equals(target)) {
            // authError is checked before authToken. A link carrying both is therefore reported as
            // a parsing error, with R.string.error as title and the raw authError text as message.
            final String authError = uri.getQueryParameter("authError");
            final String token = uri.getQueryParameter("authToken");

            if (!TextUtils.isEmpty(authError)) {
                listener.parsingError(_appContext.getString(R.string.error), authError);
            } else if (!TextUtils.isEmpty(token)) {
                final StoreKit instance = StoreKit.getInstance();
                AccountServiceInterface accountServiceInterface = instance.getKioskKitServiceFactory().getAccountService();
                String dperpEntityId = accountServiceInterface.getExternalAuthEntityId();
                // The service answers through the lambda. On success the listener gets
                // getIntent(); otherwise it gets a splash screen intent that carries the
                // connection error's message.
                accountServiceInterface.linkDeviceWithUser(String.valueOf(token), Account.ConnectionType.ExternalType, dperpEntityId,
                        connectionError -> {
                            Intent intent;
                            if (ConnectionError.isSuccess(connectionError)) {
                                intent = getIntent();
                            } else {
                                intent = instance.getIntentFactory().getSplashscreenActivityIntent(_appContext, connectionError.getMessage());
                            }
                            listener.onIntentResolved(intent);
                        });
            } else {
                listener.malformedUri();
            }
        } else {
            // Every other target, including a null or empty one, is resolved synchronously by
            // getIntent.
            Intent intent = getIntent();
            // Flags are added only when an intent was built and the origin is known.
            if (intent != null && deepLinkOrigin != null) {
                addFlagsToIntent(intent, deepLinkOrigin);
            }

            if (listener != null) {
                if (intent != null) {
                    listener.onIntentResolved(intent);
                } else {
                    // A null intent comes from an unknown target or a missing id, and is reported
                    // as malformedUri.
                    listener.malformedUri();
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Only a reader parse leaves a handler here, so for other targets cancel has no effect.
        if (_issueActionHandler != null) {
            _issueActionHandler.cancel();
        }
    }

    /**
     * Add flags on intent depends of origin
     */
    protected void addFlagsToIntent(Intent intent, DeepLinkHandlerInterface.DeepLinkOrigin deepLinkOrigin) {
        // Only an external origin changes the intent. NEW_TASK together with CLEAR_TASK starts the
        // detail screen in a fresh task and removes the activities already in it. setFlags
        // replaces any flags already set.
        switch (deepLinkOrigin) {
            case deepLinkFromExternal:
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
        }
    }


    /**
     * Builds the issue detail intent from the issue id in _uri and marks it for reading.
     * SKActionListener uses it once the reader action reaches acquiring or downloading. Returns
     * null when the link has no usable issue id.
     */
    protected Intent getDetailViewIntent() {
        Intent intent = getDetailIntentForModel(getIntentFactoryInterface(), _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
        if(intent!=null) {
            intent.putExtra(StoreKitDetailActivity.INTENT_READ_ISSUE_KEY, true);
        }
        return intent;
    }

    /**
     * Return the intent to go on the detailview depending of the deep link.
     *
     * @return the intent
     */
    protected Intent getIntent() {
        Intent result = null;

        if (_uri != null) {
            String target = _deeplinkUrlStrategy.getTarget(_uri);

            if (!TextUtils.isEmpty(target)) {
                // Lowercasing lets "Issue" or "BUY" match the cases below. A target with no case
                // leaves result null.
                String targetLowercase = target.toLowerCase();
                StoreKitIntentFactoryInterface intentFactoryInterface = getIntentFactoryInterface();

                switch (targetLowercase) {
                    case "category":
                        result = getCategoryIntent(intentFactoryInterface);
                        break;
                    case "issue":
                        result = getDetailIntentForModel(intentFactoryInterface, _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
                        break;
                    case "storemodel":
                        result = getStitchIntent(intentFactoryInterface);
                        break;
                    case "title":
                        result = getTitleIntent(intentFactoryInterface);
                        break;
                    // "buy" builds the same issue detail intent as "issue". The buy flag is added
                    // only when that intent exists.
                    case "buy":
                        result = getDetailIntentForModel(intentFactoryInterface, _deeplinkUrlStrategy.getIssueIdKey(), Issue.class);
                        if(result!=null){
                            result.putExtra(StoreKitDetailActivity.INTENT_BUY_ISSUE_KEY, true);
                        }
                        break;
                }
            }
        }

        return result;
    }


    @Nullable
    protected Intent getStitchIntent(StoreKitIntentFactoryInterface intentFactoryInterface) {
        // Unlike the other helpers, this one reads the id itself and fills the extras directly.
        // That lets it also pass the language value under EXTRA_ITEM_LOCALE, put exactly as read.
        String uuid = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getStitchIdKey(), _uri);

        if (!TextUtils.isEmpty(uuid)) {
            String locale = _deeplinkUrlStrategy.getIntentParamFromUrl(_deeplinkUrlStrategy.getStitchLanguageKey(), _uri);
            Intent intent = intentFactoryInterface.getDetailActivityIntent(_appContext);
            intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_ID, uuid);
            intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_LOCALE, locale);
            // The Class object itself is the extra; Class is Serializable, which is how the model
            // type travels with the intent.
            intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, Stitch.class);
            return intent;
        }
        return null;
    }

    @Nullable
    protected Intent getTitleIntent(StoreKitIntentFactoryInterface intentFactoryInterface) {
        // Same steps as getDetailIntentForModel with the title key and Title.class. When
        // setDetailIntentParamFromLink reports failure, the prepared intent is discarded and null
        // is returned.
        Intent result = intentFactoryInterface.getDetailActivityIntent(_appContext);
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(result, _uri, _deeplinkUrlStrategy.getTitleIdKey())) {
            result.putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, Title.class);
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    protected Intent getCategoryIntent(StoreKitIntentFactoryInterface intentFactoryInterface) {
        // Same steps as getDetailIntentForModel with the category key and Category.class.
        Intent result = intentFactoryInterface.getDetailActivityIntent(_appContext);
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(result, _uri, _deeplinkUrlStrategy.getCategoryIdKey())) {
            result.putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, Category.class);
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    protected Intent getDetailIntentForModel(StoreKitIntentFactoryInterface intentFactoryInterface, String idKey, Class modelClass) {
        Intent result = intentFactoryInterface.getDetailActivityIntent(_appContext);
        if (_deeplinkUrlStrategy.setDetailIntentParamFromLink(result, _uri, idKey)) {
            result.putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, modelClass);
        } else {
            result = null;
        }
        return result;
    }

    protected StoreKitIntentFactoryInterface getIntentFactoryInterface() {
        // Looked up on every call, so whichever factory StoreKit currently holds is used.
        return StoreKit.getInstance().getIntentFactory();
    }

    protected IssueActionHandler createIssueActionHandler(DeeplinkParserListener listener) {
        // Each reader parse gets a fresh handler and listener, so the once-only guard in
        // SKActionListener starts clear for every link.
        return new IssueActionHandlerImpl<>(new SKActionListener(listener)) ;
    }

    /**
     * The action listener for the reader deeplink.
     */
    public class SKActionListener implements IssueActionHandler.ActionListener {
        protected DeeplinkParserListener _listener;
        /**
         * Keeps onIntentResolved to at most one call per reader parse, even when both onAcquiring
         * and onDownloading arrive.
         */
        protected boolean _intentResolvedHasBeenCalled = false;

        public SKActionListener(DeeplinkParserListener listener) {
            _listener = listener;
        }

        private void performIntentResolved(Intent intent){
            // Whatever getDetailViewIntent returned, null included, is what the listener receives
            // on that single call.
            if(!this._intentResolvedHasBeenCalled){
                _listener.onIntentResolved(intent);
                this._intentResolvedHasBeenCalled = true;
            }
        }

        @Override
        public void onAcquiring(int preparingAction) {
            performIntentResolved(getDetailViewIntent());
        }

        @Override
        public void onDownloading(int action) {
            performIntentResolved(getDetailViewIntent());
            // ACTION_READ is tested as a bit because the action value may combine several flags.
            // Any action with that bit gets the "starting reading" toast; all others get the
            // downloading toast.
            if ((action & IssueActionHandler.ACTION_READ) == IssueActionHandler.ACTION_READ) {
                Toast.makeText(_appContext, _appContext.getString(R.string.starting_reading), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_appContext, _appContext.getString(R.string.downloading___), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReading(int preparingAction) {
        }

        @Override
        public void onComplete(int action) {
            // onParsingFinished is the listener's closing signal, and each terminal callback below
            // sends it.
            _listener.onParsingFinished();
        }

        @Override
        public void onCancel() {
            _listener.onParsingFinished();
        }

        @Override
        public void onRestrictedAccess() {
            // Restricted access ends the parse and shows only a long toast, while onError also
            // sends parsingError.
            _listener.onParsingFinished();
            Toast.makeText(_appContext, _appContext.getString(R.string.deep_link_reader_issue_not_found_label), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(@Nullable ConnectionError connectionError) {
            // The connection error is not inspected: every failure is shown as the issue-not-found
            // title and label.
            _listener.parsingError(_appContext.getString(R.string.deep_link_reader_issue_not_found_title), _appContext.getString(R.string.deep_link_reader_issue_not_found_label));
            _listener.onParsingFinished();
        }
    }
}
