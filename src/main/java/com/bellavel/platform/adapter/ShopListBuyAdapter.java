/*
 * Lists goods in a RecyclerView, showing a picture, name, keyword and price per spec in each row,
 * plus editable price and quantity fields and a button that places a buy order for the fixed
 * UserID. The list is held by reference; insertItem, removeItem and updateItem change it, notify
 * the RecyclerView, and then tell the optional ItemStateChangeListener. Vh binds one bean per row,
 * and its button sends the current field text to PhoneLiveApi.create_shop_buy_order. All rows
 * share callbackOffer, which on code "200" posts a SocketEvent on EventBus carrying action "1" and
 * the user id.
 */
package com.bellavel.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.allen.library.SuperTextView;
import com.bumptech.glide.load.Transformation;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.bean.ShopBean;
import com.bellavel.platform.event.Event;
import com.bellavel.platform.ui.customviews.CircleImageTransformation;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListBuyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ShopBean.DataBean> mList;
    private LayoutInflater mLayoutInflater;
    private Transformation<Bitmap> circleBitmapTransformation;
    private OnItemClickListener mListener;
    private String UserID;
    /**
     * The list is not copied and must be non-null, because getItemCount calls size on it directly.
     */
    public ShopListBuyAdapter(AbsDialogFragment fragment, Context context, String UserID, List<ShopBean.DataBean> list) {
        mFragment=fragment;
        this.UserID=UserID;
        this.mContext = context;
        mList = list;
        circleBitmapTransformation = new CircleImageTransformation(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is swapped and nothing is notified, so the RecyclerView keeps its old
     * rows until someone calls a notify method.
     */
    public void setList(List<ShopBean.DataBean> list){
        mList=list;
    }

    /**
     * 向列表末尾插入一条数据
     *
     * @param bean 要添加的数据
     * @return 数据位于列表的位置
     */
    public int insertItem(ShopBean.DataBean bean) {
        // The new item's index is the old size. For example, with 4 items the bean lands at index
        // 4, and that index is both reported to the RecyclerView and returned.
        mList.add(bean);
        int position = mList.size() - 1;
        notifyItemInserted(position);
        if (mItemStateChangeListener != null) {
            mItemStateChangeListener.onInsertItem(bean);
        }
        return position;
    }

    /**
     * 从列表中删除某条信息
     *
     * @param id 要删除的信息 Id
     */
    public void removeItem(String id) {
        // Only the first item whose id matches is removed. If nothing matches, the list, the view
        // and the listener are all left untouched. id must be non-null, because equals is called
        // on it.
        for (int i = 0; i < mList.size(); i++) {
            ShopBean.DataBean item = mList.get(i);
            if (id.equals(item.getId())) {
                mList.remove(i);
                notifyItemRemoved(i);
                if (mItemStateChangeListener != null) {
                    mItemStateChangeListener.onRemoveItem(item);
                }
                return;
            }
        }
    }

    /**
     * 从列表中更新某条信息
     */
    public void updateItem(ShopBean.DataBean item, int pos) {
        // Items are matched by identity (==), so item must be the very object already stored in
        // the list. The RecyclerView is notified at the found index i, while pos is passed through
        // to the listener unchanged.
        for (int i = 0; i < mList.size(); i++) {
            ShopBean.DataBean listed = mList.get(i);
            if (item == listed) {
                notifyItemChanged(i);
                if (mItemStateChangeListener != null) {
                    mItemStateChangeListener.onUpdateItem(item, pos);
                }
                return;
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
       final View view = mLayoutInflater.inflate(R.layout.item_shop_buy, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((Vh)holder).setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Ids are simply positions, so they shift whenever an item is inserted or removed before them.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    class Vh extends RecyclerView.ViewHolder {
        SuperTextView shop1;
        ShopBean.DataBean mBean;
        int mPosition;
        Button mBtn;
        EditText price;
        EditText num;
        public Vh(View view) {
            super(view);
            shop1= view.findViewById(R.id.item_shop1);
            // This listener is attached once per holder and reads mBean and mPosition when the tap
            // happens, so it always reports the bean most recently bound to this row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(mBean, mPosition);
                    }
                }
            });
            mBtn= view.findViewById(R.id.shop_button);
            price= view.findViewById(R.id.shopitem_setprice);
            num= view.findViewById(R.id.shopitem_setnum);
            // The price field accepts decimal numbers, and the quantity field accepts whole
            // numbers only.
            price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            num.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        /**
         * Every bind resets the price to the bean's price and the quantity to "1", so edits typed
         * before the row was recycled are lost.
         */
        void setData(ShopBean.DataBean dataBean,int position) {
            this.mBean=dataBean;
            mPosition=position;

            // The picture path from the bean is appended to a fixed host, and the error mipmap is
            // shown if loading fails.
            GlideApp.with(mContext).load("http://admin.farmplatform.example/"+mBean.getGood_pic()).error(R.mipmap.erro).into(shop1.getLeftIconIV());
            shop1.setLeftTopString(dataBean.getGood_name());
            shop1.setLeftBottomString(dataBean.getKeyword());
            shop1.setRightTopString(dataBean.getGood_price()+"元/"+dataBean.getspecs());
            price.setText(mBean.getGood_price());
            num.setText("1");
            // Giving shop1 its own click listener makes it consume taps, so taps on it do not
            // reach the item view listener set in the constructor.
            shop1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The fields are read when the button is pressed. An empty price or an empty quantity
            // shows a prompt and sends nothing; no other check is made.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(price.getText().length()<=0){
                        AppContext.showToastAppMsg(mContext, "请输入价格");
                        return;
                    }
                    if(num.getText().length()<=0){
                        AppContext.showToastAppMsg(mContext, "请输入数量");
                        return;
                    }
                    // Every row sends its order through the same callbackOffer, so a reply cannot
                    // be tied back to the row that sent it.
                    PhoneLiveApi.create_shop_buy_order(String.valueOf(mBean.getId()),price.getText().toString(),num.getText().toString() , UserID, callbackOffer);
                }
            });

        }
    }
    /**
     * One callback instance is shared by all order requests. On failure it shows only a generic
     * network error.
     */
    private  StringCallback callbackOffer=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误,下单失败,请稍后再试");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                String msg;
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                msg = jsonObject.getString("message");
                // The server message is always toasted first, and a second toast for success or
                // failure follows it.
                ToastUtil.showSingletonShort(msg);

                switch (code) {
                    case "200":
                        ToastUtil.showSingletonShort("确认订单成功，请等待用户付款.");
                        // On success a SocketEvent is posted for subscribers elsewhere, with
                        // action "1", the buyer's UserID and an empty uname.
                        Event.SocketEvent event = new Event.SocketEvent();
                        event.action="1";
                        event.uid=UserID;
                        event.uname = "";
                        EventBus.getDefault().post(event);
                        break;
                    default:
                        ToastUtil.showSingletonShort("确认订单失败 : " + msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    private AbsDialogFragment mFragment;
    public interface OnItemClickListener {
        void OnItemClick(ShopBean.DataBean dataBean, int position);
    }


    /**
     * This listener may be null; every mutating method checks it before calling, and always after
     * notifying the RecyclerView.
     */
    public ItemStateChangeListener mItemStateChangeListener;

    public void setItemStateChangeListener(ItemStateChangeListener listener) {
        mItemStateChangeListener = listener;
    }

    public interface ItemStateChangeListener {

        void onInsertItem(ShopBean.DataBean dataBean);

        void onRemoveItem(ShopBean.DataBean dataBean);

        void onUpdateItem(ShopBean.DataBean dataBean, int pos);
    }
}
