/*
 * Shows a decision page and an info page in two WebViews, with buttons to collapse or expand the
 * info page and to open the decision page in an outside app. onCreate reads the decision URL and a
 * nonzero app number from the launching Intent; without the app number it shows a message and
 * finishes before any view is set up. Both WebViews get the same setup: a client picked by API
 * level, JavaScript turned on, then a URL loaded.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;

public class DecisionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_activity);

        String decisionUrl = getIntent().getStringExtra("DecisionURL");
        // 0 is also the value returned when the extra is absent, so a missing app number and a
        // zero one are handled alike.
        int AppNumber = getIntent().getIntExtra("AppNumber", 0);

        if (AppNumber == 0) {
            Toast.makeText(this, getResources().getString(R.string.someValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        WebView decisionWebView = findViewById(R.id.decisionWebView);

        // From API 23 the client shows a progress dialog while pages load; older versions get a
        // plain client that only keeps link navigation inside the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each WebView gets its own dialog, so one page's load does not hide the other's
            // progress.
            SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this);
            decisionWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progress.show();
                    super.onPageStarted(view, url, favicon);

                }

                public void onPageFinished(WebView view, String url) {
                    progress.dismiss();
                    super.onPageFinished(view, url);

                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on any certificate error instead of proceeding.
                    handler.cancel();
                }

            });
        } else {


            decisionWebView.setWebViewClient(new WebViewClient()); // confirm that webview will load on app itself
        }

        decisionWebView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        decisionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // decisionUrl is passed on unchecked here; only the browser button tests it for null or
        // empty.
        decisionWebView.loadUrl(decisionUrl);

        WebView infoWebView = findViewById(R.id.infoTicketWebView);
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {

            SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this);

            infoWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progress.show();
                    super.onPageStarted(view, url, favicon);

                }

                public void onPageFinished(WebView view, String url) {
                    progress.dismiss();
                    super.onPageFinished(view, url);

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
        } else {
            infoWebView.setWebViewClient(new WebViewClient()); // confirm that webview will load on app itself
        }

        infoWebView.getSettings().setJavaScriptEnabled(true);
        infoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The app number becomes a query parameter, so app number 42 yields a URL ending in
        // appNum=42.
        String infoUrl = "https://identity.portal.example:10003/ticket/showcaseinfoForMobile?appNum=" + AppNumber;
        infoWebView.loadUrl(infoUrl);


        MaterialButton infoTicketBtn = findViewById(R.id.infoTicketBtn_decisionActivity);
        infoTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHeight is the laid-out height, so 0 means the info page is collapsed or not
                // yet laid out, and the first tap expands it.
                int height = infoWebView.getHeight();

                ViewGroup.LayoutParams params = infoWebView.getLayoutParams();
                // Toggles between full size and zero height; width stays MATCH_PARENT both ways,
                // so only the height changes.
                if (height == 0) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    infoWebView.setLayoutParams(params);

                } else {
                    params.height = 0;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    infoWebView.setLayoutParams(params);
                }

            }
        });


        MaterialButton openBrowserBtn = findViewById(R.id.openBrowserBtn_decisionActivity);
        openBrowserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decisionUrl != null && !decisionUrl.isEmpty()) {
                    // ACTION_VIEW lets the system choose which installed app opens the decision
                    // URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decisionUrl));
                    startActivity(intent);
                } else
                    Toast.makeText(DecisionActivity.this, getResources().getString(R.string.urlIsEmpty), Toast.LENGTH_LONG).show();

            }
        });
    }


}
