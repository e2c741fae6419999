/*
 * Shows the logged-in user's code image and text from the get_code request, and lets the user
 * share a link through a bottom sheet with Wechat and WechatMoments targets. tuijian runs from
 * initView, and its reply fills codeURL, which the share buttons in widgetClick read when clicked.
 * codeURL first holds code_url, which is used to load the image, and is then replaced by shareurl,
 * so once a reply with data has arrived the share buttons send the shareurl value.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.TYShareUtils;
import com.siberiadante.toastutils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Image_Activity extends BaseActivity {

    private TYActivityTitle back;
    private ImageView imageView;
    private Button btnerweima_share;
    private TextView info;
    private String codeURL="";
    private String flag;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_image;
    }

    @Override
    public void initView(View view) {
        imageView = $(R.id.image_image);
        info = $(R.id.tuiguang_info);
        back = $(R.id.image_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnerweima_share = $(R.id.erweima_share);
        btnerweima_share.setOnClickListener(this);
        // The request starts as soon as the views are bound, which leaves initData with nothing to
        // do.
        tuijian();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.erweima_share:
                // A new dialog is built on every click, so the share targets read codeURL as it
                // stands at that moment.
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
                ImageView shareWechat = view.findViewById(R.id.share_wechat);
                ImageView shareQq= view.findViewById(R.id.share_quan);
                dialog.setContentView(view);
                // This must follow setContentView: only then is view placed inside the sheet
                // container, and the behavior is taken from that parent.
                final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
                // Measuring with 0, the value of MeasureSpec.UNSPECIFIED, gives the layout's
                // natural height, which becomes the peek height so the whole sheet shows when it
                // opens.
                view.measure(0,0);
                behavior.setPeekHeight(view.getMeasuredHeight());
                shareWechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons call showShare with the same title and codeURL and differ
                        // only in the platform name.
                        TYShareUtils.showShare(Wechat.NAME,Image_Activity.this,"智慧农业平台",codeURL);
                    }
                });
                shareQq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TYShareUtils.showShare(WechatMoments.NAME,Image_Activity.this,"智慧农业平台",codeURL);
                    }
                });
                dialog.show();
                break;
        }
    }


    private void tuijian() {
        // Only the logged-in user's id is sent, so the reply describes that user's code.
        String userid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", userid);
        VolleyRequestUtil.RequestPost(this, "http://admin.farmplatform.example/get_code", "tag", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    //二维码信息
                    JSONObject data = object.optJSONObject("data");
                    // An answer without data (an error answer) is a failed load, as onMyError shows.
                    if (data == null) {
                        ToastUtil.showSingletonShort("网络加载失败");
                        return;
                    }
                    //二维码
                    codeURL = data.optString("code_url");
                    // The image is loaded from code_url here because codeURL is reused for the
                    // share link below; a failed load shows R.mipmap.launcher.
                    GlideApp.with(Image_Activity.this).load(codeURL).error(R.mipmap.launcher).into(imageView);
                    //信息
                    String content = data.optString("content");
                    info.setText(content);
                    //分享链接
                    codeURL = data.optString("shareurl");
                } catch (JSONException e) {
                    // Only a reply that isn't a JSON object ends up here, and it is just logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("网络加载失败");
            }
        });
    }
}
