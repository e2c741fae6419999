/*
 * Collects one product image and the product's text fields, then uploads them. The image grid's
 * add button opens a PictureSelector gallery; the chosen media come back in onActivityResult, are
 * appended to selectList and shown by the GridImageAdapter that shares this list. Tapping a grid
 * item previews it by media type. The submit button validates the inputs and calls
 * PhoneLiveApi.uplodshop with the first item's compressed file and the radio-selected
 * productPublic value; a response that ApiUtils.newchecksuccess accepts closes the screen.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.tianyuan.common.FullyGridLayoutManager;
import com.bellavel.platform.tianyuan.common.GridImageAdapter;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddShopActivity extends ToolBarBaseActivity {
    @InjectView(R.id.add_recycler)
    RecyclerView recyclerView;
    @InjectView(R.id.add_button)
    Button add;
    @InjectView(R.id.add_name)
    EditText name;
    @InjectView(R.id.add_price)
    EditText price;
    @InjectView(R.id.add_specs)
    EditText specs;
    @InjectView(R.id.add_des)
    EditText des;
    @InjectView(R.id.add_details)
    EditText details;
    @InjectView(R.id.add_titler)
    ActivityTitle back;
    private int themeId;
    private GridImageAdapter adapter;
    /**
     * The picked media; the adapter receives this list in initView and again after each pick, and
     * only element 0 is uploaded.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps both the gallery selection and the adapter's slot count at one image.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofImage();
    private RadioGroup nRg1;
    /**
     * Starts as "1" and becomes "2" only when rb_2 is checked in the radio group.
     */
    private String productPublic = "1";
    /**
     * The gallery's result returns with PictureConfig.CHOOSE_REQUEST and is handled in
     * onActivityResult.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // 多选模式，请求码188
            PictureSelector.create(AddShopActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_button: {
                // The checks run in order and stop at the first failure, so only one toast shows.
                // Description and details are never checked and may be empty. A price that is not
                // a number, such as a lone ".", counts as missing.
                if (selectList.size() == 0) {
                    ToastUtil.showSingletonShort("请上传照片");
                } else if (name.getText().length() <= 0) {
                    ToastUtil.showSingletonShort("请填写商品名");
                } else if (!price.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(price.getText().toString()) <= 0) {
                    ToastUtil.showSingletonShort("请填写商品价格");
                } else if (specs.getText().length() <= 0) {
                    ToastUtil.showSingletonShort("请填写商品规格");
                } else {
                    // Re-formatting through a double normalizes the text, so "12." is sent as
                    // "12.0" and ".5" as "0.5".
                    double dj = Double.parseDouble(price.getText().toString());
                    // Only the first item's compressed path is uploaded; compression is on in the
                    // gallery request, and the server reply goes to callback.
                    PhoneLiveApi.uplodshop(AppContext.getInstance().getLoginUid(),name.getText().toString(),"" + dj,details.getText().toString(),des.getText().toString(),new File(selectList.get(0).getCompressPath()), specs.getText().toString(), productPublic,callback);
                }
                break;
            }
        }
    }

    @Override
    public void initView() {
        themeId = R.style.picture_default_style;
        // 4列，纵向
        FullyGridLayoutManager manager = new FullyGridLayoutManager(AddShopActivity.this, 4, 1, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(AddShopActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // The submit button routes to this activity's onClick, which handles only R.id.add_button.
        add.setOnClickListener(this);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nRg1 = findViewById(R.id.rg_1);
        // Any checked id other than rb_1 or rb_2 leaves productPublic unchanged.
        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        productPublic = "1";
                        break;
                    case R.id.rb_2:
                        productPublic = "2";
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Needs the adapter created in initView, so initView must run before initData.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // The media's type string is mapped to TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO;
                    // any other value leads to no preview.
                    int mimeType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mimeType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(AddShopActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(AddShopActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(AddShopActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shared by every upload request; a failure shows a network-error toast and keeps the screen
     * open.
     */
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("添加", e+"");
            ToastUtil.showSingletonShort("网络错误");
        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("添加",response+"");
            // A non-null result from newchecksuccess counts as success; any other response leaves
            // the activity open with no toast from this code.
            if (ApiUtils.newchecksuccess(response)!=null){
                ToastUtil.showSingletonShort("上传成功");
                finish();
            }
        }
    };




    @Override
    protected int getLayoutId() {
        return R.layout.activity_addshop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled pick, leave selectList as it was.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> mList=new ArrayList<LocalMedia>();
            mList = PictureSelector.obtainMultipleResult(data);
            for (int i=0;i<mList.size();i++){
                if (selectList.size() <= maxSelectNum) {
                    selectList.add(mList.get(i));
                }
            }
            // The list is handed over again and the grid redrawn so the new media appear.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }
}
