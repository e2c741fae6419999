/*
 * A form that posts an article built from a category chosen in a spinner, a note with a
 * 500-character counter, picked pictures and the device's location. Setup starts an asynchronous
 * location request that fills address and city, connects the picture grid to the picture selector,
 * and loads the spinner. Submitting sends all of these as one multipart request. The note is kept
 * as a draft in AppContext under shengdaili_fabu. It is saved before the gallery opens and on
 * destroy, restored into an empty field on resume, and cleared after a successful post.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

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
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TyShengDaiLiMagActivity extends BaseActivity {
    private TYActivityTitle back;


    private NiceSpinner time;
    /**
     * Sent as cat. It stays 44 until a spinner item is clicked, which replaces it with the
     * TyZhenduanActivity.xiabiaoFB entry at that index.
     */
    private String ti_time= "44";

    private List<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private int themeId;
    /**
     * Used both as the grid adapter's limit and as the picture selector's maximum.
     */
    private int maxSelectNum = 1;//要选择的图片数量
    private int chooseMode = PictureMimeType.ofImage();
    private RadioGroup nRg1;
    private EditText jieshao;
    private String msg_type;
    private Button tijiao;
    /**
     * Written only by the location callbacks in myLocation, so they are null until one of them
     * runs.
     */
    private String address;
    private String city;
    private TextView number;
    private Spinner spinProvince = null;
    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_sheng_mag;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle = intent.getExtras();
        msg_type = "0";
        // Requested first so the location can arrive while the user fills in the form.
        myLocation();
        //图片选择风格
        themeId = R.style.picture_default_style;

        //备注
        jieshao = $(R.id.nongzi_jianjie);
        time = $(R.id.ty_tiwen_time);
        number = $(R.id.ty_renzheng_number);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        // The activity is registered as the listener; widgetClick handles this button's id by
        // calling fabupi.
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);//重新可以点击
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = $(R.id.imgsFirst);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The add-picture tile calls onAddPicClickListener, which opens the gallery; the picks
        // come back in onActivityResult.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Handles taps only when pictures exist, and uses position directly as an index
                // into selectList.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo maps the media's mime type to 1, 2 or 3, previewed below as
                    // image, video or audio; any other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyShengDaiLiMagActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyShengDaiLiMagActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyShengDaiLiMagActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        time.setTextColor(Color.BLACK);
        // The spinner shows titleFB, but the value sent comes from xiabiaoFB at the clicked
        // position, so the two arrays must stay aligned by index.
        List<String> data = Arrays.asList(TyZhenduanActivity.titleFB);//把数组转换为容器
        time.attachDataSource(data);
        time.setSelectedIndex(0);
        time.addOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ti_time = TyZhenduanActivity.xiabiaoFB[position];
            }
        });
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text, so 12 characters shows 12/500. The counter only
                // reports the length and does not stop input at 500.
                String charSequence = jieshao.getText().toString();

                number.setText("" + charSequence.length() + "/500");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_fatie_button:
                fabupi();
                break;
        }
    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String address) {
                // This callback sets only address, with every 中国 removed, and leaves city as it
                // was.
                TyShengDaiLiMagActivity.this.address = address.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation myLocation) {
                // A missing location sets both fields to 未知.
                if (myLocation == null) {
                    address = "未知";
                    city = "未知";
                    return;
                }

                // Only a network-based fix fills the fields; other location types leave them as
                // they were, possibly null.
                if (myLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = myLocation.getAddrStr().replace("中国", "");//地址
                    city = myLocation.getProvince() + myLocation.getCity() + myLocation.getDistrict();//市
                    TXLog.i("定位", "address" + address.replace("中国", ""));

                }
            }
        });
    }

    private void fabupi() {
        // Stays disabled until the response arrives, so repeated taps cannot send duplicate posts.
        // Every failure path below turns it back on.
        tijiao.setEnabled(false);
        final String uid = AppContext.getInstance().getLoginUid();
        MultipartRequest multipartRequest = new MultipartRequest("http://admin.farm-sample.example/create_article", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stays 0 if the body is not JSON or has no code, and the check below treats 0 as
                // a refusal.
                int code = 0;
                try {
                    code = new JSONObject(response).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Another code is a refusal: nothing was saved, so the form stays.
                if (code != 200) {
                    tijiao.setEnabled(true);
                    Toast.makeText(TyShengDaiLiMagActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                jieshao.setText("");//刷新
                // Clears the draft before finish. onDestroy then calls saveInputString on the now
                // empty note, which stores nothing, so the draft stays cleared.
                AppContext.getInstance().SetStrMap("shengdaili_fabu", "");
                Toast.makeText(TyShengDaiLiMagActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                // Announces the post to receivers registered for this action before the activity
                // closes.
                Intent intent1 = new Intent("com.abc.zhenduan");
                sendBroadcast(intent1);
                finish();
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyShengDaiLiMagActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
        multipartRequest.addHeader("header-name", "value");

        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();

        multipartEntity.addStringPart("userid", uid);
        // In this form, type is always 2 and times is always empty.
        multipartEntity.addStringPart("type", "2");
        multipartEntity.addStringPart("cat", ti_time);
        multipartEntity.addStringPart("content", jieshao.getText() + "");//备注

        multipartEntity.addStringPart("times", "");

        // May still be null or 未知, depending on which location callback, if any, has run by the
        // time of submitting.
        multipartEntity.addStringPart("address", address);
        multipartEntity.addStringPart("area", city);
        for (int i = 0; i < selectList.size(); i++) {
            // Each picture is sent from its compressed path under the same part name image[ ],
            // with a filename of imag1 plus its index, so the first is imag10.
            multipartEntity.addFilePart("image[ ]", new File(selectList.get(i).getCompressPath()), "imag1" + i);//图片
        }
        multipartEntity.addStringPart("msg_type", msg_type);
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");
    }




    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Saves the note before the gallery covers this activity, so onResume can refill the
            // field if it comes back empty.
            saveInputString();
            PictureSelector.create(TyShengDaiLiMagActivity.this)
                    .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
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
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

        }
    };

    /**
     * 处理图片选择的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and leaves the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 选择结果回调
                    List<LocalMedia> resultList_first = new ArrayList<>();
                    resultList_first = PictureSelector.obtainMultipleResult(data);
                    // Results are appended to the current selection. An item is skipped only when
                    // selectList already holds more than maxSelectNum entries, so with the limit
                    // of 1, a pick made while one picture is held still adds a second.
                    for (int i = 0; i < resultList_first.size(); i++) {
                        if (selectList.size() > maxSelectNum) {
                        } else {
                            selectList.add(resultList_first.get(i));
                        }
                    }
                    // Passes the same list instance again, then redraws the grid.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 保存EditText编辑的内容
     */
    private void saveInputString() {
        String draft = jieshao.getText() + "";
        // An empty note is never stored, so it cannot overwrite an earlier draft.
        if (draft.length() > 0) {
            AppContext.getInstance().SetStrMap("shengdaili_fabu", draft);
        }
    }

    /**
     * 销毁前调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps an unfinished note when the activity closes without posting.
        saveInputString();//保存EditText编辑的内容
    }


    /**
     * 恢复之前保存的编辑内容（只填空的输入框）
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refills only an empty field, so text already in the field is never replaced. The null
        // check skips the restore when jieshao has not been bound yet.
        if (jieshao != null && jieshao.length() == 0) {
            jieshao.setText(AppContext.getInstance().GetStrMap("shengdaili_fabu"));
        }
    }


}
