package com.bellavel.platform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.allen.library.SuperTextView;
import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class BuyShopActivity$$ViewInjector<T extends BuyShopActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view has another type. The quoted field name appears in either error.
        target.back = ((ActivityTitle) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_title, "field 'back'"),
                R.id.buy_title, "field 'back'"));

        target.details = ((SuperTextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_shop_details, "field 'details'"),
                R.id.buy_shop_details, "field 'details'"));

        target.name = ((EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_name, "field 'name'"),
                R.id.buy_name, "field 'name'"));

        target.phone = ((EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_phone, "field 'phone'"),
                R.id.buy_phone, "field 'phone'"));

        target.address = ((EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_address, "field 'address'"),
                R.id.buy_address, "field 'address'"));

        target.buy = ((Button) finder.castView(
                (View) finder.findRequiredView(source, R.id.buy_button, "field 'buy'"),
                R.id.buy_button, "field 'buy'"));
    }

    /**
     * Clears every bound field so the activity no longer holds the views after unbinding.
     */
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
