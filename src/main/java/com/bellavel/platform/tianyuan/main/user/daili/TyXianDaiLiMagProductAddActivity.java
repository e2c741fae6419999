/*
 * Publishes a new product for the logged-in user. The form collects a name, a price, a description
 * and picked images, and sends them together as one multipart upload. initView binds the views,
 * starts a location lookup and wires a grid adapter to selectList. Tapping the grid's add tile
 * opens the picture picker; its result comes back through onActivityResult and is appended to that
 * same list. The submit button leads through widgetClick to fabupi, which validates the form,
 * disables the button and queues the request. The response then either re-enables the button for
 * another try or clears the form and closes the screen.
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

public class TyXianDaiLiMagProductAddActivity extends BaseActivity {

    private TYActivityTitle back;
    private EditText jieshao;
    private EditText name;
    private EditText price;
    private TextView number;
    private Button tijiao;
    private String address;
    private String city;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Picked images, handed to the grid adapter. Appending here and notifying the adapter is how
     * new thumbnails appear, and fabupi uploads every entry.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Passed both to the picker and to the adapter's setSelectMax, so the picker and the grid's
     * add tile share one cap.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private int themeId;
    /**
     * The adapter calls this when its add tile is tapped. The picker reports back to
     * onActivityResult under CHOOSE_REQUEST. Compression stays on because fabupi uploads each
     * item's compressed path.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(TyXianDaiLiMagProductAddActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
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
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        // The lookup runs asynchronously, so address and city stay null until one of the callbacks
        // in myLocation fires.
        myLocation();
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.shenqingshuoming);
        name = $(R.id.productname);
        price = $(R.id.productprice);
        number = $(R.id.ty_renzheng_number);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        // The activity itself is the click listener, and widgetClick handles the submit button's
        // id.
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = $(R.id.imgsFirst);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TyXianDaiLiMagProductAddActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(TyXianDaiLiMagProductAddActivity.this, onAddPicClickListener);
        // The adapter gets the field list. onActivityResult later passes the same list again after
        // adding to it, then notifies the adapter.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(int position, View v) {
                // Guards the lookup below against an empty list. The clicked position indexes
                // selectList directly.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // Cases 1, 2 and 3 open an image preview, a video player or an audio player;
                    // any other value does nothing.
                    switch (PictureMimeType.pictureToVideo(media.getPictureType())) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagProductAddActivity.this)
                                    .themeStyle(themeId) // 主题样式设置 具体参考 values/styles
                                    .openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagProductAddActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            //预览音频
                            PictureSelector.create(TyXianDaiLiMagProductAddActivity.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        jieshao.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String content = jieshao.getText().toString();
                // Recomputed on every edit from the field's whole text, so 12 typed characters
                // show "12/500".
                number.setText(content.length()+"/"+500);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_productadd;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            // Only the submit button is handled; any other id falls through.
            case R.id.ty_fatie_button:
                fabupi();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }


    private void myLocation(){
        // Either callback can fill the fields: myLocation2 with a detailed address string,
        // myLocation with the raw BDLocation.
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String DetailAddress) {
                // Removes "中国" wherever it appears in the address.
                address = DetailAddress.replace("中国","");
            }

            @Override
            public void myLocation(BDLocation location) {
                // A missing location sets both fields to "未知". A location of any type other than
                // network leaves them as they were.
                if (null == location) {
                    address = "未知";
                    city = "未知";
                } else {
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        address = location.getAddrStr().replace("中国","");
                        // Province, city and district are joined with no separator.
                        city = location.getProvince()+location.getCity()+location.getDistrict();
                        TXLog.i("定位","address"+address.replace("中国",""));

                    }
                }
            }
        });
    }

    //上传
    private void fabupi() {
        // The checks run in order: images, name, price, description. The first one that fails
        // shows its toast and returns before the button is disabled, so the user can correct the
        // form and tap again.
        if (selectList.size() <= 0) {
            Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (name.getText().length() <=0) {
            Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "请输入产品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (price.getText().length() <=0) {
            Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "请输入产品价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (jieshao.getText().length() <= 0) {
            Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "请输入产品介绍", Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocks repeat submissions while the request is in flight. Both failure paths below
        // re-enable the button, and success closes the screen.
        tijiao.setEnabled(false);

        String UID = AppContext.getInstance().getLoginUid();
        MultipartRequest multipartRequest = new MultipartRequest("http://admin.agri-portal.example/addagent_goods",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Starts at 0, so a body that isn't JSON or has no "code" ends in the
                        // failure branch below.
                        int code = 0;
                        try {
                            code = new JSONObject(response).getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Another code is a refusal: nothing was saved, so the form stays.
                        if (code != 200) {
                            tijiao.setEnabled(true);
                            Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        jieshao.setText("");
                        name.setText("");
                        price.setText("");
                        Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "发布成功", Toast.LENGTH_SHORT).show();

                        finish();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors land here. The form keeps its contents, so the
                        // user can resubmit.
                        tijiao.setEnabled(true);
                        Toast.makeText(TyXianDaiLiMagProductAddActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }

                }
        );
        multipartRequest.addHeader("header-name", "value");
        // Parts are written into the request's own entity, so nothing else needs attaching before
        // the request is queued.
        MultipartEntity entity = multipartRequest.getMultiPartEntity();
        entity.addStringPart("uid", UID);
        entity.addStringPart("name", name.getText()+"");
        entity.addStringPart("price", price.getText()+"");
        entity.addStringPart("explain",jieshao.getText()+"");
        // Every image goes under the same "img[ ]" field, with a file name built from its index,
        // e.g. "imag10", "imag11".
        for (int i = 0; i < selectList.size(); i++) {
            File file1 = new File(selectList.get(i).getCompressPath());
            entity.addFilePart("img[ ]", file1, "imag1" + i);
        }

        // Queues the request; the callbacks above run later, after fabupi has returned.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");

    }


    //选择照片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored and leave the current images unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // This local list shadows the field; "this.selectList" below is the one the adapter
            // shows.
            List<LocalMedia> selectList = new ArrayList<>();
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended to the images already held rather than replacing
                    // them.
                    for (int i = 0; i < selectList.size(); i++) {
                        if (this.selectList.size() <= maxSelectNum) {
                            this.selectList.add(selectList.get(i));
                        }
                    }
                    adapter.setList(this.selectList);
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }

    }

}
