package com.alnedex.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class UIUtils {

    /** A picture of the activity's content view, or null when it has no size yet. */
    public static Bitmap captureContent(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
