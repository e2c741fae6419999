/*
 * Shows one question and its answers. initView reads the question id and wires a
 * CommentExpandAdapter to the answers list; initData then sends two separate requests, one filling
 * the asker's name and text and the other appending up to 20 answers and expanding each of them so
 * replies show. The two replies may arrive in either order, since each writes its own views.
 */
package com.bellavel.platform.tianyuan.main.user.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.yewu.CommentExpandAdapter;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.CommentBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.CommentDetailBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.ZhenMessBean;
import com.bellavel.platform.tianyuan.view.CommentExpandableListView;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问详情：问题（extra id）与它的全部回答
 */
public class TiwenDetailsActivity extends BaseActivity {
    /**
     * Base address for both requests.
     */
    private static final String HOST = "http://admin.farm-platform.example/";
    private final Gson gson = new Gson();
    /**
     * Owned here and shared by reference with the adapter, which reads and adds to this same list.
     */
    private final List<CommentDetailBean> answers = new ArrayList<>();
    /**
     * The question id from the "id" extra, used by both requests.
     */
    private String id;
    private TextView name, content;
    private CommentExpandableListView listView;
    private CommentExpandAdapter adapter;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_tiwen_details;
    }

    @Override
    public void initView(View view) {
        id = getIntent().getStringExtra("id");
        name = $(R.id.tiwen_name);
        content = $(R.id.tiwen_content);
        listView = $(R.id.tiwen_answers);
        // Removes the default expand arrow from the groups.
        listView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(this, answers);
        listView.setAdapter(adapter);
        TYActivityTitle back = $(R.id.tiwen_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Sends the logged-in user's id along with the question id.
        params.put("users_id", AppContext.getInstance().getLoginUid());
        VolleyRequestUtil.RequestPost(this, HOST + "forum", "tag", params, new Listener() {
            @Override
            public void onMySuccess(String result) {
                // Parses the question with ZhenMessBean and shows only its nickname and content.
                ZhenMessBean.DataBean data = gson.fromJson(result, ZhenMessBean.class).getData();
                name.setText(data.getNickname());
                content.setText(data.getContent());
            }
        });
        Map<String, String> page = new HashMap<>();
        page.put("id", id);
        // Only the first page of 20 answers is requested; this screen has no load-more.
        page.put("page", "1");
        page.put("num", "20");
        VolleyRequestUtil.RequestPost(this, HOST + "get_forum_comment", "tag", page, new Listener() {
            @Override
            public void onMySuccess(String result) {
                // Appends to the shared list, so a second call to initData would add the answers
                // again.
                answers.addAll(gson.fromJson(result, CommentBean.class).getData());
                adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged so that the group count already includes the new
                // answers; each group is opened so its replies are visible.
                for (int i = 0; i < answers.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        });
    }

    /**
     * Base for both request callbacks: supplies the context and listeners to
     * VolleyListenerInterface and a common error toast, leaving onMySuccess to each request.
     */
    private abstract class Listener extends VolleyListenerInterface {
        Listener() {
            super(TiwenDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener);
        }

        @Override
        public void onMyError(VolleyError error) {
            ToastUtil.showSingletonShort("服务器异常，请稍后重试");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
    }
}
