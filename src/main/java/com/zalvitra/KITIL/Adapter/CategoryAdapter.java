/*
 * Shows each ticket type from a map as a card in a flexbox-managed list. Each card has the type's
 * title, an icon decoded from Base64 text or a default drawable, and a badge with the size of its
 * task list. The map's entries are copied into a list by the constructor or by setValue, and
 * positions index that list. Tapping a card with tasks opens KITILTasksListActivity with them;
 * otherwise a toast appears. Icon tints step through a six-color palette using one counter shared
 * by all cards.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.KITILTasksListActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.TicketType;

import java.util.ArrayList;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {                    // stores and recycles views as they are

        AppCompatTextView badge;
        MaterialCardView root;
        AppCompatImageView icon;
        AppCompatTextView requestTypeText;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            requestTypeText = itemView.findViewById(R.id.requestTypeText);
            icon = itemView.findViewById(R.id.icon);
            badge = itemView.findViewById(R.id.badge);
        }
    }

    private Context mContext;
    /**
     * Holds Map.Entry<Long, TicketType> objects in the map's iteration order; the list is raw, so
     * onBindViewHolder casts each element back.
     */
    private final ArrayList mData;
    private int initItemCount = 0;
    private FlexboxLayoutManager layoutManager;
    private int[] colors = new int[]{
            Color.parseColor("#ff4357"),
            Color.parseColor("#0cd5b1"),
            Color.parseColor("#476ee5"),
            Color.parseColor("#ff9e25"),
            Color.parseColor("#cf97d7"),
            Color.parseColor("#eace2a")
    };
    /**
     * Shared by every row rather than kept per position, so a card's color depends on how many
     * cards finished layout before it, not on its own position.
     */
    private int counterColor = 0;


    // data is passed into the constructor
    public CategoryAdapter(Context context, Map<Long, TicketType> data, FlexboxLayoutManager layoutManager, int type) {
        this.mContext = context;
        mData = new ArrayList<>();
        if (data != null)
            mData.addAll(data.entrySet());
        this.layoutManager = layoutManager;
    }


    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.category_item, parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.ViewHolder holder, int position) {

        // The unchecked cast holds because the constructor and setValue only ever add entrySet()
        // results to mData.
        Map.Entry<Long, TicketType> entry = (Map.Entry<Long, TicketType>) mData.get(position);

        // The tint waits for the first layout pass, and the listener removes itself at once, so
        // each bind tints once. Counter trace: it is incremented before use, so the first card
        // gets colors[1]; on reaching 6 it wraps to 0, giving 1,2,3,4,5,0,1 and so on.
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        counterColor++;
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        try {
                            if (counterColor >= colors.length)
                                counterColor = 0;
                            // Runs after binding finishes, so getDrawable() returns the decoded
                            // bitmap or the default icon set below.
                            holder.icon.getDrawable().setColorFilter(new PorterDuffColorFilter(colors[counterColor], PorterDuff.Mode.SRC_IN));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                holder.root.setOutlineAmbientShadowColor(colors[counterColor]);
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The entry is captured at bind time, so a tap opens the tasks of the type this holder was
        // last bound to.
        holder.root.setOnClickListener(v -> {
            if (entry.getValue().taskList != null && entry.getValue().taskList.size() > 0) {
                // The copy into a Parcelable list compiles only because the task elements are
                // Parcelable, which putParcelableArrayList needs; they travel under the key
                // TASKLIST.
                ArrayList<Parcelable> tickets = new ArrayList<>(entry.getValue().taskList);
                Intent intent = new Intent(mContext, KITILTasksListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TASKLIST", tickets);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.ticketIsEmpty), Toast.LENGTH_LONG).show();
            }
        });

        // Uses the same non-empty test as the click handler, so a visible badge means a tap opens
        // the list.
        if (entry.getValue().taskList != null && entry.getValue().taskList.size() > 0) {
            holder.badge.setText(String.valueOf(entry.getValue().taskList.size()));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        holder.requestTypeText.setText(entry.getValue().processList.title);
        if (entry.getValue().processList.icon != null && !entry.getValue().processList.icon.isEmpty()) {
            // If the decoded bytes are not a valid image, decodeByteArray returns null and the
            // icon shows nothing.
            byte[] imageBytes = Base64.decode(entry.getValue().processList.icon, Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            holder.icon.setImageBitmap(decodedImage);
        } else {
            holder.icon.setImageResource(R.drawable.pw14);
        }

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Replaces all entries when data is non-null and keeps the old ones on null; it does not
     * notify the adapter, so the caller must do that for the list to redraw.
     */
    public void setValue(Map<Long, TicketType> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data.entrySet());
        }
    }


    /**
     * Ids are positions, so they change whenever setValue reorders or replaces entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
