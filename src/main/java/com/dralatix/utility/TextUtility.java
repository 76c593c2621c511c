/*
 * Static string helpers, such as random tokens, blank checks, resource text and HTML wrapping for
 * web views, plus view setters. The view setters quietly do nothing for a null view, and setText
 * shows "" for null text.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;

import java.security.SecureRandom;

public class TextUtility {

    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One shared generator; SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 32 letters and digits: safe inside a quoted SQL literal.
     */
    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Each of the 32 characters is drawn uniformly from the 62 letters and digits.
            sb.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        // Whitespace only counts as empty, unlike TextUtils.isEmpty: "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    /**
     * The string resource, or "" for a null context or a missing id.
     */
    public static String getTextFromResource(Context context, int resourceId) {
        if (context == null) {
            return "";
        }
        try {
            // A missing id throws Resources.NotFoundException, caught below.
            return context.getString(resourceId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Plain text as a small HTML page for a web view, in the given colour ("#RRGGBB"), with its
     * line breaks kept and its markup characters escaped.
     */
    public static String getHTMLStringContentForWebView(String text, String hexColor) {
        // Escaping comes before the line-break swap so the inserted tags stay markup, and "\r\n"
        // is replaced before "\n" so a Windows break gives one tag. For example, "a<b\nc" becomes
        // "a&lt;b<br/>c".
        String body = text == null ? "" : TextUtils.htmlEncode(text).replace("\r\n", "<br/>").replace("\n", "<br/>");
        // hexColor goes into the style attribute exactly as given.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
                + "<body style=\"color:" + hexColor + ";\">" + body + "</body></html>";
    }

    /**
     * The text with its first letter in upper case; null and "" come back as they are.
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // toUpperCase uses the device's default locale.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        // Null entries among the views are skipped by the single-view overload.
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
            // Size is taken as sp, so it follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setTextStyle(TextView textView, float size, int color, Typeface typeface) {
        if (textView != null) {
            setTextSize(textView, size);
            textView.setTextColor(color);
            // A null typeface keeps the view's current one.
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
        // The style sheet must not be null; a null textView is still tolerated downstream.
        setTextStyle(textView, styleSheet.getDefaultTextSize(), styleSheet.getPrimaryColor(), styleSheet.getSansSerifTypeface());
    }

    public static void setTextBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
