/*
 * Lets a user manage three banner slots, each pairing one picked image with a written
 * introduction, and publish them to the server. Setup wires each slot's RecyclerView and
 * GridImageAdapter to its own list and its own picker request code. It then fetches the currently
 * published banners into each slot's ImageView and text field. Picker results return through
 * onActivityResult and are routed by request code 188, 189 or 190 into the matching list.
 * Submitting checks that every filled slot has text, disables the button and sends one multipart
 * POST with all intros and images; any failure re-enables the button.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.BdLocationUtil;
import com.bellavel.platform.tianyuan.common.FullyGridLayoutManager;
import com.bellavel.platform.tianyuan.common.GridImageAdapter;
import com.bellavel.platform.tianyuan.common.MultipartEntity;
import com.bellavel.platform.tianyuan.common.MultipartRequest;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which declares the hooks overridden here (initParms, bindLayout, initView,
 * initData, widgetClick, doBusiness) and supplies the $ view lookup used throughout.
 */
public class TyXianDaiLiMagHuoDongActivity extends BaseActivity {

    private RecyclerView recyclerView1;
    private GridImageAdapter adapter1;
    /**
     * Style resource applied to the image preview opened from any slot; assigned in initView.
     */
    private int themeId;
    /**
     * Images chosen for slot 1: handed to adapter1 via setList, filled by onActivityResult for
     * request code 188, and read by fabupi for both validation and upload.
     */
    private List<LocalMedia> selectList1 = new ArrayList<>();
    /**
     * Per-slot limit passed to the picker and to each adapter, so a slot normally holds one image.
     */
    private int maxSelectNum = 1;
    /**
     * Restricts the gallery to images, so the picker returns image entries for the preview switch
     * below.
     */
    private int chooseMode = PictureMimeType.ofImage();
    private TYActivityTitle back;
    private RecyclerView recyclerView2;
    private GridImageAdapter adapter2;
    /**
     * Slot 2 list, filled for request code 189 and uploaded as banner2[ ].
     */
    private List<LocalMedia> selectList2 = new ArrayList<>();
    private RecyclerView recyclerView3;
    private GridImageAdapter adapter3;
    /**
     * Slot 3 list, filled for request code 190 and uploaded as banner3[ ].
     */
    private List<LocalMedia> selectList3 = new ArrayList<>();
    /**
     * Province, city and district joined together, written only by the location callback; null
     * until that callback runs.
     */
    private  String city ;
    /**
     * Street address with "中国" removed, written asynchronously by either location callback.
     */
    private  String address ;
    /**
     * Intro for slot 1: prefilled from the server by list() and always sent as intro1.
     */
    private EditText jieshao1;
    private EditText jieshao2;
    private EditText jieshao3;
    /**
     * Shows the live character count of jieshao1 as "n/500".
     */
    private TextView number1;
    private TextView number2;
    private TextView number3;
    /**
     * Submit button; disabled while an upload is in flight so a second tap cannot send a duplicate
     * request, and re-enabled by both failure paths.
     */
    private Button tijiao;


