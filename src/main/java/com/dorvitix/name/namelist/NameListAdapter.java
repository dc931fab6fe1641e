/*
 * Supplies RecyclerView rows for generated names, each showing a NameEntry's name, pinyin and
 * score. getItemViewType returns the entry's own type, and only type 1 has a layout and binding.
 * setNames copies the data without notifying; a message with what == 1 sent to refreshHandler
 * calls notifyDataSetChanged on that handler's looper, so another thread can request a redraw
 * through it. Row clicks go to the NameClickListener with the row's current adapter position.
 */
package com.dorvitix.name.namelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.bean.NameEntry;

import java.util.ArrayList;

public class NameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NameEntry> names = new ArrayList<>();
    private NameClickListener clickListener;

    public NameListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the adapter.
     */
    final RefreshHandler refreshHandler = new RefreshHandler();

    // Refreshes the list when a message with what == 1 arrives
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                NameListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    public void setOnNameClickListener(NameClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;

        // Only view type 1 is inflated; any other type returns null from this method.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_name_type_normal, parent, false);
                vh = new NameViewHolder(v);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getName returns null at or past the end.
        NameEntry name = getName(position);

        switch (getItemViewType(position)) {
            case 1:
                ((NameViewHolder) holder).bind(name, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return names.get(position).type;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list have no effect;
     * nothing is redrawn until a notify call or a refresh message.
     */
    public void setNames(ArrayList<NameEntry> data) {
        names.clear();
        names.addAll(data);
    }

    public NameEntry getName(int position) {
        if (position >= names.size()) {
            return null;
        }

        return names.get(position);
    }

    public interface NameClickListener {
        void onNameClick(View v, int position);
    }

    public class NameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView pinyinView;
        public TextView scoreView;

        public NameViewHolder(final View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            pinyinView = itemView.findViewById(R.id.pinyin);
            scoreView = itemView.findViewById(R.id.score);

            // Position is read at click time so it matches the row's current place; any exception,
            // including one from an unset listener, is swallowed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickListener.onNameClick(v, getAdapterPosition());
                    } catch (Exception e) {
                    }
                }
            });
        }

        public void bind(NameEntry name, int position) {
            nameView.setText(name.name);
            pinyinView.setText(name.pinyin);
            scoreView.setText(String.valueOf(name.score));
        }
    }
}
