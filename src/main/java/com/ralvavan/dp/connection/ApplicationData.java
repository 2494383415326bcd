package com.ralvavan.dp.connection;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.IdentityProviderData;

/**
 * This application as the backend knows it: its package name and version, sent with every request.
 */
public class ApplicationData
{
	private final String _applicationId;
	private final String _version;
	/**
	 * Replaced by every setup answer; null when the last answer named no provider.
	 */
	private IdentityProviderData _identityProviderData;

	public ApplicationData(@NonNull Context context)
	{
		_applicationId = context.getPackageName();
		// versionName may be null. A missing package and a null name both end as an empty string.
		String version = "";
		try
		{
			version = context.getPackageManager().getPackageInfo(_applicationId, 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			// An app always finds its own package.
		}
		_version = version == null ? "" : version;
	}

	public String getApplicationId()
	{
		return _applicationId;
	}

	public String getVersion()
	{
		return _version;
	}

	/**
	 * @return the external identity provider the backend names for this app (its last setup
	 * answer), or null: the app then logs users in with mail and password.
	 */
	@Nullable
	public IdentityProviderData getIdentityProviderData()
	{
		return _identityProviderData;
	}

	public void setIdentityProviderData(@Nullable IdentityProviderData identityProviderData)
	{
		_identityProviderData = identityProviderData;
	}
}