    @Override
    public void initParms(Bundle parmas) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_huodong;
    }

    @Override
    public void initView(final View view) {
        // Started first so the asynchronous location request runs while the rest of the screen is
        // built; its result arrives later through the listener.
        myLocation();
        themeId = R.style.picture_default_style;
        // 三段图片说明
        jieshao1 = $(R.id.shuoming1);
        jieshao2 = $(R.id.shuoming2);
        jieshao3 = $(R.id.shuoming3);
        // 说明的字数统计
        number1 = $(R.id.ty_renzheng_number);
        number2 = $(R.id.ty_renzheng_number2);
        number3 = $(R.id.ty_renzheng_number3);
        // 当前已发布的图片
        curimgs1 = $(R.id.curimgs1);
        curimgs2 = $(R.id.curimgs2);
        curimgs3 = $(R.id.curimgs3);
        //返回上级页面的逻辑
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        // Registers the activity as listener; the click reaches widgetClick, which matches this
        // button's id.
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TyXianDaiLiMagHuoDongActivity.this.finish();
            }
        });


        //第一张图片的选择
        recyclerView1= $(R.id.imgs1);
        // Each slot gets its own layout manager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(TyXianDaiLiMagHuoDongActivity.this,1,
                1,
                false);
        recyclerView1.setLayoutManager(manager1);
        // Each adapter gets its slot's add listener, so tapping "add" opens the picker with that
        // slot's request code.
        adapter1 = new GridImageAdapter(TyXianDaiLiMagHuoDongActivity.this, onAddPicClickListener1);
        adapter1.setList(selectList1);
        adapter1.setSelectMax(maxSelectNum);
        recyclerView1.setAdapter(adapter1);

        adapter1.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a click arriving while the list is empty, which would make
                // get(position) throw.
                if (selectList1.size() > 0) {
                    LocalMedia media = selectList1.get(position);
                    String pictureType = media.getPictureType();
                    // Maps the type string to the library's 1/2/3 categories used by the cases
                    // below; with the image-only gallery, case 1 is the one normally reached.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).themeStyle(themeId).openExternalPreview(position, selectList1);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        //第二张图片的逻辑
        recyclerView2 = $(R.id.imgs2);
        FullyGridLayoutManager manager2 = new FullyGridLayoutManager(TyXianDaiLiMagHuoDongActivity.this, 1,
                1,
                false);
        recyclerView2.setLayoutManager(manager2);
        adapter2 = new GridImageAdapter(TyXianDaiLiMagHuoDongActivity.this, onAddPicClickListener2);
        adapter2.setList(selectList2);
        adapter2.setSelectMax(maxSelectNum);
        recyclerView2.setAdapter(adapter2);

        // Same preview handling as slot 1, but reading selectList2.
        adapter2.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList2.size() > 0) {
                    LocalMedia media = selectList2.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).themeStyle(themeId).openExternalPreview(position, selectList2);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        //第三张图片的逻辑
        recyclerView3 = $(R.id.imgs3);
        FullyGridLayoutManager manager3 = new FullyGridLayoutManager(TyXianDaiLiMagHuoDongActivity.this, 1,
                1,
                false);
        recyclerView3.setLayoutManager(manager3);
        adapter3 = new GridImageAdapter(TyXianDaiLiMagHuoDongActivity.this, onAddPicClickListener3);
        adapter3.setList(selectList3);
        adapter3.setSelectMax(maxSelectNum);
        recyclerView3.setAdapter(adapter3);

        // Same preview handling as slot 1, but reading selectList3.
        adapter3.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList3.size() > 0) {
                    LocalMedia media = selectList3.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).themeStyle(themeId).openExternalPreview(position, selectList3);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

    }
    //设置图片显示的来自网路
    private ImageView curimgs1;
    private ImageView curimgs2;
    private ImageView curimgs3;
    @Override
    public void initData() { //设置EditText的监听
        jieshao1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field rather than the change, e.g. 12 characters gives
                // "12/500"; the 500 is only displayed, nothing here trims the text.
                String content=jieshao1.getText().toString();
                number1.setText(content.length()+"/500");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        jieshao2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content=jieshao2.getText().toString();
                number2.setText(content.length()+"/500");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        jieshao3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content=jieshao3.getText().toString();
                number3.setText(content.length()+"/500");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 加载已发布的图片和说明
        list();
    }

    //定位
    private void myLocation() { // 我的位置
        // The listener has two callbacks: one receives a plain location string, the other a
        // BDLocation. Both write the shared address field, so the last one to run wins.
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String location) {
                // replace removes every occurrence, e.g. "中国浙江省" becomes "浙江省".
                address=location.replace("中国","");

            }

            @Override
            public void myLocation(BDLocation location) {

                // A null result still sets both fields, to "未知", so they are not left null.
                if (location==null){
                    address="未知";
                    city="未知";
                }
                else {
                    // Only network-based results fill the fields; any other location type leaves
                    // address and city unchanged.
                    if (location.getLocType()==BDLocation.TypeNetWorkLocation){
                        address = location.getAddrStr().replace("中国","");//获取详细地址信息
                        // String concatenation turns any null part into the text "null" inside
                        // city.
                        city = location.getProvince() + location.getCity() + location.getDistrict();
                        TXLog.i("定位","address"+address.replace("中国",""));
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Only the submit button is handled; clicks from other views fall through to default and
        // do nothing.
        switch (v.getId()){
            case R.id.ty_fatie_button:
                fabupi();
                break;
            default:
                break;
        }

    }

    private void fabupi() {  //选择相应的图片上传
        // At least one slot must have an image, otherwise nothing is sent.
        if (selectList1.size()==0&&selectList2.size()==0&&selectList3.size()==0){
            Toast.makeText(TyXianDaiLiMagHuoDongActivity.this,"请至少选择一张图片",Toast.LENGTH_SHORT).show();
            return;
        }
        else if ((selectList1.size()>0&& jieshao1.getText().length()==0)||(selectList2.size()>0&& jieshao2.getText().length()==0)||(selectList3.size()>0&& jieshao3.getText().length()==0)){
            // Reached when a slot has an image but an empty intro, e.g. an image in slot 2 with
            // jieshao2 blank; a slot with text but no image passes.
            Toast.makeText(TyXianDaiLiMagHuoDongActivity.this,"请填写对应说明",Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled only after validation passes, so a rejected form leaves the button usable; from
        // here each failure path re-enables it and success finishes the screen.
        tijiao.setEnabled(false);
        // The logged-in uid identifies whose banners are replaced; it is sent as the first string
        // part.
        String uid = AppContext.getInstance().getLoginUid();
        //调用我们的post请求上传图片

        //创建一个多文件上传的请求
        MultipartRequest multipartRequest = new MultipartRequest("http://admin.farm-portal.example/setagent_banner",

                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // Stays 0 when the body is not JSON or has no "code", so such a response
                        // takes the refusal branch below.
                        int code = 0;
                        try {
                            code = new JSONObject(response).getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Another code is a refusal: nothing was saved, so the form stays.
                        if (code != 200) {
                            tijiao.setEnabled(true);
                            Toast.makeText(TyXianDaiLiMagHuoDongActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Clears the intros before closing; the picked images stay in their lists
                        // until the activity goes away.
                        jieshao1.setText("");
                        jieshao2.setText("");
                        jieshao3.setText("");
                        Toast.makeText(TyXianDaiLiMagHuoDongActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                        // Closes the screen on success, so the disabled button is never
                        // re-enabled.
                        finish();


                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors make the form usable again, with all input kept
                        // for a retry.
                        tijiao.setEnabled(true);
                        Toast.makeText(TyXianDaiLiMagHuoDongActivity.this,"发布失败",Toast.LENGTH_SHORT).show();

                    }
                });
        // Added before the body is built; every upload carries this header.
        multipartRequest.addHeader("header-name", "value");
        // The entity belongs to the request, so parts added to it go into the body that Volley
        // sends.
        MultipartEntity entity = multipartRequest.getMultiPartEntity();     //得到一个Entity体
        //添加其他参数
        entity.addStringPart("uid", uid);
        // All three intros are always sent, even for slots without a new image, so a text-only
        // edit of a prefilled intro goes with the upload; + "" turns the Editable into a String.
        entity.addStringPart("intro1", jieshao1.getText() + "");
        entity.addStringPart("intro2", jieshao2.getText() + "");
        entity.addStringPart("intro3", jieshao3.getText() + "");
        //向服务器上传选中的图片
        for (int i = 0; i < selectList1.size(); i++) {
            //添加图片，第一张图片
            entity.addFilePart("banner1[ ]", new File(selectList1.get(i).getCompressPath()), "imag1" + i);
        }
        // Each slot uses its own part name (banner1[ ], banner2[ ], banner3[ ]), while file names
        // repeat "imag1"+index in every slot, so only the part name tells the slots apart. Files
        // are read from getCompressPath, the copy produced by the picker's compress(true).
        for (int i = 0; i < selectList2.size(); i++) {
            //添加图片，第二张图片
            entity.addFilePart("banner2[ ]", new File(selectList2.get(i).getCompressPath()), "imag1" + i);
        }
        for (int i = 0; i < selectList3.size(); i++) {
            //添加图片，第三张图片
            entity.addFilePart("banner3[ ]", new File(selectList3.get(i).getCompressPath()), "imag1" + i);
        }

        //请求队列
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");
    }
    /**
     * Opens the gallery for slot 1; request code 188 routes the result back to selectList1 in
     * onActivityResult.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener1 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {


            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false

                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188);
        }
    };
    /**
     * Same picker setup as slot 1; request code 189 routes the result to selectList2.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener2 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false

                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(189);
        }
    };
    /**
     * Same picker setup as slot 1; request code 190 routes the result to selectList3.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener3 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(TyXianDaiLiMagHuoDongActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false

                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(190);
        }
    };
    /**
     * Only RESULT_OK is handled, so cancelling the picker leaves every slot unchanged; an unknown
     * request code matches no case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList =new ArrayList<>();
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    for (int i=0;i<selectList.size();i++){
                        // Picked items are added to the existing list, not put in its place; e.g.
                        // an empty slot and one pick: size 0 <= 1, so the pick is added.
                        if (selectList1.size()<=maxSelectNum){
                            selectList1.add(selectList.get(i));
                        }
                    }
                    // Resets the adapter's list and then notifies, so the grid redraws with the
                    // new entries.
                    adapter1.setList(selectList1);
                    adapter1.notifyDataSetChanged();
                    break;
                case 189:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i=0;i<selectList.size();i++){
                        if (selectList2.size()<=maxSelectNum){
                            selectList2.add(selectList.get(i));
                        }
                    }
                    adapter2.setList(selectList2);
                    adapter2.notifyDataSetChanged();
                    break;
                case 190:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i=0;i<selectList.size();i++){
                        if (selectList3.size()<=maxSelectNum){
                            selectList3.add(selectList.get(i));
                        }
                    }
                    adapter3.setList(selectList3);
                    adapter3.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * Most recent parsed response from list(); kept as a field but read only inside the callback.
     */
    private DaiLiLunBoBean bean;
    /**
     * Shared Gson instance used to map the list() response onto DaiLiLunBoBean.
     */
    Gson gson =new Gson();       //得到一个gson
    /**
     * Posts the uid and, on a 200 code, puts each published banner's image and intro into the slot
     * with the same index.
     */
    private void list() {
        String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);

        VolleyRequestUtil.RequestPost(TyXianDaiLiMagHuoDongActivity.this, "http://admin.farm-portal.example/getagent_banner", "tag", params, new VolleyListenerInterface(TyXianDaiLiMagHuoDongActivity.this,
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // A body that Gson can't parse throws JsonSyntaxException, which is caught
                    // below.
                    bean = gson.fromJson(result, DaiLiLunBoBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    if (code == 200) {
                        // The server's data order decides the slot: entry 0 goes to slot 1, and so
                        // on; entries past index 2 match no case and are ignored.
                        for (int i=0;i<bean.getData().size();i++){
                            DaiLiLunBoBean.DataBean curbean =bean.getData().get(i);
                            switch (i) {
                                case 0:
                                    // The stored url is relative, so the host is prefixed; if
                                    // loading fails, Glide shows the erro placeholder in the
                                    // preview ImageView.
                                    GlideApp.with(TyXianDaiLiMagHuoDongActivity.this).load("http://admin.farm-portal.example/" + curbean.geturl()).error(R.mipmap.erro).into(curimgs1);
                                    // The prefilled intro fires the watcher, so the counter
                                    // updates, and it is sent unchanged on the next submit unless
                                    // edited.
                                    jieshao1.setText(curbean.getintro());
                                    break;
                                case 1:
                                    GlideApp.with(TyXianDaiLiMagHuoDongActivity.this).load("http://admin.farm-portal.example/" + curbean.geturl()).error(R.mipmap.erro).into(curimgs2);
                                    jieshao2.setText(curbean.getintro());
                                    break;
                                case 2:
                                    GlideApp.with(TyXianDaiLiMagHuoDongActivity.this).load("http://admin.farm-portal.example/" + curbean.geturl()).error(R.mipmap.erro).into(curimgs3);
                                    jieshao3.setText(curbean.getintro());
                                    break;
                            }

                        }

                    }
                } catch (NullPointerException | JsonSyntaxException npe) {
                    // Missing data (e.g. a null getData) or an unparsable body ends here, so the
                    // slots stay empty and the user sees no message.
                    npe.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Request failures show one short toast; the form stays usable without any
                // prefilled content.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
