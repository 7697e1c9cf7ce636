/*
 * Static helpers that build and show the app's dialogs and custom toasts. Most dialog builders
 * first check that the context is an Activity that is not finishing, and return null if it is not,
 * so callers must null-check the result. createBaseDialog applies that check for the custom-layout
 * dialogs. The AlertDialog builders pick a day or night theme from the application's nightMode
 * flag. Toasts inflate their own layouts, and showToast ends its toast through a delayed Handler
 * message, while dismissDialog is the shared, null-tolerant way to close any dialog returned here.
 */
package com.alnedex.xiaozhi.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.core.utils.DensityUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.main.listener.Refreshable;

public class DialogHelper {

    /**
     * Receives the zero-based index of the row tapped in showListDialog.
     */
    public interface ItemSelectListener {
        void onSelect(int which);
    }

    /**
     * Picks the icon of showLoadingResult; only FAIL replaces the default success drawable.
     */
    public enum LoadingResult {
        SUC, FAIL, ERROR;
    }

    /**
     * Returns null unless context is an Activity that is not finishing, so no dialog is built on a
     * dead window; the dialog starts cancelable by back press and by outside touch, and callers
     * may override either setting.
     */
    public static Dialog createBaseDialog(Context context, int themeResId) {
        Dialog dialog = null;
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, themeResId);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    /**
     * Shows the custom toast 42 dp from the top edge and ends it after showTime milliseconds.
     */
    public static void showTimedToast(Context context, String content, long showTime) {
        showToast(context, content, showTime, 42);
    }

