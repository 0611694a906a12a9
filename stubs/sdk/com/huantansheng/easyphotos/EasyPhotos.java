// Stand-in for the EasyPhotos album picker entry point (there is no picker screen; see AlbumBuilder).
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder();
    }
}
