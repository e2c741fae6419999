// Stand-in for the SearchBox library: a dialog with a text field and a search button that hands the
// keyword to its listener and closes (only the members this app calls).
package com.wyt.searchbox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wyt.searchbox.custom.IOnSearchClickListener;

public class SearchFragment extends DialogFragment {
    private IOnSearchClickListener listener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout row = new LinearLayout(c);
        final EditText input = new EditText(c);
        input.setSingleLine();
        input.setMinEms(12);
        row.addView(input);
        Button search = new Button(c);
        search.setText("搜索");
        search.setOnClickListener(v -> {
            dismiss();
            listener.OnSearchClick(input.getText().toString().trim());
        });
        row.addView(search);
        return row;
    }
}
