// Stand-in for the AlertView library: a dialog with a title, a message and a row of buttons
// (only the members this app calls).
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { Alert }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        List<String> names = new ArrayList<>();
        if (destructive != null) names.addAll(Arrays.asList(destructive));
        if (others != null) names.addAll(Arrays.asList(others));
        if (cancel != null) names.add(cancel);
        LinearLayout row = new LinearLayout(context);
        // This is a system AlertDialog with one row of buttons, unlike the library, which adds its
        // own animated view to the activity's window.
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(row).create();
        for (int i = 0; i < names.size(); i++) {
            final int position = cancel != null && i == names.size() - 1 ? -1 : i;
            Button button = new Button(context);
            button.setText(names.get(i));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onItemClick(this, position);
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void show() {
        dialog.show();
    }
}
