/*
 * Binds each view field of AddShopActivity to its view in the source by resource id, and clears
 * those fields again. inject looks up each id as a required view and casts it to the field's type;
 * reset sets all eight fields back to null.
 */
package com.bellavel.platform.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class AddShopActivity$$ViewInjector<T extends AddShopActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted field name
        // is used in that error; castView then casts to the field's declared type.
        view = finder.findRequiredView(source, R.id.add_recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.add_recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.add_button, "field 'add'");
        target.add = finder.castView(view, R.id.add_button, "field 'add'");
        view = finder.findRequiredView(source, R.id.add_name, "field 'name'");
        target.name = finder.castView(view, R.id.add_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.add_price, "field 'price'");
        target.price = finder.castView(view, R.id.add_price, "field 'price'");
        view = finder.findRequiredView(source, R.id.add_specs, "field 'specs'");
        target.specs = finder.castView(view, R.id.add_specs, "field 'specs'");
        view = finder.findRequiredView(source, R.id.add_des, "field 'des'");
        target.des = finder.castView(view, R.id.add_des, "field 'des'");
        view = finder.findRequiredView(source, R.id.add_details, "field 'details'");
        target.details = finder.castView(view, R.id.add_details, "field 'details'");
        // The title bar is bound to the field named back, which AddShopActivity uses for its
        // return listener.
        view = finder.findRequiredView(source, R.id.add_titler, "field 'back'");
        target.back = finder.castView(view, R.id.add_titler, "field 'back'");
    }

    /**
     * Clears the same eight fields that inject sets, so the target keeps no references to its
     * views.
     */
    @Override
    public void reset(T target) {
        target.recyclerView = null;
        target.add = null;
        target.name = null;
        target.price = null;
        target.specs = null;
        target.des = null;
        target.details = null;
        target.back = null;
    }
}
