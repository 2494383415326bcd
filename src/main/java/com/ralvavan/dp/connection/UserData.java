package com.ralvavan.dp.connection;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.framework.utils.security.CipherUtils;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

/**
 * The user of this device: the session token and the linked account, kept in the app's
 * preferences (the password encrypted with the global cipher) each time save() runs.
 */
public class UserData
{
	private static final String PREFERENCES = "dp_connection_user";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_MAIL = "mail";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_TYPE = "connectionType";
	private static final String KEY_EXTERNAL = "external";
	private static final String KEY_METADATA = "metadata";

	private final SharedPreferences _preferences;
	/**
	 * Defaults to true, so save() writes the data unless setPersistent(false) was called.
	 */
	private boolean _persistent = true;

	private String _sessionToken;
	private Account _account;
	private boolean _tester;

	public UserData(@NonNull Context context)
	{
		_preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The global cipher must exist before load() decrypts the password. It is created here
		// only if nothing has created it yet.
		if (CipherUtils.getGlobalCipher() == null)
		{
			CipherUtils.initGlobalCipher(context);
		}
		load();
	}

	@Nullable
	public String getSessionToken()
	{
		return _sessionToken;
	}

	public void setSessionToken(@Nullable String sessionToken)
	{
		_sessionToken = sessionToken;
	}

	/**
	 * Never null: an empty account when no user is linked.
	 */
	@NonNull
	public Account getAccount()
	{
		return _account;
	}

	public void setAccount(@NonNull Account account)
	{
		_account = account;
	}

	/**
	 * A user is linked when the stored account is valid (mail and password, or an OAuth or
	 * external connection).
	 */
	public boolean isLinked()
	{
		return _account.isValid();
	}

	/**
	 * @return whether the backend counts the session's user as a tester (its last setup answer).
	 */
	public boolean isTester()
	{
		return _tester;
	}

	public void setTester(boolean tester)
	{
		_tester = tester;
	}

	/**
	 * Forgets the token and the account; the stored copy changes only on the next save().
	 */
	public void reset()
	{
		// The token becomes "", not null, which matches a load with nothing stored.
		_sessionToken = "";
		_account = new Account();
	}

	/**
	 * When not persistent, save() clears the stored copy and the data lives only in memory.
	 */
	public void setPersistent(boolean persistent)
	{
		_persistent = persistent;
	}

	public void save()
	{
		// clear() runs first, so every save rewrites the whole file. A key that is not put again
		// is removed, and when not persistent, everything is.
		SharedPreferences.Editor editor = _preferences.edit().clear();
		if (_persistent)
		{
			editor.putString(KEY_TOKEN, _sessionToken)
					.putString(KEY_MAIL, _account.getMail())
					.putString(KEY_TYPE, _account.getConnectionType().getKey())
					.putBoolean(KEY_EXTERNAL, _account.isExternalAuthConnected())
					.putString(KEY_METADATA, _account.getMetadata());
			try
			{
				// A null password is stored as "". If encryption throws, the other keys are still
				// applied without a password, and the next load reads "".
				CipherUtils.storeEncryptedSharedPrefString(editor, KEY_PASSWORD, _account.getPassword() == null ? "" : _account.getPassword());
			} catch (Exception e)
			{
				Logger.getInstance().log(LoggerInterface.Priority.ERROR, "UserData", "The password could not be stored", e);
			}
		}
		// apply() writes in the background. The in-memory values are already current.
		editor.apply();
	}

	private void load()
	{
		// Missing keys give an empty account: mail and password "", the type for key "", no
		// external connection and null metadata.
		_sessionToken = _preferences.getString(KEY_TOKEN, "");
		String password = "";
		try
		{
			String stored = CipherUtils.loadEncryptedSharedPrefString(_preferences, KEY_PASSWORD);
			password = stored == null ? "" : stored;
		} catch (Exception e)
		{
			Logger.getInstance().log(LoggerInterface.Priority.ERROR, "UserData", "The stored password could not be read", e);
		}
		_account = new Account.Builder()
				.setMail(_preferences.getString(KEY_MAIL, ""))
				.setPassword(password)
				.setConnectionType(Account.ConnectionType.fromKey(_preferences.getString(KEY_TYPE, "")))
				.setExternalAuthConnected(_preferences.getBoolean(KEY_EXTERNAL, false))
				.setMetadata(_preferences.getString(KEY_METADATA, null))
				.build();
	}
}
