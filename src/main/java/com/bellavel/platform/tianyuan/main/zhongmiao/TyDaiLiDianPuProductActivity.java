/*
 * Shows a single product using only the name, explanation, image path and price that the store
 * page puts into the intent, with no request of its own. The image path is joined to the same host
 * and falls back to R.mipmap.erro. Confirm opens MainActivity with the string extra flag "1".
 */
package com.bellavel.platform.tianyuan.main.zhongmiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.MainActivity;

public class TyDaiLiDianPuProductActivity extends BaseActivity {
    private String name,img,info,price;

    private TYActivityTitle back;
    private TextView tvname,tvinfo,tvprice;
    private ImageView imgImg;

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_dianpu_product;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        back = $(R.id.zhongmiao_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These extras are read from the intent here and nothing else loads them, so each missing
        // one leaves that field null.
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        img = intent.getStringExtra("img");
        info = intent.getStringExtra("info");
        price = intent.getStringExtra("price");

        tvname = $(R.id.name);
        tvname.setText(name);
        tvinfo = $(R.id.info);
        tvinfo.setText(info);
        tvprice = $(R.id.price);
        tvprice.setText(price);
        imgImg = $(R.id.dianpuimg);
        // img is the relative path from the store list, so it gets the same host prefix.
        String url = "http://admin.farm-store.example/"+img;
        GlideApp.with(this).load(url).error(R.mipmap.erro).into(imgImg);

        $(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen, so this screen stays on the
                // back stack.
                Intent intent = new Intent(TyDaiLiDianPuProductActivity.this, MainActivity.class);
                intent.putExtra("flag","1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
