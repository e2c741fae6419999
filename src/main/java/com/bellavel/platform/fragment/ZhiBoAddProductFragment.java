/*
 * Shows a bottom-anchored dialog form for adding a product (photo, name, price, specs,
 * description, details and a public/private choice) and uploads it through PhoneLiveApi.uplodshop.
 * The photo path comes in through OnLoadImg; the photo button only asks the host
 * ShowLiveActivityBase for a screenshot. Two buttons switch the window between a collapsed 40dp
 * height and an expanded 400dp height. A shared StringCallback handles the upload result and
 * closes the dialog on a network error or an accepted response. Static helpers save a bitmap to
 * the gallery and load one from a path.
 */
package com.bellavel.platform.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.base.ShowLiveActivityBase;
import com.bellavel.platform.ui.customviews.ViewPagerIndicator;
import com.bellavel.platform.utils.DpOrSp2PxUtil;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class ZhiBoAddProductFragment extends AbsDialogFragment {

    EditText name;
    EditText price;
    EditText specs;
    EditText des;
    EditText details;
    Button add;
    Button getpic;
    Button movedown;
    Button moveup;
    /**
     * Kept so the move buttons can resize this dialog's window after creation.
     */
    Dialog myDialog;
    ImageView img1;
    private Context mContext;
    private View mRootView;
    private RecyclerView mFollowView;
    private RecyclerView mNotFollowView;
    private RadioGroup nRg1;
    private TextView mTvIgnoreMessage;
    private Gson mGson = new Gson();
    private int mType;
    /**
     * Both heights are in dp and are turned into pixels by DpOrSp2PxUtil whenever the window is
     * resized.
     */
    int maxHeight=400;
    int minHeight=40;
    /**
     * Stays empty until OnLoadImg runs, so the add button refuses to upload until a picture has
     * been loaded.
     */
    String filepath="";
    private String userid;
    private String productPublic="1";//1--公开 2--私有

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        // The dialog opens collapsed at minHeight and full width, anchored to the bottom edge.
        // moveup and movedown later change only its height.
        Dialog dialog = new Dialog(mContext, R.style.BottomViewTheme_Transparent);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_zhiboaddproduct,null,false);
        dialog.setContentView(mRootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(com.bellavel.platform.R.style.BottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DpOrSp2PxUtil.dp2pxConvertInt(mContext, minHeight);
        lp.gravity = Gravity.BOTTOM;//底部显示
        window.setAttributes(lp);
        myDialog=dialog;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.fragment_zhiboaddproduct, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Needs an arguments bundle holding "type" and "userid". If no bundle was set, getArguments
     * returns null and the first read throws.
     */
    public void initView() {
        Bundle bundle = getArguments();
        mType = bundle.getInt("type");
        userid = bundle.getString("userid");

        ViewPagerIndicator indicator = mRootView.findViewById(R.id.indicator2);
        name = mRootView.findViewById(R.id.add_name);
        price = mRootView.findViewById(R.id.add_price);
        specs = mRootView.findViewById(R.id.add_specs);
        des = mRootView.findViewById(R.id.add_des);
        details = mRootView.findViewById(R.id.add_details);
        add = mRootView.findViewById(R.id.add_button);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查上传信息
                if (filepath.length() <= 0) {
                    ToastUtil.showSingletonShort("请上传照片");
                    return;
                }
                if (name.getText().length() <= 0) {
                    ToastUtil.showSingletonShort("请填写商品名");
                    return;
                }
                double d;
                try {
                    d = Double.parseDouble(price.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed price is treated as missing
                    d = 0;
                }
                if (d <= 0) {
                    ToastUtil.showSingletonShort("请填写商品价格");
                    return;
                }
                if (specs.getText().length() <= 0) {
                    ToastUtil.showSingletonShort("请填写商品规格");
                    return;
                }

                // The price is sent as the parsed double turned into text, so "12" is sent as
                // "12.0" and "0.5" stays "0.5". The result arrives in callback.
                PhoneLiveApi.uplodshop(userid,name.getText().toString(),""+d,details.getText().toString(),des.getText().toString(),new File(filepath),specs.getText().toString(),productPublic,callback);
            }
        });
        getpic = mRootView.findViewById(R.id.getpic);
        getpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowLiveActivityBase)getActivity()).requestScreenShot();
            }
        });
        movedown = mRootView.findViewById(R.id.movedown);
        movedown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window is rebuilt from its current attributes with only the height back at
                // minHeight, which keeps full width and bottom gravity.
                Window window = myDialog.getWindow();
                window.setWindowAnimations(com.bellavel.platform.R.style.BottomToTopAnim);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = DpOrSp2PxUtil.dp2pxConvertInt(mContext, minHeight);
                lp.gravity = Gravity.BOTTOM;//底部显示
                window.setAttributes(lp);
            }
        });
        moveup = mRootView.findViewById(R.id.moveup);
        moveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Window window = myDialog.getWindow();
                window.setWindowAnimations(com.bellavel.platform.R.style.BottomToTopAnim);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Same as movedown but uses maxHeight, so the expanded panel is ten times the
                // collapsed height in dp.
                lp.height = DpOrSp2PxUtil.dp2pxConvertInt(mContext, maxHeight);
                lp.gravity = Gravity.BOTTOM;//底部显示
                window.setAttributes(lp);
            }
        });
        img1 = mRootView.findViewById(R.id.img1);
        nRg1 = mRootView.findViewById(R.id.rg_1);
        nRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id leaves productPublic as it was, and it starts at "1" before
                // the user picks.
                if(checkedId == R.id.rb_1){
                    productPublic="1";
                }else if(checkedId == R.id.rb_2){
                    productPublic="2";
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Shared by every upload from this fragment. dismiss() closes the dialog, so the form is not
     * kept after a network error.
     */
    private StringCallback callback=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("添加", e+"");
            ToastUtil.showSingletonShort("网络错误");
            dismiss();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("添加", response+"");
            // The dialog stays open when newchecksuccess returns null, so the user can change the
            // fields and submit again.
            if (ApiUtils.newchecksuccess(response)!=null) {
                ToastUtil.showSingletonShort("上传成功");
                dismiss();
            }
        }
    };

    /**
     * Each call writes to the same file name in the same folder, so an earlier saved image is
     * overwritten. mkdir creates only that one folder level.
     */
    public static void saveToSystemGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "tianyuanimgs");

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "zhiboproduct.jpg";
        File file = new File(appDir, fileName);
        try {
            // A failed write is only printed, and the steps below still run with whatever the file
            // holds.
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Adds an entry to the system image store from the file just written. The scan
            // broadcast below then asks the media scanner to pick up the file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));
    }

    /**
     * Returns null when the file is missing. BitmapFactory.decodeStream also returns null when the
     * bytes do not decode as an image.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void OnLoadImg(String path) {
        // The path is stored before decoding, so an undecodable file still passes the photo check.
        // img1 is then given a null bitmap and shows nothing.
        filepath=path;
        Bitmap bitmap=getLoacalBitmap(filepath);
        img1.setImageBitmap(bitmap);
    }
}
