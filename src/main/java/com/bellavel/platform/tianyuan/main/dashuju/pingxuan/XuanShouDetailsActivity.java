/*
 * Shows one contestant's details and lets a logged-in user vote for them. initView reads the
 * contestant id from the intent, sets flag to 1 and calls details(). details() posts the id and
 * parses the reply into the shared bean. The first reply fills the whole page and moves flag to 2,
 * so later replies only update the vote count and rank. A vote click goes through widgetClick to
 * toupiao(). toupiao() posts the voter and contestant ids, and on result code 0 it calls details()
 * again so the new numbers appear.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.tianyuan.view.NineGridTestLayout;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.videoeditor.TCConstants;
import com.siberiadante.toastutils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuanShouDetailsActivity extends BaseActivity {


    private CircleImageView head;
    private SuperTextView paiming;
    private SuperTextView piaoshu;
    private TYActivityTitle title;
    private NineGridTestLayout nineGridTestLayout;
    private TextView toupiao,miaoshu;

    /**
     * Contestant id taken from the "id" extra. It is sent as "id" to the details request and as
     * "appraises_users_id" to the vote request.
     */
    private String id;


    private Gson gson = new Gson();
    private XuanShouDeaBean bean;
    /**
     * Render mode for details replies: 0 before initView, 1 until the first successful reply, then
     * 2, which selects the partial refresh.
     */
    private int flag = 0;


    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_xuanshou_details;
    }

    @Override
    public void initView(View view) {
        id = getIntent().getStringExtra("id");
        // Must be set before details() is called, so that the first reply takes the full-render
        // branch.
        flag = 1;
        toupiao = $(R.id.xuan_toupiao);
        head = $(R.id.xuan_head);
        title = $(R.id.xuanshou_title);
        title.setTitle("选手详情");
        paiming = $(R.id.xuan_paiming);
        piaoshu = $(R.id.xuan_piao);
        miaoshu = $(R.id.xuan_miaoshu);
        nineGridTestLayout = $(R.id.xuan_pictures);
        toupiao.setOnClickListener(this);
        // The request starts as soon as the views are bound. The fixed title set above stays until
        // the reply replaces it with the contestant's id and name.
        details();

    }

    @Override
    public void initData() {
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){

            case R.id.xuan_toupiao:
                // Only logged-in users reach toupiao(). Others are sent to the login selection
                // screen, and no vote is sent or queued.
                if(AppContext.getInstance().isLogin()) {
                    toupiao();
                }else{
                    UIHelper.showLoginSelectActivity(this);
                }
                break;
        }
    }



    /**
     * Fetches the contestant record and renders it into the views bound in initView. toupiao()
     * calls it again after a successful vote, and the flag value decides how much of the page is
     * redrawn.
     */
    private void details() {
        Map<String, String> MapZT = new HashMap<>();
        MapZT.put("id", id);
        VolleyRequestUtil.RequestPost(this, "http://app.example/user_show", "tag", MapZT, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                bean = gson.fromJson(result, XuanShouDeaBean.class);
                // first load fills the whole page, later loads only refresh the vote count and rank
                if(flag==1) {
                    // The avatar path comes back server-relative and may contain backslashes. Each
                    // backslash becomes a forward slash before the server root is put in front,
                    // e.g. "upload\a.png" becomes ".../upload/a.png".
                    String uri = "http://app.example/" + bean.getData().getAvatar().replace("\\", "/");

                    // The title is the numeric id, then the fixed label, then the name; e.g. id 7
                    // gives a title starting with "7".
                    title.setTitle(bean.getData().getId() + "号选手" + bean.getData().getName());
                    GlideApp.with( XuanShouDetailsActivity.this).load(uri).error(R.mipmap.erro).into(head);
                    piaoshu.setCenterTopString(bean.getData().getVote_num() + "");
                    miaoshu.setText(bean.getData().getDescription());
                    paiming.setCenterTopString(bean.getData().getSort() + "");
                    List<String> list = new ArrayList<>();
                    // Each picture path gets the same slash normalisation and prefix as the
                    // avatar, so the grid receives full URLs in server order.
                    for (int i = 0; i < bean.getData().getPic().size(); i++) {
                        list.add(Uri.parse("http://app.example/" + bean.getData().getPic().get(i).replace("\\", "/")) + "");
                    }
                    // Tapping a grid picture opens ImagePreviewActivity with the whole URL list,
                    // the item and image positions, and a shared-element transition on the tapped
                    // view. makeSceneTransitionAnimation needs API 21, which is why the method is
                    // marked Lollipop.
                    nineGridTestLayout.setListener(new OnItemPictureClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onItemPictureClick(int type, int index, String url, List<String> urlList, ImageView imageView) {
                            Intent intent = new Intent(XuanShouDetailsActivity.this, ImagePreviewActivity.class);
                            intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
                            intent.putExtra(TCConstants.START_ITEM_POSITION, type);
                            intent.putExtra(TCConstants.START_IAMGE_POSITION, index);
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(XuanShouDetailsActivity.this, imageView, imageView.getTransitionName());
                            startActivity(intent, options.toBundle());
                        }
                    });
                    nineGridTestLayout.setItemPosition(0);
                    nineGridTestLayout.setSpacing(5.0f);
                    nineGridTestLayout.setUrlList(list);
                    // After the full render, later replies skip rebuilding the grid and its
                    // listener.
                    flag=2;
                }else{
                    // Partial refresh after a vote: only the count and rank can change.
                    piaoshu.setCenterTopString(bean.getData().getVote_num() + "");
                    paiming.setCenterTopString(bean.getData().getSort() + "");

                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Casts a vote for this contestant, using the logged-in user's uid as the voter.
     */
    private void toupiao() {
       String userid= AppContext.getInstance().getLoginUid();

        Map<String, String> MapZT = new HashMap<>();
        MapZT.put("users_id",userid);
        MapZT.put("appraises_users_id", id);
        VolleyRequestUtil.RequestPost(this, "http://app.example/vote", "tag", MapZT, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);  //创建JsonObject对象
                    // Reads data.code as a string and converts it to an int; e.g.
                    // {"data":{"code":"2"}} gives 2.
                    int codes = Integer.parseInt(object.get("data").getAsJsonObject().get("code").getAsString()+"");
                    // Code 0 shows a toast and refreshes the page; codes 1 and 2 only show toasts;
                    // any other code is ignored.
                    switch (codes){
                        case 0:
                            ToastUtil.showSingletonShort("投票成功");
                            // Because flag is already 2 once the page has loaded, this refresh
                            // redraws only the vote count and rank.
                            details();
                            break;
                        case 1:
                            ToastUtil.showSingletonShort("投票失败");
                            break;
                        case 2:
                            ToastUtil.showSingletonShort("已投票，请明天再来");
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }


}
