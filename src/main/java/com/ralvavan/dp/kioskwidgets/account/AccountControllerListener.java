package com.ralvavan.dp.kioskwidgets.account;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * An account screen told of the account controller's results.
 */
public interface AccountControllerListener {

    /**
     * Sets the screen's action listener (replacing the previous one; null detaches it).
     */
    void addAccountActionListener(AccountActionListener listener);

    /**
     * @param login the linked login, null on failure
     */
    void onAccountLinked(String login, ConnectionError error);

    /**
     * Called with the unlink's answer; the error tells whether it failed.
     */
    void onAccountUnlinked(ConnectionError error);
}
