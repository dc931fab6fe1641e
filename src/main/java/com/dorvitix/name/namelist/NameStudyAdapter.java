/*
 * Adapts a list of WordInfo items to rows that show each word's trimmed name and its nameStudy
 * text, reusing inflated rows through a view holder kept in the row tag. Items are supplied by
 * setItems, and the count is zero until then.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.model.WordInfo;

import java.util.ArrayList;

public class NameStudyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WordInfo> items = null;

	public NameStudyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Like getItemId and getView, this assumes setItems supplied a list with this position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NameStudyViewHolder viewHolder;
		// A recycled row already carries its holder in its tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_xingmingxue, null);
			viewHolder = new NameStudyViewHolder();
			viewHolder.nameView = convertView.findViewById(R.id.name);
			viewHolder.nameStudyView = convertView.findViewById(R.id.xingmingxue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NameStudyViewHolder) convertView.getTag();
		}
		WordInfo wordInfo = items.get(position);
		viewHolder.wordInfo = wordInfo;

		viewHolder.nameView.setText(wordInfo.name.trim());
		// An empty value or the literal text "null" shows the placeholder 无 instead.
		if (TextUtils.isEmpty(wordInfo.nameStudy) || wordInfo.nameStudy.equals("null")) {
			viewHolder.nameStudyView.setText("无");
		} else {
			viewHolder.nameStudyView.setText(wordInfo.nameStudy);
		}

		return convertView;
	}

	public void setItems(ArrayList<WordInfo> items) {
		// Does not notify observers; the caller must trigger the redraw.
		this.items = items;
	}

	class NameStudyViewHolder {
		WordInfo wordInfo;
		TextView nameView;
		TextView nameStudyView;
	}
}
