/*
 * Small working replacement for the MZBannerView banner library (not served by any registry): a
 * ViewPager whose pages are made and bound by the holders of setPages, with page clicks, a loop
 * flag (looping pages run over many copies of the list), page-change listeners that get the real
 * (list) position, and start(), which turns the pages on a timer. It draws no indicator dots (the
 * app hides them and draws its own).
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends FrameLayout {
    private static final int LOOP_COPIES = 300;
    private static final long DELAY = 3000;

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private BannerPageClickListener clickListener;
    private boolean canLoop = true;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, DELAY);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener l : listeners) {
                    l.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (ViewPager.OnPageChangeListener l : listeners) {
                    l.onPageSelected(real(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : listeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** The banner's own dots stay hidden: the app draws its own. */
    public void setIndicatorVisible(boolean visible) {
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** The pager that shows the pages. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPages(List<T> pages, MZHolderCreator creator) {
        data = new ArrayList<>(pages);
        holderCreator = creator;
        viewPager.setAdapter(new Adapter());
        viewPager.setCurrentItem(looping() ? data.size() * (LOOP_COPIES / 2) : 0, false);
    }

    /** Turns the pages every few seconds while there is more than one page to loop over. */
    public void start() {
        removeCallbacks(turn);
        if (looping()) {
            postDelayed(turn, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int real(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? data.size() * LOOP_COPIES : data.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = real(position);
            MZViewHolder<T> holder = holderCreator.createViewHolder();
            final View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), index, data.get(index));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPageClick(page, index);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
