/*
 * Callback with one no-argument method; SignActivity sets one on the SignDate view.
 */
package com.bellavel.platform.tianyuan.main.user.SignDate;

public interface OnSignedSuccess {

    void OnSignedSuccess();
}
