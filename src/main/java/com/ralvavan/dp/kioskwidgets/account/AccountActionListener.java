package com.ralvavan.dp.kioskwidgets.account;

/**
 * What the account screen asks its controller to do.
 */
public interface AccountActionListener {

    /**
     * The password comes before the email; callers must keep that order.
     */
    void onLinkAccount(String password, String email, boolean checkMailFormat);

    void onUnlinkAccount();
}
