/*
 * Binds WugeInfo items to rows showing a trimmed name, a trimmed title and a number, recycling
 * rows through a view holder kept in each row's tag. The list is empty until setItems supplies
 * items.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.model.WugeInfo;

import java.util.ArrayList;

public class WugeInfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WugeInfo> items = null;

	public WugeInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's id field, so getItem and getItemId both require a list from setItems.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WugeInfoViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wuge_info, null);
			viewHolder = new WugeInfoViewHolder();
			viewHolder.nameView = convertView.findViewById(R.id.name);
			viewHolder.numberView = convertView.findViewById(R.id.number);
			viewHolder.titleView = convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WugeInfoViewHolder) convertView.getTag();
		}
		WugeInfo wugeInfo = items.get(position);
		viewHolder.wugeInfo = wugeInfo;

		viewHolder.nameView.setText(wugeInfo.name.trim());
		viewHolder.titleView.setText(wugeInfo.title.trim());
		// The number is converted with String.valueOf so setText gets text rather than an int,
		// which TextView would treat as a resource id.
		viewHolder.numberView.setText(String.valueOf(wugeInfo.number));

		return convertView;
	}

	public void setItems(ArrayList<WugeInfo> items) {
		// Stores the list reference without notifying the view.
		this.items = items;
	}

	class WugeInfoViewHolder {
		WugeInfo wugeInfo;
		TextView nameView;
		TextView numberView;
		TextView titleView;
	}
}
