/*
 * Shows one video item, whose id comes from the "flag" intent extra: it plays the video in a
 * VideoView built at runtime, lists the item's comments page by page, and shows a list of
 * recommended videos under it. initData wires the pull-to-refresh and load-more listeners to
 * PhoneLiveApi.shipin with the shared callback, then starts a refresh and calls detail(). When
 * detail() succeeds it sets the video source, cover image, text and like and favorite state, then
 * starts another comment refresh and loads the recommendations. currentPage is shared by refresh,
 * load-more, the callbacks and list(), and decides whether a response replaces or extends the
 * comment list. flag and like_flag hold the favorite and like state that the toggle requests flip.
 */
package com.bellavel.platform.tianyuan.main.jishu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.GaochanPinglunBean;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.yule.YuleBean;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData relies on views that initView looks up, such as mRecyclerView, which recycler() uses,
 * so initView has to run first.
 */
public class TyJishuMessActivity extends BaseActivity {

	private LinearLayout bot;
	/**
	 * The checkbox text holds the like count as a plain integer, because dianza parses it to add
	 * or take away one.
	 */
	private CheckBox dianzan;// 点赞
	private TYActivityTitle back;
	private TextView share, liulan, pinglun;
	/**
	 * Favorite checkbox; it is hidden when the module extra is "7".
	 */
	private CheckBox shoucang;
	private VideoView vv_video;
	private RelativeLayout videoXG;
	private TextView videoPL, video_long;
	private ImageView iv;
	private BottomSheetDialog dialog;
	private Drawable mDrawableProgress;
	/**
	 * Item id taken from the "flag" extra, sent to the endpoints under the key id, videos_id or
	 * articles_id.
	 */
	private String id,module;
	private TextView time, title, content;
	private List<GaochanPinglunBean.DataBean> mDatas = new ArrayList<>();
	private List<YuleBean.DataBean> mDatasTuijian = new ArrayList<>();
	private RecyclerView.LayoutManager mLayoutManager,mLayoutManagerTuijian;// 布局管理器
	private RecyclerView mRecyclerView, mRecyclerViewTuijian;
	private BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder> mAdapter;
	 private BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder> mAdapterTuijian;
	private RefreshLayout mRefreshLayout;
	private ClassicsHeader mClassicsHeader;
	/**
	 * Set to 1 on refresh and raised by load-more before the request; failed or empty pages step
	 * it back. It stays 0 until the first refresh.
	 */
	private int currentPage = 0;
	private Gson gson = new Gson();
	private GaochanPinglunBean gaochanPinglunBean;
	/**
	 * 1 while the item counts as favorited, from detail() or the last successful toggle; it picks
	 * the toast and the rollback state in arctice_zan.
	 */
	private int flag = 0;
	/**
	 * Same role as flag, but for the like toggle in dianza.
	 */
	private int like_flag = 0;
	private Jishubean bean;
	private YuleBean beanTuijian;
	private SmartRefreshLayout srl;
	/**
	 * The 600x800 defaults hold until the rendering-start callback sets a 200dp height and a width
	 * scaled to the video's aspect; both orientation converters size the video from these.
	 */
	private float videoH=600,videoW=800;
	/**
	 * 1 means portrait with the full UI, 0 means landscape fullscreen; widgetClick switches to the
	 * other mode.
	 */
	private int screenVer = 1;
	private String videoURL = "";
	private MediaController mController;
	private RelativeLayout tit,mVideoViewContainer;
	/**
	 * Title kept for the share dialog; it stays null until detail() succeeds.
	 */
	private String titles;

