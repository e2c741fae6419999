/*
 * Binds the six view fields of BuyShopActivity to their layout views by id, and clears them again.
 * inject looks up each required view in source through the Finder, casts it to the field's
 * declared type and assigns it to the target. reset nulls the same six fields, so the activity no
 * longer holds those views after unbinding.
 */
package com.bellavel.platform.ui;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

public class BuyShopActivity$$ViewInjector<T extends BuyShopActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description names the field in any error the Finder raises when the id is
        // missing from source or the view has the wrong type.
        target.back = finder.castView(
                finder.findRequiredView(source, R.id.buy_title, "field 'back'"),
                R.id.buy_title, "field 'back'");

        target.details = finder.castView(
                finder.findRequiredView(source, R.id.buy_shop_details, "field 'details'"),
                R.id.buy_shop_details, "field 'details'");

        target.name = finder.castView(
                finder.findRequiredView(source, R.id.buy_name, "field 'name'"),
                R.id.buy_name, "field 'name'");

        target.phone = finder.castView(
                finder.findRequiredView(source, R.id.buy_phone, "field 'phone'"),
                R.id.buy_phone, "field 'phone'");

        target.address = finder.castView(
                finder.findRequiredView(source, R.id.buy_address, "field 'address'"),
                R.id.buy_address, "field 'address'");

        target.buy = finder.castView(
                finder.findRequiredView(source, R.id.buy_button, "field 'buy'"),
                R.id.buy_button, "field 'buy'");
    }

    @Override
    public void reset(T target) {
        target.back = null;
        target.details = null;
        target.name = null;
        target.phone = null;
        target.address = null;
        target.buy = null;
    }
}
