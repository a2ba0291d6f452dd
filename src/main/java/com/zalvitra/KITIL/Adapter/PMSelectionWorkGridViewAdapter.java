/*
 * Fills a grid of selection-work tiles, each with a name and an image taken from
 * PMSelectionWorkModel. A badge on the second tile, position 1, is shown only while the static
 * flag set through showBadge is true. Because the flag is static, every instance shares it, and
 * getView reads it afresh each time a tile is drawn.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.PMSelectionWorkModel;

import java.util.List;

public class PMSelectionWorkGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<PMSelectionWorkModel> items;
    private static boolean showBadge;

    public PMSelectionWorkGridViewAdapter(Context mContext, List<PMSelectionWorkModel> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * Sets the class-wide flag without redrawing anything, so tiles already on screen change only
     * when getView runs for them again.
     */
    public static void showBadge(boolean condition){
        showBadge = condition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout attributes are not turned into
            // grid layout params.
            convertView = layoutInflater.inflate(R.layout.pmselectionwork_grid_row, null);
        }

        final AppCompatTextView textView = convertView.findViewById(R.id.textView_PMSelectionWorkGridRow);
        final ImageView imageView = convertView.findViewById(R.id.img_PMSelectionWorkGridRow);

        textView.setText(items.get(position).getName());
        imageView.setImageResource(items.get(position).getIdImg());

        final AppCompatTextView badge = convertView.findViewById(R.id.badge_pmSelectionWorkGridRow);
        // Both branches set the visibility, so a reused view never keeps a badge shown for another
        // position.
        if(showBadge && position == 1){
            badge.setVisibility(View.VISIBLE);
        }else{
            badge.setVisibility(View.GONE);
        }

        return convertView;
    }
}
