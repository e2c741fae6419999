// Stand-in for the PictureSelector library's media kinds (only the members this app calls).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** The gallery modes: all kinds of media, or images only. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** The kind of a mime type such as "image/jpeg": PictureConfig.TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO. */
    public static int pictureToVideo(String pictureType) {
        // A null type throws in this stub, unlike the library, which checks for an empty type
        // first and gives TYPE_IMAGE.
        return pictureType.startsWith("video") ? PictureConfig.TYPE_VIDEO
                : pictureType.startsWith("audio") ? PictureConfig.TYPE_AUDIO : PictureConfig.TYPE_IMAGE;
    }
}
