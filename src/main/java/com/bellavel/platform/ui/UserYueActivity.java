/*
 * Shows the logged-in user's wallet. initData fetches earnings through PhoneLiveApi, Gson turns
 * the reply into a YueBean kept in mProfitBean, and fillUI writes the totals and commission rate
 * into the injected text views. The cash button reads that bean for a confirmation text; on
 * confirmation, tixian posts a withdrawal request and branches on the reply code. Success runs the
 * earnings fetch again so the figures refresh. The injected fields are null until the injector
 * runs, so initView and fillUI depend on it having run first.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.YueBean;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.widget.BlackTextView;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 个人收益
 */
public class UserYueActivity extends ToolBarBaseActivity {

	@InjectView(R.id.view_title) ActivityTitle mActivityTitle;
	@InjectView(R.id.tv_votes) BlackTextView mVotes;// 总额
	@InjectView(R.id.tv_profit_canwithdraw) BlackTextView mCanwithDraw;// 可提现金额
	@InjectView(R.id.tv_profit_withdraw) BlackTextView mWithDraw;// 已提现金额
	@InjectView(R.id.tv_profit_fencheng) BlackTextView mFencheng;// 提成
	@InjectView(R.id.yue_no) BlackTextView no_tian;//不可提现
	@InjectView(R.id.yue_tixian) BlackTextView tian;//可提现

	/**
	 * Holds the latest earnings reply; it is replaced on every successful refresh.
	 */
	private YueBean mProfitBean;

	@Override  protected boolean hasActionBar() {return false;}

	@Override protected int getLayoutId() {
		return R.layout.activity_profit;
	}

	@Override public void initView() {
		// 初始化Title布局
		mActivityTitle.setReturnListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});
		mActivityTitle.setTitle("我的钱包");
		mActivityTitle.setMoreText("记录");
		mActivityTitle.setMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserYueActivity.this, UserMoneyListActivity.class);
				startActivity(intent);
			}
		});

		((TextView) findViewById(R.id.tv_profit_tick_name)).setText("总额");
		no_tian.setText("不可提现");
		tian.setText("可提现");
	}

	@Override public void initData() {
		requestData();
	}

	private void requestData() {
		// On error nothing is shown and mProfitBean keeps its previous value, so any figures
		// already on screen stay as they were.
		PhoneLiveApi.zhibo_shouyi(new StringCallback() {
			@Override public void onError(Call call, Exception e, int i) {
			}

			@Override public void onResponse(String response, int i) {
				mProfitBean = new Gson().fromJson(response, YueBean.class);
				fillUI();
			}
		});

	}

	private void fillUI() {
		  // Rounds to two decimals by scaling, rounding to an integer and scaling back: 12.345
		  // becomes 1234.5, rounds to 1235, and prints as 12.35.
		  float totalMoney = Math.round(mProfitBean.getData().getTotal_money() * 100.0F) / 100.0F;
		  float money = Math.round(mProfitBean.getData().getMoney() * 100.0F) / 100.0F;


		// The can-withdraw field shows the rounded total minus the rounded money, and the
		// withdrawn field shows money itself. For example, a total of 100.5 and money of 30.25
		// give 70.25 and 30.25.
		mCanwithDraw.setText((totalMoney - money) + "");
		mWithDraw.setText(money + "");

		mVotes.setText(totalMoney + "");
		// The rate is shown per thousand: a rate of 0.05 becomes 50, printed as 50.0 because of
		// the float cast.
		String fencheng = "提成手续费"+ String.valueOf((float) Math.round(mProfitBean.getData().rate*1000)) + "‰（千分比）";
		mFencheng.setText(fencheng);
	}

	@Override @OnClick({R.id.btn_profit_cash, R.id.tv_common_problem}) public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_profit_cash:
				// mProfitBean stays null until the earnings arrive, and when their request fails.
				if (mProfitBean == null) {
					break;
				}
				int fencheng = (int) Math.round(mProfitBean.getData().rate*1000);
				String message = mProfitBean.getData().cash_txt;

				// Button index 0 is the confirm entry, so only that index starts the withdrawal;
				// cancel just closes the dialog.
				new AlertView("提示", message, null, new String[]{"确定", "取消"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
					@Override public void onItemClick(Object o, int position) {
						if (position == 0)
							tixian();
					}
				}).show();
				break;
			case R.id.tv_common_problem:
				String model = Build.MODEL; // 手机型号
				String version = Build.VERSION.RELEASE; // 系统版本
				// The help page receives the user id plus the device model and OS release as query
				// parameters.
				String url = "http://www.app.example//index.php?g=portal&m=page&a=newslist&uid=" + getUserID()+"&version="+version+"&model="+model;
				UIHelper.showWebView(this,url,"");
				break;
		}

	}

	private void tixian() {
		// The wait dialog cannot be cancelled by the user, so both callbacks hide it first; it
		// never stays up after a reply or a failure.
		showWaitDialog2("正在提交提现", false);
		PhoneLiveApi.tixian(new StringCallback() {
			@Override public void onError(Call call, Exception e, int i) {
				hideWaitDialog();
				AppContext.showToastAppMsg(UserYueActivity.this, "提现失败");
			}

			@Override public void onResponse(String response, int i) {
				hideWaitDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// optInt gives 0 when code is missing, which falls to the else branch and
					// toasts the message field, an empty string when absent.
					int code = obj.optInt("code");
					String message = obj.optString("message");
					if (code == 200) {
						ToastUtil.showSingletonShort("提现成功等待后台打款");
						requestData();
					} else if (code == 401) {
						String url = "http://www.app.example//index.php?g=Appapi&m=auth&a=authbank&uid=" + AppContext.getInstance().getLoginUid();
						UIHelper.showWebView(UserYueActivity.this, url, "提现认证");
					} else if (code == 402) {
						ToastUtil.showSingletonShort("您的申请正在审核，请稍后再试");
					} else {
						ToastUtil.showSingletonShort(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

}
