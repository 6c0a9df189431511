package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框
 * <p>
 * It shows a title and a content once they are set, and one button per label. A click hands the
 * button to the listener and closes the dialog.
 */
public class ToolsDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final LinearLayout mButtons;

    public interface OnButtonClickListener {
        void onClick(Button btn);
    }

    public ToolsDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because a window feature requested after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 32 at density 2.0. The content gets half of it above and
        // below.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(activity);
        mTitle.setTextSize(18);
        // The title stays hidden until setTitle is called, so a dialog without a title has no
        // empty row. The same holds for the content.
        mTitle.setVisibility(View.GONE);
        mContent = new TextView(activity);
        mContent.setPadding(0, pad / 2, 0, pad / 2);
        mContent.setVisibility(View.GONE);
        mButtons = new LinearLayout(activity);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mTitle);
        root.addView(mContent);
        root.addView(mButtons);
        setContentView(root);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        mContent.setText(content);
        mContent.setVisibility(View.VISIBLE);
    }

    public void setButtonEvent(final OnButtonClickListener listener, String[] labels) {
        // Earlier buttons are dropped, so a second call replaces the buttons instead of adding to
        // them.
        mButtons.removeAllViews();
        // labels must not be null. An empty array leaves the dialog with no buttons and no way to
        // close by click.
        for (String label : labels) {
            final Button btn = new Button(getContext());
            btn.setText(label);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(btn);
                    }
                    // Every click closes the dialog after the listener runs, even when no listener
                    // was given.
                    dismiss();
                }
            });
            // Width 0 with weight 1 shares the row equally, for example three buttons get a third
            // each.
            mButtons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
