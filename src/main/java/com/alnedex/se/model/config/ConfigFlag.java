/*
 * Holds per-flag display settings parsed from JSON, keyed by flag_id, and turns them into
 * drawables. Parser.parse builds the SparseArray of FlagItem. getImgDrawable decodes an image file
 * stored under getSavePath, and getTextDrawable colors a shape resource with the item's colors.
 * Both getters share one static cache keyed by flagId, which putDrawable can seed and release
 * empties. Image decoding also relies on the static inDensity and inTargetDensity that
 * getTargetDensityByResource fills.
 */
package com.alnedex.se.model.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFlag implements Parcelable {
    public SparseArray<FlagItem> switchData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSparseArray stores each key together with its value through writeValue, which
        // records the FlagItem class. The reader must therefore supply a class loader that can
        // find FlagItem, as the Parcel constructor does.
        dest.writeSparseArray((SparseArray) this.switchData);
    }

    public ConfigFlag() {
    }

    protected ConfigFlag(Parcel in) {
        this.switchData = in.readSparseArray(FlagItem.class.getClassLoader());
    }

    public static final Creator<ConfigFlag> CREATOR = new Creator<ConfigFlag>() {
        @Override
        public ConfigFlag createFromParcel(Parcel source) {
            return new ConfigFlag(source);
        }

        @Override
        public ConfigFlag[] newArray(int size) {
            return new ConfigFlag[size];
        }
    };

    public static class FlagItem implements Parcelable {
        public int flag_id;
        public String type;
        public String img_url;
        public String text;
        public int text_color;
        public int bg_color;
        public int border_color;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.flag_id);
            dest.writeString(this.type);
            dest.writeString(this.img_url);
            dest.writeString(this.text);
            dest.writeInt(this.text_color);
            dest.writeInt(this.bg_color);
            dest.writeInt(this.border_color);
        }

        public FlagItem() {
        }

        /**
         * Reads the seven fields in the order writeToParcel writes them.
         */
        protected FlagItem(Parcel in) {
            this.flag_id = in.readInt();
            this.type = in.readString();
            this.img_url = in.readString();
            this.text = in.readString();
            this.text_color = in.readInt();
            this.bg_color = in.readInt();
            this.border_color = in.readInt();
        }

        public static final Parcelable.Creator<FlagItem> CREATOR = new Creator<FlagItem>() {
            @Override
            public FlagItem createFromParcel(Parcel source) {
                return new FlagItem(source);
            }

            @Override
            public FlagItem[] newArray(int size) {
                return new FlagItem[size];
            }
        };
    }

    /**
     * Process-wide drawable cache shared by getImgDrawable, getTextDrawable and putDrawable. Each
     * of them creates it lazily, and release drops it.
     */
    private static SparseArray<Drawable> drawableSparseArray;

    /**
     * Returns the cached drawable, or decodes the flag's image file from getSavePath and caches
     * it. Returns null when the flag has no config, has an empty img_url, or decoding fails.
     */
    public static Drawable getImgDrawable(Context ctx, int flagId, int resId) {
        if (null == drawableSparseArray) {
            drawableSparseArray = new SparseArray<>(8);
        }
        // A cached entry wins no matter which getter stored it. Asking for an image drawable after
        // a text drawable was cached for the same flagId returns the text one.
        Drawable drawable = drawableSparseArray.get(flagId);
        if (null == drawable) {
            ConfigFlag configFlag = ConfigMgr.getInstance(ctx).getFlagConfig();
            FlagItem flagItem = null;
            if (null != configFlag && null != configFlag.switchData) {
                flagItem = configFlag.switchData.get(flagId);
            }
            if(null != flagItem && !TextUtils.isEmpty(flagItem.img_url)) {
                try {
                    // resId serves only to learn the density bucket; the bitmap itself comes from
                    // the file.
                    getTargetDensityByResource(ctx.getResources(),resId);
                    BitmapFactory.Options options  = null;
                    // With both densities set, BitmapFactory scales the bitmap by inTargetDensity
                    // / inDensity. For example, a 60 px image with resource density 320 on a 480
                    // dpi display decodes at 90 px. If either value is 0, options stays null and
                    // the file decodes at its own size.
                    if(inDensity!=0 && inTargetDensity!=0){
                        options  = new BitmapFactory.Options();
                        options.inDensity = inDensity;
                        options.inTargetDensity = inTargetDensity;
                    }
                    // The file name is derived from img_url, so only an image already saved at
                    // that path is found. A missing file makes decodeFile return null and nothing
                    // is cached, so the next call tries again.
                    Bitmap bitmap = BitmapFactory.decodeFile(ConfigFlag.getSavePath(ctx
                                    , flagItem.img_url),options);
                    if (null != bitmap) {
                        drawable = new BitmapDrawable(ctx.getResources(), bitmap);
                        drawableSparseArray.put(flagId, drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    public static Drawable getTextDrawable(Context ctx, int flagId, int resId){
        if (null == drawableSparseArray) {
            drawableSparseArray = new SparseArray<>(8);
        }
        Drawable drawable = drawableSparseArray.get(flagId);
        if (null == drawable) {
            ConfigFlag configFlag = ConfigMgr.getInstance(ctx).getFlagConfig();
            FlagItem flagItem = null;
            if (null != configFlag && null != configFlag.switchData) {
                flagItem = configFlag.switchData.get(flagId);
            }
            if(null != flagItem) {
                // The resource is fetched only when the flag has config. A drawable that is not a
                // GradientDrawable is cached as it stands, without colors.
                drawable = ContextCompat.getDrawable(ctx, resId);
                if(drawable instanceof GradientDrawable){
                    int bg_color = flagItem.bg_color;
                    int borderColor = flagItem.border_color;
                    // mutate gives this drawable its own state, so the colors set here do not
                    // change other drawables loaded from the same resource.
                    GradientDrawable gradientDrawable = (GradientDrawable)drawable.mutate();
                    // For items whose type was not "text", the colors remain 0, which sets a fully
                    // transparent fill and border.
                    gradientDrawable.setColor(bg_color);
                    gradientDrawable.setStroke(DensityUtils.dp2px(ctx, 0.5f)
                            , borderColor);
                }
                drawableSparseArray.put(flagId, drawable);
            }
        }
        return drawable;
    }

    /**
     * Seeds the cache so that both getters return this drawable for flagId without consulting the
     * config.
     */
    public static void putDrawable(int flagId, Drawable drawable){
        if(null == drawableSparseArray){
            drawableSparseArray = new SparseArray<>(8);
        }
        drawableSparseArray.put(flagId, drawable);
    }

    /**
     * Empties the drawable cache but keeps the cached densities. Getters called afterwards rebuild
     * the cache on demand.
     */
    public static void release(){
        if(null != drawableSparseArray){
            drawableSparseArray.clear();
            drawableSparseArray = null;
        }
    }

    /**
     * Builds the path as the files dir, then "/config/", then MD5Util.getMD5 of name.
     * ConfigIcon.getSavePath uses the same layout, so the same name resolves to the same file in
     * both classes.
     */
    public static String getSavePath(Context ctx, String name) {
        String cachePath = ctx.getFilesDir().getPath();
        return cachePath + "/config/" + MD5Util.getMD5(name);
    }

    public static final class Parser {
        public static final String KEY_SWITCHDATA = "switchData";
        public static final String KEY_FLAG_ID = "flag_id";
        public static final String KEY_TYPE = "type";
        public static final String KEY_IMG_URL = "img_url";
        public static final String KEY_TEXT = "text";
        public static final String KEY_TEXT_COLOR = "text_color";
        public static final String KEY_BG_COLOR = "bg_color";
        public static final String KEY_BORDER_COLOR = "border_color";

        /**
         * Returns null only for a null response; switchData stays null when the array is missing
         * or empty.
         */
        public static ConfigFlag parse(JSONObject response) {
            ConfigFlag config = null;
            if (null != response) {
                config = new ConfigFlag();
                try {
                    JSONArray switchDataArray = response.optJSONArray(KEY_SWITCHDATA);
                    if (null != switchDataArray) {
                        int len = switchDataArray.length();
                        if (len > 0) {
                            config.switchData = new SparseArray<>(len);
                            JSONObject object;
                            FlagItem item;
                            for (int i = 0; i < len; i++) {
                                object = switchDataArray.getJSONObject(i);
                                item = new FlagItem();
                                // flag_id defaults to 0 when absent. Items sharing a flag_id
                                // overwrite each other, so the last one in the array is kept.
                                item.flag_id = object.optInt(KEY_FLAG_ID);
                                item.type = object.optString(KEY_TYPE, "");
                                item.img_url = object.optString(KEY_IMG_URL, "");
                                item.text = object.optString(KEY_TEXT, "");
                                // Colors are parsed only for type "text". Color.parseColor turns
                                // "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException on
                                // an empty or malformed value. The catch below then ends parsing,
                                // keeping only the earlier items.
                                if ("text".equals(item.type)) {
                                    item.text_color = Color.parseColor(object.optString(KEY_TEXT_COLOR, ""));
                                    item.bg_color = Color.parseColor(object.optString(KEY_BG_COLOR, ""));
                                    item.border_color = Color.parseColor(object.optString(KEY_BORDER_COLOR, ""));
                                }
                                config.switchData.put(item.flag_id, item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return config;
        }

    }
    /**
     * Density of the resource bucket and density of the display. Both stay 0 until
     * getTargetDensityByResource sets them, and release does not reset them.
     */
    private static int inDensity = 0;
    private static int inTargetDensity = 0;
    // caches the resource's density and the display density for bitmap scaling
    private static int getTargetDensityByResource(Resources res, int resId) {
        // Recomputes on every call while either value is 0. Once both are non-zero, the resId that
        // produced them fixes inDensity for all later images, whatever resId later calls pass.
        if (inDensity == 0 || inTargetDensity == 0) {
            InputStream is = null;
            try {
                TypedValue value = new TypedValue();
                is = res.openRawResource(resId, value);
                // openRawResource filled value with the density of the folder the resource
                // resolved from. If that call threw, inDensity stays 0 and the next call retries.
                inDensity = value.density;
            } catch (Exception ignored) {
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            inTargetDensity = res.getDisplayMetrics().densityDpi;
        }
        return 0;
    }
}
