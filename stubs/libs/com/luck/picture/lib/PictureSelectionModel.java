// Stand-in for the PictureSelector library: the chained options of openGallery and the preview
// (only the members this app calls).
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9, selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    // The plain list has no theme, columns, camera, zoom or minimum, and compresses nothing (a
    // picked file's compressed path is the file itself), so these options change nothing.
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    /** Opens the gallery; its result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelector.EXTRA_MODE, mimeType)
                .putExtra(PictureSelector.EXTRA_MAX, selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum),
                requestCode);
    }

    /**
     * Only the file at position is opened; PictureSelector's own preview pages through the whole
     * list, starting there.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        selector.view(medias.get(position).getPath());
    }
}
