/*
 * Lists strings in a RecyclerView under the common title, with each row drawn by the private
 * SelectAdapter. The adapter's mSelected is the one shared piece of state. Row taps and setData
 * write it, each row's color reads it, and confirm reports it. Confirm with no valid row marked
 * does nothing.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;

import java.util.List;

/**
 * Picks one row of a list (select_1_dialog on ui_dialog): a tap marks a row, confirm hands its
 * position to the listener.
 */
public final class Select1Dialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        /**
         * Holds both the rows and the marked position, which onClick reads directly from
         * mSelected.
         */
        private final SelectAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.select_1_dialog);
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new SelectAdapter(context);
            // A row tap only moves the mark. Nothing is reported until confirm is tapped.
            mAdapter.setOnItemClickListener((view, itemView, position) -> mAdapter.select(position));
            recyclerView.setAdapter(mAdapter);
        }

        /** The rows, and the position marked at first (none when out of range). */
        public Builder setData(List<String> data, int selected) {
            mAdapter.setData(data);
            // Set after setData. An out-of-range value such as -1 colors no row, and confirm then
            // stays inert until a row is tapped.
            mAdapter.select(selected);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_ui_confirm) {
                // With 3 rows, a mark of -1 or 3 makes confirm return here: the dialog stays open
                // and the listener is not called.
                if (mAdapter.mSelected < 0 || mAdapter.mSelected >= mAdapter.getCount()) {
                    return;
                }
                // Closes only once a valid position is known, then reports that position.
                autoDismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), mAdapter.mSelected);
                }
            } else if (view.getId() == R.id.tv_ui_cancel) {
                // Cancel closes and reports, whatever is marked.
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    private static final class SelectAdapter extends AppAdapter<String> {

        /**
         * -1 means no row is marked yet.
         */
        private int mSelected = -1;

        private SelectAdapter(Context context) {
            super(context);
        }

        private void select(int position) {
            mSelected = position;
            // Redraws every row, so the row marked before goes back to the normal color as the new
            // one turns to the select color.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mTextView;

            private ViewHolder() {
                super(R.layout.picker_item);
                mTextView = findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position));
                // Only the row whose position equals mSelected gets common_text_color_select.
                mTextView.setTextColor(getColor(position == mSelected ? R.color.common_text_color_select : R.color.common_text_color));
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int position);

        /**
         * Empty by default, so a lambda that only handles onSelected is enough.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
