// Stand-in for the Toutiao ad SDK's banner view: a solid placeholder at the ad image's size.
package com.bytedance.sdk.openadsdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import placeholder.AdPlaceholder;

class BannerContainer extends FrameLayout {

    static final int COLOR = Color.rgb(230, 110, 0);

    private int imageWidth;
    private int imageHeight;

    BannerContainer(Context context) {
        super(context);
    }

    /** The one plain layout needs nothing from the template. */
    void setTemplate(BannerTemplate template) {
    }

    void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    /** Shows the placeholder under the other children; the image at url is not fetched. */
    void loadImage(String url) {
        addView(AdPlaceholder.view(getContext(), "Toutiao", COLOR), 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setAdClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    void setAdTouchListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
