package com.brabetor.news.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads network images into SimpleDraweeViews, decoded at the size they are shown.
 */
public class FrescoUtils {

    /**
     * A null or blank url clears the view (its placeholder, if any, shows), so a recycled row
     * keeps no old image.
     */
    public static void showThumb(SimpleDraweeView view, String url, int width, int height) {
        if (url == null || url.trim().isEmpty()) {
            view.setController(null);
            if (view.hasHierarchy()) {
                view.getHierarchy().reset();
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
