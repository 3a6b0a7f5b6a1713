package com.weldanex.fyb.medcommon.adapter;

import android.view.View;

/**
 * Interface that BaseAdapter that use ListView should implement for cached list item view
 *
 * @param <H> type of holder object to cache views
 */
public interface CachedAdapter<H extends CachedAdapter.Holder> {
    /**
     * Marker interface with no members, so any class can serve as a holder.
     */
    public static interface Holder {
    }

    /* Should create and return new Holder */
    public Holder newHolder();

    /* Should retrieve stored holder object from item view */
    public H getHolderFromView(View itemView);
}
