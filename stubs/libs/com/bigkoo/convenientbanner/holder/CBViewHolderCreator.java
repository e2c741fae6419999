// Stand-in for the ConvenientBanner library: makes one Holder per banner page (only the members this app calls).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
