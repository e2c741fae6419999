/*
 * Lets the user write a post with a crop category, a time range and up to nine images, and uploads
 * it as one multipart request. initView reads module and msg_type from the intent, starts the
 * location lookup and binds the image grid to selectList. initData loads the category list from
 * the server through list() and picks the time range list by module. fabupi sends cat, the chosen
 * time index, the text, location and compressed images. The box text is kept as a draft in
 * AppContext under the msg_type key, so each msg_type has its own draft. It is saved before
 * picking images and on destroy, restored on resume and cleared after a successful post.
 */
package com.bellavel.platform.tianyuan.main;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

public class TyTiwenActivity extends BaseActivity {

    private TYActivityTitle back;
    private NiceSpinner zuowu,time;
    /**
     * Labels for the time spinner. Only the position is sent, so "21-40天" at index 2 goes out as
     * "2". Being static, these lists are shared by every instance.
     */
    public static List<String> datasetList = new LinkedList<>(Arrays.asList("未定植", "1-20天", "21-40天", "41-60天", "61-80天", "81-100天", "101天以上"));
    public static List<String> datasetListY = new LinkedList<>(Arrays.asList("0-3年", "3-6年", "6年以上"));

    /**
     * Kept after the category response so the spinner's click listener can map a position back to
     * its id.
     */
    private CatBean bean;
    private TextView number;
    private EditText jieshao;
    private Button tijiao;

    private String address;
    private String city;

    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum=9;
    private int chooseMode= PictureMimeType.ofImage();
    private int themeId;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;

    /**
     * The selected time index as text. It starts at "0" to match the preselected first entry.
     */
    private String ti_time ="0";
    private String msg_type ;

    /**
     * Read from the intent. It picks the time list in initData and is posted to the category
     * endpoint in list().
     */
    private String module;//17年限
    private Gson gson = new Gson();
    /**
     * Id of the chosen category. It keeps "0" when the category list fails to load or comes back
     * empty.
     */
    private String cat = "0";//作物类型


