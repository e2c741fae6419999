/*
 * Lets an agent edit the shop's introduction and photo. On start it fetches the stored shop info
 * for the login uid from myagent_store and, on code 200, fills the introduction box and loads any
 * existing photo into imgsExist. New photos are picked through PictureSelector into selectList,
 * which a one-column image grid displays; tapping a grid item previews it. fabupi requires a
 * non-empty introduction and at least one picked photo, then posts the text and each picked
 * photo's compressed file to edit_storeinfo and closes the screen on success. Four buttons open
 * further management screens.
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
import android.widget.ImageView;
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
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.TCUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.rtmp.TXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 代理点的商家信息
 */
public class TyXianDaiLiMagActivity extends BaseActivity {
    private TYActivityTitle back;
    private Button tijiao;
    private GridImageAdapter adapter;
    /**
     * The adapter is given this same list object, so appending to it and notifying the adapter is
     * enough to show new picks.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps both the adapter's grid and the picker's selection.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private RecyclerView recyclerView;
    /**
     * Style handed to PictureSelector when an image is previewed from the grid.
     */
    private int themeId;
    private TextView number;
    private EditText jieshao;
    /**
     * address and city are written only by the location callbacks in myLocation and are not sent
     * with the form.
     */
    private String address;
    private String city;
    /**
     * Shows the photo already stored on the server; newly picked photos appear in the grid
     * instead.
     */
    private ImageView imgsExist;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_mag;
    }

    @Override
    public void initView(View view) {
        myLocation();
        themeId = R.style.picture_default_style;
        jieshao = $(R.id.shenqingshuoming);
        imgsExist = $(R.id.imgsExist);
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

        // One column, so the picked photo and the add button stack vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TyXianDaiLiMagActivity.this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // onAddPicClickListener is initialised when the activity object is built, so it is already
        // non-null when passed here.
        adapter = new GridImageAdapter(TyXianDaiLiMagActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check keeps get(position) from running on an empty list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // The case comments give 1 as image, 2 as video and 3 as audio; any other
                    // value matches no case and nothing opens.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(TyXianDaiLiMagActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(TyXianDaiLiMagActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(TyXianDaiLiMagActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // Each of the four buttons starts its screen with a plain intent and no extras, and this
        // screen stays underneath.
        $(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TyXianDaiLiMagActivity.this, TyXianDaiLiMagProductActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TyXianDaiLiMagActivity.this, TyXianDaiLiMagHuoDongActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TyXianDaiLiMagActivity.this, TyXianDaiLiMagTeSeActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TyXianDaiLiMagActivity.this, TyXianDaiLiMagPingXuanActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        // Shows the introduction's length over 500, e.g. 30 characters give "30/500"; the label
        // does not limit the text.
        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = jieshao.getText().toString();
                number.setText(content.length() + "/500");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Called after the watcher is added, so the introduction loaded from the server also
        // updates the counter.
        InitWithData();
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The submit button registered in initView is the only id handled; other clicks are
            // ignored.
            case R.id.ty_fatie_button:
                fabupi();
                break;
            default:
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String addstr) {
                // String.replace drops every "中国" from the address string.
                address = addstr.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation location) {
                // A null result sets both fields to "未知" rather than leaving them null.
                if (location == null) {
                    address = "未知";
                    city = "未知";
                    return;
                }
                // 161: 网络定位结果
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // Only a network fix updates the fields; other location types keep the
                    // previous values.
                    address = location.getAddrStr().replace("中国", "");
                    // Joined with no separator, e.g. "浙江省" + "杭州市" + "西湖区" gives "浙江省杭州市西湖区".
                    city = location.getProvince() + location.getCity() + location.getDistrict();
                    TXLog.i("定位", "address" + address.replace("中国", ""));
                }
            }
        });
    }

    private void fabupi() {
        // The introduction is checked before the photo, so with both missing only the introduction
        // message shows.
        if (jieshao.getText().length() <= 0) {
            Toast.makeText(this, "请输入店铺介绍", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectList.size() <= 0) {
            Toast.makeText(this, "请选择店铺图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled only after both checks pass; the error listener or a refusal re-enables it.
        tijiao.setEnabled(false);
        String uid = AppContext.getInstance().getLoginUid();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // code starts at 0, so a body that is not JSON, or has no integer "code", is
                // handled as a refusal below.
                int code = 0;
                try {
                    code = new JSONObject(response).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Another code is a refusal: nothing was saved, so the form stays.
                if (code != 200) {
                    tijiao.setEnabled(true);
                    Toast.makeText(TyXianDaiLiMagActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success clears the field and closes the screen; it neither sends a broadcast nor
                // touches the stored draft.
                jieshao.setText("");
                Toast.makeText(TyXianDaiLiMagActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyXianDaiLiMagActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        };
        MultipartRequest multipartRequest = new MultipartRequest("https://admin.farm-platform.example/edit_storeinfo", listener, errorListener);
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        // Concatenating with "" below turns the Editable into its plain text.
        multipartEntity.addStringPart("uid", uid);
        multipartEntity.addStringPart("intro", "" + jieshao.getText());
        // Each picked item becomes a "photo[ ]" file part whose third argument is "imag1" plus the
        // index, so the first is "imag10" and the second "imag11". The compressed copy is sent,
        // which the picker produces because it is opened with compress(true).
        for (int i = 0; i < selectList.size(); i++) {
            multipartEntity.addFilePart("photo[ ]", new File(selectList.get(i).getCompressPath()), "imag1" + i);
        }
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100105");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> localMedias = new ArrayList<>();
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Picks are appended to selectList rather than replacing it, and the loop
                    // stops at the first item the size check refuses.
                    localMedias = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < localMedias.size(); i++) {
                        if (selectList.size() <= maxSelectNum) {
                            selectList.add(localMedias.get(i));
                        } else {
                            break;
                        }
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Writes under this screen's own key "xiandaili_dianpu"; this class never reads it back.
     */
    private void saveInputString() {
        String nInputString = jieshao.getText() + "";
        if (nInputString.length() > 0) {
            AppContext.getInstance().SetStrMap("xiandaili_dianpu", nInputString);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The draft is saved only when text is non-empty, under this screen's own key.
            saveInputString();
            // Opens the gallery for images only, up to maxSelectNum items, with a camera button
            // and compression; results return to onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(TyXianDaiLiMagActivity.this)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the login uid to myagent_store. onMyError is empty, so a failed load shows no message
     * and leaves the form blank.
     */
    private void InitWithData() {
        String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        VolleyListenerInterface listener = new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 leaves the introduction and the existing photo
                    // untouched.
                    if (jsonObject.getInt("code") == 200) {
                        // optString yields "" when "intro" is missing, which clears the field and
                        // sets the counter to "0/500".
                        String intro = jsonObject.optJSONObject("data").optString("intro");
                        jieshao.setText(intro);

                        String photo = jsonObject.optJSONObject("data").optString("photo");
                        // A missing "photo" gives "" and skips loading; otherwise the path is
                        // appended to the server root, e.g. "upload/1.jpg" becomes the root
                        // followed by "upload/1.jpg".
                        if(photo.length()>0){
                            TCUtils.showPicWithUrl(TyXianDaiLiMagActivity.this, imgsExist, "https://admin.farm-platform.example/"+photo, R.mipmap.erro);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace, so any field set before it
                    // keeps its value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        };
        VolleyRequestUtil.RequestPost(TyXianDaiLiMagActivity.this, "https://admin.farm-platform.example/myagent_store", "tag", params, listener);
    }

}
