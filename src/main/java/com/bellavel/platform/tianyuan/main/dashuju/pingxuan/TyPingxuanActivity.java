/*
 * Lets the user step through appraisal entries one page at a time, each page showing the first
 * entry the appraise_infos endpoint returns for the id in AppContext.showPingXuanID. The previous
 * and next buttons keep currentPage within 1..maxPage and call list(), which on a 200 reply stores
 * total_num as maxPage and binds the entry's picture, title and counts through recycler(). Tapping
 * the card opens PingxuanDeACtivity for that entry, and both the back action and the close image
 * finish the screen.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.videoeditor.TCConstants;
import com.siberiadante.toastutils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 换一批
 */
public class TyPingxuanActivity extends BaseActivity {
    private TYActivityTitle back;
    private ImageView ivClose;
    /**
     * Upper page bound; it stays 1 until the first 200 reply, so next makes no request before
     * then.
     */
    private int maxPage = 1;
    private int currentPage = 1;

    private PingxuanBean bean;
    Gson gson = new Gson();
    private String tags;

    private ImageView btnPre;
    private ImageView btnNext;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_pingxuan2;
    }

    @Override
    public void initView(View view) {
        myLocation();

        back = $(R.id.pingxuan_back);
        ivClose = $(R.id.imageViewClose);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TyPingxuanActivity.this.finish();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TyPingxuanActivity.this.finish();
            }
        });

        btnPre = $(R.id.btnPrePingXuan);
        btnNext = $(R.id.btnNextPingXuan);

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is lowered first and then clamped: on page 1 a click gives 0, resets to
                // 1 and sends no request.
                currentPage--;
                if (currentPage < 1) {
                    currentPage = 1;
                } else {
                    list();
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern going up: with maxPage 5, a click on page 5 gives 6, resets to
                // 5 and skips the request.
                currentPage++;
                if (currentPage > maxPage) {
                    currentPage = maxPage;
                } else {
                    list();
                }

            }
        });


        list();


    }

    /**
     * Chooses the location tag: the district from AppContext when TCConstants.Address_flag is 1,
     * otherwise the city from TCConstants.
     */
    private void myLocation() {
        if (TCConstants.Address_flag == 1) {

            tags = AppContext.district;
        } else {

            tags = TCConstants.Addres_city;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {


    }


    @Override
    public void initData() {

        getSharedPreferences("TCUserInfo", Context.MODE_PRIVATE);


    }

    /**
     * Binds one entry into the fixed layout views, looking them up on every call; the click
     * listener is replaced each time, so it always opens the entry now shown.
     */
    private void recycler( final PingxuanBean.DataBean item) {

        SuperTextView st = $(R.id.ty_pingxuan_xuanshou);
        ImageView img = $(R.id.ty_pingxuan_image);


        // The picture path is relative to the server host, and its backslashes are turned into
        // slashes.
        String image_url = "http://admin.service.example/" + item.getPic();
        image_url = image_url.replace("\\", "/");
        GlideApp.with(TyPingxuanActivity.this).load(image_url).error(R.mipmap.erro).into(img);
        TextView tv = $(R.id.ty_pingxuan_title);
        tv.setText(item.getTitle());


        st.setLeftTopString(""+item.getPeople_num());
        st.setCenterTopString(""+item.getVote_num());
        st.setRightTopString(""+item.getRead_num());


        LinearLayout linearLayout =$(R.id.pingxuan_click);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TyPingxuanActivity.this, PingxuanDeACtivity.class);
                // The entry id goes under the url key, which PingxuanDeACtivity reads as its
                // appraisal id.
                intent.putExtra("url", ""+item.getId());
                startActivity(intent);
            }
        });




    }


    private void list() {

        Map<String, String> map = new HashMap<>();
        map.put("id", AppContext.getInstance().showPingXuanID);
        map.put("page", "" + currentPage);
        VolleyRequestUtil.RequestPost(this, "http://admin.service.example/appraise_infos", "tag", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener)
        {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, PingxuanBean.class);

                    if (bean.getCode() == 200) {
                        // total_num becomes the page count that the next button is clamped to.
                        maxPage = bean.getTotal_num();

                        // Only the first item is shown; an empty data list throws
                        // IndexOutOfBoundsException, which is caught below and leaves the previous
                        // entry on screen.
                        recycler(bean.getData().get(0));

                    }
                } catch (NullPointerException | IndexOutOfBoundsException | JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });

    }
}
