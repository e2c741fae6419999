// Stand-in for the AlertView library: told which button of an AlertView was pressed (only the members this app calls).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position: destructive buttons from 0, then the other buttons; -1 for cancel. */
    void onItemClick(Object alertView, int position);
}