    /**
     * bottomMarginDp is converted to pixels with DensityUtils.dp2px and used as the vertical
     * offset under top gravity, and FILL_HORIZONTAL stretches the toast across the screen width.
     */
    public static void showToast(Context context, String content, long showTime, int bottomMarginDp) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_toast_alter, null);

        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView text = (TextView) layout.findViewById(R.id.chapteralter);

        text.setLayoutParams(pp);
        text.setGravity(Gravity.CENTER);
        text.setText(content);
        final Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, DensityUtils.dp2px(context, bottomMarginDp));
        toast.setView(layout);
        // LENGTH_LONG sets the upper bound, so the delayed cancel below can only end the toast
        // earlier.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, normally the main thread.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (toast != null) {
                            toast.cancel();
                        }
                        break;
                }
                super.handleMessage(msg);
            }

        };

        // Message 1 arrives after showTime milliseconds and cancels the toast; if showTime is
        // longer than the long duration, the toast has already gone and the cancel changes
        // nothing.
        handler.sendEmptyMessageDelayed(1, showTime);
    }

    /**
     * Shows a short, centred toast with the text and a status icon drawn above it.
     */
    public static void showLoadingResult(Context context, String content, LoadingResult result) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_loading_result, null);

        TextView resultTv = (TextView) layout.findViewById(R.id.loading_content_tv);
        resultTv.setText(content);

        int drawableId = R.drawable.dialog_load_suc;
        switch (result) {
            case SUC:
                break;
            case FAIL:
                drawableId = R.drawable.dialog_load_fail;
                break;
            case ERROR:
                break;
        }
        // A resource id of 0 means no drawable, so only the top slot gets the icon.
        resultTv.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);

        final Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the loading dialog without showing it, so the caller calls show() and later
     * dismissDialog; returns null when the context is not an active Activity.
     */
    @SuppressLint("InflateParams")
    public static Dialog showLoadingDialog(Context context, String content) {
        Dialog dialog = null;
        Dialog baseDialog = createBaseDialog(context, R.style.DialogCustomBg);
        if (null != baseDialog) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            TextView contentTv = (TextView) layout.findViewById(R.id.loading_content_tv);
            contentTv.setText(content);

            baseDialog.setContentView(layout);
            // Overrides the base setting so an outside tap does not close the loading dialog; the
            // back key can still cancel it because the base dialog is cancelable.
            baseDialog.setCanceledOnTouchOutside(false);
            Window window = baseDialog.getWindow();
            window.setLayout(DensityUtils.dp2px(context, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog = baseDialog;
        }
        return dialog;
    }

    /**
     * The left text becomes the negative button with no listener, which only closes the dialog,
     * and the right text becomes the positive button wired to listener.
     */
    public static Dialog showConfirmDialog(Context context, String title, String content, String leftButton, String rightButton, final DialogInterface.OnClickListener listener) {
        return showThreeButtonDialog(context, title, content, leftButton, rightButton, null, null, listener, null);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String content, String negativeButton, String positiveButton, final DialogInterface.OnClickListener negativeOnClickListener, final DialogInterface.OnClickListener positiveListener) {
        return showThreeButtonDialog(context, title, content, negativeButton, positiveButton, null, negativeOnClickListener, positiveListener, null);
    }

    /**
     * Returns null unless context is a non-finishing Activity; otherwise it builds, shows and
     * returns an AlertDialog in the night or day theme.
     */
    public static Dialog showThreeButtonDialog(Context context, String title, String content, String negativeButton, String positiveButton, String neutralButton, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener m_Listener) {
        Dialog dialog = null;
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            // The application object must be an XZAplication, or this cast throws.
            int themeId = ((XZAplication)(((Activity) context).getApplication())).nightMode ? R.style.DialogDefaultNight : R.style.DialogDefault;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setMessage(content);
            }

            // The positive button is always added, falling back to the channel_yes string when its
            // text is null or empty.
            String positiveText = TextUtils.isEmpty(positiveButton) ? context.getString(R.string.channel_yes) : positiveButton;
            builder.setPositiveButton(positiveText, positiveListener);

            // Negative and neutral buttons appear only when their text is non-empty, so a listener
            // passed with empty text is ignored.
            if (!TextUtils.isEmpty(negativeButton)) {
                builder.setNegativeButton(negativeButton, negativeListener);
            }
            if (!TextUtils.isEmpty(neutralButton)) {
                builder.setNeutralButton(neutralButton, m_Listener);
            }
            dialog = builder.show();
        }
        return dialog;
    }

    /**
     * Returns null and shows nothing when items is null or empty; otherwise the tapped index goes
     * to listener, which must be non-null by then. Unlike the other builders, it makes no Activity
     * check and reads night mode from XZAplication.getInstance().
     */
    public static Dialog showListDialog(Context context, String title, String[] items, final ItemSelectListener listener) {
        Dialog dialog = null;
        if (null != items && items.length != 0) {
            int themeId = XZAplication.getInstance().nightMode ? R.style.DialogDefaultNight : R.style.DialogDefault;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onSelect(which);
                }
            });
            dialog = builder.show();
        }
        return dialog;
    }

    /**
     * Builds and shows a full-width panel anchored to the bottom, hiding each section whose
     * argument is null; returns null when context is not an active Activity.
     */
    @SuppressLint("InflateParams")
    public static Dialog showNewsDetailDialog(Context context, FontSelectView.OnSelectListener onSelectListener, final Refreshable refreshable, final View.OnClickListener feedbackListener) {
        Dialog dialog = null;
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            // This is non-null here because the same Activity check has just passed.
            final Dialog detailDialog = createBaseDialog(context, R.style.DialogBottom);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_news_detail, null);
            
            RelativeLayout nightLayout = (RelativeLayout) layout.findViewById(R.id.dialog_news_detail_night_layout);
            nightLayout.setVisibility(refreshable == null ? View.GONE : View.VISIBLE);
            final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.dialog_news_detail_switch);
            switchView.setChecked(((XZAplication) ((Activity)context).getApplication()).nightMode);
            // Any change of the switch asks the screen to reapply its theme and then closes the
            // panel; the row is hidden when refreshable is null.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refreshable.applyTheme();
                    dismissDialog(detailDialog);
                }
            });
          
            // Tapping anywhere on the row toggles the switch, which fires the listener above.
            nightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchView.toggle();
                }
            });

            FontSelectView fontSelectView = (FontSelectView) layout.findViewById(R.id.dialog_font_select_view);
            fontSelectView.setVisibility(onSelectListener == null ? View.GONE : View.VISIBLE);
            // Preselects the font size stored in AppPreferences.
            fontSelectView.setSelection(AppPreferences.getFontSizeType(context));
            fontSelectView.setOnSelectListener(onSelectListener);

            TextView feedbackView = (TextView) layout.findViewById(R.id.dialog_news_detail_feedback_layout);
            feedbackView.setVisibility(feedbackListener == null ? View.GONE : View.VISIBLE);
            // Runs the feedback action, if there is one, and then closes the panel.
            feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedbackListener != null) {
                        feedbackListener.onClick(v);
                    }
                    dismissDialog(detailDialog);
                }
            });
        
            detailDialog.setContentView(layout);
            detailDialog.setCanceledOnTouchOutside(true);
            Window window = detailDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog = detailDialog;
            dialog.show();
        }
        
        return dialog;
    }

  
    /**
     * 关闭对话框
     **/
    public static void dismissDialog(Dialog dialog) {
        // Skips null dialogs and dialogs no longer showing, so repeated calls do nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
