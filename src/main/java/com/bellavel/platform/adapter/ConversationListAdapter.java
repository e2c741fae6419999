/*
 * Shows a list of shop goods in a RecyclerView, one SuperTextView row per ShopBean.DataBean, with
 * picture, name, keyword, price and, for type "2", an auction price. The adapter keeps the
 * caller's list by reference, so insertItem, removeItem and updateItem change that list, send the
 * matching RecyclerView notification, then tell the optional ItemStateChangeListener. Tapping a
 * row's text view opens a ShopItemFragment dialog filled from the bean, reached through the
 * activity of the AbsDialogFragment given to the constructor; items with is_show "2" are refused
 * instead while the app's I_Am_Admin flag is 0.
 */
package com.bellavel.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allen.library.SuperTextView;
import com.bumptech.glide.load.Transformation;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.base.AbsDialogFragment;
import com.bellavel.platform.bean.ShopBean;
import com.bellavel.platform.fragment.ShopItemFragment;
import com.bellavel.platform.ui.customviews.CircleImageTransformation;
import com.siberiadante.toastutils.ToastUtil;

import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    private List<ShopBean.DataBean> mList;
    private Transformation<Bitmap> circleBitmapTransformation;
    /**
     * Passed unchanged to every opened dialog as its "userid" argument.
     */
    private String UserID;

    private Context mContext;
    private OnItemClickListener mListener;
    public ItemStateChangeListener mItemStateChangeListener;

    /**
     * Only swaps the reference and sends no notification, so rows stay stale until the caller
     * notifies the adapter.
     */
    public void setList(List<ShopBean.DataBean> list) {
        mList = list;
    }

    /**
     * The list is stored, not copied, so later edits through this adapter also show in the
     * caller's list.
     */
    public ConversationListAdapter(AbsDialogFragment fragment, Context context, String UserID, List<ShopBean.DataBean> data) {
        mFragment = fragment;
        this.UserID = UserID;


        mContext = context;
        mList = data;
        circleBitmapTransformation = new CircleImageTransformation(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends at the end, so the new position is the old size: a list of 3 items returns 3.
     */
    public int insertItem(ShopBean.DataBean item) {
        mList.add(item);
        int addedPos = mList.size() - 1;
        notifyItemInserted(addedPos);
        if (mItemStateChangeListener != null) {
            mItemStateChangeListener.onInsertItem(item);
        }
        return addedPos;
    }

    /**
     * Scans by id and removes only the first match; the break matters because indexes after i
     * shift down once an item is removed. No match leaves the list and listener untouched.
     */
    public void removeItem(String userId) {
        for (int i = 0; i < mList.size(); i++) {
            ShopBean.DataBean item = mList.get(i);
            if (userId.equals(item.getId())) {
                mList.remove(i);
                notifyItemRemoved(i);

                if (mItemStateChangeListener != null) {
                    mItemStateChangeListener.onRemoveItem(item);
                }
                break;
            }
        }
    }

    /**
     * Matches by object identity, not equals, so a copy with the same data is ignored; pos only
     * goes to the listener, while the refresh uses the index where the object was found.
     */
    public void updateItem(ShopBean.DataBean item, int pos) {
        for (int i = 0; i < mList.size(); i++) {
            if (item == mList.get(i)) {
                notifyItemChanged(i);
                if (mItemStateChangeListener != null) {
                    mItemStateChangeListener.onUpdateItem(item, pos);
                }
                return;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_shop, viewGroup, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Vh vh = (Vh) viewHolder;
        // Binding stores the bean and position on the holder, which the item click listener reads
        // later.
        vh.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ShopBean.DataBean mBean;
        SuperTextView shop1;
        int mPosition;

        public Vh(@NonNull final View itemView) {
            super(itemView);
            shop1 = itemView.findViewById(R.id.item_shop1);
            // Reads mBean and mPosition at click time, so it reports whatever the holder was last
            // bound to.
            itemView.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.OnItemClick(mBean, mPosition);
                }
            });
        }

        void setData(ShopBean.DataBean bean, int pos) {
            mBean = bean;
            mPosition = pos;
            // The picture path from the bean is appended to a fixed base address; a failed load
            // shows the erro mipmap.
            GlideApp
                    .with(mContext)
                    .load("http://shop.example/" + bean.getGood_pic())
                    .error(R.mipmap.erro)
                    .into(shop1.getLeftIconIV());
            shop1.setLeftTopString(bean.getGood_name()); //设置左边布局的主标题
            shop1.setLeftBottomString(bean.getKeyword()); //设置左边布局的副标题
            // A price of 30 with specs "kg" reads "30元/kg".
            shop1.setRightTopString(bean.getGood_price()+"元/"+bean.getspecs()); //设置右边布局的主标题
            if(bean.gettype().equals("2")){
                shop1.setRightBottomString("拍卖:"+bean.getauction_good_price()+"元/"+bean.getspecs()); //设置右边布局的副标题
            }
            else {
                // Cleared so a recycled holder doesn't keep an auction line from an earlier type
                // "2" item.
                shop1.setRightBottomString("");
            }

            // Items with is_show "2" get a red main title; they are also the ones blocked for
            // non-admin users on click. Other items get the default colour back, as this holder may
            // have shown a red one before being recycled.
            if ( bean.is_show.compareTo("2")==0){
                shop1.setLeftTopTextColor(Color.RED); //主标题颜色
            }
            else {
                shop1.setLeftTopTextColor(0xFF373737);
            }

            // Set on every bind, replacing the previous listener, so the lambda always uses the
            // current bean.
            shop1.setOnClickListener(v -> {
                //普通用户点击带红色的
                if(AppContext.getInstance().I_Am_Admin==0 && bean.is_show.compareTo("2")==0)
                {
                    ToastUtil.showSingletonShort("您不是主播或管理，无法购买此商品");
                    return;
                }
                ShopItemFragment itemFragment = new ShopItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userid", UserID);
                // The "" + prefix turns each value into a String for putString; a null value
                // becomes the text "null".
                bundle.putString("Good_id", "" + bean.getId());
                bundle.putString("Good_pic", bean.getGood_pic());
                bundle.putString("Good_name", bean.getGood_name());
                bundle.putString("Keyword", bean.getKeyword());
                bundle.putString("Good_price", "" + bean.getGood_price());
                bundle.putString("type", "" + bean.gettype());
                bundle.putString("auction_good_price", "" + bean.getauction_good_price());
                bundle.putString("specs", bean.getspecs());
                itemFragment.setArguments(bundle);
                // mFragment must still be attached to an activity when the row is clicked, or
                // getActivity() returns null.
                itemFragment.show(mFragment.getActivity().getSupportFragmentManager(), "ShopItemFragment");
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(ShopBean.DataBean bean, int pos);
    }
    private AbsDialogFragment mFragment;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each callback runs after the adapter has already changed the list and notified the
     * RecyclerView.
     */
    public interface ItemStateChangeListener {
        void onRemoveItem(ShopBean.DataBean bean);

        void onInsertItem(ShopBean.DataBean bean);

        void onUpdateItem(ShopBean.DataBean bean, int pos);
    }

    public void setItemStateChangeListener(ItemStateChangeListener itemStateChangeListener) {
        mItemStateChangeListener = itemStateChangeListener;
    }
}
