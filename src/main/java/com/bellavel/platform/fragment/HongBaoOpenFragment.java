/*
 * Shows a red packet's sender and state in a centered dialog and lets the viewer grab it. initView
 * reads the "id" and "starttime" arguments and at once requests the packet info. callback then
 * picks a message and the button's visibility from the numeric state. State 4 starts a countdown
 * that runs every second on mHanderRedPack and shows the button once the start time is reached.
 * Pressing the button calls RedPackGet, and callbackget shows the amount and reports it to the
 * host activity with code 1, while states 2, 3 and 6 report code 2.
 */
package com.bellavel.platform.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.base.ShowLiveActivityBase;
import com.bellavel.platform.ui.customviews.ViewPagerIndicator;
import com.bellavel.platform.utils.DpOrSp2PxUtil;
import com.bellavel.platform.utils.TCUtils;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoOpenFragment extends AbsDialogFragment  
{
   
	private View        mRootView;
	private Context     mContext;
	private CircleImageView mHeadPic;
	private TextView    name;
	private TextView    text;
	private TextView    time;
	private Button      add;
	private String      redbagId;
	/**
	 * Held as text and compared with Date.getTime(), so it is taken as milliseconds since the
	 * epoch.
	 */
	private String      starttime;
	/**
	 * The handler is bound to the looper of the thread that builds the fragment and runs the
	 * mCounterRedPack ticks.
	 */
	private Handler     mHanderRedPack=new Handler();
	
	public HongBaoOpenFragment()
	{
		
	}
	
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	mContext= getActivity(); 
    	Dialog dialog = new Dialog(mContext,R.style.BottomViewTheme_Transparent);
    	mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_hongbaoopen, null, false);
        dialog.setContentView(mRootView);

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomToTopAnim);


        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DpOrSp2PxUtil.dp2pxConvertInt(mContext, 319.0F);
        lp.height =DpOrSp2PxUtil.dp2pxConvertInt(mContext, 412.0F);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    	
        return dialog;
    }
	
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	mContext= getActivity();   
    	mRootView = inflater.inflate(R.layout.fragment_hongbaoopen, container, false);
        return mRootView;
    }
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    
    
	  public void initView() 
	  {
		  redbagId=getArguments().getString("id"); 
		  starttime=getArguments().getString("starttime");
		  ViewPagerIndicator    indicator_2=mRootView.findViewById(R.id.indicator2);
		  mHeadPic=mRootView.findViewById(R.id.iv_ui_head);
		  name=mRootView.findViewById(R.id.name);
		  text=mRootView.findViewById(R.id.text);
		  time=mRootView.findViewById(R.id.time);
		  add=mRootView.findViewById(R.id.add_button);
		  add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   openHongBao();
			}
		  }); 
		  mRootView.findViewById(R.id.closebtn).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		  });
		  
		  // The button's visibility is left as the layout sets it until this reply decides it.
		  PhoneLiveApi.RedPackInfo(AppContext.getInstance().getLoginUid(),redbagId, callback);
	  }
    
	private StringCallback callback=new StringCallback() 
	{
		
		@Override
		public void onResponse(String response, int id) 
		{
			JSONArray result=ApiUtils.checkIsSuccess(response);
			if(result==null)
			{
				ToastUtil.showSingletonShort("发送回应消息出错");
				return;
			}

			try
			{
				if(result.length()>0)
				{
					JSONObject pack=result.getJSONObject(0);
					if(pack!=null)
					{
						// A missing avatar, nickname or state key throws JSONException, which is
						// caught below, leaving the dialog unfilled.
						String avatar=pack.getString("avatar");
						String nickname=pack.getString("nickname");
						
						
						
						String state=pack.getString("state");
						// Only state 1 shows the button, and every other state hides it (state 4
						// until the countdown ends).
						if(Integer.parseInt(state)==1)
						{
							add.setVisibility(View.VISIBLE);
						}
						else
						{
							add.setVisibility(View.INVISIBLE);
						}
						
						if(Integer.parseInt(state)==2)
						{
							text.setText("您来晚了，红包已经被抢光了");
							((ShowLiveActivityBase)mContext).SendRedPackMsg(2,redbagId);
						}
						else if(Integer.parseInt(state)==3)
						{
							text.setText("您来晚了，红包已经过期了");
							((ShowLiveActivityBase)mContext).SendRedPackMsg(2,redbagId);
						}
						else if(Integer.parseInt(state)==4)
						{
							text.setText("红包未到开抢时间");
							// post runs the first tick right away, so the remaining time appears
							// without waiting a second.
							mHanderRedPack.post(mCounterRedPack);
						}	
						else if(Integer.parseInt(state)==5)
						{
							text.setText("您已经领取过该红包了");
						}
						else if(Integer.parseInt(state)==6)
						{
							// States 5 and 6 show the same text, but only state 6 also reports
							// code 2.
							text.setText("您已经领取过该红包了");
							((ShowLiveActivityBase)mContext).SendRedPackMsg(2,redbagId);
						}	
						// The avatar and nickname are shown whatever the state is. mContext keeps the
						// activity, as getActivity() is null once the dialog is closed.
						TCUtils.showPicWithUrl(mContext, mHeadPic, avatar, R.mipmap.erro);
						name.setText(nickname);
						
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onError(Call call, Exception e, int id) 
		{
			ToastUtil.showSingletonShort("发送查询消息失败:"+e.toString());
		}
	};
	
	
	private void openHongBao()
	{
	    // Needs the logged-in uid and token; the reply is handled by callbackget.
	    PhoneLiveApi.RedPackGet(AppContext.getInstance().getLoginUid(),AppContext.getInstance().getToken(),redbagId, callbackget);	
	}
	
	private StringCallback callbackget=new StringCallback() 
	{
		
		@Override
		public void onResponse(String response, int id) {
			JSONArray result=ApiUtils.checkIsSuccess(response);
			if(result==null)
			{
				ToastUtil.showSingletonShort("发送回应消息出错");
				return;
			}

			try
			{
				if(result.length()>0)
				{
					JSONObject pack=result.getJSONObject(0);
					if(pack!=null)
					{
						// For id "8" and amount "5" the activity receives code 1 with "8,5".
						String amount=pack.getString("amount");
						text.setText("恭喜您抢到红包金额【"+amount+"】");
						((ShowLiveActivityBase)mContext).SendRedPackMsg(1,String.format("%s,%s", redbagId,amount));
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onError(Call call, Exception e, int id) 
		{
			ToastUtil.showSingletonShort("发送抢红包消息失败:"+e.toString());
		}
	};
	
	private Runnable mCounterRedPack = new Runnable() {
		@Override
		public void run() 
		{
			// starttime is parsed again on every tick.
			String newcontent=getDisTime(Long.parseLong(starttime));
			time.setText(newcontent);
			// getDisTime returns this exact string only once the start time has passed.
			if(newcontent.compareTo("开抢")==0)
			{
				add.setVisibility(View.VISIBLE);
				// This tick is not rescheduled, so removing any pending post ends the loop.
				mHanderRedPack.removeCallbacks(mCounterRedPack);
			}
			else
			{	
			    // Reschedules about one second later, which keeps the display counting down.
			    mHanderRedPack.postDelayed(this, 1000);
			}    
		}
	};
	
	private String getDisTime(long time_end)
	{		
		// 125400 ms left gives 125 whole seconds, so "2:5" (seconds are not zero-padded).
		long time_now=new Date().getTime();
		if(time_now<time_end)
		{
		     long time=(time_end-time_now)/1000;
		     int mini=(int) (time/60);
		     int second=(int) (time%60);
		     return String.format("%d:%d",mini,second);
		}
		// Reached when the current time is at or past time_end.
		return "开抢";
	}
	
}
