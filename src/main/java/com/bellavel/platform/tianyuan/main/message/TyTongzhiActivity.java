/*
 * Shows a paged list of messages of the kind named by the "type" intent extra, fetched from the
 * server twenty at a time. initView reads the type and sets the title, then initData wires
 * pull-to-refresh and load-more to list() and starts the first load. list() posts the current
 * page; a code-200 reply goes to parseJsonRefresh for page 1 or to parseJsonMore for later pages.
 * currentPage is the shared cursor: load-more raises it before the request, and failures or empty
 * pages lower it again. Tapping a row opens the message in TyWebActivity, and a result code of 1
 * from there reloads page 1.
 */
package com.bellavel.platform.tianyuan.main.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyTongzhiActivity extends BaseActivity {
	/**
	 * Message kind taken from the intent. "system" rows show the title and any other value shows
	 * the content. It is also sent as the "type" request parameter.
	 */
	private String type;
	private TYActivityTitle back;
	private TextView week;
	private Dialog dialog;
	private TextView fabu;
	private String userid;
	private RecyclerView mRecyclerView;
	private RefreshLayout mRefreshLayout;
	private RecyclerView.LayoutManager mLayoutManager;
	private ClassicsHeader mClassicsHeader;
	private Drawable mDrawableProgress;
	private BaseQuickAdapter<Tongzhi_Bean.DataBean, BaseViewHolder> mAdapter;
	/**
	 * The one list instance given to every adapter built in recycler(). A refresh replaces its
	 * contents in place and load-more appends to it.
	 */
	private List<Tongzhi_Bean.DataBean> mDatas = new ArrayList<>();
	private Tongzhi_Bean bean;
	/**
	 * 1-based page sent as "page"; every request reads this field rather than taking an argument.
	 */
	private int currentPage = 1;// 默认当前页面
	protected boolean isCreated = false;
	Gson gson = new Gson();

	@Override
	public int bindLayout() {
		return R.layout.activity_tiezi;
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void initView(View view) {
		type = getIntent().getStringExtra("type");
		back = $(R.id.tiezi_back);
		mRecyclerView = $(R.id.zixun_recycler_view);
		mRecyclerView.setNestedScrollingEnabled(false);
		mRefreshLayout = $(R.id.refreshLayout);
		// The launching intent must carry a "type" extra; without it type is null and this
		// comparison throws.
		if (type.equals("system")) {
			back.setTitle("通知");
		} else {
			back.setTitle("动态");
		}
		back.setReturnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFinish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // 如果返回键按下
		{
			MyFinish();
		}
		// Every key-down event is reported as handled, so only Back has any effect, and it closes
		// through MyFinish.
		return true;
	}

	/**
	 * 关闭页面
	 */
	private void MyFinish() {
		Intent intent = new Intent();
		// The caller receives result code 1 on every exit, with an empty intent.
		TyTongzhiActivity.this.setResult(1, intent);
		finish();
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void initData() {
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		int lastUpdateTime = (int) System.currentTimeMillis();
		mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - lastUpdateTime));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));//修改时间显示格式
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//修改时间显示方式
		mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// A refresh always restarts from the first page, so list() will send the reply to
				// parseJsonRefresh.
				currentPage = 1;
				list();
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(final RefreshLayout refreshlayout) {
				// The page is advanced before the request. If the request fails or the page comes
				// back empty, it is stepped back, so the next load-more asks for the same page
				// again.
				currentPage = currentPage + 1;
				list();
			}
		});
		// This fires the refresh listener above, so the first page loads as soon as the screen
		// opens.
		mRefreshLayout.autoRefresh();

	}


	@Override
	public void initParms(Bundle parms) {
		setScreenRoate(true);
	}

	/**
	 * recycler
	 */
	private void recycler() {
		mRecyclerView.setLayoutManager(mLayoutManager);
		// A fresh adapter is built on every page-1 load and bound to mDatas, so rows always
		// reflect the shared list.
		mAdapter = new BaseQuickAdapter<Tongzhi_Bean.DataBean, BaseViewHolder>(R.layout.ty_item_tongzhi, mDatas) {
			@Override
			protected void convert(BaseViewHolder helper, final Tongzhi_Bean.DataBean item) {
				if (type.equals("system")) {
					helper.setText(R.id.tongzhi_title, item.getTitle());
				} else {
					helper.setText(R.id.tongzhi_title, item.getcontent());
				}
				// Status 1 draws the title in red; any other status draws it in black.
				if (item.getstatus() == 1) {
					helper.setTextColor(R.id.tongzhi_title, Color.RED);
				} else {
					helper.setTextColor(R.id.tongzhi_title, Color.BLACK);
				}
				// The numeric create time becomes a string by concatenation before DateUtils
				// formats it for display.
				helper.setText(R.id.tongzhi_time, DateUtils.timeLogic(DateUtils.timedate(item.getCreate_time() + "")));
				helper.setOnClickListener(R.id.tongzhi_title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TyTongzhiActivity.this, TyWebActivity.class);
						// The message page is addressed by type, the logged-in user id and the
						// message id.
						intent.putExtra("url", "http://admin.example/lookmsg?type=" + type + "&users_id=" + AppContext.getInstance().getLoginUid() + "&msgid=" + item.getId());
						intent.putExtra("datas", item.getdatas());
						intent.putExtra("msg_type", item.getmsg_type());
						startActivityForResult(intent, 1);
					}
				});
			}
		};
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1 and result code 1 reload page 1. Any other pair is ignored.
		if (resultCode == 1 && requestCode == 1) {
			currentPage = 1;
			list();
		}
	}

	/**
	 * 请求
	 */
	private void list() {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<>();
		map.put("users_id", loginUid);
		map.put("page", currentPage + "");
		// Page size is fixed at 20 items per request.
		map.put("num", "20");
		map.put("type", type);

		VolleyRequestUtil.RequestPost(TyTongzhiActivity.this, "http://admin.example/get_msgs", "tag", map,
				new VolleyListenerInterface(TyTongzhiActivity.this,
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							bean = gson.fromJson(result, Tongzhi_Bean.class);
							int code = bean.getCode();
							// On a non-200 code, the page is rolled back, but never below 1. For
							// example, a load-more from 2 to 3 that fails returns to 2, and both
							// indicators are stopped.
							if (code != 200) {

								if (currentPage > 1) {
									currentPage--;
								}
								mRefreshLayout.finishLoadmore();
								mRefreshLayout.finishRefresh();
							} else {
								// Page 1 replaces the list; any higher page appends to it.
								if (currentPage == 1) {
									parseJsonRefresh(result);
								} else {
									parseJsonMore(result);
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						ToastUtil.showSingletonShort("服务器异常，请稍后重试");
						if (currentPage > 1) {
							currentPage--;
						}
						mRefreshLayout.finishRefresh();
						mRefreshLayout.finishLoadmore();
					}
				});
	}


	/**
	 * 解析gson
	 */
	private void parseJsonRefresh(String result) {
		bean = gson.fromJson(result, Tongzhi_Bean.class);
		//第一次加载数据或者刷新调用mDatas.clear(),loadmore不要调用
		mDatas.clear();
		mDatas.addAll(bean.getData());
		// Rebuilding the adapter here also attaches the layout manager before any rows are shown.
		recycler();
		mAdapter.notifyDataSetChanged();
		mRefreshLayout.finishRefresh();
	}

	/**
	 * 解析gson
	 */
	private void parseJsonMore(String result) {
		bean = gson.fromJson(result, Tongzhi_Bean.class);
		//第一次加载数据或者刷新调用mDatas.clear(),loadmore不要调用
		mDatas.addAll(bean.getData());
		// An empty page means no more data. The cursor returns to the last page that had items,
		// e.g. from 4 back to 3, and a toast is shown.
		if (bean.getData().size() > 0) {
			mAdapter.notifyDataSetChanged();
		} else {
			currentPage -= 1;
			ToastUtil.showSingletonShort("最后一条");
		}
		mRefreshLayout.finishLoadmore();
	}
}
