/*
 * Displays product categories as tiles, each showing the category name and its first image, which
 * Glide loads. Holders are created without regard to view type, and each one binds by reading the
 * item at the given position.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hjq.base.BaseAdapter;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.http.api.GetProductTypeListApi;

public final class ProductAdapter extends AppAdapter<GetProductTypeListApi.Bean> {

    public ProductAdapter(Context context) {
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
            super(R.layout.product_item);
            mImageView = findViewById(R.id.iv_image);
            mTextView = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            GetProductTypeListApi.Bean item = getItem(position);
            mTextView.setText(item.getName());
            // Only element 0 of the image list is shown, so the list needs at least one entry;
            // get(0) on an empty list throws IndexOutOfBoundsException.
            Glide.with(getContext())
                    .load(item.getImage().get(0))
                    .into(mImageView);
        }
    }
}
