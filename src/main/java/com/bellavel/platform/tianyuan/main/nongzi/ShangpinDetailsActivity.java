/*
 * Shows one product fetched from the shop backend and lets the user open its management screen or
 * switch its shelf state. initView reads the "id" and "status" extras, builds the details URL,
 * binds the views, sets the shelf button label from status and starts the details request. The
 * response fills the name, description, time, attribute and image views. Both buttons route
 * through widgetClick: one launches TyShangpinActivity for a result, the other asks for
 * confirmation and then posts the shelf change, closing this screen when the server answers with
 * code 200.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.bellavel.platform.utils.TCUtils;
import com.siberiadante.toastutils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangpinDetailsActivity extends BaseActivity {
    Gson gson = new Gson();

    private ActivityTitle back;
    private ImageView pic;
    private TextView name;
    private TextView des;
    private TextView time;
    private TextView type;
    private Button mag;
    private Button xiajia;
    /**
     * Product id from the launching Intent; it goes into the details URL, is passed to the
     * management screen and is sent with the shelf change.
     */
    private String id;
    private String url;
    private ProductBean bean;
    private ProgressBar pg1;
    private Dialog dialog;
    /**
     * Raw status extra; only the values 0 and 2 change the button label and the confirmation
     * message, and any other number leaves the layout's button text and an empty message.
     */
    private String status;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_nongzi_message;
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        status= intent.getStringExtra("status");
        // Built here rather than in GetProductInfo, so the request at the end of initView always
        // uses the id from this Intent.
        url = "http://admin.shop-host.example/own_good?id=" + id;
        back = $(R.id.message_back);
        pic = view.findViewById(R.id.ty_product_image);
        name = $(R.id.tv_product_name);
        des = $(R.id.tv_product_des);
        time = $(R.id.tv_product_time);
        type = $(R.id.tv_product_type);
        mag = $(R.id.ty_product_mag);
        mag.setOnClickListener(this);
        xiajia = $(R.id.ty_product_xiajia);
        xiajia.setOnClickListener(this);
        // Status 0 and 2 pick the two opposite labels; alertShow2 repeats the same test so the
        // dialog text matches the button.
        if (Integer.parseInt(status)==0){
            xiajia.setText("下架");
        }else if (Integer.parseInt(status)==2){
            xiajia.setText("上架");
        }
        GetProductInfo();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts an empty parameter map to the details URL, so the product id travels only in the query
     * string; on success the JSON is mapped to ProductBean and copied into the views.
     */
    private void GetProductInfo() {
        Map<String, String> params = new HashMap();
        String tag = "tags";
        VolleyRequestUtil.RequestPost(this, url, tag, params, new VolleyListenerInterface(
                this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, ProductBean.class);
                    // The backend returns a relative picture path, so the host prefix is
                    // prepended; R.mipmap.erro is handed to TCUtils as the fallback image
                    // resource.
                    TCUtils.showPicWithUrl(ShangpinDetailsActivity.this, pic, "http://admin.shop-host.example/"+bean.getData().getPic(), R.mipmap.erro);
                    name.setText("产品名称 : " + bean.getData().getGood_name());
                    des.setText("产品描述 : " + bean.getData().getDescription());
                    // create_time is turned into a String before formatting, since
                    // DateUtils.timedate takes text.
                    time.setText("创建时间 : " + DateUtils.timedate(bean.getData().getCreate_time() + ""));
                    // is_hot equal to 1 gives one attribute label; every other value, including 0,
                    // gives the other.
                    if (bean.getData().getIs_hot() == 1) {
                        type.setText("产品属性 : 热卖");
                    } else {
                        type.setText("产品属性 : 精选");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_product_mag:
                Product_Mag();
                break;
            case R.id.ty_product_xiajia:
                alertShow2();
                break;
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks, so the two must change together.
     */
    private void Product_Mag() {
        Intent intent = new Intent(this, TyShangpinActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the management screen returns result code 2, this details screen closes as well, so
        // the user goes back past both screens.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }

    public void alertShow2() {
        String message="";
        if (Integer.parseInt(status)==0){
            message="是否下架此商品";
        }else if (Integer.parseInt(status)==2){
            message ="是否上架此商品";
        }
        // Button 0 is confirm and button 1 cancel; only position 0 sends the change, and
        // cancelling just dismisses the dialog.
        AlertView mAlertView = new AlertView("提示", message, null, new String[]{"确定", "取消"}, null,
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Product_XiaJia();
                }
            }
        });
        mAlertView.show();
    }

    /**
     * The same endpoint is called whatever the current status; the request carries the logged-in
     * uid and the product id.
     */
    private void Product_XiaJia() {
        String loginId = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap();
        params.put("users_id", loginId);
        params.put("id", id);
        String URL = "http://admin.shop-host.example/sold_out_own_good";
        String tag = "tags";
        VolleyRequestUtil.RequestPost(ShangpinDetailsActivity.this, URL, tag, params, new VolleyListenerInterface(
                ShangpinDetailsActivity.this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                    try {
                        JSONObject json_data = new JSONObject(result);
                        int code = json_data.optInt("code");
                        String message = json_data.optString("message");
                        // Only code 200 closes the screen, but the server's message is toasted in
                        // every parsed case, so the user also sees failure messages.
                        if (code==200){
                            finish();
                        }
                        ToastUtil.showSingletonShort(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
