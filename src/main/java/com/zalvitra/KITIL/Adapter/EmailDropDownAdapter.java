/*
 * Keeps the full email list and the shown list, which start as the same object. Every filter pass
 * builds a new match list from allEmails and hands it to publishResults, which replaces the shown
 * list. getView, the matching and convertResultToString all go through displayText, so the row the
 * user sees, the text matched against and the text put into the field on a pick are the same
 * string.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.EmailVm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dropdown adapter for the email addresses of a PM service organization, each shown as
 * "type / address". Typing narrows the list to the entries whose shown text contains the typed
 * text, ignoring case.
 */
public class EmailDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<EmailVm> allEmails;
    private List<EmailVm> resultList;

    public EmailDropDownAdapter(Context mContext, List<EmailVm> emails) {
        this.mContext = mContext;
        // A null list from the server counts as empty.
        this.allEmails = emails != null ? emails : new ArrayList<EmailVm>();
        // Sharing is harmless because filtering never modifies allEmails; it always builds a new
        // list.
        this.resultList = this.allEmails;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public EmailVm getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        ((AppCompatTextView) convertView.findViewById(R.id.text_view)).setText(displayText(resultList.get(position)));
        return convertView;
    }

    private static String displayText(EmailVm email) {
        return email.emailTypeName + " / " + email.emailAddress;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<EmailVm> matches = new ArrayList<>();
                // A null constraint becomes "", which every entry contains, so all emails match.
                // Unlike the other dropdowns here, the text is not trimmed, so a trailing space
                // must also match. Locale.ROOT keeps the lowercasing the same on every device
                // locale.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (EmailVm email : allEmails) {
                    if (displayText(email).toLowerCase(Locale.ROOT).contains(typed)) {
                        matches.add(email);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is swapped here, on the UI thread, before the dropdown is told.
                resultList = (List<EmailVm>) results.values;
                // Zero matches invalidates the data instead of only reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text written into the field when an entry is picked.
                return displayText((EmailVm) resultValue);
            }
        };
    }
}
