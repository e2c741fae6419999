/*
 * Shows users the logged-in user can follow. The adapter starts empty and is filled once
 * getPhoneList returns for the login uid.
 */
package com.bellavel.platform.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.PhoneListAdapter;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.model.PhonelistModel;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.Call;

/**
 * 可关注的用户列表，点“关注”关注该用户
 */
public class PhoneListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
        ((TYActivityTitle) findViewById(R.id.phone_list_title)).setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created with null data and filled later through UpdateMsg; it is final so the callback
        // can reach it.
        final PhoneListAdapter adapter = new PhoneListAdapter(null, this);
        ((ListView) findViewById(R.id.phone_list)).setAdapter(adapter);
        PhoneLiveApi.getPhoneList(AppContext.getInstance().getLoginUid(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                JSONArray info = ApiUtils.checkIsSuccess(response);
                try {
                    // Only the first element of info is parsed. It is a JSON string holding a
                    // PhonelistModel, whose getList result feeds the adapter.
                    if (info != null && info.length() > 0) {
                        adapter.UpdateMsg(new Gson().fromJson(info.getString(0), PhonelistModel.class).getList());
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
