/*
 * Feeds a banner carousel with advertisement images. onCreateHolder inflates advertiser_item and
 * builds a holder, onBindView loads each entry's image with Glide into that holder's ImageView,
 * and taps on the image are passed to the listener as a position. Each holder receives the
 * listener when it is created. So setOnItemClickListener has to be called before the banner
 * creates its holders; holders built earlier keep whatever listener was set at that moment,
 * possibly null.
 */
package com.selviro.havit.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.selviro.havit.R;
import com.selviro.havit.http.api.AdvertiserApi;

import java.util.List;

/**
 *    desc   : 自定义 Banner 图片适配器
 */
public class ImageBannerAdapter extends BannerAdapter<AdvertiserApi, RecyclerView.ViewHolder> {

    /** 条目点击监听器 */
    private OnItemClickListener mItemClickListener;

    public ImageBannerAdapter(List<AdvertiserApi> data) {
        super(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 创建 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row to the parent itself, not the
        // inflater.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advertiser_item, parent, false);
        return new AdvertiserApiViewHolder(view, mItemClickListener);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, AdvertiserApi data, int position, int size) {
        // The cast holds because onCreateHolder only ever returns AdvertiserApiViewHolder.
        AdvertiserApiViewHolder viewHolder = ((AdvertiserApiViewHolder) holder);
        Glide.with(viewHolder.itemView)
                .load(data.getImage())
                .into(viewHolder.mImageView);
    }

    private static class AdvertiserApiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** 条目点击监听器 */
        private OnItemClickListener mListener;
        /** 显示图片 ImageView */
        private final ImageView mImageView;

        public AdvertiserApiViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            mImageView = itemView.findViewById(R.id.iv_image);
            // Only the image receives clicks, so taps on other parts of the row are not reported.
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // 分发点击事件
                int position = getAdapterPosition();
                // A holder that is being removed, or has not been laid out yet, has no adapter
                // position; without this check -1 would reach the listener.
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(position);
                }
            }
        }
    }

    /**
     * 条目点击监听器
     */
    public interface OnItemClickListener {
        /**
         * 当某个条目被点击了
         *
         * @param position      条目索引
         */
        void onItemClick(int position);
    }
}
