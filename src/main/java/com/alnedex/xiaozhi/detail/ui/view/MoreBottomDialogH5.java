/*
 * Builds a bottom-anchored dialog holding a grid of option icons and reports which grid position
 * the user taps. Builder.show creates the dialog, inflates its layout and attaches the item-click
 * handler, then returns the dialog without displaying it. bindAdapter loads the option names and
 * fills the grid. gridView is null until show has run, so bindAdapter must come after show. A tap
 * dismisses the dialog and passes the tapped position to the listener.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.detail.adapter.IconGridAdapter;

public class MoreBottomDialogH5 extends Dialog {
    public MoreBottomDialogH5(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * The normal and pressed icon arrays are matched by index with each other and with the
         * names from the string array, so their orders must stay aligned.
         */
        private int[] normalIcons = new int[] { R.drawable.news_detail_browser,
                R.drawable.news_detail_tv_size, R.drawable.news_detail_refresh,
                R.drawable.news_detail_share };
        private int[] pressIcons = new int[] { R.drawable.news_detail_browser_press,
                R.drawable.news_detail_tv_size_press, R.drawable.news_detail_refresh_press,
                R.drawable.news_detail_share_press };
        private String[] settingNames;

        private View contentView = null;
        private Context context = null;
        private GridView gridView = null;
        private IconGridAdapter adapter = null;
        /**
         * Set by show so that the click handler can dismiss it.
         */
        private MoreBottomDialogH5 dialog = null;

        private OnOptionSelectedListener listener = null;

        public Builder(Context context, OnOptionSelectedListener listener) {
            this.context  = context;
            this.listener = listener;
        }

        public MoreBottomDialogH5 show() {
            LayoutInflater inflater = LayoutInflater.from(context);
            dialog = new MoreBottomDialogH5(context, R.style.DialogBottom);

            contentView = inflater.inflate(R.layout.dialog_more_bottom_popup_h5, null);

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(contentView);

            setupGrid(listener);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            return dialog;
        }


        private void setupGrid(final OnOptionSelectedListener selectedListener) {
            gridView = (GridView) contentView.findViewById(R.id.other_grid);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The dialog is dismissed first, and then the listener receives the tapped
                    // grid position.
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                    selectedListener.onOptionSelected(position);
                }
            });
        }

        /**
         * Reads gridView, which only show assigns; the names come from the
         * news_detail_browser_setting array.
         */
        public void bindAdapter() {
            settingNames = context.getResources().getStringArray(R.array.news_detail_browser_setting);

            adapter = new IconGridAdapter(context, normalIcons, pressIcons, settingNames);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Receives the tapped grid position, counted from 0.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int positon);
    }

}
