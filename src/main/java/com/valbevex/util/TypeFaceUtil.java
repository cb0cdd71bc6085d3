/*
 * Loads one weight of the Exo2 font from the app's assets and applies it to every TextView passed
 * in, with one method per weight: light, regular and semi-bold. Each call reads the font again
 * through createFromAsset and keeps nothing in a field, and passing no views just loads the font.
 */
package com.valbevex.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtil {
    public static void setLightTF(Context context, TextView... textViews) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),  "fonts/Exo2-Light.otf");
        for (TextView textView : textViews) textView.setTypeface(tf);
    }

    public static void setRegularTF(Context context,  TextView... textViews) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf");
        for (TextView textView : textViews) textView.setTypeface(tf);
    }


    public static void setSemiBoldTF(Context context, TextView... textViews) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-SemiBold.otf");
        for (TextView textView : textViews) textView.setTypeface(tf);
    }
}
