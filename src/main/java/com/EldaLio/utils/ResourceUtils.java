/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, always in the calling
 * context's own package. Each helper fixes the resource type ("id", "layout", "drawable",
 * "animator", "string", "dimen", "style", "color"); getResourceId takes the type as a parameter.
 * Every method returns -1 for a null context, and getIdentifier returns 0 when the name is not
 * found, so callers can tell the two failures apart.
 */
package com.EldaLio.utils;

import android.content.Context;

/**
 * this class is for getting control resId
 */

public class ResourceUtils {
    /**
     * 根据资源ID的名称获取ID
     *
     * @param mContext 上下文实例
     * @param name     资源名
     * @param type     资源类型
     * @return 资源ID
     */
    public static int getResourceId(final Context mContext, final String name, final String type) {
        // -1 marks a missing context; an unknown name gives 0 instead. Check both before using the
        // id.
        if (mContext == null) {
            return -1;
        }

        // Name lookup is slower than a compiled R field, so cache the result when it is used
        // often, for example in list item binding.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * Equivalent to getResourceId(context, name, "id"); the remaining helpers follow the same
     * pattern with their own type string.
     */
    public static int getIdResId(final Context mContext, final String name) {
        if (mContext == null) {
            return -1;
        }

        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    /**
     * get layout id
     *
     * @param context  Context
     * @param layoutId id name
     * @return layout id real resource
     */
    public static int getLayoutId(final Context context, final String layoutId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(layoutId, "layout", context.getPackageName());
    }

    public static int getDrawableId(final Context context, final String drawableId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
    }

    public static int getAnimatorId(final Context context, final String animId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(animId, "animator", context.getPackageName());
    }

    public static int getStringId(final Context context, final String stringId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(stringId, "string", context.getPackageName());
    }


    public static int getDimenId(final Context context, final String dimenId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(dimenId, "dimen", context.getPackageName());
    }

    public static int getStyleId(final Context context, final String styleId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(styleId, "style", context.getPackageName());
    }

    public static int getColorId(Context context, String colorId) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getIdentifier(colorId, "color", context.getPackageName());
    }
}
