/*
 * Stand-in for the ad SDK's interstitial manager (the SDK is not served). No ad is fetched or
 * drawn: loading answers on the main thread (loaded when a network is up, else failed), and
 * showing the loaded ad reports it shown and then dismissed.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

public class SASInterstitialManager {

    private static final String TAG = "SASInterstitialManager";

    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager manager);

        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager manager);

        void onInterstitialAdDismissed(SASInterstitialManager manager);

        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int event);
    }

    private final Context _context;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private InterstitialListener _listener;
    private SASAdElement _loadedAd;
    private boolean _destroyed;

    /**
     * The placement is ignored in this stub, so each load gives the same empty ad whatever is
     * passed; the SDK uses the placement's site, page, format and keyword targeting to choose
     * which ad it requests.
     */
    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        _context = context;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        _listener = listener;
    }

    public void loadAd() {
        _handler.post(() -> {
            if (!isNetworkUp()) {
                failedToLoad(new IllegalStateException("no network"));
            } else {
                _loadedAd = new SASAdElement();
                Log.i(TAG, "interstitial loaded");
                if (_listener != null && !_destroyed) {
                    _listener.onInterstitialAdLoaded(this, _loadedAd);
                }
            }
        });
    }

    public void show() {
        _handler.post(() -> {
            if (_listener == null || _destroyed) {
                return;
            }
            if (_loadedAd == null) {
                Log.i(TAG, "interstitial failed to show");
                _listener.onInterstitialAdFailedToShow(this, new IllegalStateException("no ad loaded"));
                return;
            }
            _loadedAd = null;
            Log.i(TAG, "interstitial shown");
            _listener.onInterstitialAdShown(this);
            Log.i(TAG, "interstitial dismissed");
            _listener.onInterstitialAdDismissed(this);
        });
    }

    public void onDestroy() {
        _destroyed = true;
        _handler.removeCallbacksAndMessages(null);
    }

    private void failedToLoad(Exception e) {
        Log.i(TAG, "interstitial failed to load: " + e.getMessage());
        if (_listener != null && !_destroyed) {
            _listener.onInterstitialAdFailedToLoad(this, e);
        }
    }

    private boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
