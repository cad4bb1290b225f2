/*
 * Feeds a banner carousel with recommended entries. It reuses the video_item layout and its
 * iv_image and tv_name views, sets each entry's name, and loads its image with Glide with rounded
 * corners. Taps on the image go to the listener as a position. Each holder copies the listener
 * when it is created, so setOnItemClickListener must run before the holders exist for them to
 * receive it.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;
import com.selviro.havit.R;
import com.selviro.havit.http.api.WhiteApi;

import java.util.List;

public final class VoiceBannerAdapter extends BannerAdapter<WhiteApi.RecommendList, RecyclerView.ViewHolder> {

    /** 条目点击监听器 */
    private OnItemClickListener mItemClickListener;

    public VoiceBannerAdapter(List<WhiteApi.RecommendList> data) {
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
    public void onBindView(RecyclerView.ViewHolder holder, WhiteApi.RecommendList data, int position, int size) {
        // The cast holds because onCreateHolder only creates VideoViewHolder.
        VideoViewHolder viewHolder = ((VideoViewHolder) holder);


        //实现圆角
        RequestOptions options =  new RequestOptions()
                .transform(new RoundedCorners(15));
        viewHolder.mTextView.setText(data.getName());
        // RoundedCorners(15) rounds with a 15 pixel radius. Unlike VideoPlayAdapter, no fixed size
        // is requested, so Glide sizes the image to the target view.
        Glide.with(viewHolder.itemView) .load(data.getImage()).apply(options).into(viewHolder.mImageView);
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** 条目点击监听器 */
        private OnItemClickListener mListener;
        /** 显示图片 ImageView */
        private final ImageView mImageView;
        private final TextView mTextView;

        public VideoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            mImageView = itemView.findViewById(R.id.iv_image);
            mTextView = itemView.findViewById(R.id.tv_name);
            // Only the image is clickable; the name text does not report taps.
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // 分发点击事件
                int position = getAdapterPosition();
                // The holder has no position while it is being removed or before layout, so the
                // dispatch is skipped rather than passing -1.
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
