// Stand-in for the SearchBox library: told the keyword a search was made for (only the members this app calls).
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
