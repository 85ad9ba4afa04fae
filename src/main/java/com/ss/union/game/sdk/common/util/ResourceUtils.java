package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the library's resources by name in the package of the handed-in context, so that the
 * library's code does not depend on the R class of the app it is built into.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getLayoutIdByName(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdByName(String name) {
        return getIdentifier(name, "id");
    }

    public static Drawable getDrawable(String name) {
        return GlobalApplicationUtils.getContext().getResources().getDrawable(getIdentifier(name, "drawable"));
    }

    /**
     * Styleables have no identifier to look up, so these read the field of the generated R class.
     */
    public static int getStyleableInt(String type, String name) {
        // For the int index fields of R.styleable; pointing this at an int[] field fails the cast
        // with ClassCastException.
        return (Integer) getRField(type, name);
    }

    public static int[] getStyleableInts(String type, String name) {
        return (int[]) getRField(type, name);
    }

    private static int getIdentifier(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        // Resources.getIdentifier returns 0 when the name has no resource of that type, so callers
        // get 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object getRField(String type, String name) {
        try {
            // Nested R classes have '$' in their binary names, so type "styleable" loads
            // R$styleable in the context's package.
            Class<?> rClass = Class.forName(GlobalApplicationUtils.getContext().getPackageName() + ".R$" + type);
            return rClass.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No R." + type + "." + name, e);
        }
    }
}
