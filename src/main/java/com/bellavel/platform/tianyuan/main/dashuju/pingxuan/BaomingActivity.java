/*
 * Collects a name, a description and up to four gallery photos. It posts them as one multipart
 * request for the event whose id came in the start Bundle, together with the logged-in user id.
 * selectList is shared by the picker result, the GridImageAdapter and the upload, so the grid
 * shows exactly the files that will be sent. Submission checks name, description and photos in
 * that order and stops at the first missing one with a toast. The submit button is disabled while
 * the request is in flight and enabled again in both callbacks.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.FullyGridLayoutManager;
import com.bellavel.platform.tianyuan.common.GridImageAdapter;
import com.bellavel.platform.tianyuan.common.MultipartEntity;
import com.bellavel.platform.tianyuan.common.MultipartRequest;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评选报名：Bundle 中的 id 为评选活动；填写姓名、介绍并选择照片（第一张为头像），
 * 成功后广播 com.abc.baoming，评选详情页据此刷新选手
 */
public class BaomingActivity extends BaseActivity {
    private String id;
    private EditText name;
    private EditText explain;
    private Button submit;
    private GridImageAdapter adapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Photo cap, used by the picker, by the grid's add slot and by the merge in onActivityResult.
     */
    private int maxSelectNum = 4;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
        // Read in initParms, before any view exists, so the event id is ready by the time submit
        // can be tapped.
        id = parms.getString("id");
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_baoming;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle back = $(R.id.baoming_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = $(R.id.baoming_name);
        explain = $(R.id.baoming_explain);
        submit = $(R.id.baoming_submit);
        submit.setOnClickListener(this);
        RecyclerView pictures = $(R.id.baoming_pics);
        pictures.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Each time the gallery opens it allows up to maxSelectNum picks, however many
                // photos are already held; onActivityResult trims the overflow.
                PictureSelector.create(BaomingActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // The adapter receives the same list object, so photos added later appear after
        // notifyDataSetChanged.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        pictures.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.baoming_submit) {
            baoming();
        }
    }

    private void baoming() {
        // Because of trim(), input that is only whitespace counts as empty.
        if (name.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (explain.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入介绍", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectList.size() == 0) {
            Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until a callback arrives, so repeated taps cannot send duplicate
        // sign-ups.
        submit.setEnabled(false);
        MultipartRequest request = new MultipartRequest("http://admin.service.example/appraise_sign", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                submit.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's msg is toasted for every reply that parses, whether or not the
                    // code is 200.
                    Toast.makeText(BaomingActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    // Only code 200 broadcasts and closes the page; any other code leaves the form
                    // filled for another try.
                    if (object.optInt("code") == 200) {
                        sendBroadcast(new Intent("com.abc.baoming"));
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON shows no message and keeps the page open, with the
                    // button already re-enabled.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                submit.setEnabled(true);
                Toast.makeText(BaomingActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
            }
        });
        MultipartEntity entity = request.getMultiPartEntity();
        // The trimmed text is sent, which is the same text the checks above validated.
        entity.addStringPart("appraises_id", id);
        entity.addStringPart("users_id", AppContext.getInstance().getLoginUid());
        entity.addStringPart("name", name.getText().toString().trim());
        entity.addStringPart("description", explain.getText().toString().trim());
        for (int i = 0; i < selectList.size(); i++) {
            // Every photo goes under the same pic[] field, named pic0.png, pic1.png and so on in
            // selection order, whatever its real format.
            entity.addFilePart("pic[]", new File(selectList.get(i).getPath()), "pic" + i + ".png");
        }
        VolleyRequestUtil.AddMultipartRequest(request, "baoming");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is handled; a cancelled picker changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // New picks are appended until the cap is reached. For example, with 3 photos held
                // and 2 returned, the first is added and the second is dropped, leaving 4. Photos
                // already held are not checked for repeats.
                if (selectList.size() < maxSelectNum) {
                    selectList.add(media);
                }
            }
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }
}
