// Stand-in for the NiceSpinner library: a TextView showing the chosen item that opens a list of
// the items when tapped (only the members this app calls).
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private List<Object> items = new ArrayList<>();
    private AdapterView.OnItemClickListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            final ListPopupWindow popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            // Every item is listed in this stub, the one already shown too, while the library's
            // drop-down leaves out the item currently shown.
            popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                popup.dismiss();
                setSelectedIndex(position);
                if (listener != null) listener.onItemClick(parent, view, position, id);
            });
            popup.show();
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items = new ArrayList<>(list);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        if (position < items.size()) setText(String.valueOf(items.get(position)));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
