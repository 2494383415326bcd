package com.ralvavan.dp.connection;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * This application as the backend knows it: its package name and version, sent with every request.
 */
public class ApplicationData
{
	private final String _applicationId;
	private final String _version;

	public ApplicationData(@NonNull Context context)
	{
		_applicationId = context.getPackageName();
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
}
