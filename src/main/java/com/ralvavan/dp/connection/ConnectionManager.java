/*
 * Owns the process-wide connection state. That is the user, application and device data, the
 * session manager, the error factory, the certificate with its DPConnect, and a lazily started
 * Volley request queue. init must run before any certificate-dependent call, because
 * getCertificate and getDPConnect return null until it has. Requests go through add, which creates
 * and starts the queue on first use and wires it to the session manager. Code inside the package
 * writes the server timestamp and time offset; getRelativeUTC reads the offset.
 */
package com.ralvavan.dp.connection;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.CustomRequestQueue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.ralvavan.dp.connection.error.ConnectionErrorFactory;
import com.ralvavan.dp.connection.model.certificate.Certificate;
import com.ralvavan.dp.connection.model.certificate.CertificateInfo;
import com.ralvavan.dp.connection.utils.CertificateUtils;
import com.ralvavan.dp.connection.utils.DPConnect;
import com.ralvavan.dp.connection.volley.CustomDiskBasedCache;
import com.ralvavan.dp.connection.volley.OkHttpStack;
import com.ralvavan.framework.utils.datetime.DateTimeUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class ConnectionManager
{
	public static final String VOLLEY_TAG = "AQFDVolley";

	/**
	 * Copied once into VolleyLog.DEBUG when the singleton is built; changing it afterwards does
	 * not change Volley's logging.
	 */
	public static boolean DEBUG = true;
	public static boolean DEBUG_LOG_URLS = true;

	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static boolean DEBUG_OVERRIDE_HEADERS_CACHE_CONTROL = false;

	private static ConnectionManager _instance;
	private Context _context;

	private final UserData _userData;
	private final ApplicationData _appData;
	private final DeviceInfo _deviceInfo;
	private final SessionManager _sessionManager;
	private final ConnectionErrorFactory _errorFactory;

	private Certificate _certificate;
	private DPConnect _dpConnect;

	private RequestQueue _requestQueue;
	private boolean _initialized = false;

	private long _serverTimestamp = 0L;
	private long _serverTimeOffset = 0L;

	private boolean _forceLogin = false;
	private Runnable _forceLoginRedirection;

	private ConnectionManager(Context context)
	{
		_context = context;

		_userData = new UserData(_context);
		_appData = new ApplicationData(_context);
		_deviceInfo = new DeviceInfo(_context);
		_sessionManager = new SessionManager(this);

		_errorFactory = ConnectionErrorFactory.getInstance(_context);

		VolleyLog.setTag(VOLLEY_TAG);
		VolleyLog.DEBUG = DEBUG;
	}

	/**
	 * Synchronized lazy creation. The first call's context is stored as given, and later arguments
	 * are ignored.
	 */
	public static synchronized ConnectionManager getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new ConnectionManager(context);
		}

		return _instance;
	}

	/**
	 * <p>
	 * Initializes the Connection Manager.
	 */
	public void init(boolean isKiosk)
	{
		// The kiosk flag is stored before the certificate is loaded; init(null) then hands a null
		// path to CertificateUtils.
		_forceLogin = isKiosk;
		init(null);
	}

	/**
	 * Replaces any earlier certificate and DPConnect. DPConnect is built from the certificate's
	 * server and application keys, and the initialized flag is set only after both exist.
	 */
	public void init(String certificatePath)
	{
		CertificateInfo certificateInfo = CertificateUtils.initWithPath(_context, certificatePath);

		_certificate = new Certificate(certificateInfo);
		_dpConnect = new DPConnect(_certificate.getServerKey(), _certificate.getApplicationKey());
		this._initialized = true;
	}

	public boolean isInitialized()
	{
		return _initialized;
	}

	public Context getApplicationContext()
	{
		return this._context.getApplicationContext();
	}

	/**
	 * <p>
	 * Returns the initialized Certificate.
	 * 
	 */
	public Certificate getCertificate()
	{
		return _certificate;
	}

	public DeviceInfo getDeviceInfo()
	{
		return _deviceInfo;
	}

	/**
	 * <p>
	 * Returns the current user information.
	 * 
	 */
	public UserData getUserData()
	{
		return _userData;
	}

	public SessionManager getSessionManager()
	{
		return _sessionManager;
	}

	public ConnectionErrorFactory getErrorFactory()
	{
		return _errorFactory;
	}

	public void add(Request<?> req)
	{
		getRequestQueue().add(req);
	}

	public Cache getCache()
	{
		return getRequestQueue().getCache();
	}

	// 0x100000 = 1024 * 1024 = 1Mb
	private static final int MAX_CACHE_SIZE = 0x100000;

	/**
	 * Created on the first call. It combines a disk cache of MAX_CACHE_SIZE bytes in the app cache
	 * directory, an OkHttp-backed network, and a CustomRequestQueue that also receives the session
	 * manager. The queue is started before it is stored, then reused on later calls.
	 */
	private RequestQueue getRequestQueue()
	{
		if (_requestQueue == null)
		{
			Cache cache = new CustomDiskBasedCache(_context.getCacheDir(), MAX_CACHE_SIZE);

			BasicNetwork network = new BasicNetwork(new OkHttpStack());

			RequestQueue requestQueue = new CustomRequestQueue(_sessionManager, cache, network);

			requestQueue.start();
			_requestQueue = requestQueue;
		}
		return _requestQueue;
	}

	public long getServerTimestamp()
	{
		return this._serverTimestamp;
	}

	void setServerTimestamp(long serverTimestamp)
	{
		this._serverTimestamp = serverTimestamp;
	}

	public long getServerTimeOffset()
	{
		return this._serverTimeOffset;
	}

	void setServerTimeOffset(long serverTimeOffset)
	{
		this._serverTimeOffset = serverTimeOffset;
	}

	/**
	 * Returns the relative Timestamp in UTC compared to device utc and server timestamp
	 * 
	 * @return
	 */
	public long getRelativeUTC()
	{
		// Delegates to DateTimeUtils with the stored server offset, which stays 0 until
		// setServerTimeOffset is called.
		return DateTimeUtils.getUTCTimeWithOffset(getServerTimeOffset());
	}

	public ApplicationData getApplicationData()
	{
		return _appData;
	}

	public DPConnect getDPConnect()
	{
		return _dpConnect;
	}

	public boolean isForceLogin()
	{
		return _forceLogin;
	}

	public void setForceLoginRedirection(Runnable runnable)
	{
		_forceLoginRedirection = runnable;
	}

	/**
	 * Runs the stored redirection once and then clears it. A second call does nothing until
	 * setForceLoginRedirection stores a new Runnable.
	 */
	public void runForceLoginRedirection()
	{
		if (_forceLoginRedirection != null)
		{
			_forceLoginRedirection.run();
			_forceLoginRedirection = null;
		}
	}
}
