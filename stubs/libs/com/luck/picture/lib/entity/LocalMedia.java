// Stand-in for the PictureSelector library's picked file (only the members this app calls).
package com.luck.picture.lib.entity;

import java.net.URLConnection;

public class LocalMedia {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path) {
        this.path = path;
        this.pictureType = URLConnection.guessContentTypeFromName(path);
    }

    public String getPath() {
        return path;
    }

    /** Nothing is compressed: the compressed copy is the picked file itself. */
    public String getCompressPath() {
        return path;
    }

    /** The mime type, e.g. "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }
}
