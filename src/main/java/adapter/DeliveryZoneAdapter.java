/*
 * Shows DialogItems in the platform's two-line list row and fills a recycled row in place of
 * inflating a new one.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrator.android.wagon.common.model.DialogItem;

import java.util.List;

/**
 * Rows of the delivery zone picker: the zone's name (right text) over its delivery fee (left text).
 */
public final class DeliveryZoneAdapter extends ArrayAdapter<DialogItem> {

    public DeliveryZoneAdapter(Context context, List<DialogItem> items) {
        super(context, android.R.layout.simple_list_item_2, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was inflated from this same built-in layout, so its text1 and text2 views
        // are present.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // getItem reads from the list given to the constructor; text1 gets the right text, text2
        // the left text.
        DialogItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getRightText());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getLeftText());
        return row;
    }
}
