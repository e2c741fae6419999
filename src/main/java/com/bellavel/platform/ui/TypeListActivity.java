/*
 * Category page: shows the category name as its title and the thumb image from extras. It then
 * requests the category's live streams by id and adds them to a grid.
 */
package com.bellavel.platform.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.TypelistAdapter;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.bean.TypeListBane;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.widget.LoadUrlImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 直播分类：分类名称、图片与该分类下的直播（extras id、name、thumb）
 */
public class TypeListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        TYActivityTitle title = findViewById(R.id.type_list_title);
        title.setTitle(getIntent().getStringExtra("name"));
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SimpleUtils.loadImageForView(this, (LoadUrlImageView) findViewById(R.id.type_list_thumb),
                getIntent().getStringExtra("thumb"), R.mipmap.erro);
        // Starts with null data and is filled once requestTypeList answers.
        final TypelistAdapter adapter = new TypelistAdapter(getLayoutInflater(), null);
        ((GridView) findViewById(R.id.type_list_grid)).setAdapter(adapter);
        PhoneLiveApi.requestTypeList(getIntent().getStringExtra("id"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // checkIsSuccess only gates the update. The whole response is then parsed again as
                // a TypeListBane, and its data.info list is appended through AddDate.
                if (ApiUtils.checkIsSuccess(response) != null) {
                    adapter.AddDate(new Gson().fromJson(response, TypeListBane.class).getData().getInfo());
                }
            }
        });
    }
}
