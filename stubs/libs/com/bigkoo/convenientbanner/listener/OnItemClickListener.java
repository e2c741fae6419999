// Stand-in for the ConvenientBanner library: told which banner page was tapped (only the members this app calls).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
