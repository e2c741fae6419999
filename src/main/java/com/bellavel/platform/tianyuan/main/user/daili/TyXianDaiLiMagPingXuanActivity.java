/*
 * Collects an offline appraisal listing from the user (title, description, one picked image, start
 * time and end time) and posts it as a multipart request. initView wires the image grid, the two
 * time pickers and the submit button, and starts a location request whose callback fills address
 * and city. initData adds the live character counter. The picker's result arrives in
 * onActivityResult, which appends to selectList; that is the same list the GridImageAdapter
 * displays and fabupi uploads. fabupi checks the fields in order and locks the submit button, and
 * the response listeners either unlock it on failure or close the screen on success.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.TimePickerView;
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
import com.bellavel.platform.videoeditor.TCConstants;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理线下评选
 */
public class TyXianDaiLiMagPingXuanActivity extends BaseActivity {
    private TYActivityTitle back;
    //uid 	标题 	说明 	开始时间 	结束时间
    private EditText jieshao,titletext;
    private Button tijiao;
    private TextView number;
    private TextView timestart, timeend;
    private String address;
    /**
     * Sent as the city part of the submission. myLocation first sets it from
     * TCConstants.Addres_city, and the location callback may replace it with province, city and
     * district joined together.
     */
    private String city;
    private TimePickerView timePickerViewStart, timePickerViewEnd;
    private RecyclerView recyclerView;
    private int themeId;
    private GridImageAdapter adapter;
    /**
     * Handed to GridImageAdapter through setList, so adding to this list and notifying the adapter
     * is what updates the grid. fabupi reads the same list for the file parts.
     */
    private List<LocalMedia> selectList = new ArrayList<LocalMedia>();
    /**
     * Caps both the picker's selection count and the number of slots the adapter offers.
     */
    private int maxSelectNum = 1;
    /**
     * Passed to openGallery so the picker lists images only.
     */
    private int chooseMode = PictureMimeType.ofImage();
    @Override
    public void initParms(Bundle savedInstanceState) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        // Starts before any view is looked up, which is fine because the callbacks only write the
        // address and city fields.
        myLocation();
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.shenqingshuoming);
        titletext = $(R.id.titletext);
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
        //添加图片
        recyclerView = $(R.id.imgsFirst);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // onAddPicClickListener is a field initializer, so it already exists when the constructor
        // has run and is not null here. Tapping the grid's add slot opens the picker configured in
        // that listener.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against an empty list. The position comes from the adapter, which shows
                // this same list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // The result is switched on below: 1 opens an image preview, 2 a video and 3
                    // an audio clip, and any other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagPingXuanActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagPingXuanActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyXianDaiLiMagPingXuanActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        //时间选择
        timePickerViewStart = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date,View v) {
                // Writes the picked moment as year-month-day hour:minute:second text. fabupi sends
                // that text unchanged as startTime.
                SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestart.setText(dataformat.format(date));
            }
        })
                .setLabel("", "", "", "时", "分", "秒")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(Calendar.getInstance())
                .build();
        timePickerViewEnd = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date,View v) {
                SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeend.setText(dataformat.format(date));
            }
        })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(Calendar.getInstance())
                .build();
        // The picker callbacks above refer to timestart and timeend, which are only looked up
        // here. This works because a callback runs only after a tap, and a tap is possible only
        // once these views exist and their listeners are set.
        timestart = $(R.id.timestart);
        timeend = $(R.id.timeend);
        timestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerViewStart.show();
            }
        });
        timeend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerViewEnd.show();
            }
        });
    }

    @Override
    public void initData() {
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the current text; for example 12 characters shows "12/500". The counter
                // only displays the count and does not stop input.
                String text = jieshao.getText().toString();
                number.setText(text.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_fatie_button:
                // The submit button's only action; its listener was registered in initView.
                fabupi();
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_pingxuan;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {

            @Override
            public void myLocation2(String result) {
                // Drops the country prefix from the address string.
                address = result.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation location) {
                if (location == null) {
                    address = "未知";
                    city = "未知";
                    return;
                }
                // Only a network-type fix updates the fields; other fix types leave them as they
                // were.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = location.getAddrStr().replace("中国", "");
                    city = location.getProvince() + location.getCity() + location.getDistrict();
                    TXLog.i("定位", "address" + address.replace("中国", ""));
                }
            }
        });
        // Runs right after the request is made, so whichever of this line and the callback runs
        // last decides the city that fabupi sends.
        city = TCConstants.Addres_city;
    }

    /**
     * Checks description, title, image, start time and end time, in that order. The first empty
     * one shows a toast and returns with the button still enabled, and nothing is sent.
     */
    private void fabupi() {
        int lengthJieshao = jieshao.getText().length();
        if (lengthJieshao <= 0) {
            Toast.makeText(this, "请输入介绍", Toast.LENGTH_SHORT).show();
            return;
        }
        int lengthTitle = titletext.getText().length();
        if (lengthTitle <= 0) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectList.size() <= 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        int lengthTimestart = timestart.getText().length();
        if (lengthTimestart <= 0) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        int lengthEnd = timeend.getText().length();
        if (lengthEnd <= 0) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so repeated taps cannot queue duplicates. The refusal and
        // error paths re-enable it, and success closes the screen instead.
        tijiao.setEnabled(false);

        String uid = AppContext.getInstance().getLoginUid();
        String liveUrl = "https://admin.shop-backend.example/issue_appraise";
        MultipartRequest multipartRequest = new MultipartRequest(liveUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Stays 0 when the body is not JSON or has no integer code. That falls into the
                // failure branch below.
                int code = 0;
                try {
                    code = new JSONObject(s).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Another code is a refusal: nothing was saved, so the form stays.
                if (code != 200) {
                    tijiao.setEnabled(true);
                    Toast.makeText(TyXianDaiLiMagPingXuanActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                jieshao.setText("");
                Toast.makeText(TyXianDaiLiMagPingXuanActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                finish();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tijiao.setEnabled(true);
                Toast.makeText(TyXianDaiLiMagPingXuanActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
            }
        });
        multipartRequest.addHeader("header-name", "value");


        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();
        // Each text field goes as a string part. Prefixing "" turns each Editable or CharSequence
        // into its text.
        multiPartEntity.addStringPart("uid", uid);
        multiPartEntity.addStringPart("title", "" + titletext.getText());
        multiPartEntity.addStringPart("explain", "" + jieshao.getText());
        multiPartEntity.addStringPart("city", city);
        multiPartEntity.addStringPart("startTime", "" + timestart.getText());
        multiPartEntity.addStringPart("endTime", "" + timeend.getText());
        for (int i = 0; i < selectList.size(); i++) {
            // Uploads each picked item from its compressed path. Each file part is named by
            // appending the index to "imag1", so the first item, with i at 0, is "imag10".
            File file = new File(selectList.get(i).getCompressPath());
            multiPartEntity.addFilePart( "img[ ]",file,"imag1"+i);
        }
        // Queues the built request; the listeners above run when it completes.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");
    }
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery for up to maxSelectNum images with the camera option and
            // compression on. The chosen items come back through onActivityResult under
            // PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(TyXianDaiLiMagPingXuanActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量  int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否裁剪，true为裁剪，false否
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否压缩,true为压缩，false为否
                    for (int i = 0; i < selectList.size(); i++) {
                        if (this.selectList.size() <= maxSelectNum) {
                            this.selectList.add(selectList.get(i));
                        }
                    }
                    // Re-binds the field list and redraws the grid so the new item appears and the
                    // image check in fabupi passes.
                    adapter.setList(this.selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
