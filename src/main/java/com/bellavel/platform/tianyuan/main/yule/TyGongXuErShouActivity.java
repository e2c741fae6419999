/*
 * Form for publishing a supply and demand or second-hand listing: intro text, demand text, price,
 * up to nine images and a category code held in strcat. Two radio groups set strcat and decide
 * which input section shows. A location request at startup fills address and city asynchronously.
 * fabupi checks the field that the current code needs, disables the button and posts everything as
 * a multipart request; on success it clears the intro and its stored draft and closes. The intro
 * text is kept under "liaotian" in AppContext when the screen is destroyed and before the picker
 * opens, and is put back on resume if the field is empty.
 */
package com.bellavel.platform.tianyuan.main.yule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.BdLocationUtil;
import com.bellavel.platform.tianyuan.common.FullyGridLayoutManager;
import com.bellavel.platform.tianyuan.common.GridImageAdapter;
import com.bellavel.platform.tianyuan.common.MultipartEntity;
import com.bellavel.platform.tianyuan.common.MultipartRequest;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.zhenduan.TyZhenduanActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 类说明   供需发布 二手市场
 */

public class TyGongXuErShouActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Shared by reference with the adapter; onActivityResult appends to it and fabupi uploads each
     * entry's compressed file.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Nine is given to both the adapter and the picker, which runs in MULTIPLE mode.
     */
    private int maxSelectNum = 9;
    private int chooseMode = PictureMimeType.ofImage();
    private int themeId;
    private TYActivityTitle back;
    private EditText jieshao; //简介
    private EditText gongxutext; //供需信息
    private EditText gongxutext2; //价格
    private NiceSpinner time; //供需时间
    private TextView number;
    private Button tijiao;
    private RadioGroup nRg1;
    private RadioGroup nRg2;
    /**
     * Read from the intent extras in initView; getExtras must not be null or initView fails there.
     */
    private String msg_type;
    /**
     * city and address stay null until the location callback runs, and only a null or network-type
     * result sets city.
     */
    private String city;
    private String address;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    //供需类型：
    private String strcat = "159";

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The value is only stored in msg_type.
        msg_type = bundle.getString("msg_type");

        // Called before any view is bound, which is fine because the callbacks write only to the
        // address and city fields.
        myLocation();

        themeId = R.style.picture_default_style;
        jieshao = $(R.id.nongzi_jianjie);
        gongxutext = $(R.id.gongxutext);
        gongxutext2 = $(R.id.gongxutext2);
        time = $(R.id.ty_tiwen_time);//什么时候需要
        number = $(R.id.ty_renzheng_number);
        recyclerView = $(R.id.recycler);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(TyGongXuErShouActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(TyGongXuErShouActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(TyGongXuErShouActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }

            }
        });

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TyGongXuErShouActivity.this.finish();
            }
        });
