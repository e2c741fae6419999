/*
 * Lets the user pick one image from the gallery or camera, shows it in a four-column grid that
 * previews it on tap, and uploads it with the login uid as a multipart request. The add tile opens
 * the picker under PictureConfig.CHOOSE_REQUEST. onActivityResult appends the picks to selectList,
 * which is the same list the adapter draws from. The submit button goes through widgetClick to
 * fabupi, which builds the request from that list's compressed paths. Success closes the screen,
 * and failure re-enables the button so the user can retry.
 */
package com.bellavel.platform.tianyuan.main.yewu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TyYeWuYanZhengActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Handed to the adapter by reference in initView, so items added here show in the grid once
     * the adapter is notified; fabupi also reads from it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps both the grid (setSelectMax) and the picker (maxSelectNum); together with SINGLE
     * selection mode, one image at a time is chosen.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private int themeId;
    private TYActivityTitle back;
    private Button tijiao;
    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        themeId = R.style.picture_default_style;
        recyclerView = $(R.id.recycler);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        // Clicks on this button reach widgetClick through the activity's own listener.
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        // With a cap of 1 the adapter is told the most images the grid may hold.
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards selectList.get against an empty list; position comes from the adapter,
                // which draws the same list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // The switch only handles images, so tapping any other media type does
                    // nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(TyYeWuYanZhengActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }

            }
        });

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TyYeWuYanZhengActivity.this.finish();
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_fatie_button://提交
                fabupi();
                break;
        }
    }
    //发布材料
    private void  fabupi(){
        // Disabled before sending so a second tap cannot post twice; only the error listener turns
        // it back on, because success finishes the activity.
        tijiao.setEnabled(false);
        String url = "https://admin.agriportal.example/art_business_upload";
        MultipartRequest mMultipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(TyYeWuYanZhengActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // Closing the screen on success also drops selectList, so nothing needs clearing.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyYeWuYanZhengActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });

        mMultipartRequest.addHeader("header-name", "value");

        MultipartEntity multipartEntity = mMultipartRequest.getMultiPartEntity();
        //扎入普通文本
         String uid = AppContext.getInstance().getLoginUid();
        // The uid is read from AppContext at submit time and sent as a plain text part.
        multipartEntity.addStringPart("uid", uid);
        for (int i=0;i<selectList.size();i++){
            // The compressed path exists because the picker runs with compress(true); files are
            // named "imag1" plus the index, so the first is "imag10" and the second "imag11".
            String image = selectList.get(i).getCompressPath();
            multipartEntity.addFilePart("img[]", new File(image), "imag1" + i);
        }


        // Hands the request to VolleyRequestUtil under the tag "100104"; its result comes back
        // through the two listeners above.
        VolleyRequestUtil.AddMultipartRequest(mMultipartRequest, "100104");
    }
    //回调方法执行代码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This must match the forResult code in onAddPicClickListener. Cancelled picks and other
        // request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            // New picks are added after the existing ones instead of replacing them.
            for (int i=0; i < picked.size() && selectList.size() <= maxSelectNum;i++){
                selectList.add(picked.get(i));
            }

            // setList gets the same instance again, so notifyDataSetChanged is what actually
            // redraws the grid.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_yewu_yanzheng;
    }

    @Override
    public void initData() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    /**
     * 点击添加图片跳转
     */

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        // Opens the gallery for images with compression on. The result arrives in onActivityResult
        // under PictureConfig.CHOOSE_REQUEST.
        @Override
        public void onAddPicClick() {
            // 进入相册
            PictureSelector.create(TyYeWuYanZhengActivity.this)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(themeId)// 主题样式设置
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(2048)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };
}
