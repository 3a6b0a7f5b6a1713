/*
 * Shows a row of page-indicator dots for a paged panel: initPages inflates one image per page with
 * the first one highlighted, and selectPage later moves the highlight. initPages must run first,
 * since selectPage ignores any index outside the current child count.
 */
package com.weldanex.fyb.medcommon.ui.view.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldanex.fyb.medcommon.R;

/**
 * @function：表情面板 点显示
 */
public class ImSmileyDotView extends LinearLayout {
    private Context mContext;

    public ImSmileyDotView(Context context) {
        this(context, null);
    }

    public ImSmileyDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**@function： 初始化
     */
    public void initPages(int count) {
        // A count of 0 adds nothing; a negative count clears every dot. A positive count appends
        // to any dots already present.
        if (count >= 0) {
            View v;
            ImageView iv;
            for (int i = 0; i < count; i++) {
                // With a null root the layout's own root view is returned, so that root must be an
                // ImageView or the cast below fails.
                v = inflate(mContext, R.layout.im_smiley_dotimg, null);
                iv = (ImageView) v;
                iv.setImageResource(R.drawable.btn_im_point_gary);
                this.addView(iv);
            }
            // With count 3 this gives highlighted, gray, gray.
            if (this.getChildCount() > 0) {
                ImageView iv1 = (ImageView) this.getChildAt(0);
                iv1.setImageResource(R.drawable.btn_im_point);
            }
        } else {
            this.removeAllViews();
        }
    }

    /**@function： 选择页面滚动到哪个页面
     * @param index： 点显示的id
     *
     */
    public void selectPage(int index) {
        // Resets every dot to gray and then highlights one, so exactly one dot ends up
        // highlighted; for example, selectPage(2) with 4 dots lights only the third.
        if (index < this.getChildCount() && index >= 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                ImageView iv = (ImageView) this.getChildAt(i);
                iv.setImageResource(R.drawable.btn_im_point_gary);
            }
            ImageView iv2 = (ImageView) this.getChildAt(index);
            iv2.setImageResource(R.drawable.btn_im_point);
        }

    }
}
