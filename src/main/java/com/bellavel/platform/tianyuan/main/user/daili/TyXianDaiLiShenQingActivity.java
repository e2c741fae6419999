/*
 * Collects an agent application: a description with a live count out of 500, a shop name, address
 * and phone, one business category from a radio group, and a picked image, then posts them as one
 * multipart request with the login uid and the AppContext coordinates. A location request started
 * in initView fills address and city later through callbacks. The description is kept as a draft
 * in AppContext's string map under "xiandaili_shenqing": it is written before the gallery opens
 * and on destroy, and read back on resume. Submission runs check() first, disables the button
 * while the request is out, and clears the form and draft only on a 200 code.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TyXianDaiLiShenQingActivity extends BaseActivity {
    private RadioGroup nRg1;
    private TYActivityTitle back;
    private Button tijiao;
    /**
     * Holds the picked media. The same list is given to the adapter in initView and again after
     * each pick; check() requires it to be non-empty and fabupi sends one file part per entry.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the gallery selection and the adapter's slot count at one image.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private String address;
    private int themeId;
    private GridImageAdapter adapter;
    private RecyclerView recyclerView;
    private TextView number;
    private EditText shuoming;
    private EditText titleText;
    private EditText dianpuaddress;
    private EditText phoneText;
    private String city;
    /**
     * Sent as the "category" part. It starts at "1", so a form sent without touching the radio
     * group goes out as the first category.
     */
    private String dailitype = "1";

    @Override
    public void initView(View view) {
        // Asynchronous: address and city stay null until one of the location callbacks below runs.
        myLocation();
        themeId = R.style.picture_default_style;
        number = $(R.id.ty_renzheng_number);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = $(R.id.imgsFirst);

        // Four columns, vertical; the adapter shows selected images plus an add slot that calls
        // onAddPicClickListener.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, so nothing happens while it is empty. The media
                // type picks the viewer: 1 opens the image preview at that position, 2 plays the
                // video path, 3 plays the audio path; any other value does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            PictureSelector.create(TyXianDaiLiShenQingActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            PictureSelector.create(TyXianDaiLiShenQingActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            PictureSelector.create(TyXianDaiLiShenQingActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        nRg1 = findViewById(R.id.rg_1);
        nRg1.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // The checked button's label text picks the code "1" to "4"; a label that
                        // matches none of the four leaves dailitype at its previous value.
                        RadioButton rb = group.findViewById(checkedId);
                        if (rb.getText().toString().equals("农膜")) {
                            dailitype = "1";
                        } else if (rb.getText().toString().equals("种苗")) {
                            dailitype = "2";
                        } else if (rb.getText().toString().equals("农资")) {
                            dailitype = "3";
                        } else if (rb.getText().toString().equals("其他")) {
                            dailitype = "4";
                        }
                    }
                }
        );
        shuoming = findViewById(R.id.shenqingshuoming);
        titleText = findViewById(R.id.titleText);
        dianpuaddress = findViewById(R.id.dianpuaddress);
        phoneText = findViewById(R.id.phoneText);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_shenqing;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Only the submit button id is handled; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.ty_fatie_button:
                fabupi();
                break;
        }
    }

    @Override
    public void initData() {
        shuoming.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The count is taken from the whole text on every change, e.g. 12 characters shows
            // "12/500". The 500 is only displayed here; nothing in this class stops longer input.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = shuoming.getText().toString();
                int length = text.length();
                number.setText("" + length + "/500");
            }
        });
    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String addrStr) {
                // This callback gets a ready address string; the country prefix is stripped, and
                // city is not touched.
                address = addrStr.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation bdLocation) {
                // A null location sets both fields to the same fixed placeholder. A non-null
                // location of any type other than network location leaves address and city as they
                // were.
                if (bdLocation == null) {
                    address = "未知";
                    city = "未知";
                } else {
                    if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                        address = bdLocation.getAddrStr().replace("中国", "");
                        // city is the province, city and district names joined with no separator.
                        city = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict();
                        TXLog.i("定位", "address" + address.replace("中国", ""));
                    }
                }
            }
        });
    }

    private boolean check() {
        // Fields are checked in this order and the first empty one shows its toast and stops, so
        // at most one message appears per tap.
        if (shuoming.getText().length() <= 0) {
            Toast.makeText(this, "请输入说明", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (titleText.getText().length() <= 0) {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (dianpuaddress.getText().length() <= 0) {
            Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phoneText.getText().length() <= 0) {
            Toast.makeText(this, "请输入店铺电话", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectList.size() <= 0) {
            Toast.makeText(this, "请输入选择图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The button stays disabled until the error handler or a refusing answer re-enables it or
     * success finishes the activity, which blocks a second submit while one is in flight.
     */
    private void fabupi() {
        // Returning here leaves the button enabled, so the user can fix the field and tap again.
        if (!(check())) {
            return;
        }
        tijiao.setEnabled(false);
        final String uid = AppContext.getInstance().getLoginUid();
        final MultipartRequest request = new MultipartRequest(
                "https://admin.platform.example/apply_agent",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // code stays 0 when the body is not JSON or has no integer "code", so such
                        // a response takes the refusal branch below.
                        int code = 0;
                        try {
                            code = new JSONObject(response).getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Another code is a refusal: nothing was saved, so the form stays.
                        if (code != 200) {
                            tijiao.setEnabled(true);
                            Toast.makeText(TyXianDaiLiShenQingActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The description is cleared before finish(), so saveInputString in
                        // onDestroy sees empty text; the sent draft is dropped too.
                        shuoming.setText("");
                        AppContext.getInstance().SetStrMap("xiandaili_shenqing", "");
                        titleText.setText("");
                        dianpuaddress.setText("");
                        phoneText.setText("");
                        Toast.makeText(TyXianDaiLiShenQingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tijiao.setEnabled(true);
                        Toast.makeText(TyXianDaiLiShenQingActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }

                }
        );
        request.addHeader("header-name", "value");
        MultipartEntity multiPartEntity = request.getMultiPartEntity();
        // Every text part is built with "" + getText(), which sends the field's current text as a
        // string.
        multiPartEntity.addStringPart("uid", uid);//用户登录id
        multiPartEntity.addStringPart("name", "" + titleText.getText());// 名称  string
        multiPartEntity.addStringPart("mobile", "" + phoneText.getText()); // 电话  string
        multiPartEntity.addStringPart("explain", "" + shuoming.getText()); //申请说明  string
        multiPartEntity.addStringPart("shop_address", "" + dianpuaddress.getText());   //店铺地址  string
        multiPartEntity.addStringPart("category", dailitype);   //经营类型:1,农膜2,种苗3,农资4,其他  string
        multiPartEntity.addStringPart("classify", "1");//类别
        // lat and lon are read from AppContext's static fields, not from the location callback in
        // this class, whose results go only into address and city.
        multiPartEntity.addStringPart("lat", AppContext.lat);   //纬度  string
        multiPartEntity.addStringPart("lon", AppContext.lng);   //经度  string
        // Uses each entry's compress path, since the gallery is opened with compress(true). Part
        // file names are "imag1" plus the index, so the first image is named "imag10".
        for (int i = 0; i < selectList.size(); i++) {
            multiPartEntity.addFilePart("pictures[ ]", new File(selectList.get(i).getCompressPath()), "imag1" + i);  //店铺封面图
        }
        // Queues the request; the result comes back on the success or error listener built above.
        VolleyRequestUtil.AddMultipartRequest(request, "100105");
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Stores the draft before leaving for the gallery, so the description can be refilled
            // by onResume when the activity is shown again.
            saveInputString();
            // At least one and at most maxSelectNum images, camera allowed, compressed if larger
            // than 100; the picks come back in onActivityResult under
            // PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(TyXianDaiLiShenQingActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves selectList and the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = new ArrayList<>();
                    images = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < images.size(); i++) {
                        if (selectList.size() <= maxSelectNum) {
                            selectList.add(images.get(i));
                        }
                    }
                    // The list is handed back and the whole grid is redrawn so the new images and
                    // the add slot update.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the draft under "xiandaili_shenqing" only when it is non-empty, so an empty box never erases a
     * saved draft.
     */
    private void saveInputString() {
        // Appending to "" turns the Editable into a plain String.
        String draft = shuoming.getText()+"";

        //添加记录
        if (draft.length() > 0) {
            AppContext.getInstance().SetStrMap("xiandaili_shenqing", draft);

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a successful submit the description was already cleared, so this stores nothing
        // and the draft emptied in onResponse stays empty.
        saveInputString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after initView has bound the views. The stored draft only fills an empty box, so
        // nothing typed is replaced.
        if(shuoming!=null && shuoming.length()==0) {
            shuoming.setText(AppContext.getInstance().GetStrMap("xiandaili_shenqing"));
        }
    }

}
