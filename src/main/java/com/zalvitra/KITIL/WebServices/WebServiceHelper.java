package com.zalvitra.KITIL.WebServices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Static helpers for service calls. serviceBaseAddress is shared across the whole process.
 */
public class WebServiceHelper {

	private static String serviceBaseAddress = "";
	
	/**
	 * Set headers for json content base.
	 * 
	 * @param url
	 *            - Current Service address line for calling.
	 * 
	 * @return HttpPost Object.
	 */
	public static HttpPost getHttpPost(String url) {
		HttpPost postMethod = new HttpPost(url);
		postMethod.setHeader("Accept", "application/json");
		postMethod.setHeader("Content-type", "application/json");

		return postMethod;

	}
	
	/**
	 * Replaces the client's whole parameter set, so earlier params are lost. Timeouts are in
	 * milliseconds. The same client is returned.
	 */
	public static DefaultHttpClient setHttpParameters(DefaultHttpClient httpClient, int connectionTimeout , int socketTimeout) {
		
			BasicHttpParams parameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parameters, connectionTimeout);

			//Set the socket timeout in milliseconds.
			HttpConnectionParams.setSoTimeout(parameters, socketTimeout);

			httpClient.setParams(parameters);
		
		return httpClient;

	}
	
	
	/**
	 * Set headers for json content base to service..
	 * 
	 * @param baseService
	 *            - Service End point address.
	 * 
	 * @param service
	 *            - Service Method name for calling.
	 * 
	 * @return HttpPost Object.
	 */
	public static HttpPost getHttpPost(String baseService, String service) {
		// The parts are joined with one slash, so ("base", "Login") gives "base/Login". A trailing
		// slash on baseService yields "//".
		return getHttpPost(baseService+"/"+service);
	}
	
	/**
	 * Service end point Address,
	 * 
	 * @return String Object.
	 */
	public static String getServiceBaseAddress() {
		 
		 return serviceBaseAddress;
	}

	/**
	 * Service end point Address,
	 * 
	 * @param serviceBaseAddress
	 *            - Set service end-point address.
	 */
	public static void setServiceBaseAddress(String serviceBaseAddress) {
		 WebServiceHelper.serviceBaseAddress = serviceBaseAddress;
	}
	
	/**
	 * Returns "wifi", "gprs" (EDGE or GPRS), "mobile", "other" or "none". It also returns "none"
	 * when there is no active network or background data is off.
	 */
	public static String getNetworkConnectionType(Context context) {
	    ConnectivityManager connectivityManager =
	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    TelephonyManager cellular =
	        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

	       if (activeNetwork != null // connected to the internet
	               && connectivityManager.getBackgroundDataSetting()) {
	           int netType = activeNetwork.getType();
	           int netSubtype = activeNetwork.getSubtype();
	           if (netType == ConnectivityManager.TYPE_WIFI) {
	              return "wifi";
	           } else  if (netType == ConnectivityManager.TYPE_MOBILE &&
	                     (netSubtype == TelephonyManager.NETWORK_TYPE_EDGE
	                      || netSubtype == TelephonyManager.NETWORK_TYPE_GPRS)) {
	              return "gprs";
	           }
	           // any other connected network: mobile data of a later kind (3G, LTE...), ethernet...
	           return netType == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
	        }
	    
	  return "none";
	}
	
}
