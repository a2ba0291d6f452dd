/*
 * Callback with two outcomes: success carrying an asset-exists flag, or error.
 */
package com.zalvitra.KITIL.Interfaces;

public interface IAssetDataCallback {

	public void onSuccess(boolean isAssetExist);
	public void onError();
}
