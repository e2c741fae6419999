/*
 * Shows one shop order, fills in the buyer's contact details and starts a WeChat payment for it.
 * initView reads the user and order ids from the launching intent and requests the order detail.
 * That reply's callback fills the summary row, stores the order value and then requests the saved
 * address, whose callback fills the phone and address fields. The buy button checks both fields
 * and sends the order, ids and contact text. The payment callback turns the reply into a
 * WXPayUtils request and closes the screen.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.allen.library.SuperTextView;
import com.google.gson.Gson;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.newbase.WXPayUtils;
import com.bellavel.platform.tianyuan.main.user.bean.New_Pay_bean;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyShopActivity extends ToolBarBaseActivity {

    @InjectView(R.id.buy_title)
    ActivityTitle back;

    @InjectView(R.id.buy_shop_details)
    SuperTextView details;
    @InjectView(R.id.buy_name)
    EditText name;
    @InjectView(R.id.buy_phone)
    EditText phone;
    @InjectView(R.id.buy_address)
    EditText address;
    @InjectView(R.id.buy_button)
    Button buy;
    /**
     * Set only in callbackDetail and sent by the buy click, so the purchase uses the order value
     * from the detail reply.
     */
    private String order;
    /**
     * id and userid come from the intent extras and are reused for both the detail request and the
     * purchase.
     */
    private String id;
    private String userid;
    private New_Pay_bean pay_bean;

    private Gson gson = new Gson();
    @Override
    public void initView() {
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        id = intent.getStringExtra("id");
        // The activity itself receives the buy click through onClick below.
        buy.setOnClickListener(this);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the request chain: the detail reply leads to the address request, and both
        // replies arrive later through their callbacks.
        PhoneLiveApi.lives_order_detail(id,userid,callbackDetail);
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        // Only the buy button is registered to this listener, and any other id falls through doing
        // nothing.
        int i = v.getId();
        if (i == R.id.buy_button) {
            // TextUtils.isEmpty treats only null or zero-length text as empty, so input made only
            // of spaces passes both checks.
            if(TextUtils.isEmpty(phone.getText())){
                ToastUtil.showSingletonShort("电话不能为空");
                return;
            }

            if(TextUtils.isEmpty(address.getText())){
                ToastUtil.showSingletonShort("地址不能为空");
                return;
            }
            PhoneLiveApi.buyshop(order,id,userid,phone.getText().toString(),address.getText().toString(),callback);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyshop;
    }

    /**
     * Fills the phone and address fields from the reply's data object. optString returns empty
     * text for a missing key instead of throwing.
     */
    private StringCallback callbackInfo = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，请重试");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when code is absent or not a number, and the catch
                // only logs it. Any code other than 200 shows a toast and leaves the fields as
                // typed.
                if (jsonObject.getInt("code") != 200) {
                    ToastUtil.showSingletonShort("网络错误，请稍后重试");
                } else {
                    String phoneStr=jsonObject.optJSONObject("data").optString("phone");
                    String addressStr=jsonObject.optJSONObject("data").optString("address");

                    phone.setText(phoneStr);
                    address.setText(addressStr);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback callbackDetail = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，请重试");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("code") != 200) {
                    ToastUtil.showSingletonShort("网络错误，请稍后重试");
                } else {
                    String goodPicStr=jsonObject.optJSONObject("data").optString("good_pic");
                    String goodNameStr=jsonObject.optJSONObject("data").optString("good_name");
                    String priceStr=jsonObject.optJSONObject("data").optString("good_price");
                    String numStr=jsonObject.optJSONObject("data").optString("num");
                    // Kept for the purchase request that onClick sends later.
                    order=jsonObject.optJSONObject("data").optString("order");
                    // The picture path from the reply is appended to a fixed server base and
                    // loaded into the row's left icon, with a fallback drawable if loading fails.
                    GlideApp.with(BuyShopActivity.this).load("http://admin.shop-host.example/"+goodPicStr).error(R.mipmap.erro).into(details.getLeftIconIV());
                    details.setLeftTopString("商品名");
                    details.setLeftBottomString(goodNameStr);
                    details.setRightTopString("价格:"+priceStr+"元");
                    details.setRightBottomString("数量:"+numStr);

                    // The address request is made only after a successful detail reply, so the
                    // contact fields are filled only once the order detail has loaded.
                    PhoneLiveApi.lives_order_getAddressInfo(callbackInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };



    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，支付失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("code") != 200) {
                    ToastUtil.showSingletonShort("网络错误，请稍后重试");
                } else {
                    // The same response text is parsed again by Gson into the pay bean, whose data
                    // holds the payment fields.
                    pay_bean = gson.fromJson(response, New_Pay_bean.class);
                    WXPayUtils.WXPayBuilder builders = new WXPayUtils.WXPayBuilder();
                    // Appending to a string turns each field, including a null one, into text
                    // before it is passed to the builder.
                    builders.setAppId(pay_bean.getData().getAppid()+"")
                            .setPartnerId(pay_bean.getData().getPartnerid()+"")
                            .setPrepayId(pay_bean.getData().getPrepayid()+"")
                            .setPackageValue("Sign=WXPay")
                            .setNonceStr(pay_bean.getData().getNoncestr()+"")
                            .setTimeStamp(pay_bean.getData().getTimestamp()+"")
                            .setSign(pay_bean.getData().getSign()+"")
                            .build()
                            .toWXPayNotSign(BuyShopActivity.this);
                    // The screen closes right after the payment request is handed off, without
                    // waiting for the payment result.
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