	/**
	 * Shared by refresh and load-more, so every page response goes through this one handler.
	 */
	private StringCallback callback = new StringCallback() {
		@Override
		public void	onError(Call call,Exception e,int id) {
			ToastUtil.showSingletonShort("服务器异常，请稍后重试");
			// The page steps back only above 1, so a failed load-more is retried. Example:
			// load-more moves 2 to 3 and fails, currentPage returns to 2, and the next load-more
			// asks for 3 again.
			if (currentPage > 1) {
				currentPage--;
			}
			mRefreshLayout.finishRefresh();
			mRefreshLayout.finishLoadmore();
		}

		@Override
		public void onResponse(String response,int id) {
			try{
			// Parsed here only to check the code; on success the parse methods parse the same text
			// again. A NullPointerException from missing fields is caught and printed.
			gaochanPinglunBean = gson.fromJson(response, GaochanPinglunBean.class);
			if(gaochanPinglunBean.getCode()!=200){
				if (currentPage > 1) {
					currentPage--;
				}
				mRefreshLayout.finishLoadmore();
				mRefreshLayout.finishRefresh();
			}else{
			// Page 1 replaces the list; any other page appends.
			if (currentPage == 1) {
				parseJsonRefresh(response);
			} else {
				parseJsonMore(response);
			}}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces the list and calls recycler(), which builds and attaches a new adapter; mAdapter is
	 * null until this has run once.
	 */
	private void parseJsonRefresh(String json) {
		gaochanPinglunBean = gson.fromJson(json, GaochanPinglunBean.class);
		mDatas.clear();
		mDatas.addAll(gaochanPinglunBean.getData());
		recycler();
		mAdapter.notifyDataSetChanged();
		mRefreshLayout.finishRefresh();
	}

	/**
	 * Needs mAdapter from an earlier parseJsonRefresh. An empty page rolls the counter back, so if
	 * page 3 is empty currentPage returns to 2 and the "last item" toast is shown.
	 */
	private void parseJsonMore(String json) {
		gaochanPinglunBean = gson.fromJson(json, GaochanPinglunBean.class);
		mDatas.addAll(gaochanPinglunBean.getData());
		if (gaochanPinglunBean.getData().size() > 0) {
			mAdapter.notifyDataSetChanged();
		} else {
			currentPage--;
			ToastUtil.showSingletonShort("最后一条");
		}
		mRefreshLayout.finishLoadmore();
	}
	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public int bindLayout() {
		return R.layout.ty_activity_jishu_message;
	}

	@Override
	public void initParms(Bundle parms) {
		setScreenRoate(true);
	}

	@Override
	public void initView(View rootView) {
		Intent intent = getIntent();
		// The id travels in the "flag" extra; the recommendation click builds the same extra.
		id = intent.getStringExtra("flag");
		module = intent.getStringExtra("module");
		share = $(R.id.shi_share);
		liulan = $(R.id.shipin_liulan);
		dianzan = $(R.id.shipin_dianzan);
		back = $(R.id.details_back);
		mRecyclerView = $(R.id.zixun_recycler_view);
		mRecyclerView.setNestedScrollingEnabled(false);
		mRecyclerViewTuijian = $(R.id.tuijian_recycler_view);
		mRecyclerViewTuijian.setNestedScrollingEnabled(false);
		shoucang = $(R.id.shi_shoucang);
		// The null check comes first, so a missing module extra shows the favorite box.
		if(module!=null&&module.equals("7")){
			shoucang.setVisibility(View.GONE);
		}else{
			shoucang.setVisibility(View.VISIBLE);
		}
		pinglun = $(R.id.detail_page_do_comment);
		title = $(R.id.jishu_title);
		content = $(R.id.jishu_content);
		time = $(R.id.jishu_time);
		video_long=$(R.id.jishu_long);
		video_long.setOnClickListener(this);
		// Fullscreen stays off until the first frame renders, so that videoW and videoH hold
		// measured values and not the defaults.
		video_long.setEnabled(false);
		share.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		dianzan.setOnClickListener(this);
		tit = $(R.id.tit);
		bot = $(R.id.videobottom);
		videoXG = $(R.id.videoXG);
		videoPL = $(R.id.videoPL);
		srl = $(R.id.refreshLayout);
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppContext.getInstance().isLogin()) {
					arctice_zan();
				} else {
					UIHelper.showLoginSelectActivity(TyJishuMessActivity.this);
				}
			}
		});

