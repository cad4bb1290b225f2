/*
 * Lists videos as rows, each with a name and a rounded thumbnail. Each bind reads the item at its
 * position, sets the name, and has Glide load the image at a fixed 300 by 200 size with rounded
 * corners.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.base.BaseAdapter;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.http.api.VideoApi;

public final class VideoPlayAdapter extends AppAdapter<VideoApi.AllData> {

    public VideoPlayAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.video_play_item);
            mImageView = findViewById(R.id.iv_image);
            mTextView = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            VideoApi.AllData item = getItem(position);
            mTextView.setText(item.getName());

            // override fixes the requested size at 300 by 200 pixels whatever the ImageView's
            // size, and RoundedCorners rounds each corner with a 15 pixel radius. The options are
            // rebuilt on every bind.
            RequestOptions options = new RequestOptions()
                    .override(300, 200) // 设置生成的图片缩略图大小
                    .transform(new RoundedCorners(15));

            Glide.with(getContext()).load(item.getImage()).apply(options).into(mImageView);

        }
    }
}
