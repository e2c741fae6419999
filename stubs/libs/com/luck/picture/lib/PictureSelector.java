// Stand-in for the PictureSelector library: the device's gallery is a plain list of the files in
// its Pictures folder (PictureSelectorActivity), and previews go to the system viewer (only the
// members this app calls).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_MODE = "mode", EXTRA_MAX = "max", EXTRA_PATHS = "paths";
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, 0);
    }

    public void externalPictureVideo(String path) {
        view(path);
    }

    public void externalPictureAudio(String path) {
        view(path);
    }

    void view(String path) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), URLConnection.guessContentTypeFromName(path)));
    }

    /** The files picked in PictureSelectorActivity, in the order they were ticked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        for (String path : data.getStringArrayListExtra(EXTRA_PATHS)) {
            result.add(new LocalMedia(path));
        }
        return result;
    }
}
