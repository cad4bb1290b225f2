/*
 * Each bind first attaches the item, long-press and child click listeners again, then calls
 * onBindView, so a listener set later reaches only rows bound after that. Taps report the holder's
 * binding position at tap time, and a child id that a row lacks is skipped.
 */
package com.hjq.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.action.ResourcesAction;

/**
 * Stand-in for the AndroidProject base library's BaseAdapter (com.hjq.base, not served): a
 * RecyclerView adapter whose rows bind themselves and report taps on the row or on its children.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ResourcesAction {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindClicks();
        holder.onBindView(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** Reports taps on the row's child view with the given id. */
    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /** A row made from a layout, inflated against the RecyclerView the adapter is attached to. */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            super(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public abstract void onBindView(int position);

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        void bindClicks() {
            if (mItemClickListener != null) {
                itemView.setOnClickListener(v -> mItemClickListener.onItemClick(mRecyclerView, v, getBindingAdapterPosition()));
            }
            if (mItemLongClickListener != null) {
                itemView.setOnLongClickListener(v -> mItemLongClickListener.onItemLongClick(mRecyclerView, v, getBindingAdapterPosition()));
            }
            for (int i = 0; i < mChildClickListeners.size(); i++) {
                OnChildClickListener listener = mChildClickListeners.valueAt(i);
                View child = findViewById(mChildClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(v -> listener.onChildClick(mRecyclerView, v, getBindingAdapterPosition()));
                }
            }
        }
    }
}
