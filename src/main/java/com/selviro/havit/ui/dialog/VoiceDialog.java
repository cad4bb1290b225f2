/*
 * Builds a bottom-sheet dialog for picking a voice track and a play mode. The constructor inflates
 * the layout and requests the track list over HTTP. On success it fills the adapter and records
 * the list size in AppConstant.musicNumber, which later mode switching reads. Tapping a track name
 * marks it selected and passes its index, file path, name and image to the OnListener, while the
 * close button reports a cancel. The play mode is an integer stored through MyUtils: the text
 * button cycles it and relabels itself, and the icon button and the HTTP callback route it through
 * setRepetition.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.http.api.WhiteApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.adapter.WhiteAdapter;

/**
 *    desc   : 语音类型选择
 */
public final class VoiceDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener{
        /**
         * Stays null until setListener is called; while it is null, track taps are ignored
         * completely, including the selection highlight.
         */
        private OnListener mListener;
        private WhiteAdapter whiteAdapter;
        private RecyclerView recycler_view;
        private TextView tv_voice_close;

        private TextView tv_voice_play_mode;
        private ImageView iv_voice_play_mode;

        /**
         * The context is cast to LifecycleOwner and OnHttpListener for the request, so it must
         * implement both or construction throws ClassCastException.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.white_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            tv_voice_close=findViewById(R.id.tv_voice_close);
            tv_voice_play_mode=findViewById(R.id.tv_voice_play_mode);
            iv_voice_play_mode=findViewById(R.id.iv_voice_play_mode);
            recycler_view=findViewById(R.id.recycler_view);
            whiteAdapter=new WhiteAdapter(context);
            // Sets the label from the stored mode before any click, so the saved mode shows as
            // soon as the dialog opens.
            updatePlayMode();
            tv_voice_play_mode.setOnClickListener(v->{
                // Cycles the stored mode 1 → 2 → 3 → 1; for example, a stored 2 becomes 3 and the
                // label then shows the single-track text.
                if (MyUtils.readCurrentPlayMode()!=3){
                    MyUtils.saveCurrentPlayMode(MyUtils.readCurrentPlayMode()+1);
                }else {
                    MyUtils.saveCurrentPlayMode(1);
                }
                updatePlayMode();
            });
            // The request is asynchronous; until it succeeds the recycler view has no adapter and
            // the list stays empty.
            EasyHttp.get((LifecycleOwner)context).api(new WhiteApi()).request(new HttpCallback<HttpData<WhiteApi>>((OnHttpListener) context) {
                @Override
                public void onSucceed(HttpData<WhiteApi> data) {
                    if (data == null || data.getData() == null){
                        return;
                    }
                    /** 歌曲总数  重复模式中单曲循环根据这个个数展示 **/
                    AppConstant.musicNumber=data.getData().getRecommendList().size();
                    // The adapter is attached only here, after its data is set, and the stored
                    // voice index is highlighted afterwards.
                    whiteAdapter.setData(data.getData().getRecommendList());
                    recycler_view.setAdapter(whiteAdapter);
                    whiteAdapter.selectText(MyUtils.readWhiteVoice());
                    /** 设置重复模式图标 **/
                    setRepetition(MyUtils.readCurrentPlayMode());
                }
            });
            // Selection is driven by taps on the tv_name child view, not by whole-row clicks,
            // which onItemClick leaves empty.
            whiteAdapter.setOnChildClickListener(R.id.tv_name,((adapter, view, position) -> {
                if (mListener==null){
                    return;
                }
                whiteAdapter.selectText(position);
                mListener.onCompleted(getDialog(), position,
                        whiteAdapter.getItem(position).getFilePath(),
                        whiteAdapter.getItem(position).getName(),
                        whiteAdapter.getItem(position).getImage());
            }));
            setOnClickListener(R.id.tv_voice_close,R.id.iv_voice_play_mode);

        }

        /**
         * Only modes 1, 2 and 3 have labels; any other stored value leaves the current text
         * unchanged.
         */
        private void updatePlayMode(){
            switch (MyUtils.readCurrentPlayMode()) {
                case 1:
                    tv_voice_play_mode.setText(getString(R.string.voice_mode_order));
                    break;
                case 2:
                    tv_voice_play_mode.setText(getString(R.string.voice_mode_round));
                    break;
                case 3:
                    tv_voice_play_mode.setText(getString(R.string.voice_mode_single));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

        }

        /**
         * Returns the builder so this call can be chained with the other builder setters.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId()==R.id.tv_voice_close){
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }else if (v.getId()==R.id.iv_voice_play_mode){
                //切换单曲 顺序 循环模式
                int nextMode = MyUtils.readCurrentPlayMode() + 1;
                // Compares the next mode with the track count from the last successful request.
                // With stored mode 1 and five tracks, nextMode 2 passes, so the round icon is
                // shown and 2 is saved; a value above the count falls back to 1.
                setRepetition(nextMode<=AppConstant.musicNumber?nextMode:1);
            }
        }

        /**
         * Mode 1 shows the order icon, 2 the round icon, and any other value the single icon. The
         * mode is also persisted, so every call overwrites the stored play mode.
         */
        private void setRepetition(int mode) {
            switch (mode) {
                case 1:
                    iv_voice_play_mode.setImageResource(R.mipmap.ic_voice_order);
                    break;
                case 2:
                    iv_voice_play_mode.setImageResource(R.mipmap.ic_voice_round);
                    break;
                default:
                    iv_voice_play_mode.setImageResource(R.mipmap.ic_voice_single);
                    break;
            }
            MyUtils.saveCurrentPlayMode(mode);
        }

    }

    /**
     * Callbacks out of the dialog; onCancel has an empty default, so implementers need only supply
     * onCompleted.
     */
    public interface OnListener {

        /**
         * 点击完成时回调
         */
        void onCompleted(BaseDialog dialog,int position, String filePath,String name,String image);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
