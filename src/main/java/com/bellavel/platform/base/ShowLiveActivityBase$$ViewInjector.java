/*
 * Binds the view fields of a ShowLiveActivityBase to views found by resource ID, and clears them
 * again. ButterKnife passes inject a Finder and a source object to search, and inject assigns each
 * field in turn. The target may use these fields only after inject returns, and should not use
 * them after reset. If a lookup or cast fails partway, the fields assigned before it keep their
 * views and the later ones keep their old values.
 */
package com.bellavel.platform.base;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

/**
 * T is bounded by ShowLiveActivityBase so the injector can write the target's fields directly.
 * Those fields therefore cannot be private. ButterKnife finds this injector by the target class
 * name followed by $$ViewInjector, so renaming either class breaks the lookup.
 */
public class  ShowLiveActivityBase$$ViewInjector<T extends ShowLiveActivityBase> implements ButterKnife.Injector<T> {
    /**
     * The assignments don't depend on each other, so their order only decides which fields are
     * already set when a lookup fails.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the source has no view with this ID, and castView throws if
        // the view can't be cast to the field's type. The quoted text names the field for those
        // error messages. Each new binding needs the same ID in both calls and a matching null
        // line in reset.
        target.chronometer = finder.castView(finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'"), R.id.chronometer, "field 'chronometer'");
        target.ll_time = finder.castView(finder.findRequiredView(source, R.id.ll_time, "field 'll_time'"), R.id.ll_time, "field 'll_time'");
        // The description names the field, not the layout ID. This field is mRoot, while the ID is
        // rl_live_root, so an error message reads "field 'mRoot'".
        target.mRoot = finder.castView(finder.findRequiredView(source, R.id.rl_live_root, "field 'mRoot'"), R.id.rl_live_root, "field 'mRoot'");
        target.mRlLiveGift = finder.castView(finder.findRequiredView(source, R.id.rl_live_gift, "field 'mRlLiveGift'"), R.id.rl_live_gift, "field 'mRlLiveGift'");
        target.mShowGiftAnimator = finder.castView(finder.findRequiredView(source, R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'"), R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'");
        target.mLiveContent = finder.castView(finder.findRequiredView(source, R.id.view_live_content, "field 'mLiveContent'"), R.id.view_live_content, "field 'mLiveContent'");
        target.mTvLiveNum = finder.castView(finder.findRequiredView(source, R.id.tv_live_num, "field 'mTvLiveNum'"), R.id.tv_live_num, "field 'mTvLiveNum'");
        // Here the field name mTvYpNum and the ID tv_yingpiao_num differ. A failure is still
        // reported under the field name.
        target.mTvYpNum = finder.castView(finder.findRequiredView(source, R.id.tv_yingpiao_num, "field 'mTvYpNum'"), R.id.tv_yingpiao_num, "field 'mTvYpNum'");
        target.mLvChatList = finder.castView(finder.findRequiredView(source, R.id.lv_live_room, "field 'mLvChatList'"), R.id.lv_live_room, "field 'mLvChatList'");
        target.mLiveChat = finder.castView(finder.findRequiredView(source, R.id.iv_live_chat, "field 'mLiveChat'"), R.id.iv_live_chat, "field 'mLiveChat'");
        target.mEmceeHead = finder.castView(finder.findRequiredView(source, R.id.iv_live_emcee_head, "field 'mEmceeHead'"), R.id.iv_live_emcee_head, "field 'mEmceeHead'");
        target.mButtonMenu = finder.castView(finder.findRequiredView(source, R.id.ll_bottom_menu, "field 'mButtonMenu'"), R.id.ll_bottom_menu, "field 'mButtonMenu'");
        target.mButtonMenuFrame = finder.castView(finder.findRequiredView(source, R.id.fl_bottom_menu, "field 'mButtonMenuFrame'"), R.id.fl_bottom_menu, "field 'mButtonMenuFrame'");
        target.mLiveChatEdit = finder.castView(finder.findRequiredView(source, R.id.ll_live_chat_edit, "field 'mLiveChatEdit'"), R.id.ll_live_chat_edit, "field 'mLiveChatEdit'");
        // The ID ll_yp_labe and the field name mLiveLade are kept exactly as they stand. Editing
        // either one separately breaks this binding.
        target.mLiveLade = finder.castView(finder.findRequiredView(source, R.id.ll_yp_labe, "field 'mLiveLade'"), R.id.ll_yp_labe, "field 'mLiveLade'");
        target.mChatInput = finder.castView(finder.findRequiredView(source, R.id.et_live_chat_input, "field 'mChatInput'"), R.id.et_live_chat_input, "field 'mChatInput'");
        target.mTvLiveNumber = finder.castView(finder.findRequiredView(source, R.id.tv_live_number, "field 'mTvLiveNumber'"), R.id.tv_live_number, "field 'mTvLiveNumber'");
        // Only the field type, through castView, decides what class of view hl_room_user_list must
        // be. A layout change to another view class fails here at run time.
        target.mRvUserList = finder.castView(finder.findRequiredView(source, R.id.hl_room_user_list, "field 'mRvUserList'"), R.id.hl_room_user_list, "field 'mRvUserList'");
        // This field is bound to a separate ID from mRvUserList, even though the two IDs differ
        // only by the _btn suffix.
        target.room_user_list_btn = finder.castView(finder.findRequiredView(source, R.id.hl_room_user_list_btn, "field 'room_user_list_btn'"), R.id.hl_room_user_list_btn, "field 'room_user_list_btn'");
        target.mBtnDanMu = finder.castView(finder.findRequiredView(source, R.id.tglbtn_danmu_setting, "field 'mBtnDanMu'"), R.id.tglbtn_danmu_setting, "field 'mBtnDanMu'");
        target.mTvJoinRoomAnimation = finder.castView(finder.findRequiredView(source, R.id.tv_live_join_room_animation, "field 'mTvJoinRoomAnimation'"), R.id.tv_live_join_room_animation, "field 'mTvJoinRoomAnimation'");
        // A second view of the same kind gets its own ID and field, so both can be driven at once.
        target.mTvJoinRoomAnimation2 = finder.castView(finder.findRequiredView(source, R.id.tv_live_join_room_animation2, "field 'mTvJoinRoomAnimation2'"), R.id.tv_live_join_room_animation2, "field 'mTvJoinRoomAnimation2'");
        target.mLlGif = finder.castView(finder.findRequiredView(source, R.id.ll_live_gif, "field 'mLlGif'"), R.id.ll_live_gif, "field 'mLlGif'");
        target.mIvGif = finder.castView(finder.findRequiredView(source, R.id.iv_live_gif, "field 'mIvGif'"), R.id.iv_live_gif, "field 'mIvGif'");
        target.mTvGif = finder.castView(finder.findRequiredView(source, R.id.tv_live_gif_words, "field 'mTvGif'"), R.id.tv_live_gif_words, "field 'mTvGif'");
        target.mLlPan = finder.castView(finder.findRequiredView(source, R.id.ll_live_all, "field 'mLlPan'"), R.id.ll_live_all, "field 'mLlPan'");
        target.mUnReadRedPoint = finder.castView(finder.findRequiredView(source, R.id.iv_live_new_message, "field 'mUnReadRedPoint'"), R.id.iv_live_new_message, "field 'mUnReadRedPoint'");
        // The view found under danmakuView must be castable to mDanmakuView's declared type, or
        // inject throws at this line.
        target.mDanmakuView = finder.castView(finder.findRequiredView(source, R.id.danmakuView, "field 'mDanmakuView'"), R.id.danmakuView, "field 'mDanmakuView'");
        target.mRtcView = finder.castView(finder.findRequiredView(source, R.id.iv_live_rtc, "field 'mRtcView'"), R.id.iv_live_rtc, "field 'mRtcView'");
        target.mIvCameraControl = finder.castView(finder.findRequiredView(source, R.id.iv_live_camera_control, "field 'mIvCameraControl'"), R.id.iv_live_camera_control, "field 'mIvCameraControl'");
        target.mIvLiveMeiyan = finder.castView(finder.findRequiredView(source, R.id.iv_live_meiyan, "field 'mIvLiveMeiyan'"), R.id.iv_live_meiyan, "field 'mIvLiveMeiyan'");
        // This is the last binding. A missing view here means every field above was already
        // assigned before the exception.
        target.mEmceeLevel = finder.castView(finder.findRequiredView(source, R.id.iv_live_emcee_level, "field 'mEmceeLevel'"), R.id.iv_live_emcee_level, "field 'mEmceeLevel'");
    }

    /**
     * reset takes no Finder because it only clears fields and never looks views up.
     */
    @Override
    public void reset(T target) {
        // Setting each field to null releases the target's references to the views. Every field
        // bound in inject needs a line here, or a reset target keeps holding that view.
        target.chronometer = null;
        target.ll_time = null;
        target.mRoot = null;
        target.mRlLiveGift = null;
        target.mShowGiftAnimator = null;
        target.mLiveContent = null;
        target.mTvLiveNum = null;
        target.mTvYpNum = null;
        target.mLvChatList = null;
        target.mLiveChat = null;
        target.mEmceeHead = null;
        target.mButtonMenu = null;
        target.mButtonMenuFrame = null;
        target.mLiveChatEdit = null;
        target.mLiveLade = null;
        target.mChatInput = null;
        target.mTvLiveNumber = null;
        target.mRvUserList = null;
        target.room_user_list_btn = null;
        target.mBtnDanMu = null;
        target.mTvJoinRoomAnimation = null;
        target.mTvJoinRoomAnimation2 = null;
        target.mLlGif = null;
        target.mIvGif = null;
        target.mTvGif = null;
        target.mLlPan = null;
        target.mUnReadRedPoint = null;
        target.mDanmakuView = null;
        target.mRtcView = null;
        target.mIvCameraControl = null;
        target.mIvLiveMeiyan = null;
        // The null lines follow the order of inject, which makes a missing pair easy to spot. A
        // field read after reset is null.
        target.mEmceeLevel = null;
    }
}
