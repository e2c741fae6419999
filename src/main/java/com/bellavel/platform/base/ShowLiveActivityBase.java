/*
 * Runs the live room's chat list. ChatServer.dosendCommonMsg stores each message in mMessages and
 * adds its display text to mChatAdapter, so list positions match stored messages one to one.
 * Tapping a red-packet row opens HongBaoOpenFragment; SendRedPackMsg and EventBus socket events
 * add rows through the same path. initView must run before any message is sent, since it creates
 * the server and adapter, and it registers for the events that onDestroy unregisters.
 * requestScreenShot saves mLiveContent as a JPEG for the add-product dialog.
 */
package com.bellavel.platform.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bellavel.platform.event.Event;
import com.bellavel.platform.fragment.HongBaoOpenFragment;
import com.bellavel.platform.fragment.ZhiBoAddProductFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间：ButterKnife 绑定的各个视图、聊天列表与聊天服务器、红包消息、直播画面截图。
 * 直播画面本身（推流/播放引擎）不在此实现，mLiveContent 只是它的位置
 */
public abstract class ShowLiveActivityBase extends ToolBarBaseActivity {
    protected Chronometer chronometer;
    protected LinearLayout ll_time;
    protected RelativeLayout mRoot;
    protected RelativeLayout mRlLiveGift;
    protected LinearLayout mShowGiftAnimator;
    protected FrameLayout mLiveContent;
    protected TextView mTvLiveNum;
    protected TextView mTvYpNum;
    protected ListView mLvChatList;
    protected ImageView mLiveChat;
    protected ImageView mEmceeHead;
    protected LinearLayout mButtonMenu;
    protected FrameLayout mButtonMenuFrame;
    protected LinearLayout mLiveChatEdit;
    protected LinearLayout mLiveLade;
    protected EditText mChatInput;
    protected TextView mTvLiveNumber;
    protected RecyclerView mRvUserList;
    protected ImageView room_user_list_btn;
    protected ToggleButton mBtnDanMu;
    protected TextView mTvJoinRoomAnimation;
    protected TextView mTvJoinRoomAnimation2;
    protected LinearLayout mLlGif;
    protected ImageView mIvGif;
    protected TextView mTvGif;
    protected LinearLayout mLlPan;
    protected ImageView mUnReadRedPoint;
    protected View mDanmakuView;
    protected ImageView mRtcView;
    protected ImageView mIvCameraControl;
    protected ImageView mIvLiveMeiyan;
    protected ImageView mEmceeLevel;

    /**
     * Created in initView; null until then, so no message can be sent earlier.
     */
    public ChatServer mChatServer;
    /** 聊天列表中的消息：类型、对方 id、对方昵称、内容 */
    private final List<String[]> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mChatAdapter;

    /** 直播间的聊天服务器：发出的消息显示在本直播间的聊天列表中 */
    public class ChatServer {
        /** type 3 为红包（内容为 编号,开抢时间,结束时间），1 为发给 touid 的商品订单，其余为文字 */
        public void dosendCommonMsg(String type, String touid, String touname, String content) {
            // Stored before the adapter row is added, and nothing is ever removed from either, so
            // index N in mMessages always belongs to row N.
            mMessages.add(new String[]{type, touid, touname, content});
            String text;
            if ("3".equals(type)) {
                text = "[红包] 我发了一个红包，点击领取";
            } else if ("1".equals(type)) {
                // touid and touname are joined directly after the label with no separator.
                text = "[订单] 已向用户" + touid + touname + "发送商品订单，等待付款";
            } else {
                text = content;
            }
            mChatAdapter.add(text);
        }
    }

    @Override
    public void initView() {
        mChatServer = new ChatServer();
        // Rows are plain text from the built-in single-line item layout; the full message stays in
        // mMessages.
        mChatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mLvChatList.setAdapter(mChatAdapter);
        mLvChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mMessages directly, which relies on the one-to-one
                // order kept by dosendCommonMsg.
                String[] message = mMessages.get(position);
                if ("3".equals(message[0])) {
                    // Content such as "8,1000,2000" gives id "8" and start time "1000"; the third
                    // part, the end time, is not passed on.
                    String[] pack = message[3].split(",");
                    Bundle args = new Bundle();
                    args.putString("id", pack[0]);
                    args.putString("starttime", pack[1]);
                    HongBaoOpenFragment open = new HongBaoOpenFragment();
                    open.setArguments(args);
                    open.show(getSupportFragmentManager(), "HongBaoOpenFragment");
                }
            }
        });
        // Needed for onSocketEvent to receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /** 红包消息：type 1 为抢到（内容为 编号,金额），2 为红包已结束（内容为编号） */
    public void SendRedPackMsg(int type, String content) {
        if (type == 1) {
            // For content "8,5" the second part, 5, is shown as the amount. Type "0" makes a plain
            // text row that opens nothing when tapped.
            mChatServer.dosendCommonMsg("0", "", "", "[红包] 我抢到了红包【" + content.split(",")[1] + "】");
        } else {
            // Any type other than 1 gives the "ended" text, and the content is not read.
            mChatServer.dosendCommonMsg("0", "", "", "[红包] 该红包已结束");
        }
    }

    /** 截取直播画面存为图片，交给正在添加商品的对话框 */
    public void requestScreenShot() {
        // Sized from the view's current layout, so the view must already be measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(mLiveContent.getWidth(), mLiveContent.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children into the bitmap through a Canvas.
        mLiveContent.draw(new Canvas(bitmap));
        // A fixed name in the external cache, so each screenshot overwrites the one before.
        File file = new File(getExternalCacheDir(), "zhiboproduct.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            showToast3("截图失败", Toast.LENGTH_SHORT);
            // Returns before the dialog is looked up, so it only ever receives a file that was
            // written.
            return;
        }
        // Found by tag, so the add-product dialog must have been shown with the tag
        // "ZhiBoAddProductFragment".
        ZhiBoAddProductFragment product = (ZhiBoAddProductFragment) getSupportFragmentManager()
                .findFragmentByTag("ZhiBoAddProductFragment");
        product.OnLoadImg(file.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(Event.SocketEvent event) {
        // Delivered on the main thread, as the adapter needs. The event's action becomes the
        // message type, with empty content.
        mChatServer.dosendCommonMsg(event.action, event.uid, event.uname, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so EventBus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasActionBar() {
        // False means ToolBarBaseActivity asks for a window with no title before the layout is
        // set.
        return false;
    }
}
