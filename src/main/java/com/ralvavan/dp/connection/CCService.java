package com.ralvavan.dp.connection;

import androidx.annotation.NonNull;

/**
 * Internal enumeration of the backend services.
 */
public enum CCService {
    /**
     * Create an account on Cloud Cherry Server
     */
    ACCOUNT_CREATE(CCPattern.ACCOUNT, "create"),
    /**
     * Lookup an user id in the backend associated with a email
     */
    ACCOUNT_LOOKUP(CCPattern.ACCOUNT, "lookup"),
    /**
     * Link device with another user account.
     */
    ACCOUNT_LINK(CCPattern.ACCOUNT, "link"),
    /**
     * Unlink Account
     */
    ACCOUNT_UNLINK(CCPattern.ACCOUNT, "unlink"),
    /**
     * Request account metadata.
     */
    ACCOUNT_METADATA(CCPattern.ACCOUNT, "getMetadata"),
    /**
     * Update user rights
     */
    RIGHTS_UPDATE(CCPattern.RIGHTS, "update"),
    /**
     * Password reset of a defined account.
     */
    ACCOUNT_RESET_PASSWORD(CCPattern.ACCOUNT, "resetPassword"),

    /**
     * The request path is built from the pattern key plus the service key, for example "category"
     * and "getContent".
     */
    CATEGORY_GET(CCPattern.CATEGORY, "get"),
    CATEGORY_GET_ALL(CCPattern.CATEGORY, "getAll"),
    CATEGORY_GET_ITEMS(CCPattern.CATEGORY, "getContent"),

    /**
     * Gets the navigation menu
     */
    NAVIGATION_MENU_GET(CCPattern.NAVIGATION_MENU, "get"),

    /**
     * Gets the issue
     */
    ISSUE_GET(CCPattern.ISSUE, "getByIds"),
    /**
     * Gets all issues
     */
    ISSUE_GET_ALL(CCPattern.ISSUE, "getAll"),
    /**
     * Gets the latest issue for title id
     */
    ISSUE_GET_LATEST(CCPattern.ISSUE, "getLatest"),
    /**
     * Gets the issue by simple query
     */
    ISSUE_SIMPLE_QUERY(CCPattern.ISSUE, "getWithSimpleQuery"),
    /**
     * Gets the issue with source
     */
    ISSUE_GET_WITH_SOURCE(CCPattern.ISSUE, "getIssueAndSource"),
    /**
     * Gets the latest issue with source for title id
     */
    ISSUE_GET_LATEST_WITH_SOURCE(CCPattern.ISSUE, "getIssueAndSourceForTitle"),
    /**
     * Gets the associated source for issue id
     */
    ISSUE_GET_SOURCE(CCPattern.ISSUE, "getSourceByZaveId"),

    ISSUE_GET_OPENBOOK_SOURCE(CCPattern.ISSUE, "getOpenBookSourceById"),

    /**
     * Gets the associated source for issue id (legacy service)
     */
    @Deprecated
    ISSUE_LEGACY_GET_SOURCE(CCPattern.ISSUE, "getSource"),

    /**
     * Gets the featured items
     */
    FEATURED_ITEM_GET(CCPattern.FEATURED_ITEM, "get"),
    /**
     * Gets the user library from backend
     */
    ISSUE_GET_FROM_LIB(CCPattern.ISSUE, "getUserLibrary"),
    /**
     * Adds an issue to the user library
     */
    ISSUE_ADD_TO_LIB(CCPattern.ISSUE, "addInUserLibrary"),
    /**
     * Removes an issue from the user library
     */
    ISSUE_REMOVE_FROM_LIB(CCPattern.ISSUE, "removeFromUserLibrary"),

    /**
     * Subscribes for push notifications
     */
    NOTIFICATION_SUBSCRIBE(CCPattern.NOTIFICATION, "subscribe"),
    /**
     * Updates the push notifications location
     */
    NOTIFICATION_LOCATION_UPDATE(CCPattern.NOTIFICATION, "update_location"),
    /**
     * Updates the push notifications channels
     */
    NOTIFICATION_CHANNELS_UPDATE(CCPattern.NOTIFICATION, "update_channel"),
    /**
     * Un-subscribes from push notifications
     */
    NOTIFICATION_UNSUBSCRIBE(CCPattern.NOTIFICATION, "unsubscribe"),

