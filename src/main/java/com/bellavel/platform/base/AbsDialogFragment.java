package com.bellavel.platform.base;

import android.support.v4.app.DialogFragment;

/**
 * 直播间对话框的基类：子类在 onCreateDialog 中建立对话框，在 onCreateView 中给出内容
 */
public abstract class AbsDialogFragment extends DialogFragment {
}
