/*
 * Shows each decision as a collapsible header whose single child is a WebView loading that
 * decision's URL. Header colors swap between the expanded and collapsed states. Group 1 expands by
 * itself the first time it is drawn. onGroupExpanded remembers the last opened group and collapses
 * it, on the ExpandableListView passed to the constructor, when another opens.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.DescisionModel;

import java.util.List;

public class DecisionAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private ExpandableListView _listView;

    private List<DescisionModel> model;
    /**
     * Index of the last group expanded, or -1 before any expansion.
     */
    private int lastExpandedGroupPosition = -1;
    /**
     * Cleared after group 1 auto-expands, so later redraws do not reopen it once it has been
     * closed.
     */
    private boolean firstRun = true;
    private Animation animation;


    public DecisionAdapter(Context context, List<DescisionModel> model, ExpandableListView _listView) {
        this._context = context;
        this.model = model;
        this._listView = _listView;

    }

    @Override
    public int getGroupCount() {
        return this.model.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.model.get(groupPosition).groupName;
    }

    /**
     * Every group has exactly one child, its URL, so childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.model.get(groupPosition).url;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater)
                    this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.decision_group_row, null);
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.backgroundGroup);
        AppCompatTextView lblListHeader = convertView.findViewById(R.id.lblListHeader_DecisionGroup);

        // getChildrenCount is always 1, so the test reduces to isExpanded: light background with
        // blue text when open, and blue background with light text when closed.
        if (isExpanded && this.getChildrenCount(groupPosition) > 0) {
            linearLayout.setBackgroundColor(_context.getResources().getColor(R.color.whiteGray2));
            lblListHeader.setTextColor(_context.getResources().getColor(R.color.expListBlue));
        } else {
            linearLayout.setBackgroundColor(_context.getResources().getColor(R.color.expListBlue));
            lblListHeader.setTextColor(_context.getResources().getColor(R.color.whiteGray2));
        }

        lblListHeader.setText(headerTitle);

        // The expansion is triggered from inside the first drawing of group 1, so it needs at
        // least two groups; parent can be cast because the ExpandableListView passes itself as the
        // parent.
        if (groupPosition == 1 && firstRun) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            firstRun = false;
        }

        return convertView;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String url = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.decision_item_row, null);
        }

        WebView webView = convertView.findViewById(R.id.decisionWebView);

        // From Android M on, a custom client syncs cookies when each page finishes and cancels
        // loading on any SSL certificate error; older versions use a plain client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    CookieSyncManager.getInstance().sync();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //this will set cache mode
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Reloads every time the child view is bound, including when a recycled view is reused.
        webView.loadUrl(url);

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Trace: expanding 1 then 2 collapses 1. Expanding 0 never collapses the previous group,
        // so 2 then 0 leaves both open, yet 0 becomes the last group and opening 3 afterwards
        // collapses 0.
        if (lastExpandedGroupPosition != -1
                && groupPosition != lastExpandedGroupPosition && groupPosition != 0) {
            _listView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
