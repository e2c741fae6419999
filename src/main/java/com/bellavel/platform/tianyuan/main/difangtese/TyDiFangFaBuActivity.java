/*
 * Lets a logged-in user publish a regional feature post: one cover image, up to nine extra media
 * items, a title, body text and one of three types, where type 1 also needs a web address.
 * initView wires two picker grids and a radio group that sets rbtype, and starts an asynchronous
 * location lookup that fills address and city. Each picker's result comes back through
 * onActivityResult and is routed by request code. The submit button reaches fabupi through
 * widgetClick. fabupi checks the fields in order, sends everything as one multipart request, and
 * closes the screen when the reply code is 200.
 */
package com.bellavel.platform.tianyuan.main.difangtese;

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

public class TyDiFangFaBuActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return R.layout.ty_activity_difang_fabu;
    }

    private EditText title;
    private EditText jieshao;
    private TextView number;
    private TYActivityTitle back;
    private Button tijiao;
    private int themeId;//图片选择样式
    private EditText urltext;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private GridImageAdapter adapter;
    private GridImageAdapter adapter2;

    /**
     * Backs the cover grid. The adapter is handed this same list, so adding to it and notifying
     * the adapter updates the grid. onActivityResult caps it at maxSelectNum.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Backs the extras grid in the same way; onActivityResult caps it at maxSelectNum2.
     */
    private List<LocalMedia> selectList2 = new ArrayList<>();

    /**
     * Cover limit. With 1, once a cover is held, later picks are dropped in onActivityResult while
     * the list still holds it.
     */
    private int maxSelectNum = 1;
    private int maxSelectNum2 = 9;
    private int chooseMode = PictureMimeType.ofImage();//图片格式
    @Override
    public void initView(View view) {
        // Started first so the asynchronous location answer can arrive while the user fills the
        // form; the callback writes only address and city.
        myLocation();
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.nongzi_jianjie);
        title = $(R.id.titleText);
        urltext = $(R.id.urltext);
        number = $(R.id.ty_renzheng_number);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //预览图片
        recyclerView = $(R.id.imgsFirst);
        // Four columns per row. The same grid setup is repeated below for the extras list, with
        // its own adapter, list and limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The add tile opens the image-only cover picker; setSelectMax passes this grid's limit to
        // the adapter.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes selectList directly. Any media type other than image, video
                // and audio does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case PictureConfig.TYPE_IMAGE:
                            //预览图片
                            PictureSelector.create(TyDiFangFaBuActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            //预览视频
                            PictureSelector.create(TyDiFangFaBuActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            //预览音频
                            PictureSelector.create(TyDiFangFaBuActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });


        //预览图片
        recyclerView2 = $(R.id.recycler);
        FullyGridLayoutManager manager2 = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(manager2);
        // Wired to onAddPicClickListener2, whose picker allows all media types and returns with
        // request code 999.
        adapter2 = new GridImageAdapter(this, onAddPicClickListener2);
        adapter2.setList(selectList2);
        adapter2.setSelectMax(maxSelectNum2);
        recyclerView2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Same preview dispatch as the cover grid, over selectList2. This grid accepts any
                // media type, so its video and audio branches can be reached.
                if (selectList2.size() > 0) {
                    LocalMedia media = selectList2.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case PictureConfig.TYPE_IMAGE:
                            //预览图片
                            PictureSelector.create(TyDiFangFaBuActivity.this).themeStyle(themeId).openExternalPreview(position, selectList2);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            //预览视频
                            PictureSelector.create(TyDiFangFaBuActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            //预览音频
                            PictureSelector.create(TyDiFangFaBuActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // The checked button sets rbtype, which is sent as classify. Only type 1 shows the url row
        // and makes fabupi check the address.
        nRg1 = findViewById(R.id.rg_1);
//       默认1
        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1) {
                    rbtype = "1";
                    findViewById(R.id.urllayer).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_2) {
                    rbtype = "2";
                    findViewById(R.id.urllayer).setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_3) {
                    rbtype = "3";
                    findViewById(R.id.urllayer).setVisibility(View.GONE);

                }
            }
        });
    }

    private RadioGroup nRg1;
    private String ti_time = "44";
    /**
     * Default "1" means fabupi checks the url even if the user never touches the radio group.
     */
    private String rbtype = "1";

    @Override
    public void initData() {
        // Only updates the counter. Each change writes the current length over 500, e.g. 12
        // characters show "12/500"; nothing here limits the text.
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = jieshao.getText().toString();
                number.setText(str.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Only the submit button is handled; initView registered it with setOnClickListener(this).
        if (v.getId() == R.id.ty_fatie_button) {
            fabupi();
        }
    }

    private String address;
    private String city;

    /**
     * Fills address and city from the location callback. A null location sets both to a
     * placeholder, and only network-based fixes set them from the result, so other fix types leave
     * them as they were. myLocation2 sets address only, with the country name removed from the
     * given string.
     */
    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {

            @Override
            public void myLocation2(String gpsCountry) {
                address = gpsCountry.replace("中国", "");//我的位置地址
            }

            @Override
            public void myLocation(BDLocation location) {
                if (null == location) {
                    address = "未知";
                    city = "未知";
                    return;
                }
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = location.getAddrStr().replace("中国", "");//我的位置地址
                    city = location.getProvince() + location.getCity() + location.getDistrict();
                    TXLog.i("定位", "address" + address.replace("中国", ""));
                }
            }
        });
    }

    private void fabupi() {
        if (selectList.size() <= 0) {
            Toast.makeText(this, "请选择封面图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (title.getText().length() <= 0) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (jieshao.getText().length() <= 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (rbtype.compareTo("1") == 0) {
            String url = urltext.getText().toString();
            if (url.length() <= "http://".length()) {
                Toast.makeText(this, "请输入完整url内容，包括 http://", Toast.LENGTH_SHORT).show();
                return;
            }
            String httpPrefix = url.substring(0, "http://".length());
            String httpsPrefix = url.substring(0, "https://".length());
            if (httpPrefix.compareTo("http://") == 0 || httpsPrefix.compareTo("https://") == 0) {

            } else {
                Toast.makeText(this, "请输入完整url内容，包括 http://", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The button is disabled before sending so a second tap cannot post twice. A refused post
        // or an error enables it again; on code 200 the screen finishes.
        tijiao.setEnabled(false);
        String uid = AppContext.getInstance().getLoginUid();
        MultipartRequest request = new MultipartRequest("https://admin.farmplatform.example/issue_feature", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    // The code field is compared as a string. On 200 the content box is cleared,
                    // the server message is shown and the screen is closed.
                    if ("200".equals(jsonObject.getString("code"))) {
                        jieshao.setText("");
                        Toast.makeText(TyDiFangFaBuActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        tijiao.setEnabled(true);
                        Toast.makeText(TyDiFangFaBuActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the button is enabled again so the user can retry
                // with the same form.
                tijiao.setEnabled(true);
                Toast.makeText(TyDiFangFaBuActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });


        request.addHeader("header-name", "value");
        MultipartEntity multiPartEntity = request.getMultiPartEntity();
        // add the parts to MultipartEntity
        multiPartEntity.addStringPart("uid", uid);
        // Appending "" turns the Editable into its text, and the same is done for content and
        // path. path carries the url field's text for every type, though only type 1 checks it.
        multiPartEntity.addStringPart("title", title.getText() + "");
        multiPartEntity.addStringPart("content", jieshao.getText() + "");
        multiPartEntity.addStringPart("classify", rbtype);
        // province comes from the shared AppContext field, not from this screen's location lookup.
        multiPartEntity.addStringPart("province", AppContext.province);
        multiPartEntity.addStringPart("path", urltext.getText() + "");

        // Uploads the compressed file, which the pickers produce for images because compress(true)
        // is set; a video or audio file of the extras grid has none and goes as picked.
        // Part names carry the index, e.g. imag10, imag11.
        for (int i = 0; i < selectList.size(); i++) {
            multiPartEntity.addFilePart("img[ ]", new File(selectList.get(i).getCompressPath()), "imag1" + i);
        }

        for (int i = 0; i < selectList2.size(); i++) {
            String path = selectList2.get(i).getCompressPath();
            multiPartEntity.addFilePart("pictures[ ]", new File(path != null ? path : selectList2.get(i).getPath()), "imag2" + i);
        }

        // Queues the request. The response listeners above run later, after fabupi has returned.
        VolleyRequestUtil.AddMultipartRequest(request, "100105");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and changes nothing. The request code
        // tells which grid the picks belong to: CHOOSE_REQUEST for the cover and 999 for the
        // extras, matching the forResult calls below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //拍照
                    List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < mSelectList.size(); i++) {
                        // Picked items are appended to the existing list and capped at the limit;
                        // the rest are dropped.
                        if (selectList.size() < maxSelectNum)
                            selectList.add(mSelectList.get(i));
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                case 999:
                    //拍照
                    List<LocalMedia> mSelectList2 = PictureSelector.obtainMultipleResult(data);
                    // For example, with 7 extras held and 4 picked, only the first 2 are added,
                    // giving 9.
                    for (int i = 0; i < mSelectList2.size(); i++) {
                        if (selectList2.size() < maxSelectNum2)
                            selectList2.add(mSelectList2.get(i));
                    }
                    adapter2.setList(selectList2);
                    adapter2.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Cover picker: images only via chooseMode, at most maxSelectNum per pick, with the camera
     * allowed. The result arrives in onActivityResult under CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(TyDiFangFaBuActivity.this)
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
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

        }
    };

    /**
     * Extras picker: any media type, up to maxSelectNum2 per pick. Its result comes back under
     * 999, which onActivityResult maps to selectList2. The per-pick cap does not count items
     * already held, so onActivityResult trims the total.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener2 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(TyDiFangFaBuActivity.this)
                    .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(maxSelectNum2)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(999);//结果回调onActivityResult code

        }
    };

}
