/*
 * Lets a list view show rows of several layouts by forwarding each BaseAdapter call to a pluggable
 * SimpleAdapter. The SimpleAdapter holds the Item list and the number of view types; each Item
 * pairs a data object with an int type, and getView passes that type on so the subclass can build
 * or reuse the matching layout. A SimpleAdapter must be set, through the constructor or
 * setAdapter, before the list view asks for a count or a view.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MultiItemViewTypeAdapter extends BaseAdapter {
    private SimpleAdapter mAdapter;

    public MultiItemViewTypeAdapter() {
    }

    public MultiItemViewTypeAdapter(SimpleAdapter adpater) {
        mAdapter = adpater;
    }

    public void setAdapter(SimpleAdapter adpater) {
        mAdapter = adpater;
    }

    @Override
    public int getCount() {
        return mAdapter.getItemsCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent, getItemViewType(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The list view reuses a convertView only among rows of the same type, and Android
        // requires this value to lie between 0 and getViewTypeCount() minus 1.
        return ((SimpleAdapter.Item) mAdapter.getItems().get(position)).getType();
    }
    
    @Override
    public int getViewTypeCount() {
    	return mAdapter.getViewTypeCount();
    }
    
    public abstract static class SimpleAdapter {
        private ArrayList<Item> mItems;
        
        /**
         * Starts at 0; a list view rejects a count below 1, so setViewTypeCount must be called
         * with a value above every Item type in use.
         */
        private int mViewTypeCount;
        
        public void setItems(ArrayList<Item> items) {
            mItems = items;
        }
        
        public ArrayList<Item> getItems() {
            return mItems;
        }
        
        public int getItemsCount() {
            // A null list counts as empty here, but getItem and getItemViewType call get on it
            // directly and need it set.
            return mItems != null ? mItems.size() : 0;
        }
        
        public int getViewTypeCount() {
        	return mViewTypeCount;
        }
        
        public void setViewTypeCount(int viewTypeCount) {
        	mViewTypeCount = viewTypeCount;
        }
        
        public abstract View getView(int position, View convertView, ViewGroup parent, int viewType);
        
        public static class Item {
            private Object mData;
            private int mType;
            
            public Item() {}
            
            public Item(Object data, int type) {
                mData = data;
                mType = type;
            }
            
            public Item(int type) {
                mType = type;
            }
            
            public Object getData() {
                return mData;
            }
            
            public void setData(Object item) {
                mData = item;
            }
            
            public int getType() {
                return mType;
            }
            
            public void setType(int type) {
                mType = type;
            }
        }
    }

}
