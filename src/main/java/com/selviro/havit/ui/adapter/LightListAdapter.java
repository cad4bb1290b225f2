/*
 * Lists lighting modes in a RecyclerView, one row per LightInfo with its name, tip and drawable.
 * The row whose index equals AudioLightActivity.lamp_mode is highlighted. The list given to the
 * constructor is held by reference, so later changes to it appear once the adapter is notified. A
 * click on a row goes to the listener set through setOnItemClickListener, together with the item
 * and its index.
 */
package com.selviro.havit.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.havit.R;
import com.selviro.havit.other.bean.LightInfo;
import com.selviro.havit.ui.activity.AudioLightActivity;

import java.util.List;

public class LightListAdapter extends RecyclerView.Adapter<LightListAdapter.ViewHolder> {
    /**
     * Held directly, not copied; the caller owns the list.
     */
    private List<LightInfo> mItemList;
    private OnItemClickListener onItemClickListener ;

    // 构造方法，传入数据项列表
    public LightListAdapter(List<LightInfo> itemList) {
        mItemList = itemList;
    }

    // 创建ViewHolder并进行布局映射
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_light, parent, false);
        return new ViewHolder(view);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int currentposition) {
        LightInfo item = mItemList.get(currentposition);
        // Index equality with the static lamp_mode picks the highlighted row: with lamp_mode 2,
        // row 2 gets red text and every other row black. The else branch is needed because a
        // recycled holder keeps the colour of the row it showed before.
        if (currentposition==AudioLightActivity.lamp_mode){
            holder.tv_title.setTextColor(Color.parseColor("#E50016"));
        }else {
            holder.tv_title.setTextColor(Color.BLACK);
        }
        holder.tv_title.setText(item.getLightName());
        holder.tv_tip.setText(item.getTip());
        holder.img.setImageDrawable(item.getDrawable());

        // A new listener is attached on each bind and captures item and currentposition as they
        // were at that bind. The onItemClickListener field is only read when the click happens, so
        // the listener can be set after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(item,currentposition);
            }
        });
    }

    // 返回数据项数量
    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    // 自定义ViewHolder，负责获取布局中的控件
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_tip;
        ImageView img;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_light_name);
            tv_tip = itemView.findViewById(R.id.tv_tip);
            img = itemView.findViewById(R.id.img_type);
        }
    }


    /**
     * 设置条目点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    /**
     * 条目点击监听器
     */
    public interface OnItemClickListener {

        /**
         * 当某个条目被点击了
         *
         * @param data      数据集合
         * @param position  被点击的条目索引
         */
        void onItemClick(LightInfo data, int position);
    }

}