		back.setReturnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 容器
		mVideoViewContainer = rootView.findViewById(R.id.video_view_container);
		// The VideoView is added to the container at full screen width and 200dp height. The cover
		// image iv gets the same LayoutParams object, so it covers that area until frames render.
		vv_video = new VideoView(this);
		// 200dp in pixels, for example 600px at density 3.0.
		int vvHeight =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int vvWidth = dm.widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vvWidth, vvHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mVideoViewContainer.addView(vv_video, params);
		mController = new MediaController(this);
		vv_video.setMediaController(mController);
		mController.setMediaPlayer(vv_video);
        iv=$(R.id.iv_first_frame);
		iv.setVisibility(View.VISIBLE);
		iv.setLayoutParams(params);
		// Preparation begins when detail() calls setVideoURI; once prepared, an info listener is
		// registered and then playback starts.
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mp) {
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// On the first rendered frame the cover hides, fullscreen is enabled and
						// the view is resized. Example: density 3 gives videoH 600; a 1280x720
						// video gives videoW 600*1280/720 ≈ 1066.7, which the cast turns into
						// 1066.
						if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ){
							iv.setVisibility(View.GONE);
							video_long.setEnabled(true);
							videoH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, getResources().getDisplayMetrics());
							videoW = videoH*mp.getVideoWidth()/mp.getVideoHeight();
							RelativeLayout.LayoutParams vvParams = new RelativeLayout.LayoutParams((int)videoW,(int)videoH);
							vvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
							vv_video.setLayoutParams(vvParams);
						}
						// Returns true for every info event, not only the rendering start.
						return true;
					}
				});
				vv_video.start();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause(){
		// stopPlayback releases the player; onResume then calls resume() on the same view.
		super.onPause();
		if(vv_video!=null)
			vv_video.stopPlayback();
	}
	@Override
	public void onDestroy() {
		// The listeners are cleared and the field set to null, so detail()'s success handler can
		// tell from the null that the activity is gone and ignore a late response.
		super.onDestroy();
		if (vv_video != null) {
			vv_video.stopPlayback();
			vv_video.setOnCompletionListener(null);
			vv_video.setOnPreparedListener(null);
			mVideoViewContainer.removeView(vv_video);
			vv_video = null;
		}

	}
	@Override
	public void onResume(){
		super.onResume();
		// The cover is shown again, and the next rendering-start event hides it.
		if(vv_video!=null){
			vv_video.resume();
			iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		// Each RecyclerView gets its own LayoutManager, because one manager cannot be attached to
		// two lists.
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mLayoutManagerTuijian = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRefreshLayout = $(R.id.refreshLayout);
		// The cast expects the layout's refresh header to be a ClassicsHeader.
		mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) (System.currentTimeMillis())));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		// Replaces the format set on the line above; only the DynamicTimeFormat stays in effect.
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting to 1 makes the shared callback take the replace path.
				currentPage = 1;
				// 网络请求
				PhoneLiveApi.shipin(id, currentPage + "", callback);
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Raised before the request; the callback lowers it again on error or a non-200
				// code.
				currentPage++;
				PhoneLiveApi.shipin(id, currentPage + "", callback);
			}
		});
		// Starts the first comment page. detail() runs alongside it and starts one more refresh
		// when it succeeds.
		mRefreshLayout.autoRefresh();
		detail();
	}
	/**
	 * Called on every page-1 response, it attaches a new adapter over mDatas. Each row shows the
	 * avatar, a badge for the user's identity and grade, the name, area, text and time.
	 */
	private void recycler() {
		mRecyclerView.setLayoutManager(mLayoutManager); // 设置布局管理器
		mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder>(
				R.layout.ty_item_pinglun, mDatas) {

			@Override
			protected void convert(BaseViewHolder helper, final GaochanPinglunBean.DataBean item) {
				TextView djTextView = helper.getView(R.id.ty_item_pinglun_dengji);
				// The badge index is identity minus 1, so identity must be at least 1 and within
				// TCConstants.background; identity 2 picks index 1.
				djTextView.setBackgroundResource(TCConstants.background[item.getIdentity() - 1]);
				// Prefixing "" turns a null avatar into the text "null" and avoids a throw.
				// Backslashes become slashes, and a failed load shows the erro image.
				String imagePath = ("" + item.getAvatar()).replace("\\", "/");
				CircleImageView view = helper.getView(R.id.ty_item_pinglun_head);
				GlideApp.with(TyJishuMessActivity.this).load(imagePath).error(R.mipmap.erro).into(view);
				helper.setOnClickListener(R.id.ty_item_pinglun_head, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TyJishuMessActivity.this,HeUserActivity.class);
						// The commenter's id is passed as a string in the "userid" extra.
						intent.putExtra("userid",""+item.getUsers_id());
						startActivity(intent);
					}
				});
				helper.setText(R.id.ty_item_pinglun_name, item.getNickname());
				helper.setText(R.id.ty_item_pinglun_place, "(" + item.getArea() + ")");
				helper.setText(R.id.ty_item_pinglun_text, item.getContent());
				helper.setText(R.id.ty_item_time, DateUtils.timedate("" + item.getCreate_time()));
				String dengji = "";
				// Identities 1 to 4 each have a label; any other value leaves it empty, so the
				// badge reads "/grade".
				switch (item.getIdentity()) {
				case 1:
					dengji = "农友";
					break;
				case 2:
					dengji = "农技达人";
					break;
				case 3:
					dengji = "农资店";
					break;
				case 4:
					dengji = "专家";
					break;
				}
				helper.setText(R.id.ty_item_pinglun_dengji, dengji + "/" + item.getIdentity_grade());
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		// Handles the views registered with setOnClickListener(this). Commenting and liking need a
		// login; without one the login selection screen opens.
		switch (v.getId()) {
		case R.id.shi_share:
			sharedialog();
			break;
		case R.id.detail_page_do_comment:
			if (AppContext.getInstance().isLogin()) {
				showCommentDialog();
			} else {
				UIHelper.showLoginSelectActivity(TyJishuMessActivity.this);
			}
			break;
		case R.id.shipin_dianzan:
			if (AppContext.getInstance().isLogin()) {
				dianza();
			} else {
				UIHelper.showLoginSelectActivity(TyJishuMessActivity.this);
			}
			break;
		case R.id.jishu_long:
			if(screenVer == 0){
				convertToPortScreen();
			}else if(screenVer == 1){
				convertToLandScreen();
			}
			break;
		}

	}

	/**
	 * Both share buttons send the cached title and a link built from id; before detail() succeeds
	 * the title is null.
	 */
	private void sharedialog() {
		dialog = new BottomSheetDialog(TyJishuMessActivity.this);
		View view = LayoutInflater.from(TyJishuMessActivity.this).inflate(R.layout.share_dialog, null);
		ImageView wechat = view.findViewById(R.id.share_wechat);
		ImageView quan = view.findViewById(R.id.share_quan);
		dialog.setContentView(view);
		// BottomSheetBehavior needs the sheet container, which exists only after setContentView,
		// so the order of these calls matters.
		BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
		// Measuring with (0, 0) means unspecified specs, so the peek height is the view's full
		// natural height and the whole sheet shows.
		view.measure(0, 0);
		mDialogBehavior.setPeekHeight(view.getMeasuredHeight());
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TYShareUtils.showShare(Wechat.NAME, TyJishuMessActivity.this, titles, "http://admin.farmplatform.example/share?type=2&id="+id);
			}
		});
		quan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TYShareUtils.showShare(WechatMoments.NAME, TyJishuMessActivity.this, titles, "http://admin.farmplatform.example/share?type=2&id="+id);
			}
		});
		dialog.show();
	}

	// 弹出对话框进行评论
	private void showCommentDialog() {
		// Reuses the dialog field, so the click handler dismisses whichever dialog opened last.
		dialog = new BottomSheetDialog(TyJishuMessActivity.this);

		View commentView = LayoutInflater.from(TyJishuMessActivity.this).inflate(R.layout.ty_dialog_layout, null);
		final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
		final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
		dialog.setContentView(commentView);
		BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
		commentView.measure(0, 0);
		mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

		bt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String commentContent = commentText.getText().toString().trim();
				// A trimmed empty text keeps the dialog open and only shows a toast.
				if (!TextUtils.isEmpty(commentContent)) {
					dialog.dismiss();
					// The post and list() are sent one after the other; only creat_comment's own
					// success handler refreshes after the server has answered.
					creat_comment(commentContent);
					ToastUtil.showSingletonShort("评论成功");
					list();
				} else {
					ToastUtil.showSingletonShort("评论不能为空");
				}
			}
		});
		commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the button colour changes, highlighted above 2 characters; the click
				// handler checks only for empty text, so "ab" stays grey but can still be posted.
				if (!TextUtils.isEmpty(s) && s.length() > 2) {
					int color = Color.parseColor("#FFB568");
					bt_comment.setBackgroundColor(color);
				} else {
					int color = Color.parseColor("#D8D8D8");
					bt_comment.setBackgroundColor(color);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialog.show();
	}

	/**
	 * Reloads comments for the current page, 10 per page, through Volley. On success it also calls
	 * detail(), which sets the video URI again and reloads the counts.
	 */
	private void list() {
		HashMap<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("page", currentPage + "");
		map.put("num", "10");
		VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/get_video_comment", "tag", map,
				new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						try{
                        detail();
						gaochanPinglunBean = gson.fromJson(result, GaochanPinglunBean.class);
						if(gaochanPinglunBean.getCode()!=200){
							mRefreshLayout.finishLoadmore();
							mRefreshLayout.finishRefresh();
						}else{
						// Same rule as the shared callback: page 1 replaces the list, other pages
						// append.
						if (currentPage == 1) {
							parseJsonRefresh(result);
						} else {
							parseJsonMore(result);
						}}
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
	 * Sends the item id and the logged-in user id, so the response can carry this user's like and
	 * favorite status.
	 */
	private void detail() {
		String uid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("users_id", uid);
		VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/video", "tag", map,
				new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						// A null vv_video means onDestroy has already run, so the response is
						// dropped.
						if (vv_video == null) {
							return;
						}
						bean = gson.fromJson(result, Jishubean.class);
						// Setting the URI starts preparation, which leads to onPrepared and
						// playback.
						videoURL = ("" + bean.getData().getVideo()).replace("\\", "/");
						TXLog.i("shipin----url","url---"+videoURL);
						vv_video.setVideoURI(Uri.parse(videoURL));
						String imagePath = "http://admin.farmplatform.example/" + bean.getData().getPic();
						imagePath = imagePath.replace("\\", "/");
						Glide.with(TyJishuMessActivity.this).load("" + imagePath).into(iv);
						time.setText("" + DateUtils.timedate("" + bean.getData().getCreate_time()));
						title.setText(bean.getData().getTitle());
						titles = bean.getData().getTitle();
						content.setText(bean.getData().getTitle());
						// Only status 1 changes the checkbox and flag; other values leave both as
						// they were.
						if (bean.getData().getZans_status() == 1) {
							shoucang.setChecked(true);
							flag = 1;
						}
						if(bean.getData().getLike_status()==1){
							dianzan.setChecked(true);
							like_flag = 1;
						}
						// This count text is what dianza later parses and changes.
						dianzan.setText("" + bean.getData().getZans_num());
						liulan.setText("浏览数  " + bean.getData().getRead_num());
						// Once the details are in, the comments are refreshed and the
						// recommendations loaded.
						mRefreshLayout.autoRefresh();
						get_tuijian();
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}

	/**
	 * The server toggles the favorite. The CheckBox has already flipped itself on the tap, so a
	 * failure sets it back from flag. Example: flag 0, tap checks the box, server answers non-200,
	 * box is unchecked again.
	 */
	private void arctice_zan() {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("users_id", loginUid);
		map.put("id", id);
		VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/zan_videos", "tag", map,
				new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						JSONObject object = null;
						try {
							object = new JSONObject(result);
							String code = object.getString("code");
							// org.json's getString also accepts a numeric code, which gives the
							// text "200".
							if (code.equals("200")) {
								if (flag == 1) {
									ToastUtil.showSingletonShort("取消成功");
									flag = 0;
								} else {
									ToastUtil.showSingletonShort("收藏成功");
									flag = 1;
								}
							} else {
								if (flag == 1) {
									ToastUtil.showSingletonShort("取消失败");
									shoucang.setChecked(true);
								} else {
									ToastUtil.showSingletonShort("收藏失败");
									shoucang.setChecked(false);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onMyError(VolleyError error) {

					}
				});
	}

	/**
	 * Toggles the like, then changes the shown count locally by one. Example: text "12" with
	 * like_flag 0 becomes "13" and like_flag becomes 1.
	 */
	private void dianza() {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("users_id", loginUid);
		map.put("videos_id", id);
		VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/video_like", "tag", map,
				new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						JSONObject object = null;
						try {
							object = new JSONObject(result);
							String code = object.getString("code");
							if (code.equals("200")) {
								if (like_flag == 1) {
									ToastUtil.showSingletonShort("取消成功");
									// If the text is not an integer, parseInt throws
									// NumberFormatException, which the JSONException handler does
									// not catch.
									int likes = Integer.parseInt(dianzan.getText() + "");
									dianzan.setText("" + (likes - 1));
									like_flag = 0;
								} else {
									ToastUtil.showSingletonShort("点赞成功");
									int likes = Integer.parseInt(dianzan.getText() + "");
									dianzan.setText("" + (likes + 1));
									like_flag = 1;
								}
							} else {
								if (like_flag == 1) {
									ToastUtil.showSingletonShort("取消失败");
									dianzan.setChecked(true);
								} else {
									ToastUtil.showSingletonShort("点赞失败");
									dianzan.setChecked(false);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}

	/**
	 * The comment goes out with the key articles_id. On success the list is refreshed through
	 * autoRefresh; errors are ignored.
	 */
	private void creat_comment(String content) {
		String loginUid = AppContext.getInstance().getLoginUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("users_id", loginUid);
		map.put("articles_id", id);
		map.put("content", content);
		VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/create_video_comment", "tag", map,
				new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						mRefreshLayout.autoRefresh();
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}
	
	// 获取推荐内容
		private void get_tuijian() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "videos");
			VolleyRequestUtil.RequestPost(TyJishuMessActivity.this, "http://admin.farmplatform.example/top_articles", "tag", map,
					new VolleyListenerInterface(TyJishuMessActivity.this, VolleyListenerInterface.mListener,
							VolleyListenerInterface.mErrorListener) {

						@Override
						public void onMySuccess(String result) {
							beanTuijian = gson.fromJson(result, YuleBean.class);
							if(beanTuijian.getCode()!=200){
								mRefreshLayout.finishLoadmore();
								mRefreshLayout.finishRefresh();
							}else{
							parseJsonRefreshTuijian(result);}
						}

						@Override
						public void onMyError(VolleyError error) {
						}
					});
		}

		/**
		 * Same replace pattern as the comments: clear the list, rebuild the adapter through
		 * recyclerTuijian, then notify.
		 */
		private void parseJsonRefreshTuijian(String json) {
			beanTuijian = gson.fromJson(json, YuleBean.class);
			mDatasTuijian.clear();
			mDatasTuijian.addAll(beanTuijian.getData());
			recyclerTuijian();
			mAdapterTuijian.notifyDataSetChanged();
		}

		private void parseJsonMoreTuijian(String json) {
			beanTuijian = gson.fromJson(json, YuleBean.class);
			mDatasTuijian.addAll(beanTuijian.getData());
			if (beanTuijian.getData().size() > 0) {
				mAdapterTuijian.notifyDataSetChanged();
			} else {
				currentPage--;
				ToastUtil.showSingletonShort("最后一条");
			}
			mRefreshLayout.finishLoadmore();
		}
		/**
		 * Each row loads its image from the server base path plus pic and hides the time field. A
		 * tap opens a new instance of this activity for that item.
		 */
		private void recyclerTuijian() {
			mRecyclerViewTuijian.setLayoutManager(mLayoutManagerTuijian); // 设置布局管理器
			mRecyclerViewTuijian.setAdapter(mAdapterTuijian = new BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder>(R.layout.ty_item_yule,
					mDatasTuijian) {

				@Override
				protected void convert(BaseViewHolder helper, final YuleBean.DataBean item) {

					ImageView view = helper.getView(R.id.ty_yule_image);
					String imagePath2 = ("http://admin.farmplatform.example/" + item.getPic()).replace("\\", "/");

					GlideApp.with(TyJishuMessActivity.this).load(imagePath2).error(R.mipmap.erro).into(view);
					helper.setVisible(R.id.ty_yule_time, false);
					helper.setText(R.id.ty_yule_title, item.getTitle());
					helper.setOnClickListener(R.id.shipin_click, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// No module extra is passed, so the new screen shows the favorite box.
							Intent it = new Intent(TyJishuMessActivity.this, TyJishuMessActivity.class);
							it.putExtra("flag",""+item.getId());
							startActivity(it);
						}
					});
				}
			});

		}
	/**
	 * 竖屏
	 */
	private void convertToPortScreen() {
		// Restores the portrait size from videoW and videoH, which were set at the first rendered
		// frame.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		RelativeLayout.LayoutParams vvParams = new RelativeLayout.LayoutParams((int)videoW,(int)videoH);
		vvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		vv_video.setLayoutParams(vvParams);
		screenVer = 1;
		showUI(screenVer);
	}
	/**
	 * 横屏
	 */
	private void convertToLandScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Width is the aspect ratio times widthPixels and height is widthPixels. Example: videoW
		// 1066 and videoH 600 give a ratio of about 1.777; with widthPixels 1080 the view is about
		// 1919x1080.
		float ratio = videoW/videoH;
		int newVideoW = getResources().getDisplayMetrics().heightPixels;
		float newVideoH = ratio*getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams vvParams = new RelativeLayout.LayoutParams((int)newVideoH, getResources().getDisplayMetrics().widthPixels);
		vvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		vv_video.setLayoutParams(vvParams);
		screenVer = 0;
		showUI(screenVer);
	}

	/**
	 * 显示或者隐藏控件
	 * @param mScreenVer
	 */
	private void showUI(int mScreenVer){

		// This local flag hides the favorite field of the same name; here it only holds a
		// visibility value.
		int flag = mScreenVer == 1?View.VISIBLE:View.GONE;
		// The label names the mode a tap switches to, fullscreen or inline.
		video_long.setText(flag==View.VISIBLE?"全屏播放":"局部播放");
		tit.setVisibility(flag);
		bot.setVisibility(flag);
		title.setVisibility(flag);
		videoXG.setVisibility(flag);
		videoPL.setVisibility(flag);
		mRecyclerView.setVisibility(flag);
		content.setVisibility(flag);
		dianzan.setVisibility(flag);
		liulan.setVisibility(flag);
	}

}
