/*
 * Maps WordInfo items onto rows showing each word's trimmed name and description, with a view
 * holder stored in the row tag so recycled rows skip the view lookups. Until setItems is called
 * the list reports zero rows.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.model.WordInfo;

import java.util.ArrayList;

/**
 * 字词信息列表的适配器
 */
public class WordInfoAdapter extends BaseAdapter {
	// 持有此适配器的上下文
	private Context context;
	// 展示的数据项
	private ArrayList<WordInfo> items = null;

	/**
	 *
	 * @param context
	 *            用于加载列表项布局
	 */
	public WordInfoAdapter(Context context) {
		this.context = context;
	}

	// 返回要展示的数据项的总个数
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	// 返回指定索引处的数据项
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's own id rather than its position, so ids follow the data.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordInfoViewHolder viewHolder;
		if (convertView == null) {
			// 载入列表项的view
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_word_info, null);
			viewHolder = new WordInfoViewHolder();
			viewHolder.nameView = convertView.findViewById(R.id.name);
			viewHolder.descriptionView = convertView.findViewById(R.id.description);
			convertView.setTag(viewHolder);
		} else {
			// Reused rows get their holder back from the tag set when they were inflated.
			viewHolder = (WordInfoViewHolder) convertView.getTag();
		}
		WordInfo wordInfo = items.get(position);
		viewHolder.wordInfo = wordInfo;

		// Only the name is trimmed; the description is shown as stored.
		viewHolder.nameView.setText(wordInfo.name.trim());
		viewHolder.descriptionView.setText(wordInfo.description);
		return convertView;
	}

	// 设置数据项
	public void setItems(ArrayList<WordInfo> items) {
		// Only replaces the reference; notifyDataSetChanged must be called to refresh the list.
		this.items = items;
	}

	class WordInfoViewHolder {
		WordInfo wordInfo;
		TextView nameView;
		TextView descriptionView;
	}
}
