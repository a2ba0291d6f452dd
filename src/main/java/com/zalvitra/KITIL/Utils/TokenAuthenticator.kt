/*
 * Refreshes an expired access token when OkHttp asks for credentials (typically after a 401
 * response) and retries the original request with the new token. It sends the stored refresh token
 * in a blocking call, then saves the returned token pair in OfflineData for later requests. If the
 * refresh fails, it shows a toast, clears stored data and opens the login screen on the main
 * thread.
 */
package com.zalvitra.KITIL.Utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zalvitra.KITIL.Data.OfflineData
import com.zalvitra.KITIL.KITILApplication
import com.zalvitra.KITIL.R
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance
import com.zalvitra.KITIL.helper.HelperMethods
import com.zalvitra.KITIL.model.Login.RefreshLoginRequest
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {

        // An empty string means no token, so it signals failure here.
        val newToken = getNewToken()
        return if (newToken.isNotEmpty()) {
            // header() replaces any old Authorization value while keeping the original method, URL
            // and body.
            response.request().newBuilder()
                .header("Authorization", "Bearer $newToken")
                .build();
        } else {
            // Refresh failed: tell the user and log out on the main thread
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    KITILApplication.getappContext(),
                    KITILApplication.getappContext().resources.getString(R.string.invalidToken),
                    Toast.LENGTH_SHORT
                )
                    .show()
                HelperMethods.removeDataAndAlarm()
                HelperMethods.logoutAndOpenLogin(KITILApplication.getappContext())
            }
            // Null tells OkHttp to stop retrying, so the caller gets the unauthorised response.
            null
        }

    }

    private fun getNewToken(): String {
        if (OfflineData.getRefreshToken(KITILApplication.getappContext())!=null){
            var loginRequest = RefreshLoginRequest(
                OfflineData.getRefreshToken(
                    KITILApplication.getappContext()
                ),
                "mobile"
            )
            // execute() blocks the OkHttp thread, and an IOException is not caught here, so it
            // leaves authenticate.
            val response = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).RefreshToken(loginRequest).execute();

            val loginResult = response.body();

            // Both a missing body and status false count as failure.
            if (loginResult != null&&loginResult.status) {
                // The new token is saved as the GUID, and the refresh token is replaced so the
                // next refresh uses it.
                OfflineData.setGUID(loginResult.jwtToken, KITILApplication.getappContext());
                OfflineData.setRefreshToken(loginResult.refreshToken, KITILApplication.getappContext())

                return loginResult.jwtToken;
            } else {
                return "";
            }
        }
        else{
            return "";
        }

    }
}
