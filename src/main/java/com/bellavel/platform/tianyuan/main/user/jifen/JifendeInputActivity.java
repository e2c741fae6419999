/*
 * Collects delivery details for redeeming one points product, whose id arrives in the "id" extra,
 * and posts them to the server as a multipart request through Volley. Tapping submit runs
 * widgetClick, which checks name, phone and address in order and stops at the first failure with a
 * toast. It then disables the button and calls submit(). On success the server's "message" is
 * toasted, TySopActivity.bBackFromProduct is set so the shop refreshes the balance on resume, and
 * the screen closes. On failure the button is re-enabled for a retry.
 */
package com.bellavel.platform.tianyuan.main.user.jifen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.MultipartEntity;
import com.bellavel.platform.tianyuan.common.MultipartRequest;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.siberiadante.toastutils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JifendeInputActivity extends BaseActivity {

    private WebView webView;

    private ProgressBar pg1;

    private TYActivityTitle back;

    private Dialog dialog;

    private String productid;

    /**
     * Eleven digits: a 1, then one of 3, 5, 7 or 8, then nine more digits. "13812345678" passes,
     * "14812345678" fails on its second digit, and a ten-digit "1381234567" fails on length.
     */
    private static final String telephoneRegex = "^1[3578][0-9]{9}$";

    private EditText name,phone,address,info;
    private Button submit;

    public void initParms(Bundle parms) {
        setScreenRoate(true);  //屏幕旋转
    }

    @Override
    public void widgetClick(View v) {

        if(v.getId() == R.id.jifenduihuan_submit)//提交兑换信息
        {
            // Prefixing "" turns the Editable into a String for isEmpty. Only a truly empty field
            // fails, so a name made of spaces passes.
            if(TextUtils.isEmpty(""+name.getText()))
            {
                ToastUtil.showSingletonShort("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty("" + phone.getText())) {
                ToastUtil.showSingletonShort("手机号不能为空");
                return;
            } else {
                // The number is trimmed only for this pattern check; submit() sends the field's
                // text as typed.
                if (!telePhoneNumber(phone.getText().toString().trim())) {
                    ToastUtil.showSingletonShort("手机号格式不正确");
                    return;
                }
            }
            if(TextUtils.isEmpty(""+address.getText()))
            {
                ToastUtil.showSingletonShort("送货地区不能为空");
                return;
            }
            // Off until the answer comes, so a second tap sends no second redemption.
            submit.setEnabled(false);
            submit();//上传兑换信息
        }
    }

    /********************判断电话号码**************************/
    private boolean telePhoneNumber(String str) {
        // A null string counts as an invalid number rather than throwing.
        if (str == null) {
            return false;
        }
        if (!str.matches(telephoneRegex)) {
            return false;
        } else {
            return true;
        }

    }

    public void initView(View view) {

        Intent intent = getIntent();
        // The product id is kept so submit() can send it as "integral_id".
        productid=intent.getStringExtra("id");

        back=$(R.id.jifen_back);

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name=$(R.id.jifenduihuan_name);
        phone=$(R.id.jifenduihuan_phone);
        address=$(R.id.jifenduihuan_address);
        info=$(R.id.jifenduihuan_info);
        submit=$(R.id.jifenduihuan_submit);

        // Registering the activity itself as the click listener routes the tap into widgetClick
        // above, whose id check picks out this button.
        submit.setOnClickListener(this);


    }

    public void initData() {
    }

    public void doBusiness(Context mContext) {

    }

    public int bindLayout() {
        return R.layout.activity_jifeninput;
    }

    private void submit()
    {
        // The redeeming user is whoever AppContext currently holds as logged in.
        String uid=  AppContext.getInstance().getLoginUid();
        String url = "https://admin.farm-mall.example/pay_integral_product";

        MultipartRequest multipartRequest;

        Response.Listener<String> ml = new Response.Listener<String>() {
            @Override
            public void onResponse(String msg) {

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // The toast shows the server's own "message" text. A body that isn't JSON, or
                    // has no "message" key, is only logged, and the code still falls through to
                    // finish.
                    String tishi=jsonObject.getString("message");
                    Toast.makeText(JifendeInputActivity.this, tishi, Toast.LENGTH_SHORT).show();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The static flag is read by TySopActivity.onResume, which then re-fetches the
                // points balance after this redemption.
                TySopActivity.bBackFromProduct=true;
                finish();

            }
        };
        Response.ErrorListener el = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Re-enabling lets the user retry after a failed send; the shop's refresh flag is
                // set here as well.
                submit.setEnabled(true);
                TySopActivity.bBackFromProduct=true;
                Toast.makeText(JifendeInputActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        };
        multipartRequest = new MultipartRequest(url, ml, el);
        multipartRequest.addHeader("header-name", "value");

        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();

        // These part names are the keys the server reads. The remarks field goes out even when
        // empty, because it is never validated.
        multiPartEntity.addStringPart("userid", uid);
        multiPartEntity.addStringPart("integral_id", productid);
        multiPartEntity.addStringPart("name", ""+name.getText());
        multiPartEntity.addStringPart("tel", ""+phone.getText());
        multiPartEntity.addStringPart("address",""+address.getText());
        multiPartEntity.addStringPart("remarks",""+info.getText());

        // Only queues the request; the two listeners above run later, when Volley delivers the
        // response on the main thread.
        VolleyRequestUtil.AddMultipartRequest(multipartRequest,"100108");

    }
}