    /**
     * Loads all subscriptions of the user
     */
    TITLE_GET_SUBS(CCPattern.TITLE, "getAllCurrentSubscriptions"),
    /**
     * Loads all subscriptions of the user
     */
    PURCHASE_GET_ALL_SUBS(CCPattern.PURCHASE, "getUserSubscriptions"),
    /**
     * subscribe to a title at Cloud Cherry server.
     */
    TITLE_SUBSCRIBE(CCPattern.TITLE, "subscribe"),
    /**
     * acquires an issue.
     */
    ISSUE_ACQUIRE(CCPattern.ISSUE, "add"),
    /**
     * acquires an issue.
     */
    ISSUE_ACQUIRE_WITH_SUB(CCPattern.ISSUE, "selectIssue"),
    /**
     * Gets the purchased issues
     */
    ISSUE_GET_ACQUIRED(CCPattern.ISSUE, "getPurchased"),

    /**
     * Reset the application purchases
     */
    ACCOUNT_RESET_PURCHASES(CCPattern.ACCOUNT, "clean"),
    /**
     * Restore the application purchases
     */
    PURCHASE_RESTORE(CCPattern.PURCHASE, "restore"),

    /**
     * Gets Application product from productIdentifier
     */
    APP_PRODUCT_GET_FROM_SKU(CCPattern.APP_PRODUCT, "get"),

    /**
     * Use a voucher.
     */
    VOUCHER_USE(CCPattern.VOUCHER, "redeem"),

    REMOTE_USER_DATA_GET(CCPattern.REMOTE_USER_DATA, "get"),

    REMOTE_USER_DATA_GET_ALL(CCPattern.REMOTE_USER_DATA, "getAll"),

    REMOTE_USER_DATA_ADD(CCPattern.REMOTE_USER_DATA, "add"),

    REMOTE_USER_DATA_REMOVE(CCPattern.REMOTE_USER_DATA, "remove"),

    /**
     * search request
     */
    SEARCH(CCPattern.SEARCH,""),

    /**
     * App metadata get
     */
    APP_METADATA_GET(CCPattern.APP_METADATA,""),

    STORE_MODEL_GET(CCPattern.STORE_MODEL,"get"),

    STORE_MODEL_LOCALES(CCPattern.STORE_MODEL,"getLocalizations"),

    /**
     * Gets the title
     */
    TITLE_GET(CCPattern.TITLE, "get"),

    /**
     * Gets all titles
     */
    TITLE_GET_ALL(CCPattern.TITLE, "getAll"),

    /**
     * Requests for saml authentication
     */
    SSO_REQUIRE_SAML_AUTHENTICATION(CCPattern.SSO, "requireSamlAuthentication");

    /**
     * Key used in request path for the service pattern
     */
    @NonNull
    private CCPattern _pattern;

    /**
     * Key used in request path for the wanted service
     */
    @NonNull
    private String _key;

    /**
     * Create an instance of the enumeration
     *
     * @param pattern - Key of the pattern called
     * @param key     - Key of the service called
     */
    CCService(CCPattern pattern, String key) {
        // Both values are fixed at construction, and the pattern is reachable only through its key
        // string.
        _pattern = pattern;
        _key = key;
    }

    /**
     * Accessor to service key
     *
     * @return String key
     */
    @NonNull
    public String getService() {
        return _key;
    }

    /**
     * Accessor to pattern key
     *
     * @return String key
     */
    @NonNull
    public String getPattern() {
        return _pattern.getKey();
    }

    /**
     * Enumeration that hold the pattern keys.
     */
    private enum CCPattern {
        ACCOUNT("account"),
        /**
         * This pattern key differs from the constant name and is used as a single-segment path,
         * since APP_METADATA_GET has an empty service key.
         */
        APP_METADATA("getSetupData"),
        APP_PRODUCT("applicationProduct"),
        CATEGORY("category"),
        ISSUE("issue"),
        FEATURED_ITEM("featuredItems"),
        NAVIGATION_MENU("navigationMenu"),
        NOTIFICATION("notification"),
        PURCHASE("purchase"),
        REMOTE_USER_DATA("dataUserCollection"),
        RIGHTS("rights"),
        SEARCH("search"),
        SSO("sso"),
        STORE_MODEL("storeModel"),
        TITLE("title"),
        VOUCHER("voucher");

        @NonNull
        private String _key;

        CCPattern(String key) {
            _key = key;
        }

        @NonNull
        public String getKey() {
            return _key;
        }
    }
}
