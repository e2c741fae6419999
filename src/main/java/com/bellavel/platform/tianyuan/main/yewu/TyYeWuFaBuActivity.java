/*
 * A screen for publishing a post: the user picks a board with a radio group, writes a title and
 * content, attaches up to nine gallery or camera images, and submits everything as one multipart
 * request. The field selectList is the shared state here. The add tile in the grid opens the
 * picker, onActivityResult appends the picked items to selectList and refreshes the adapter, and
 * fabupi reads selectList to attach each image file. The cat field follows the checked radio
 * button and is sent along with the post.
 */
package com.bellavel.platform.tianyuan.main.yewu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TyYeWuFaBuActivity extends BaseActivity {
    private EditText jieshao;
    private EditText title;
    private TextView number;
    private RecyclerView recyclerView;//列表
    /**
     * Picture style id passed to both the picker and the preview so they look the same.
     */
    private int themeId;
    // 选择的图片集合
    private List<LocalMedia> selectList = new ArrayList<LocalMedia>();
    /**
     * One cap used in three places: the grid adapter, the picker, and the append loop in
     * onActivityResult.
     */
    private int maxSelectNum = 9;//最多选择图片的个数

    /**
     * Limits the picker to images, so the preview branch in onItemClick is the only media type
     * expected.
     */
    private int chooseMode = PictureMimeType.ofImage();
    private GridImageAdapter adapter;
    private TYActivityTitle back;
    private Gson gson = new Gson();
    private Button tijiao;
    private RadioGroup radioGroup;
    private TextView rb_text;
    private String  city, address;
    private CatBean bean;
    /**
     * Board code sent as the cat part. Its default matches the rb_1 branch of the radio listener,
     * so a post sent before any radio change still carries a code.
     */
    private String cat = "167";

    @Override
    public void initParms(Bundle parm) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_yewu_fabu;
    }

    @Override
    public void initView(View view) {
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.nongzi_jianjie);
        jieshao.clearFocus();
        title = $(R.id.title);
        title.clearFocus();
        number = $(R.id.ty_renzheng_number);
        rb_text = $(R.id.rb_text);
        recyclerView = $(R.id.recycler);
       back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        // Four columns, matching imageSpanCount(4) in the picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // The guard keeps get(position) from running on an empty list. Other media types
                // fall through the switch and do nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE://点击了图片进行预览
                            PictureSelector.create(TyYeWuFaBuActivity.this)
                                    .themeStyle(themeId)
                                    .openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        radioGroup = findViewById(R.id.rg_1);
        // Each button sets two things: the board code sent with the post and the hint shown in
        // rb_text. Any other checked id changes neither.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1) {
                    cat = "167";
                    ResetText(3);
                } else if (checkedId == R.id.rb_2) {
                    cat = "165";
                    ResetText(1);

                } else if (checkedId == R.id.rb_3) {
                    cat = "166";
                    ResetText(2);
                }
            }
        });

        // Fills the hint before the user touches the radio group.
        ResetText(1);
    }

    @Override
    public void initData() {
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; both hold the same text at this point. The
                // counter is display only, e.g. 37 characters shows "37/1000". The 1000 is not
                // enforced here.
                String jiesao =jieshao.getText().toString();
                number.setText(jiesao.length()+"/1000");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Maps 1, 2 and 3 to a hint text for the board. The text is cleared first, so any other value
     * leaves rb_text empty.
     */
    private void ResetText(int c){
        rb_text.setText("");
        if(c==1){
            rb_text.setText("该板块可发布的内容为配方用药及业务产品");

        }else if(c==2){
            rb_text.setText("该板块可发布用药用肥注意事项及药害肥害共享");

        }else if(c==3){
            rb_text.setText("该板块可发布自己的图片位置和各类吐槽身边事");

        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Runs from the grid's add tile. The picker always allows maxSelectNum new picks, however many
     * are already chosen. The excess is trimmed when the result arrives in onActivityResult.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //多选
            PictureSelector.create(TyYeWuFaBuActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)//主题样式设置 具体参考 values/styles
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 ture or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(2048)// 小于2048kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    @Override
    public void widgetClick(View v) {
        // Only the submit button is handled; the back control has its own listener in initView.
        switch (v.getId()) {
            case R.id.ty_fatie_button:
                fabupi();
                break;


        }
    }

    /**
     * Content is the only required input; an empty title is sent as an empty part. The button is
     * disabled before the request so repeated taps cannot queue duplicate posts. It is enabled
     * again on an error response or a non-200 code.
     */
    private void fabupi() {
        int length = jieshao.getText().length();
        if (length <= 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        tijiao.setEnabled(false);
        MultipartRequest multipartRequest = new MultipartRequest("https://admin.farmplatform.example/art_business_release",  new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    // The server reply must hold both code and message. Either one missing throws
                    // JSONException, which is only printed here.
                    JSONObject jsons = new JSONObject(result);
                    String code = jsons.getString("code");
                    String message = jsons.getString("message");
                    // Same test as equals("200"). getString returns a numeric code as text, so 200
                    // sent as a number also matches. On success the activity finishes, which drops
                    // the selected images.
                    if (code.compareTo("200") == 0) {
                        jieshao.setText("");
                        Toast.makeText(TyYeWuFaBuActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        tijiao.setEnabled(true);
                        Toast.makeText(TyYeWuFaBuActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tijiao.setEnabled(true);
                Toast.makeText(TyYeWuFaBuActivity.this, "发布失败", Toast.LENGTH_SHORT).show();

            }
        }
        );

        // The parts are added after the request object exists because they go into the entity it
        // owns. Appending "" turns the Editable text into a String.
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity mpEntity = multipartRequest.getMultiPartEntity();
        mpEntity.addStringPart("uid", AppContext.getInstance().getLoginUid());
        mpEntity.addStringPart("cat", cat);
        mpEntity.addStringPart("title", title.getText()+"");
        mpEntity.addStringPart("content", jieshao.getText() + "");
        // One file part per selected image, all under the array-style name image[]. The file name
        // is "imag1" plus the index, so indexes 0 and 1 give "imag10" and "imag11".
        for (int a = 0; a < selectList.size(); a++)
            mpEntity.addFilePart("image[]",new File(selectList.get(a).getCompressPath()) , "imag1"+a);

        // Coordinates come from static fields on AppContext, not from the city and address fields
        // of this class.
        mpEntity.addStringPart("lon", AppContext.lng);
        mpEntity.addStringPart("lat", AppContext.lat);
        // Hands the request to the shared helper with a fixed tag string, so the helper owns
        // sending and the callbacks above run later.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest,"100104");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker leaves the current selection unchanged.
        switch (resultCode) {
            case RESULT_OK://相册
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // 图片选择结果回调
                    List<LocalMedia> temp = PictureSelector.obtainMultipleResult(data);
                    // Appends to the existing selection instead of replacing it, stopping at
                    // maxSelectNum. For example, with 7 already chosen and 4 picked, only the
                    // first 2 are added. Picking the same image again adds it a second time.
                    for (int a = 0; a < temp.size() && selectList.size() < maxSelectNum; a++)
                        selectList.add(temp.get(a));
                    // setList is called again before notifyDataSetChanged so the adapter redraws
                    // from the current selectList.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


}
