/*
 * Supplies ListView rows for saved BabyInfo records, showing last name, a description from
 * describe(context) and the formatted birthday. Rows are recycled through a BabyViewHolder kept in
 * the row's tag. In delete mode the left icon shows a delete image and is clickable; the adapter
 * itself handles that click and forwards the BabyInfo stored in the icon's tag to the registered
 * BabyClickListener. setBabies and setDeleteMode only change fields, so the list redraws after the
 * caller calls notifyDataSetChanged.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.bean.BabyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BabyInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<BabyInfo> babies = null;
    private boolean deleteMode = false;
    private BabyClickListener clickListener;

    public BabyInfoAdapter(Context context) {
        this.context = context;
        babies = new ArrayList<>();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnBabyClickListener(BabyClickListener listener) {
        clickListener = listener;
    }

    /**
     * The icon's tag is the BabyInfo bound in getView; untagged views and a missing listener are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }

        BabyInfo babyInfo = (BabyInfo) view.getTag();
        if (clickListener != null) {
            clickListener.onBabyClick(babyInfo);
        }
    }

    @Override
    public int getCount() {
        // Null-safe so a null list shows as empty; getItem and getItemId index the list directly.
        return babies != null ? babies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return babies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's database id, as used by deleteBabyInfo.
        return babies.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_baby_info, null);
            viewHolder = new BabyViewHolder();
            viewHolder.lastNameView = convertView.findViewById(R.id.last_name);
            viewHolder.descriptionView = convertView.findViewById(R.id.description);
            viewHolder.birthdayView = convertView.findViewById(R.id.birthday);
            viewHolder.iconView = convertView.findViewById(R.id.btn_left);
            // The listener is attached once per inflated row; recycled rows report the right baby
            // because the icon's tag is reset on every bind.
            viewHolder.iconView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BabyViewHolder) convertView.getTag();
        }

        // In delete mode the left icon becomes a clickable delete button
        if (deleteMode) {
            viewHolder.iconView.setImageResource(R.drawable.list_item_btn_delete);
            // Clickability is set on every bind because setOnClickListener at inflation made the
            // icon clickable, and a recycled row may come from the other mode.
            viewHolder.iconView.setClickable(true);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.qx_common_entry);
            viewHolder.iconView.setClickable(false);
        }

        BabyInfo baby = babies.get(position);
        viewHolder.baby = baby;
        viewHolder.iconView.setTag(baby);
        viewHolder.lastNameView.setText(baby.lastName);
        viewHolder.descriptionView.setText(baby.describe(context));

        // Same pattern as the add form's label, so list and form show identical text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String text = formatter.format(new Date(baby.birthday));

        viewHolder.birthdayView.setText(text);

        return convertView;
    }

    class BabyViewHolder {
        BabyInfo baby;
        TextView lastNameView;
        TextView descriptionView;
        TextView birthdayView;
        ImageView iconView;
    }

    public void setBabies(ArrayList<BabyInfo> data) {
        babies = data;
    }

    /**
     * Returns null for a null list or a position at or past the end.
     */
    public BabyInfo getBabyInfo(int position) {
        if (babies == null) {
            return null;
        }

        if (position >= babies.size()) {
            return null;
        }

        return babies.get(position);
    }

    public interface BabyClickListener {
        void onBabyClick(BabyInfo baby);
    }
}
