/*
 * Feeds a banner carousel with video entries. onCreateHolder inflates video_item, onBindView sets
 * each entry's name and loads its cover image with Glide, and taps on the image are passed to the
 * listener as a position. Each holder copies the listener when it is created, so
 * setOnItemClickListener must be called before the banner creates its holders for them to receive
 * it.
 */
package com.selviro.havit.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.selviro.havit.R;
import com.selviro.havit.http.api.VideoApi;

import java.util.List;

public final class VideoBannerAdapter extends BannerAdapter<VideoApi.AllData, RecyclerView.ViewHolder> {

    /** 条目点击监听器 */
    private OnItemClickListener mItemClickListener;

    public VideoBannerAdapter(List<VideoApi.AllData> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(view, mItemClickListener);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, VideoApi.AllData data, int position, int size) {
        // The cast holds because onCreateHolder only returns VideoViewHolder.
        VideoViewHolder viewHolder = ((VideoViewHolder) holder);
        viewHolder.mTextView.setText(data.getName());
        Glide.with(viewHolder.itemView)
                .load(data.getImage())
                .into(viewHolder.mImageView);
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** 条目点击监听器 */
        private OnItemClickListener mListener;
        /** 显示图片 ImageView */
        private final ImageView mImageView;
        /**
         * Shows the entry's name; it is filled in onBindView.
         */
        private final TextView mTextView;

        public VideoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            mImageView = itemView.findViewById(R.id.iv_image);
            mTextView = itemView.findViewById(R.id.tv_name);
            // Only the image is clickable, so taps on the name text do not reach the listener.
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // 分发点击事件
                int position = getAdapterPosition();
                // Without this check, a holder that is being removed or not yet laid out would
                // report -1.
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
