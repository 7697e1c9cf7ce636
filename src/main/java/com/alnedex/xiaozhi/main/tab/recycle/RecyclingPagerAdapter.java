package com.alnedex.xiaozhi.main.tab.recycle;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} which facilitates reuse of views and their content. To
 * use you should return a new or recycled View from
 * {@link #getView(int, View, ViewGroup)}.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * getViewTypeCount is overridable and runs during construction, before subclass fields are
     * set. It must not depend on instance state, and it must return at least 1 or setViewTypeCount
     * throws.
     */
    RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        this.recycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Reclaiming runs before the pager re-queries items. With empty scrap arrays it clears every
     * cache, so no old views are reused after a data change.
     */
    @Override public void notifyDataSetChanged() {
        recycler.reclaimScrapViews();
        super.notifyDataSetChanged();
        // posts an empty task to the main looper
        new Handler().post(new Runnable() {
            @Override
            public void run() {}
        });
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // For type -1, getView always receives null.
        final int viewType = getItemViewType(position);
        View view = getView(position,
                viewType != -1 ? recycler.getScrapView(position, viewType) : null,
                container);
        // The view itself is the item key, which isViewFromObject relies on.
        container.addView(view);
        return view;
    }

    /**
     * @return The number of types of Views that will be returned by this adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created by {@link #getView} for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we
     *                 want.
     * @return An integer representing the type of View. Two views should share the same type if one
     * can be converted to the other in {@link #getView}. Note: Integers must be in the
     * range 0 to {@link #getViewTypeCount} - 1. -1 can also be returned, in which case
     * the view is not recycled.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set. You can either create a View manually or inflate it from an XML
     * layout file.
     * <p/>
     * If -1 is not returned by {@link #getItemViewType(int)}, contentView is a
     * previously recycled view of the same viewType, or {@code null} if there is none.
     *
     * @param position    The position of the item within the adapter's data set of
     *                    the item whose view we want.
     * @param contentView The old view to reuse, if possible.
     * @param container   The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View contentView, ViewGroup container);

    /**
     * Cleans up the item at the decided position, and stores the {@code view} for potential future reuse.
     * @param container
     * @param position
     * @param view
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        View convertView = (View) view;
            container.removeView(convertView);
        // The type is recomputed from position, so getItemViewType must give the same answer here
        // as when the item was instantiated.
        final int viewType = getItemViewType(position);
        if(viewType != -1) {
            recycler.addScrapView(convertView, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
