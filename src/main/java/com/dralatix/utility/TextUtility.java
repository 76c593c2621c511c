package com.dralatix.utility;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;

import java.security.SecureRandom;

public class TextUtility {

    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 32 letters and digits: safe inside a quoted SQL literal.
     */
    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setTextSize(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setTextStyle(TextView textView, float size, int color, Typeface typeface) {
        if (textView != null) {
            setTextSize(textView, size);
            textView.setTextColor(color);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
        setTextStyle(textView, styleSheet.getDefaultTextSize(), styleSheet.getPrimaryColor(), styleSheet.getSansSerifTypeface());
    }

    public static void setTextBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
