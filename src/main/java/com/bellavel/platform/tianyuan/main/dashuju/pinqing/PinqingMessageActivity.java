/*
 * Shows one judge's profile. initView binds the views. initData then reads the "id" extra and
 * passes it with the callback to PhoneLiveApi.getpingqing. The callback parses the reply into a
 * MessBean and fills the name, avatar, tech, work, phone and description. initView must run before
 * initData, because the callback writes straight into those bound views.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pinqing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseActivity;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

public class PinqingMessageActivity extends BaseActivity {


    private CircleImageView head;
    private Button phone;
    private TextView name, tech, work, decros;
    private String id;

    private Gson gson = new Gson();
    private MessBean bean;
    /**
     * Response handler shared by the one request this screen makes. The parsed bean is kept in a
     * field, and errors are ignored.
     */
    private StringCallback callback = new StringCallback() {


        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {

            bean = gson.fromJson(response, MessBean.class);
            name.setText( bean.getData().getName());
            // The avatar path is prefixed with the server root as-is, without the backslash
            // replacement used by the list screen.
            GlideApp.with(PinqingMessageActivity.this).load("http://app.example/"+ bean.getData().getAvatar()).error(R.mipmap.erro).into(head);
            tech.setText(bean.getData().getTech());
            work.setText(bean.getData().getWork());
            phone.setText(bean.getData().getPhone());



                // The description arrives as HTML and is rendered by RichText rather than set as
                // plain text.
                RichText.fromHtml(bean.getData().getDescription()).into(decros);


        }
    };

    @Override
    public void initParms(Bundle parms) {

        setScreenRoate(true);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pingqing;
    }

    @Override
    public void initView(View view) {
        phone = $(R.id.message_phone);
        head = $(R.id.message_head);
        name = $(R.id.message_name);
        tech = $(R.id.message_dengji);
        work = $(R.id.message_fanwei);
        decros = $(R.id.pingqing_text);

    }

    @Override
    public void initData() {
        // This id is the string that TyPingqingFragment puts into the "id" extra.
        id = getIntent().getStringExtra("id");
        PhoneLiveApi.getpingqing(id, callback);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }
}
