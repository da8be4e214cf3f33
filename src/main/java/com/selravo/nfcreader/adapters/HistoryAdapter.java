/*
 * Feeds a list of history entries to a RecyclerView, one row per entry, with the timestamp as the
 * row title and the entry title as its description. The list is kept by reference, so the activity
 * rebuilds the adapter when history changes. Rows always come from createItemViewHolder, which is
 * why onBindViewHolder can cast to HistoryViewHolder.
 */
package com.selravo.nfcreader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.views.ItemLabelProvider;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter implements ItemLabelProvider {

    private List<HistoryEntry> entries;
    private Context context;

    public HistoryAdapter(Context ctx, List<HistoryEntry> list) {
        entries = list;
        context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Label for the fast scroller: "H" plus the position, so position 5 gives "H5", or an empty
     * string when there are no entries.
     */
    @Override
    public String getLabel(int position) {
        String label = "";

        if (entries.size() > 0) {
            label += "H" + position;
        }

        return label;
    }

    public void bindItem(HistoryViewHolder holder, int position) {
        HistoryEntry entry = entries.get(position);

        holder.title.setText(entry.timestamp);
        holder.description.setText(entry.title);
    }

    public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);

        return new HistoryViewHolder(itemView);
    }
}
