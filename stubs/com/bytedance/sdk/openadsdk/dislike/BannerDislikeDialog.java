// Stand-in for the Toutiao ad SDK's dislike dialog: a plain dialog with one "Not interested" button.
package com.bytedance.sdk.openadsdk.dislike;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.banner.model.AdModel;

public class BannerDislikeDialog extends Dialog implements TTAdDislike {

    public BannerDislikeDialog(Context context, AdModel model) {
        super(context);
        setTitle("Dislike");
        Button button = new Button(context);
        button.setText("Not interested");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(button);
    }

    /** The callback is not kept: the button only closes the dialog. */
    @Override
    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
    }

    @Override
    public void showDislikeDialog() {
        show();
    }
}
