/*
 * Builds a paged smiley keyboard. The constructor reads the smiley codes from
 * R.array.smiley_values_ch and cuts them into pages of PAGE_SIZE. Each page is a seven-column
 * GridView whose last cell is a delete key. The pages go to SmileyPagerAdapter, ImSmileyDotView
 * gets the page count and follows the selected page, and taps reach SmileyCilckListener either as
 * a code turned into image spans by SmileyParser or as a delete request. A grid cell maps to code
 * index start + position, so the code array and SmileyParser.DEFAULT_SMILEY_RES_IDS must share
 * indexes.
 */
package com.weldanex.fyb.medcommon.ui.view.im;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldanex.fyb.medcommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @function：表情面板，左右翻页，每页20个表情加一个删除键，下方圆点显示当前页
 */
public class ImSmileyViewPager extends LinearLayout {
    /** 每页表情数，不含删除键 */
    private static final int PAGE_SIZE = 20;
    /**
     * A full page of 21 cells fills three rows of seven; a last page of 5 smileys plus delete
     * fills one row of 6.
     */
    private static final int COLUMNS = 7;

    private ViewPager mViewPager;
    private ImSmileyDotView mDotView;
    /**
     * Codes in array order; index i pairs with DEFAULT_SMILEY_RES_IDS[i] for the image shown.
     */
    private String[] mSmileyTexts;
    private SmileyCilckListener mSmileyCilckListener;

    public ImSmileyViewPager(Context context) {
        this(context, null);
    }

    public ImSmileyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.smileypanel, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
        mDotView = (ImSmileyDotView) findViewById(R.id.dot_view);
        mSmileyTexts = context.getResources().getStringArray(R.array.smiley_values_ch);

        List<View> pages = new ArrayList<View>();
        // 105 smileys at 20 a page give 6 pages, the last one holding 5.
        for (int start = 0; start < mSmileyTexts.length; start += PAGE_SIZE) {
            // Math.min clips the last page's end to the array length, so a count that is not a
            // multiple of 20 still gets a shorter final page; an empty array gives no pages.
            pages.add(createPage(context, start, Math.min(start + PAGE_SIZE, mSmileyTexts.length)));
        }
        mViewPager.setAdapter(new SmileyPagerAdapter(pages));
        // The dot count comes from the same list the adapter uses, so dots and pages always agree.
        mDotView.initPages(pages.size());
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mDotView.selectPage(position);
            }
        });
    }

    public void setOnSmileyClickListener(SmileyCilckListener listener) {
        this.mSmileyCilckListener = listener;
    }

    /**@function： 一页表情，表情下标从start到end(不含)，最后一格是删除键
     */
    private View createPage(final Context context, final int start, final int end) {
        GridView gridView = (GridView) LayoutInflater.from(context).inflate(
                R.layout.im_smiley_gridview, mViewPager, false);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new SmileyGridAdapter(context, start, end));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSmileyCilckListener == null) {
                    return;
                }
                // Position end - start is the extra cell after the last smiley: on a full page
                // cell 20 is delete and cells 0 to 19 are smileys.
                if (position == end - start) {
                    mSmileyCilckListener.deleteSmileyFromEditText();
                } else {
                    // The code is handed over already shown as its picture.
                    mSmileyCilckListener.addSmileyToEditText(SmileyParser.getInstance(context)
                            .textToSmileySpans(mSmileyTexts[start + position]));
                }
            }
        });
        return gridView;
    }

    /**
     * @function：表情点击回调
     */
    public interface SmileyCilckListener {
        /** 点击表情，smileychar为表情代码 */
        public void addSmileyToEditText(CharSequence smileychar);

        /** 点击删除键 */
        public void deleteSmileyFromEditText();
    }

    private class SmileyGridAdapter extends BaseAdapter {
        private Context mContext;
        private int mStart;
        private int mEnd;

        SmileyGridAdapter(Context context, int start, int end) {
            mContext = context;
            mStart = start;
            mEnd = end;
        }

        @Override
        public int getCount() {
            // One more than the smiley count, for the delete cell.
            return mEnd - mStart + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell keeps its size and padding and only gets a new image.
            if (convertView == null) {
                float density = mContext.getResources().getDisplayMetrics().density;
                // The padding of 6 dp and the row height of 40 dp are converted to pixels with the
                // screen density.
                int padding = (int) (6 * density);
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            } else {
                imageView = (ImageView) convertView;
            }
            if (position == mEnd - mStart) {
                imageView.setImageResource(R.drawable.chatting_smiley_del_btn);
            } else {
                // mStart + position turns the page cell back into the global smiley index.
                imageView.setImageResource(SmileyParser.DEFAULT_SMILEY_RES_IDS[mStart + position]);
            }
            return imageView;
        }
    }

    private static class SmileyPagerAdapter extends PagerAdapter {
        private List<View> mPages;

        SmileyPagerAdapter(List<View> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages themselves serve as keys, so a view matches only the object that
            // instantiateItem returned for it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and kept in mPages; the pager adds and removes these same view
            // objects as they scroll in and out.
            container.addView(mPages.get(position));
            return mPages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
