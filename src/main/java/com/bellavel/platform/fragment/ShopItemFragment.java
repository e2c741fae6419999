/*
 * Dialog that shows one product built entirely from its arguments Bundle: picture, name, keyword
 * text, price with specs, and an extra auction-price line when type is "2". The caller must supply
 * the arguments under these exact keys, since every value is read from them with no default.
 */
package com.bellavel.platform.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;

/**
 * 商品详情：图片、名称、简介、价格与规格，拍卖商品另显示拍卖价
 */
public class ShopItemFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_item, container, false);
        // A missing key gives null, which string concatenation prints as the text "null".
        Bundle args = getArguments();
        // Used by both price lines, e.g. Good_price 30 and specs "box" give "30元/box".
        String specs = args.getString("specs");
        // The picture path is relative and joined onto a fixed base; a failed load shows the error
        // drawable.
        GlideApp.with(this).load("http://admin.farmplatform.example/" + args.getString("Good_pic"))
                .error(R.mipmap.erro).into((ImageView) view.findViewById(R.id.shop_item_pic));
        ((TextView) view.findViewById(R.id.shop_item_name)).setText(args.getString("Good_name"));
        ((TextView) view.findViewById(R.id.shop_item_keyword)).setText(args.getString("Keyword"));
        ((TextView) view.findViewById(R.id.shop_item_price)).setText(args.getString("Good_price") + "元/" + specs);
        TextView auction = view.findViewById(R.id.shop_item_auction);
        // Putting the literal first means a null type just fails the test. Any type other than "2"
        // hides the auction line.
        if ("2".equals(args.getString("type"))) {
            auction.setText("拍卖:" + args.getString("auction_good_price") + "元/" + specs);
        } else {
            auction.setVisibility(View.GONE);
        }
        return view;
    }
}
