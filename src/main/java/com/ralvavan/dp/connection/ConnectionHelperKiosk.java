/*
 * Exposes kiosk web-service calls through one shared object. Each call forwards the request to a
 * featured-item or stitch request manager and relays the result to an optional listener. Every
 * response first goes through the shared ConnectionHelper's handleError, on success or failure,
 * and only then reaches the listener. Error handling therefore runs even when no listener is
 * supplied. All requests carry Callback.FLAG_WEBSERVICE.
 */
package com.ralvavan.dp.connection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.listener.FeaturedItemInfoListener;
import com.ralvavan.dp.connection.listener.OnConnectionHelperFeaturedItemsListener;
import com.ralvavan.dp.connection.model.FeaturedItem;
import com.ralvavan.dp.connection.request.manager.FeaturedItemRequestManager;
import com.ralvavan.dp.connection.request.manager.StitchRequestManager;
import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;
import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.domain.service.listener.StitchInfoListener;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;
import java.util.Locale;

/**
 * <p>
 * ConnectionHelperKiosk provides only direct-to-core methods.
 * 
 */
public final class ConnectionHelperKiosk
{

	private static ConnectionHelperKiosk sInstance;

	/**
	 * Shared helper whose handleError receives the error object of every response in the callbacks
	 * below.
	 */
	private ConnectionHelper _connectionHelper;
	private FeaturedItemRequestManager _featuredItemRequestManager;
	private StitchRequestManager _stitchRequestManager;

	// ** PRIVATE METHODS ** //

	/**
	 * <p>
	 * Returns an instance of ConnectionHelperKiosk.<br />
	 * References a Context to retrieve Application informations.
	 * 
	 * @param context
	 */
	private ConnectionHelperKiosk(Context context)
	{
		// Both request managers are built on the same ConnectionManager singleton, so they work
		// against one shared connection state.
		_connectionHelper = ConnectionHelper.getInstance(context);

		final ConnectionManager connectionManager = ConnectionManager.getInstance(context);

		_featuredItemRequestManager = new FeaturedItemRequestManager(connectionManager, context);
		_stitchRequestManager = new StitchRequestManager(connectionManager, context);
	}

	/**
	 * Synchronized lazy creation. Only the first call's context is used, and its application
	 * context is kept so the singleton does not hold on to an Activity. Later calls ignore the
	 * argument.
	 */
	public static synchronized ConnectionHelperKiosk getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new ConnectionHelperKiosk(context.getApplicationContext());
		}

		return sInstance;
	}

	// ** PUBLIC WEBSERVICES METHODS ** //

	/**
	 * <p>
	 * Retrieves the featured items for the specified Kiosk page key.
	 * 
	 * @param pageInfo Kiosk page identifier
	 */

	@Deprecated
	public void getFeaturedItemsWithKey(final String pageInfo, final String apiFilter, final OnConnectionHelperFeaturedItemsListener onConnectionHelperFeaturedItemsListener)
	{
		// The listener gets the raw result list, which may be null, together with the error. With
		// a null listener the response only reaches handleError.
		_featuredItemRequestManager.legacyGetFeaturedItems(Callback.FLAG_WEBSERVICE, null, pageInfo, apiFilter, new Callback<List<FeaturedItem>>()
		{
			@Override
			public void callback(@Nullable List<FeaturedItem> result, int responseCode, @NonNull ConnectionError connectionError)
			{
				_connectionHelper.handleError(connectionError);

				if (onConnectionHelperFeaturedItemsListener != null)
				{
					onConnectionHelperFeaturedItemsListener.onGetFeaturedItems(result, connectionError);
				}
			}
		});
	}

	public void getFeaturedItems(@NonNull final String pageInfo, @NonNull final String apiFilter, @Nullable final FeaturedItemInfoListener featuredItemsListener)
	{
		// pageInfo and apiFilter are passed back with the results, so the listener receives the
		// request keys alongside the data.
		_featuredItemRequestManager.getFeaturedItems(Callback.FLAG_WEBSERVICE, null, pageInfo, apiFilter, new Callback<List<FeaturedItemInfo>>()
		{
			@Override
			public void callback(@Nullable List<FeaturedItemInfo> results, int responseCode, @NonNull ConnectionError connectionError)
			{
				_connectionHelper.handleError(connectionError);

				if (featuredItemsListener != null)
				{
					featuredItemsListener.onFeaturedItemsRetrieved(pageInfo, apiFilter, results, connectionError);
				}
			}
		});
	}


	public void getStitchWithKeyAndLocale(@NonNull final String stitchKey, final @Nullable StitchInfoListener stitchListener)
	{
		// Convenience overload that sends a null locale to the stitch request manager.
		getStitchWithKeyAndLocale(stitchKey, null, stitchListener);
	}

	public void getStitchWithKeyAndLocale(@NonNull final String stitchKey, final Locale locale, final @Nullable StitchInfoListener stitchListener)
	{
		_stitchRequestManager.getStitch(Callback.FLAG_WEBSERVICE, null, stitchKey, locale, new Callback<StitchInfo>()
		{
			@Override
			public void callback(@Nullable StitchInfo result, int responseCode, @NonNull ConnectionError connectionError)
			{
				_connectionHelper.handleError(connectionError);
				if (stitchListener != null)
				{
					// The middle argument is always null from this helper.
					stitchListener.onStitchInfoRetrieved(result, null, connectionError);
				}
			}
		});
	}

	public void getLocalizedStitchWithKey(@NonNull final String stitchKey, final @Nullable StitchInfoListener stitchListener)
	{
		_stitchRequestManager.getLocalizedStitchs(Callback.FLAG_WEBSERVICE, null, stitchKey, new Callback<List<StitchInfo>>()
		{
			@Override
			public void callback(@Nullable List<StitchInfo> result, int responseCode, @NonNull ConnectionError connectionError)
			{
				_connectionHelper.handleError(connectionError);

				if (stitchListener != null)
				{
					// As in the single-stitch call, the middle argument is always null and the
					// list may be null.
					stitchListener.onStitchInfoListRetrieved(result, null, connectionError);
				}
			}
		});
	}


}
