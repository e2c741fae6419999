// Stand-in for the PictureSelector library's gallery screen: one row per file in the device's
// Pictures folder (images, and videos and audio too when all kinds are asked for); the user ticks
// up to the allowed number and presses 完成 (only what this app's picker calls need).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean all = getIntent().getIntExtra(PictureSelector.EXTRA_MODE, 0) == PictureMimeType.ofAll();
        int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 9);
        ArrayList<String> picked = new ArrayList<>();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PATHS, picked));
            finish();
        });
        list.addView(done);
        // Only files directly in the public Pictures folder are listed in this stub, unlike the
        // library, which reads the device's media store across all albums.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null || !type.startsWith("image/") && !(all && PictureMimeType.pictureToVideo(type) != PictureConfig.TYPE_IMAGE)) {
                    continue;
                }
                CheckBox row = new CheckBox(this);
                row.setText(file.getName());
                row.setOnCheckedChangeListener((box, checked) -> {
                    if (!checked) {
                        picked.remove(file.getPath());
                    } else if (picked.size() < max) {
                        picked.add(file.getPath());
                    } else {
                        box.setChecked(false);
                    }
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