//供需选择
        findViewById(R.id.type_1).setVisibility(View.VISIBLE);
        // This starting state, with type_1 shown and type_2 hidden, matches the initial strcat of
        // "159".
        findViewById(R.id.type_2).setVisibility(View.INVISIBLE);
        nRg1 = findViewById(R.id.rg_1);
        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The branch is chosen by the checked button's label text, so editing a label in
                // the layout changes which code is set.
                RadioButton radioButton = group.findViewById(checkedId);
                String msg = radioButton.getText().toString();
                // Example: checking "发布供需" shows type_1, sets strcat to "159" and checks rb_21;
                // any other label shows type_2 and sets "160".
                if (msg.equals("发布供需")) {
                    findViewById(R.id.type_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.type_2).setVisibility(View.INVISIBLE);
                    strcat = "159";
                    RadioButton rb21 = findViewById(R.id.rb_21);
                    // If rb_21 was not already checked, this also fires the rg_2 listener below,
                    // which then sets strcat again from rb_21's label.
                    rb21.setChecked(true);
                } else {

                    findViewById(R.id.type_1).setVisibility(View.INVISIBLE);
                    findViewById(R.id.type_2).setVisibility(View.VISIBLE);
                    strcat = "160";
                }
            }
        });

        nRg2 = findViewById(R.id.rg_2);
        nRg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                String msg = radioButton.getText().toString();
                // The label "提供" gives "159" and any other label in this group gives "162".
                if (msg.equals("提供")) {
                    strcat = "159";
                } else {
                    strcat = "162";
                }

            }
        });
    }

    @Override
    public void initData() {
        time.setTextColor(Color.BLACK);//每一项
        // The spinner choices come from the static titleFB array in TyZhenduanActivity, and the
        // first one is preselected.
        final List<String> dataset = Arrays.asList(TyZhenduanActivity.titleFB);
        time.attachDataSource(dataset);
        time.setSelectedIndex(0);
        time.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = jieshao.getText().toString();
                // Only displays a count, for example "12/1000" after twelve characters; nothing
                // here stops input past 1000.
                number.setText(text.length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_fatie_button://发布
                fabupi();
                break;
        }
    }
    //获取位置信息
    private void myLocation(){
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation(BDLocation location) {
                // A null result sets both fields to "未知"; a non-null result that is not
                // network-based leaves them unchanged.
                if (location == null){
                    //如果针对的没获取到
                    address="未知";
                    city="未知";
                }else{
                    if (location.getLocType() ==BDLocation.TypeNetWorkLocation){
                        address=location.getAddrStr().replace("中国","");
                        // city is province, city and district joined with no separator.
                        city=location.getProvince()+location.getCity()+location.getDistrict();
                        TXLog.i("定位","address"+address.replace("中国",""));
                    }}

            }

            @Override
            public void myLocation2(String address) {
                        // The second callback replaces only address, also dropping "中国"; city is
                        // left alone.
                        TyGongXuErShouActivity.this.address=address.replace("中国","");
            }
        });
    }
    //发布供需信息
    private void fabupi() {
        // Any code other than "160" needs demand text; "160" needs a price instead. For example,
        // with strcat "162" an empty gongxutext shows a toast and returns before any request is
        // built.
        if (strcat.compareTo("160")!=0) {
            if (gongxutext.getText().length()<=0){
                Toast.makeText(this, "请输入供需信息", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            if (gongxutext2.getText().length()<=0){
                Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Set only after validation passes, so a failed check leaves the button usable; the error
        // listener re-enables it after a failed request.
        tijiao.setEnabled(false);
        String url = "https://admin.agriportal.example/create_other";
        MultipartRequest mMultipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The text is posted: clearing jieshao means onDestroy saves nothing for it, since
                // empty text is skipped, and the stored text is cleared too.
                jieshao.setText("");
                AppContext.getInstance().SetStrMap("liaotian", "");
                gongxutext.setText("");
                Toast.makeText(TyGongXuErShouActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyGongXuErShouActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });

        mMultipartRequest.addHeader("header-name", "value");

        MultipartEntity multipartEntity = mMultipartRequest.getMultiPartEntity();
        //<请求的参数名称,参数值>
        //string	是	用户编号
        String uid = AppContext.getInstance().getLoginUid();
        // The login uid is sent under "userid"; cat carries whichever code the radio groups left
        // in strcat.
        multipartEntity.addStringPart("userid", uid);
        //string	是	类别
        multipartEntity.addStringPart("cat", strcat);
        //string	是	简介
        multipartEntity.addStringPart("content", jieshao.getText()+"");
        //string	是	简介 需求标题
        multipartEntity.addStringPart("demand", gongxutext.getText()+"");
        //string	是	价格
        multipartEntity.addStringPart("price", gongxutext2.getText()+"");
        //file	是	 图片 可多选
        for (int i = 0; i < selectList.size(); i++) {
            String image = selectList.get(i).getCompressPath();
            // The part name is "image[ ]" as written, and each file is named "imag1" plus its
            // index.
            multipartEntity.addFilePart("image[ ]", new File(image), "imag1" + i);
        }


        // Queued under the tag "100105"; the outcome arrives in the listeners above.
        VolleyRequestUtil.AddMultipartRequest(mMultipartRequest, "100105");
    }

    //回调方法执行代码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            // Picks are appended to the images already chosen.
            for (int i = 0; i < picked.size() && selectList.size() <= maxSelectNum; i++) {
                selectList.add(picked.get(i));
            }

            // Passes the same list back, and notifyDataSetChanged redraws the grid.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_gongxuershou_fabu;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 保存输入内容
     */
    private void saveInputString() {


        String liaotian = jieshao.getText() + "";
        // Only non-empty text is stored, so an empty field never overwrites an earlier draft.
        if (liaotian.length() > 0) {
            AppContext.getInstance().SetStrMap("liaotian", liaotian);
        }
    }

    /**
     * 保存数据
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; after a successful post jieshao is already empty, so nothing
        // is written.
        saveInputString();
    }

    /**
     * 恢复数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // jieshao is null until initView binds it. A resume fills an empty field with the text
        // saved under "liaotian" and keeps what the user has typed.
        if (jieshao != null && jieshao.length() == 0) {
            // The stored draft is placed into the field as returned.
            String liaotian = AppContext.getInstance().GetStrMap("liaotian");
            jieshao.setText(liaotian);
        }

    }

    /**
     * 点击添加图片跳转
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        // Each tap saves the intro draft, then opens the picker in multiple-selection mode with
        // compression, and its result returns to onActivityResult under CHOOSE_REQUEST.
        @Override
        public void onAddPicClick() {
            // Save first, as onDestroy does: the screen may be killed while the picker is open.
            saveInputString();
            // 进入相册
            PictureSelector.create(TyGongXuErShouActivity.this)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(themeId)// 主题样式设置
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };
}
