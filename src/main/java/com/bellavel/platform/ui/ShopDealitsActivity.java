/*
 * Shows one shop item's details and opens BuyShopActivity to buy it. initView reads the item id
 * from the starting intent and requests its details. The response callback parses the JSON into
 * DetailsBean, fills the image, name, price and description views, and stores the picture, name,
 * keyword and price in fields. The buy button's click handler packs those fields and the id into
 * the intent for BuyShopActivity, so they carry only what the latest successful response stored.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.allen.library.SuperTextView;
import com.google.gson.Gson;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.DetailsBean;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShopDealitsActivity extends ToolBarBaseActivity {

    @InjectView(R.id.shop_image)
    ImageView imageView;
    @InjectView(R.id.shop_name)
    SuperTextView name;
    @InjectView(R.id.shop_des)
    TextView des;
    @InjectView(R.id.shop_title)
    ActivityTitle back;
    @InjectView(R.id.shop_buy)
    Button buy;
    /**
     * Item id from the launching intent; it is sent both to the details request and to the
     * purchase screen.
     */
    private String id;
    private Gson gson = new Gson();
    private DetailsBean bean;
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Only a toast is shown; views and fields keep their earlier values.
            ToastUtil.showSingletonShort("网络加载失败");
        }

        @Override
        public void onResponse(String response, int id) {
            // The body is parsed only when newchecksuccess returns non-null; otherwise views and
            // fields stay unchanged.
            if (ApiUtils.newchecksuccess(response) != null) {
                bean = gson.fromJson(response, DetailsBean.class);
                // These fields feed the buy intent. Until this response arrives they are null and
                // price is 0.
                pic = "http://admin.shop-portal.example/" +bean.getData().getGood_pic();
                s_name = bean.getData().getGood_name();
                word = bean.getData().getKeyword();
                price = bean.getData().getGood_price();
                // Loads the image from the same address stored in pic, showing the error drawable
                // if loading fails.
                GlideApp.with(ShopDealitsActivity.this).load("http://admin.shop-portal.example/"+bean.getData().getGood_pic()).error(R.mipmap.erro).into(imageView);
                name.setLeftString(bean.getData().getGood_name());
                // The shown price is the stored value divided by 100, while price keeps the
                // undivided value that is passed to BuyShopActivity.
                double shownPrice = bean.getData().getGood_price()/100;
                name.setRightString(shownPrice+"");
                // The leading spaces indent the first line of the description.
                des.setText("    " + bean.getData().getGood_description());
            }
        }
    };
    private String pic;
    private String s_name;
    private String word;
    private double price;


    @Override
    public void onClick(View view) {
        // Only the buy button is handled; initData registers this activity as its click listener.
        if (view.getId() == R.id.shop_buy) {
            Intent intent = new Intent(this, BuyShopActivity.class);
            intent.putExtra("pic", pic);
            intent.putExtra("price", price);
            intent.putExtra("name", s_name);
            intent.putExtra("word", word);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    public void initView() {
        // Read before the request because the id is the request's parameter; a missing extra gives
        // null here.
        id = getIntent().getStringExtra("id");
        PhoneLiveApi.shopdetails(id, callback);
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buy.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detalis;
    }


}
