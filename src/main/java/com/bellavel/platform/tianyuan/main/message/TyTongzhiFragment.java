/*
 * Fragment version of the paged message list. Its kind comes from the "type" argument, and each
 * fetch asks for twenty items of the current page. Loads run through list(): a "system" fragment
 * loads when initData runs, and every fragment reloads page 1 each time onVisible fires, once
 * initView has set isCreated. A code-200 reply goes to parseJsonRefresh for page 1 or to
 * parseJsonMore after that, with currentPage moving forward and back as in the activity.
 * Non-system rows can be deleted after a confirmation dialog, and a delete reloads page 1. Video
 * messages open the player directly, while all other messages open TyWebActivity.
 */
package com.bellavel.platform.tianyuan.main.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.bean.ActiveBean;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.ui.SmallVideoPlayerActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class TyTongzhiFragment extends BaseFragment {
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
	private List<Tongzhi_Bean.DataBean> mDatas = new ArrayList<>();
	private Tongzhi_Bean bean;
	private int currentPage = 1;// 默认当前页面
	protected boolean isCreated = false;
	Gson gson = new Gson();

	/**
	 * The reply is checked by ApiUtils.checkIsSuccess, and its first array entry is parsed as an
	 * ActiveBean that starts the small-video player. A null array or an error response does
	 * nothing.
	 */
	private StringCallback callbackVideo = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String response, int id) {
			JSONArray datas = ApiUtils.checkIsSuccess(response);
			if (datas != null) {
				try {

					ActiveBean activeBean = new Gson().fromJson(datas.getString(0), ActiveBean.class);

					SmallVideoPlayerActivity.startSmallVideoPlayerActivity(mContext, activeBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Both handlers are empty, so the outcome of the read-mark request is never reported to the
	 * user.
	 */
	private  StringCallback msgurlcallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String response, int id) {
		}
	};

	@Override
	protected void onVisible() {
		//如果不需要进行懒加载，屏蔽以下的代码
		super.onVisible();
		// Each time the fragment becomes visible it reloads from page 1, as long as its views
		// exist.
		lazyLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing until initView has set isCreated, so a visibility event that comes before the
	 * views exist cannot reach list() with null fields.
	 */
	public void lazyLoad() {
		if (!isCreated) {
			return;
		}
		currentPage = 1;
		list();
	}


	@Override
	public void initView() {
		isCreated = true;
		// The fragment must be created with arguments holding "type"; otherwise this line or the
		// comparisons on type will throw.
		type = getArguments().getString("type");
		mRecyclerView = find(R.id.zixun_recycler_view);
		mRecyclerView.setNestedScrollingEnabled(false);
		mRefreshLayout = find(R.id.refreshLayout);
	}

	@Override
	public void initData() {
		mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		int lastUpdateTime = (int) System.currentTimeMillis();
		mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - lastUpdateTime));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));//修改时间显示格式
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//修改时间显示方式
		mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				currentPage = 1;
				list();
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(final RefreshLayout refreshlayout) {
				// Advanced before the request; a failed or empty response steps it back so the
				// same page is requested again.
				currentPage = currentPage + 1;
				list();
			}
		});
		// Only a "system" fragment loads during setup. Other kinds wait for onVisible to call
		// lazyLoad.
		if (type.equals("system")) {
			lazyLoad();
		}
	}


	/**
	 * recycler
	 */
	private void recycler() {
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new BaseQuickAdapter<Tongzhi_Bean.DataBean, BaseViewHolder>(R.layout.ty_item_tongzhi, mDatas) {
			@Override
			protected void convert(BaseViewHolder helper, final Tongzhi_Bean.DataBean item) {
				if (type.equals("system")) {
					helper.setText(R.id.tongzhi_title, item.getTitle());
					// Only non-system messages show the delete control.
					helper.setVisible(R.id.tongzhi_del, false);
				} else {
					helper.setText(R.id.tongzhi_title, item.getcontent());
					helper.setVisible(R.id.tongzhi_del, true);
				}
				// Status 1 draws the title in red; any other status draws it in black.
				if (item.getstatus() == 1) {
					helper.setTextColor(R.id.tongzhi_title, Color.RED);
				} else {
					helper.setTextColor(R.id.tongzhi_title, Color.BLACK);
				}
				helper.setText(R.id.tongzhi_time, DateUtils.timeLogic(DateUtils.timedate(item.getCreate_time() + "")));
				helper.setOnClickListener(R.id.tongzhi_title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "http://admin.example/lookmsg?type=" + type + "&users_id=" + AppContext.getInstance().getLoginUid() + "&msgid=" + item.getId();
						// 视频通知直接打开播放器，并标记为已读
						if ((item.getmsg_type() != null) && (item.getmsg_type().compareTo("video") == 0)){
							PhoneLiveApi.getVideoInfo(item.getdatas(), callbackVideo);
							PhoneLiveApi.sendTongZhiRead(url, msgurlcallback);
						}
						else {
							Intent intent = new Intent(getActivity(), TyWebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("datas", item.getdatas());
							intent.putExtra("msg_type", item.getmsg_type());
							// The result of this request comes back to the hosting activity's
							// onActivityResult; no handler for it is defined in this fragment.
							startActivityForResult(intent, 1);
						}
					}
				});
				helper.setOnClickListener(R.id.tongzhi_del, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertView("删除", "是否删除该通知", null, new String[]{"确定", "取消"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								// Index 0 is the first button in the array, so only that choice
								// deletes the message.
								if (position == 0) {
									DelMsg(item.getId());
								}
							}
						}).show();
					}
				});
			}
		};
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * 删除通知
	 */
	public void DelMsg(String id) {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<>();
		map.put("users_id", loginUid);
		map.put("id", id);
		VolleyRequestUtil.RequestPost(getActivity(), "http://admin.example/del_msg", "tag", map,
				new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							// The delete reply is parsed as a Tongzhi_Bean, but only its code is
							// read. This overwrites the shared bean field.
							bean = gson.fromJson(result, Tongzhi_Bean.class);
							int code = bean.getCode();
							if (code != 200) {
								mRefreshLayout.finishLoadmore();
								mRefreshLayout.finishRefresh();
							} else {
								currentPage = 1;
								list();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						ToastUtil.showSingletonShort("服务器异常，请稍后重试");
					}
				});
	}

	/**
	 * 请求
	 */
	public void list() {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<>();
		map.put("users_id", loginUid);
		map.put("page", currentPage + "");
		map.put("num", "20");
		map.put("type", type);
		VolleyRequestUtil.RequestPost(getActivity(), "http://admin.example/get_msgs", "tag", map,
				new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							bean = gson.fromJson(result, Tongzhi_Bean.class);
							int code = bean.getCode();
							// Logs the reply code for each list request.
							TXLog.i("code", "code--" + code);
							if (code != 200) {
								// On a non-200 code, the page is rolled back, but never below 1.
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

	@Override
	public int setLayout() {
		return R.layout.activity_tongzhi;
	}


	@Override
	public void onClick(View v) {
	}


	/**
	 * 解析gson
	 */
	private void parseJsonRefresh(String result) {
		// The reply is parsed a second time here; list() has already checked its code.
		bean = gson.fromJson(result, Tongzhi_Bean.class);
		//第一次加载数据或者刷新调用mDatas.clear(),loadmore不要调用
		mDatas.clear();
		mDatas.addAll(bean.getData());
		// The adapter is rebuilt with the layout manager on every page-1 load, including reloads
		// after a delete or a visibility change.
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
		// An empty page means there is no more data. The cursor returns to the last page that had
		// items, e.g. from 4 back to 3, and a toast is shown.
		if (bean.getData().size() > 0) {
			mAdapter.notifyDataSetChanged();
		} else {
			currentPage -= 1;
			ToastUtil.showSingletonShort("最后一条");
		}
		mRefreshLayout.finishLoadmore();
	}

}
