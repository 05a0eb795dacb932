/*
 * Reports whether any network is connected and available, using the system ConnectivityManager
 * obtained once from the context at construction.
 */
package com.syrelia.android.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectivity {
	private ConnectivityManager connectivityManager;
	private NetworkInfo[] networkInfos;
	
	public InternetConnectivity(Context context){
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Scans all networks in array order and returns the first one in the CONNECTED state, skipping
	 * null entries. It returns null when no network is connected. Each call replaces the
	 * networkInfos field.
	 */
	private NetworkInfo getConnectivity(){
		networkInfos = connectivityManager.getAllNetworkInfo();
		for(int i=0; i<networkInfos.length; i++){
			NetworkInfo ni = networkInfos[i];
			if(ni != null){
				if(ni.getState() == NetworkInfo.State.CONNECTED)
					return ni;
			}
		}
		return null;
	}
	
	/**
	 * Only the first connected network is checked. If that network reports not available, the
	 * result is false.
	 */
	public boolean isAvailable(){
		NetworkInfo ni = getConnectivity();
		if (ni != null){
			return ni.isAvailable();
		}
		return false;
	}
}
