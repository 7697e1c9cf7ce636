package com.alnedex.xiaozhi.main.tab.recycle;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Facilitates reuse of views across pages. Views that are taken off the pager are kept as scrap views,
 * cached per view type and position, so that the adapter can reuse them instead of allocating new ones.
 */
public class ViewRecycler {

    private View[] scrapViews;
    private int[] scrapPositions;

    private int viewTypeCount;
    private SparseArray<View> defaultCache;
    private SparseArray<View>[] viewTypeCaches;

    /**
     * No method here grows these arrays. As long as they stay empty, trimScrapViews keeps zero
     * views per type.
     */
    public ViewRecycler() {
        scrapViews = new View[0];
        scrapPositions = new int[0];
    }

    /**
     * Must be called before any get or add, since the caches are null until then. Cache 0 doubles
     * as the single-type cache. Calling this again drops every cached view.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        defaultCache = scrapViews[0];
        viewTypeCaches = scrapViews;
    }

    protected boolean isValidType(int type) {
        // -1 marks a view that is never cached.
        return type >= 0; // -1 used as special "don't bother view has no identity" type
    }

    /**
     * Get a View that was previously discarded, for reuse.
     *
     * @param position  the current dataset position
     * @param viewType  the current viewType
     * @return a previously discarded View suitable for reuse, if present. Returns null otherwise.
     *
     * @see #addScrapView(View, int, int)
     */
    View getScrapView(int position, int viewType) {
        // With one type, viewType is ignored.
        if (viewTypeCount == 1) {
            return takeScrapView(defaultCache, position);
        } else if (viewType >= 0 && viewType < viewTypeCaches.length) {
            return takeScrapView(viewTypeCaches[viewType], position);
        }
        return null;
    }

    /**
     * Puts a view into the recycler to potentially avoid future allocations.
     *
     * @param position
     * @param viewType
     * @see #getScrapView(int, int)
     */
    void addScrapView(View scrap, int position, int viewType) {
            // With several types, viewType must be in 0..count-1. Unlike getScrapView there is no
            // range check here. A view already cached for this position is replaced.
            if (viewTypeCount == 1) {
                defaultCache.put(position, scrap);
            } else {
                viewTypeCaches[viewType].put(position, scrap);
            }
        // setAccessibilityDelegate exists only from API 14.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }


    /**
     * Move all views remaining in scrapViews to the caches. Views are assumed to have valid positions.
     */
    void reclaimScrapViews() {
        boolean multipleCaches = viewTypeCount > 1;
        SparseArray<View> cache = defaultCache;

        final View[] views = scrapViews;
        final int[] positions = scrapPositions;
        // Each positions entry is used as the view type, while the view is stored under its array
        // index i.
        for (int i = views.length - 1; i >= 0; i--) {
            View view = views[i];
            if (view != null) {
                final int whichScrap = positions[i];
                views[i] = null;
                positions[i] = -1;

                if (!isValidType(whichScrap)) {
                    // Dead on arrival. Don't bother caching.
                    continue;
                }

                if (multipleCaches) {
                    cache = viewTypeCaches[whichScrap];
                }
                cache.put(i, view);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapViews();
    }

    private void trimScrapViews() {
        int scrapViewLength = scrapViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] caches = viewTypeCaches;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrap = caches[i];
            final int scrapCount = scrap.size();
            // Each cache keeps at most scrapViews.length views and drops the highest keys first.
            // With 5 cached and a length of 3, the entries at indices 4 and 3 are removed.
            final int extras = scrapCount - scrapViewLength;
            for (int j = scrapCount - 1, l = 0; l < extras; j--, l++) {
                scrap.remove(scrap.keyAt(j));
            }
        }
    }

    /**
     * Takes a view for the given position from the cache, or else the last cached view.
     *
     * @param scrapCache
     * @param position   the position the scrap view is requested for
     * @return a cached View, or null if the cache is empty
     */
    static View takeScrapView(SparseArray<View> scrapCache, int position) {
        // A view cached for the exact position wins. Otherwise the entry with the largest key is
        // taken. Either way it is removed from the cache.
        final int size = scrapCache.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                final int key = scrapCache.keyAt(i);
                final View view = scrapCache.get(key);
                if (key == position) {
                    scrapCache.remove(key);
                    return view;
                }
            }
            final int index = size - 1;
            final View result = scrapCache.valueAt(index);
            scrapCache.remove(scrapCache.keyAt(index));
            return result;
        }
        return null;
    }
}
