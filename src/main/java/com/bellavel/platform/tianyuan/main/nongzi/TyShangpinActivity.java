/*
 * Lets the user create a new product, or edit an existing one, with a name, a description, a hot
 * or featured choice and a picture, and submits it as a multipart upload. An "id" intent extra
 * switches the screen into edit mode: initView then loads the product by a POST and fills the
 * form, and submit sends the edit request instead of the add request. Pictures come from the
 * PictureSelector gallery, whose result lands in onActivityResult and is appended to selectList.
 * The same list backs the GridImageAdapter preview grid and supplies the uploaded files. The field
 * flag carries the is_hot value from the loaded product and from the radio group into either
 * request.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TyShangpinActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter and read by both upload methods, so the grid
     * and the request always see the same selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;
    /**
     * Passed both to the picker as its selection limit and to the adapter as its tile limit.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private Button tijiao;
    private EditText jieshao;
    private EditText name;
    private RadioGroup rg;
    private TYActivityTitle back;
    /**
     * Null means add mode and non-null means edit mode; it decides whether GetProductInfo loads
     * anything, whether a picture is required, and which request fabupi sends.
     */
    private String id;
    private Gson gson = new Gson();
    private  ProductBean  probean;
    /**
     * The is_hot value sent to the server: 1 when the remai button is chosen, 0 for jingxuan; it
     * stays 0 for a new product whose radio group is never touched.
     */
    private int flag=0;
    private  int themeId;
    private TextView number;
    private String url;
    private String module;

    /**
     * Runs when the adapter's add tile is tapped; the picker returns its selection to
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // 进入相册
            PictureSelector.create(TyShangpinActivity.this)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(themeId)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

        }
    };

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        // When the extra is absent, string concatenation puts the text "null" into url, but
        // GetProductInfo returns before that url is used.
        id=getIntent().getStringExtra("id");
        url="http://admin.shop.example/own_good?id="+id;
        // Set here so the picker and the preview, which both read themeId only when tapped, get a
        // valid style.
        themeId = R.style.picture_default_style;
        rg = $(R.id.shop_rg);
        jieshao = $(R.id.nongzi_jianjie);
        name = $(R.id.nongzi_name);
        number= $(R.id.ty_renzheng_number);
        recyclerView = $(R.id.recycler);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TyShangpinActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(TyShangpinActivity.this, onAddPicClickListener);
        adapter.setList(selectList);

        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position comes from the adapter; the size check avoids indexing into an
                // empty selection.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Each media type opens its own preview; a value that matches none of the
                    // three cases opens nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(TyShangpinActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(TyShangpinActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(TyShangpinActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        GetProductInfo();

    }
    private void  GetProductInfo(){
         // In add mode there is no stored product to load, so the form stays empty.
         if (id==null){
             return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The parameter map stays empty because the product id already travels in the url query.
        VolleyRequestUtil.RequestPost(TyShangpinActivity.this, url, "tags", params, new VolleyListenerInterface(TyShangpinActivity.this,
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    // Parsing and form filling share one try block, so any failure, such as
                    // unparsable JSON or a missing data object, is printed and the form keeps
                    // whatever it already shows.
                    probean = gson.fromJson(result, ProductBean.class);
                    name.setText(probean.getData().getGood_name());
                    jieshao.setText(probean.getData().getDescription());
                    RadioButton remai = findViewById(R.id.remai);
                    RadioButton jingxuan = findViewById(R.id.jingxuan);
                    // Exactly one of the two buttons ends up checked: is_hot equal to 1 checks
                    // remai, and any other value checks jingxuan.
                    remai.setChecked(probean.getData().getIs_hot() == 1);
                    jingxuan.setChecked(!(probean.getData().getIs_hot() == 1));
                    // flag takes the raw server value, so the loaded is_hot is sent back unchanged
                    // unless the user picks a radio button.
                    flag= probean.getData().getIs_hot();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    @Override
    public void initData() {
        // Keeps flag in step with the user's choice, using the same 1/0 mapping as the loaded
        // data.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.jingxuan:
                        flag=0;
                        break;
                    case R.id.remai:
                        flag=1;
                        break;

                }
            }
        });
        //返回
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter only shows the current length against 200; for example, 37
                // characters display as "37/200".
                String resumeText = jieshao.getText().toString();
                number.setText(resumeText.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.ty_fatie_button:
                // The checks run in a fixed order (name, then description, then picture), and the
                // first one that fails shows its toast and stops the submit.
                if (TextUtils.isEmpty(name.getText())) {
                    ToastUtil.showSingletonShort("产品名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(jieshao.getText())) {
                    ToastUtil.showSingletonShort("产品介绍不能为空");
                    return;
                }
                // A picture is required only when adding; an edit with no new picture sends no pic
                // parts.
                if (selectList.size() == 0&&id==null) {
                    ToastUtil.showSingletonShort("产品图片不能为空");
                    return;
                }

             fabupi();
                break;
            default:
                break;
        }
    }

    /**
     * Sends users_id, good_name, description, is_hot and one "pic" part per selected item. A
     * response with code 200 shows the server message and closes the screen; any other code shows
     * the message and keeps the form open.
     */
    private void  fabu_add(final  String url){
        String user_id = AppContext.getInstance().getLoginUid();
        MultipartRequest multipartRequest = new MultipartRequest(
                url, new Response.Listener<String>() { // 正确回调
            @Override
            public void onResponse(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    int code = object.getInt("code");
                    String info = object.getString("message");
                    if (code == 200) {
                        Toast.makeText(TyShangpinActivity.this,info,Toast.LENGTH_SHORT).show();
                        finish();


                    }else{
                        ToastUtil.showSingletonShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() { // 错误回调
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(TyShangpinActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }
        });
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity mult = multipartRequest.getMultiPartEntity();
        mult.addStringPart("users_id", user_id); // 上传文本
        mult.addStringPart("good_name",name.getText()+""); // 上传文本
        mult.addStringPart("description",jieshao.getText()+""); // 上传文本
        mult.addStringPart("is_hot", flag+""); // 上传文本
        for (int i=0;i<selectList.size();i++) {
            // Uses the compressed path because the picker is opened with compress(true); parts are
            // named "imag1" followed by the index, so the first one is "imag10".
            mult.addFilePart("pic", new File(selectList.get(i).getCompressPath()), "imag1" + i); // 上传图片
        }
        // The request is queued under its own tag, separate from the edit request's tag.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100110");

    }
    /**
     * Same request body as fabu_add plus the product id, sent to the edit endpoint.
     */
    private void  fabu_edit(final  String url){
        String user_id = AppContext.getInstance().getLoginUid();
        MultipartRequest multipartRequest = new MultipartRequest(
                url, new Response.Listener<String>() { // 正确回调
            @Override
            public void onResponse(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    int code = object.getInt("code");
                    String info = object.getString("message");
                    if (code == 200) {
                        Toast.makeText(TyShangpinActivity.this,info,Toast.LENGTH_SHORT).show();
                        Intent it=new Intent();
                        it.putExtra("data","1");
                        // Result code 2 with the extra data="1" tells the calling screen that the
                        // product changed.
                        TyShangpinActivity.this.setResult(2,it);
                        finish();


                    }else{
                        ToastUtil.showSingletonShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() { // 错误回调
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(TyShangpinActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }
        });
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity mult = multipartRequest.getMultiPartEntity();
        mult.addStringPart("id", id); // 上传文本
        mult.addStringPart("users_id", user_id); // 上传文本
        mult.addStringPart("good_name",name.getText()+""); // 上传文本
        mult.addStringPart("description",jieshao.getText()+""); // 上传文本
        mult.addStringPart("is_hot", flag+""); // 上传文本
        for (int i=0;i<selectList.size();i++) {
            mult.addFilePart("pic", new File(selectList.get(i).getCompressPath()), "imag1" + i); // 上传图片
        }
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100111");

    }
    /**
     * Picks the endpoint from id alone: null adds a product and anything else edits one.
     */
    private void  fabupi(){
       if (id==null){
           fabu_add("http://admin.shop.example/upload_good");
       }else{
           //编辑
           fabu_edit("http://admin.shop.example/up_own_good");
       }
    }

    @Override
    public int bindLayout() {
        // Supplies the layout that holds every view id looked up in initView.
        return R.layout.ty_activity_shangpin;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled or failed pick leaves the current selection and grid untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 图片选择结果回调
                List<LocalMedia> chosen = PictureSelector.obtainMultipleResult(data);
                for (int i=0;i<chosen.size();i++){
                    // The size check runs before each item is appended.
                    if(selectList.size()<=maxSelectNum) {
                        selectList.add(chosen.get(i));
                    }
                }
                // Hands the list back to the adapter and refreshes the grid so new pictures appear
                // at once.
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
                break;

        }
    }

}
