/*
 * Collects a provincial agent application (explanation, shop name, shop phone and a province
 * chosen from a spinner) and posts it as a multipart form. initView starts a location lookup and
 * wires the views, and initData adds a live length counter to the explanation box. A click on the
 * submit button runs fabupi, which validates with check, disables the button and sends the form
 * with the login uid and the coordinates held in AppContext. The explanation is kept as a draft in
 * AppContext's string map under "shengdaili_shenqing": it is written on destroy and before the
 * picture picker opens, put back into an empty field on resume, and blanked after a successful
 * submission.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.BdLocationUtil;
import com.bellavel.platform.tianyuan.common.GridImageAdapter;
import com.bellavel.platform.tianyuan.common.MultipartEntity;
import com.bellavel.platform.tianyuan.common.MultipartRequest;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//申请省代理
public class TyShengDaiLiShenQingActivity extends BaseActivity {
    private RadioGroup nRg1;
    private TYActivityTitle back;
    /**
     * Submission is disabled only while a request is in flight: fabupi turns it off, the error
     * listener or a refusing answer turns it back on, and success finishes the activity.
     */
    private Button tijiao;
    private GridImageAdapter adapter;
    /**
     * Picked media from the gallery; onActivityResult appends each picked item here.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Used both as the picker's selection limit and as the size bound when picked items are
     * appended.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private RecyclerView recyclerView;
    private int themeId;
    private TextView number;
    private EditText jieshao;
    private EditText titleText,phoneText;
    private String ti_time = "44";
    /**
     * address and city are written only by the location callbacks in myLocation and stay null
     * until one of them runs.
     */
    private String address;
    /**
     * Sent as the "province" form part; it holds "北京" until the spinner reports a selection, then
     * the selected item's text.
     */
    private String city,province="北京";
    private Spinner spinProvince = null;
    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }
    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_sheng_shenqing;
    }
    @Override
    public void initView(View view) {
        // The location request starts before any view is bound; its callbacks only write address
        // and city, so they do not need the views.
        myLocation();
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.shenqingshuoming);
        number = $(R.id.ty_renzheng_number);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        // The activity itself is registered as the listener, and widgetClick matches this button's
        // id to start fabupi.
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spinProvince = $(R.id.province);
        spinProvince.setOnItemSelectedListener(new ProvOnItemSelectedListener());
        titleText= $(R.id.titleText);
        phoneText= $(R.id.phoneText);
    }
    @Override
    public void initData() {
        // Shows the explanation's current length over 500, e.g. 12 typed characters give "12/500";
        // the label only reports the length and this watcher does not cut the text.
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = jieshao.getText().toString();
                number.setText(content.length() + "/500");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_fatie_button:
                fabupi();
                break;
            default:
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }


    private void myLocation() {
        // The listener has two callbacks that both assign address, so whichever runs last decides
        // its value.
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String addstr) {
                // String.replace removes every "中国", so "中国北京市朝阳区" becomes "北京市朝阳区".
                address = addstr.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation location) {
                // A null result still gives both fields a value, "未知", instead of leaving them
                // null.
                if (location == null) {
                    address = "未知";
                    city = "未知";
                    return;
                }
                // 161: 网络定位结果
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // Reached only for a network fix; any other location type leaves address and
                    // city as they were.
                    address = location.getAddrStr().replace("中国", "");
                    // The parts are joined with no separator, e.g. "浙江省", "杭州市" and "西湖区" give
                    // "浙江省杭州市西湖区".
                    city = location.getProvince() + location.getCity() + location.getDistrict();
                    TXLog.i("定位", "address" + address.replace("中国", ""));
                }
            }
        });
    }


    /**
     * Checks explanation, shop name and shop phone in that order; the first empty one gets its own
     * toast and false, so one click shows at most one message. A field holding only spaces has a
     * non-zero length and passes.
     */
    private boolean check() {
        if(jieshao.getText().length() <= 0){
            Toast.makeText(this, "请输入说明", Toast.LENGTH_SHORT).show();
            return  false;
        }

        if(titleText.getText().length()<=0){
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return  false;
        }

        if(phoneText.getText().length()<=0){
            Toast.makeText(this, "请输入店铺电话", Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }

    private void fabupi() {
        if (!check()){
            return;
        }
        tijiao.setEnabled(false);
        String uid = AppContext.getInstance().getLoginUid();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // code starts at 0, so a body that is not JSON, or has no integer "code", is
                // handled as a refusal below.
                int code = 0;
                try {
                    code = new JSONObject(response).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Another code is a refusal: nothing was saved, so the form stays.
                if (code != 200) {
                    tijiao.setEnabled(true);
                    Toast.makeText(TyShengDaiLiShenQingActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing the field before finish matters: onDestroy runs saveInputString, which
                // writes only non-empty text, so the blanked draft stored on the next line is not
                // overwritten.
                jieshao.setText("");
                AppContext.getInstance().SetStrMap("shengdaili_shenqing", "");
                Toast.makeText(TyShengDaiLiShenQingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                // Announces the submission to any receiver registered for this action; the intent
                // carries no extras.
                Intent intent = new Intent("com.abc.zhenduan");
                sendBroadcast(intent);
                finish();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyShengDaiLiShenQingActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        };
        MultipartRequest multipartRequest = new MultipartRequest("https://admin.farm-platform.example/apply_agent", listener, errorListener);
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();

        multipartEntity.addStringPart("uid", uid);
        // Concatenating with "" turns each Editable into its plain text for the string part.
        multipartEntity.addStringPart("name", ""+titleText.getText());
        multipartEntity.addStringPart("mobile", ""+phoneText.getText());

        multipartEntity.addStringPart("explain",""+jieshao.getText());
        multipartEntity.addStringPart("province", province);
        //classify 2 省代理
        multipartEntity.addStringPart("classify", "2");
        // lat and lon come from static AppContext fields, not from this screen's location lookup,
        // which only fills address and city.
        multipartEntity.addStringPart("lat",AppContext.lat);
        multipartEntity.addStringPart("lon",AppContext.lng);
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> localMedias = new ArrayList<>();
            switch (requestCode) {
                // This case must match the request code passed to forResult in onAddPicClick.
                case PictureConfig.CHOOSE_REQUEST:
                    // Picks are appended to selectList rather than replacing it, and the loop
                    // stops at the first item the size check refuses.
                    localMedias = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < localMedias.size(); i++) {
                        if (selectList.size() <= maxSelectNum) {
                            selectList.add(localMedias.get(i));
                        } else {
                            break;
                        }
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void saveInputString() {
        // Adding "" converts the Editable to a String, so the length check below counts characters
        // of the current text.
        String nInputString = jieshao.getText() + "";
        if (nInputString.length() > 0) {
            // The key is this screen's own, and onResume here reads it back.
            AppContext.getInstance().SetStrMap("shengdaili_shenqing", nInputString);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the screen closes, including the title bar's back action, so an unsent
        // explanation is kept for the next visit.
        saveInputString();
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The draft is written before the picker takes the foreground, so it is already in the
            // store if this screen does not come back intact.
            saveInputString();
            // Opens the gallery for images only, up to maxSelectNum items, with a camera button
            // and compression; the result comes back to onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(TyShengDaiLiShenQingActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };


    /**
     * Keeps province in step with the spinner; onNothingSelected only shows a toast and leaves
     * province at its last value.
     */
    private class ProvOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            province = spinProvince.getSelectedItem().toString();

        }

        public void onNothingSelected(AdapterView<?> parent) {
            Toast.makeText(getApplicationContext(), "什么也没选！",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (jieshao != null && jieshao.length() == 0) {
            // Runs on every resume, but the stored draft only fills an empty field, so nothing
            // typed is replaced.
            jieshao.setText(AppContext.getInstance().GetStrMap("shengdaili_shenqing"));
        }
    }

}
