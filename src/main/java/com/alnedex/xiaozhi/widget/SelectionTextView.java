package com.alnedex.xiaozhi.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A selectable TextView; copying a selection appends the extra text (the article's source).
 */
public class SelectionTextView extends TextView {
    private String extraText;

    public SelectionTextView(Context context) {
        super(context);
        setTextIsSelectable(true);
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.copy && !TextUtils.isEmpty(extraText)) {
            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
            CharSequence selected = getText().subSequence(start, end);
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, selected + "\n" + extraText));
            setSelection(end);
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    private void setSelection(int index) {
        if (getText() instanceof android.text.Spannable) {
            android.text.Selection.setSelection((android.text.Spannable) getText(), index);
        }
    }
}
