/*
 * Supplies ListView rows that show a KeyValueItem's key and value as two text views, recycling
 * rows through a KeyValueHolder kept in the row's tag. The list is empty until setItems is called,
 * and a null list also counts as empty; the caller calls notifyDataSetChanged after setting items.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.bean.KeyValueItem;

import java.util.ArrayList;

public class KeyValueAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<KeyValueItem> items = null;

    public KeyValueAdapter(Context context) {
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
        // The row id is the item's own id field.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValueHolder viewHolder;

        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_key_value, null);
            viewHolder = new KeyValueHolder();
            viewHolder.keyView = convertView.findViewById(R.id.key);
            viewHolder.valueView = convertView.findViewById(R.id.value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KeyValueHolder) convertView.getTag();
        }

        KeyValueItem item = items.get(position);
        viewHolder.item = item;
        // The key is trimmed before display while the value is shown as given; a null key would
        // throw here.
        viewHolder.keyView.setText(item.key.trim());
        viewHolder.valueView.setText(item.value);

        return convertView;
    }

    class KeyValueHolder {
        KeyValueItem item;
        TextView keyView;
        TextView valueView;
    }

    public void setItems(ArrayList<KeyValueItem> data) {
        items = data;
    }
}
