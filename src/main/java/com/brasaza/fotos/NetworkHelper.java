/*
 * A lazily created singleton whose checkNetworkStatus reports whether the mobile or Wi-Fi
 * connection is connected or connecting.
 */
package com.brasaza.fotos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private static NetworkHelper _instance;
 
    private NetworkHelper() {
    }
 
    /**
     * Synchronized so that threads calling it at the same time on first use still share one
     * instance.
     */
    public static synchronized NetworkHelper getInstance() {
        if(_instance == null) {
            _instance = new NetworkHelper();
        }
 
        return _instance;
    }
 
    public boolean checkNetworkStatus(Context mcontext) {
    	boolean isNetOnline = false;
    	try {
			ConnectivityManager conMan = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // CONNECTING counts as online. A type the device lacks (no info) counts as offline.
		    NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();//mobile		 
		    NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState(); //wifi	 
		    if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
		    	isNetOnline = true;
		    } 
		    else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
		    	isNetOnline = true;
		    }
		} 
    	catch (Exception e) {
    		// If the connectivity query throws, the device is reported as online.
    		isNetOnline = true;
		}	 
        return isNetOnline;
    }
    
}
