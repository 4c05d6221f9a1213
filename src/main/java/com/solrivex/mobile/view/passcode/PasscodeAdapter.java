package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivex.mobile.view.passcode.models.PasscodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the keys of a PasscodeView; subclasses fill items in keypad order (three per row).
 */
public class PasscodeAdapter {
    public final Context context;
    public final List<PasscodeItem> items = new ArrayList<>();

    public PasscodeAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public PasscodeItem getItem(int position) {
        return items.get(position);
    }

    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Only digit keys keep the round background; a disabled key stays in place but is hidden.
     */
    public View getView(int position, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the layout params from the key
        // layout. PasscodeView adds the view to its row itself.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R$layout.button_passcode, parent, false);
        PasscodeItem item = getItem(position);
        view.setText(item.getValue());
        if (item.getType() != PasscodeItem.TYPE_DIGIT) {
            view.setBackground(null);
        }
        // INVISIBLE rather than GONE keeps the cell's space, so the keys after a hidden one stay
        // in their columns.
        view.setEnabled(isEnabled(position));
        view.setVisibility(isEnabled(position) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
