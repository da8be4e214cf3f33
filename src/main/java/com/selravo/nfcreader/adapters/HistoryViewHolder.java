/*
 * Holds the views of one history row and applies the app font, bold for the title and plain for
 * the description, where web URLs become tappable links. Views the row layout lacks are null, and
 * their font setup is then skipped.
 */
package com.selravo.nfcreader.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.NFCReaderApp;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView description;

    public CardView cardView;

    public HistoryViewHolder(View v) {
        super(v);

        cardView = (CardView)v.findViewById(R.id.card_view);
        title = (TextView)v.findViewById(R.id.title);

        if (title != null) {
            Typeface boldTypeface = Typeface.create(NFCReaderApp.appFont, Typeface.BOLD);
            title.setTypeface(boldTypeface);
        }

        description = (TextView)v.findViewById(R.id.description);

        if (description != null) {
            description.setTypeface(NFCReaderApp.appFont);
            description.setAutoLinkMask(Linkify.WEB_URLS);
        }
    }
}
