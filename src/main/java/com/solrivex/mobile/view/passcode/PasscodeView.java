/*
 * Lays out an adapter's keys in rows of three inside a vertical LinearLayout and forwards each key
 * tap to one listener. setAdapter rebuilds every row from scratch, so the adapter's items and
 * enabled states must be final before it is called. The listener can be set before or after,
 * because each click reads the field when it fires.
 */
package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Keypad grid of three columns built from a PasscodeAdapter.
 */
public class PasscodeView extends LinearLayout {
    public static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onItemClick(PasscodeView parent, int position, View itemView, Object obj);
    }

    public PasscodeAdapter adapter;
    public OnItemClickListener onItemClickListener;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PasscodeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PasscodeAdapter adapter) {
        this.adapter = adapter;
        // Removes the rows of an earlier adapter, so a second call replaces the keys instead of
        // appending to them.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts at positions 0, 3, 6 and 9, so twelve keys give four full rows and
            // seven keys give three rows, the last holding one key.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            View key = adapter.getView(position, row);
            key.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The obj argument is the item's string value, read from the adapter when the
                    // key is tapped.
                    onItemClickListener.onItemClick(this, position, v, adapter.getItem(position).getValue());
                }
            });
            row.addView(key);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