    @Override
    public int bindLayout() {
        return R.layout.ty_activity_fatie;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View parentView) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras must be present: getExtras returns null without extras, and initData calls
        // module.equals, which throws if module is null.
        module = bundle.getString("module");
        msg_type  = bundle.getString("msg_type");
        themeId = R.style.picture_default_style;
        myLocation();
        jieshao = $(R.id.nongzi_jianjie);
        jieshao.clearFocus();
        zuowu = $(R.id.ty_tiwen_zuowu);
        time = $(R.id.ty_tiwen_time);
        number = $(R.id.ty_renzheng_number);
        recyclerView = $(R.id.recycler);
        back = $(R.id.fabu_back);
        tijiao = $(R.id.ty_fatie_button);
        tijiao.setOnClickListener(this);
        tijiao.setEnabled(true);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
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
                    switch (PictureMimeType.pictureToVideo(pictureType)) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(TyTiwenActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(TyTiwenActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(TyTiwenActivity.this).externalPictureAudio(media.getPath());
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

    }


    @Override
    public void initData() {
        // Asynchronous, so the crop spinner stays empty and cat stays "0" until the response
        // arrives.
        list();
        time.setTextColor(Color.BLACK);
        List<String> datasetListC =null;
        // Module "17" shows the three year ranges; any other value shows the seven day ranges.
        if(module.equals("17")){//17年限
            datasetListC = datasetListY;
        }
        else {
            datasetListC = datasetList;
        }
        time.attachDataSource(datasetListC);
        time.setSelectedIndex(0);
        time.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Sends the position rather than the label; picking the fourth entry sets "3".
                ti_time = position+"";
            }
        });

        jieshao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String st = jieshao.getText().toString();
                number.setText(st.length()+"/1000");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.ty_fatie_button:
                fabupi();
                break;
        }

    }

    private void fabupi() {
        // Disabled before sending so repeated taps do not start more uploads; only the error
        // listener enables it again.
        tijiao.setEnabled(false);
        String url = "https://admin.cropnet.example/create_article";
        String userid  = AppContext.getInstance().getLoginUid();
        MultipartRequest multipartRequest = new MultipartRequest (url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                jieshao.setText("");
                // Clears the draft under the same msg_type key that saveInputString and onResume
                // use. The box is cleared first because onDestroy saves any non-empty text again.
                AppContext.getInstance().SetStrMap(msg_type, "");
                Toast.makeText(TyTiwenActivity.this, "提问成功", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent("com.abc.zhenduan");
                sendBroadcast(intent);
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                tijiao.setEnabled(true);
                Toast.makeText(TyTiwenActivity.this,"提问失败",Toast.LENGTH_SHORT).show();

            }
        });
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity entity = multipartRequest.getMultiPartEntity();
        entity.addStringPart("userid",userid);
        entity.addStringPart("type","2");
        // Comes from the server category list; it is the id of the spinner's current entry, not
        // its position.
        entity.addStringPart("cat",cat);
        StringBuffer sb = new StringBuffer(jieshao.getText()+"");
        sb.toString().toCharArray();
        entity.addStringPart("content",jieshao.getText()+"");
        // The time spinner's selected position.
        entity.addStringPart("times",ti_time);
        entity.addStringPart("address",address);
        entity.addStringPart("area",city);
        for (int i=0;i<selectList.size();i++){
            // One file part per image, read from the compressed copy that compress(true) produces
            // and named "imag1" plus its index.
            entity.addFilePart("image[]", new File(selectList.get(i).getCompressPath()),"imag1"+i);
        }
        entity.addStringPart("msg_type",msg_type);
        // "100104" is handed to VolleyRequestUtil along with the request.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest, "100104");
    }

    private void myLocation() {
        // myLocation2 sets only address, with "中国" removed. A null result sets both fields to
        // "未知". A network fix sets address, and sets city as province, city and district joined
        // with no separator. Any other fix type leaves both fields unchanged.
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation2(String local) {
                address = local.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation bdLocation) {
                if(bdLocation==null){
                    address = "未知";
                    city="未知";
                }
                else {
                    if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                        address = bdLocation.getAddrStr().replace("中国","");
                        city = bdLocation.getProvince()+ bdLocation.getCity() + bdLocation.getDistrict()  ;
                        TXLog.i("定位", "address" + address.replace("中国",""));
                    }
                }
            }
        });

    }
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The draft is saved before the picker covers this screen. onResume puts it back only
            // into an empty box.
            saveInputString();
            PictureSelector.create(TyTiwenActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩
                    .synOrAsy(true)
                    .minimumCompressSize(2048)// 小于2048kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Picked items are added to the existing selection, not used to replace it. A
                    // cancelled pick changes nothing.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    for (int i =0;i<list.size();i++)
                    {

                        if(selectList.size()<=maxSelectNum)
                            selectList.add(list.get(i));
                    }
                    // The adapter already holds this list instance; notifyDataSetChanged is what
                    // makes the grid redraw.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * Posts module and fills the crop spinner from the returned data, in order. cat is preset to
     * the first entry's id so it matches the preselected index 0. The click listener maps a
     * position to the id at the same index of bean's data. Empty data makes get(0) throw
     * IndexOutOfBoundsException, and missing data throws NullPointerException. Both are caught,
     * leaving the spinner unfilled and cat at "0".
     */
    private void list() {
        Map<String, String> params = new HashMap<String, String> ();
        params.put("module", module);
        VolleyRequestUtil.RequestPost(this, "http://admin.cropnet.example/cats", "tag", params, new VolleyListenerInterface(this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String json) {
                try {
                    bean = gson.fromJson(json, CatBean.class);
                    TyTiwenActivity.this.zuowu.setTextColor(Color.BLACK);
                    List<String> datasetList = new ArrayList<>();
                    for (int i=0;i<bean.getData().size();i++){
                        datasetList.add(bean.getData().get(i).getCat_name());
                    }
                    cat = bean.getData().get(0).getId() + "";
                    TyTiwenActivity.this.zuowu.attachDataSource(datasetList);
                    TyTiwenActivity.this.zuowu.setSelectedIndex(0);
                    TyTiwenActivity.this.zuowu.addOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Reads the bean field, which holds the response whose names were put
                            // in the spinner, so positions line up with ids.
                            cat = bean.getData().get(position).getId() + "";
                        }
                    });

                }catch (NullPointerException | IndexOutOfBoundsException e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onMyError(VolleyError error) {
                // A failed request only shows a toast; the spinner stays empty and cat keeps "0".
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });

    }
    /**
     * Drafts are keyed by msg_type, so screens opened with different msg_type values keep separate
     * drafts. Empty text is never stored.
     */
    private void saveInputString()
    {
        String s = jieshao.getText()+"";
        if(s.length()>0){
            AppContext.getInstance().SetStrMap(msg_type,s);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a successful post the box is already empty, so the cleared draft is not saved
        // again.
        saveInputString();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores the stored draft for this msg_type only when the box is empty, so typed text is
        // never overwritten.
        if (jieshao != null && jieshao.length() == 0){
            String data = AppContext.getInstance().GetStrMap(msg_type);
            jieshao.setText(data);
        }
    }

    @Override
    public void doBusiness(Context mContext) {}
}
