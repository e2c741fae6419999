/*
 * Collects a red packet's amount, count, start time and end time in a centered dialog, sends them
 * to the server, and on success announces the new packet through the host activity's chat server
 * and closes. The add button only reveals the fahongbao confirmation panel, and cancel hides it
 * again. The ok button hides it and runs addHongBao, whose validated text goes to
 * PhoneLiveApi.RedPackAdd. The reply arrives later in callback, which reads the returned packet
 * and hands its id and times to SendRedPackMsg.
 */
package com.bellavel.platform.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.base.ShowLiveActivityBase;
import com.bellavel.platform.bean.RedPackBean;
import com.bellavel.platform.utils.DpOrSp2PxUtil;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class HongBaoAddFragment extends AbsDialogFragment  
{
   
	private View mRootView;
	private Context mContext;
	private String mRoomNum;
	private EditText gold;
	private EditText number;
	private EditText starttime;
	private EditText overtime;
	private Button   add;
	private int count=1;
	
	public HongBaoAddFragment()
	{
		
	}
	
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	mContext= getActivity(); 
    	Dialog dialog = new Dialog(mContext,R.style.BottomViewTheme_Transparent);
    	mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_hongbaoadd, null, false);
        dialog.setContentView(mRootView);

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomToTopAnim);


        // The window size is 319 by 412 dp, passed through DpOrSp2PxUtil to get pixels, with the
        // dialog centered on screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DpOrSp2PxUtil.dp2pxConvertInt(mContext, 319.0F);
        lp.height = DpOrSp2PxUtil.dp2pxConvertInt(mContext, 412.0F);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    	
        return dialog;
    }
	
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	mContext= getActivity();   
    	// mRootView is reassigned here, so initView searches whichever inflated view was stored
    	// last.
    	mRootView = inflater.inflate(R.layout.fragment_hongbaoadd, container, false);
        return mRootView;
    }
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because it looks up child views in mRootView, which must already be
        // inflated.
        initView();
    }
    
    
	  public void initView() 
	  {
		  // The fragment must be given an arguments bundle; the room number read here goes
		  // unchanged into the request.
		  mRoomNum=getArguments().getString("mRoomNum");
		  gold=mRootView.findViewById(R.id.gold);
		  number=mRootView.findViewById(R.id.number);
		  starttime=mRootView.findViewById(R.id.starttime);
		  overtime=mRootView.findViewById(R.id.overtime);
		  add=mRootView.findViewById(R.id.add_button);
		  add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the panel sends nothing; only the ok button starts a request.
				mRootView.findViewById(R.id.fahongbao).setVisibility(View.VISIBLE);
			}
		  });
		  mRootView.findViewById(R.id.cancel).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				mRootView.findViewById(R.id.fahongbao).setVisibility(View.INVISIBLE);
			}
		 });
		  mRootView.findViewById(R.id.ok).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRootView.findViewById(R.id.fahongbao).setVisibility(View.INVISIBLE);
				// The panel is hidden before validation, so it closes even when a field is
				// rejected.
				addHongBao();
			}
		 });		  
	  }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void addHongBao()
	{
		// Fields are checked in order (amount, count, start, end), and the first failure shows a
		// toast and returns, so later fields are not checked.
		if(gold.getText().length()>0)
		{	
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入金额");
			return;
		}
		
		// The amount is parsed as an int, so "0" gets the toast and "5" passes.
		if(Integer.parseInt(gold.getText().toString())>0)
		{
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入大于0的金额");
			return;
		}	
		
		if(number.getText().length()>0)
		{
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入数量");
			return;
		}
		
		if(Integer.parseInt(number.getText().toString())>0)
		{
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入大于0的数量");
			return;
		}
		
		
		// The two times are only checked for being non-empty and are sent as typed.
		if(starttime.getText().length()>0)
		{
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入开始时间");
			return;
		}
		
		if(overtime.getText().length()>0)
		{
			
		}
		else
		{
			ToastUtil.showSingletonShort("请输入结束时间");
			return;
		}	
		// Uses the logged-in uid and token; the result comes back later through callback.
		PhoneLiveApi.RedPackAdd(AppContext.getInstance().getLoginUid(),AppContext.getInstance().getToken(),mRoomNum,gold.getText().toString(),number.getText().toString(),starttime.getText().toString(),overtime.getText().toString(), callback);
	}
	
	private StringCallback callback=new StringCallback() 
	{
		
		@Override
		public void onResponse(String response, int id) {
			// A null result from checkIsSuccess is treated as a failed request.
			JSONArray result=ApiUtils.checkIsSuccess(response);
			if(result==null)
			{
				ToastUtil.showSingletonShort("发送回应消息出错");
				return;
			}

			try
			{
				// An empty array is ignored, leaving the dialog open.
				if(result.length()>0)
				{
					// The first array element is read as a JSON string into RedPackBean, whose id
					// and times must be numeric text for the parsing below.
					RedPackBean pack=new Gson().fromJson(result.getString(0),RedPackBean.class);
					if(pack!=null)
					{
						ToastUtil.showSingletonShort("发送红包成功");
						SendRedPackMsg(Integer.parseInt(pack.redbagId),Long.parseLong(pack.start_time),Long.parseLong(pack.end_time));
						// The dialog closes only after the packet has been announced.
						dismiss();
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
			ToastUtil.showSingletonShort("发送消息失败:"+e.toString());
		}
	};
	
	private void SendRedPackMsg(int packid,long startTime,long endTime)
	{
		// For id 12, start 100 and end 200 the content is "12,100,200"; it is sent as message type
		// "3" and needs the host activity to be a ShowLiveActivityBase.
		String content=String.format("%d,%d,%d",packid,startTime,endTime);
	    //发送文本消息
	    ((ShowLiveActivityBase)getActivity()).mChatServer.dosendCommonMsg("3", "", "", content);
	}
}
