/*
 * Static wrapper around one private SharedPreferences file named PREFS_NAME. Each method gets the
 * store through getSharedPreferences. It then passes every key, and every String or String-set
 * value, through encryptSharedPreferenceText before writing or looking up; ints, longs, floats and
 * booleans are stored as given. On each call, the enableEncryption boolean resource decides
 * whether that step changes the text. Writes use commit, so each put or remove has been written by
 * the time the method returns.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.application.QMApplication;
import com.dralatix.saa.sfo15.R;

import java.util.HashSet;
import java.util.Set;

public class QMSharedPreferenceUtility {

    /**
     * Name passed to Context.getSharedPreferences. Changing it would point all reads and writes at
     * a different file.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * When non-null, getSharedPreferences returns this instance and ignores the Context argument.
     * Nothing in this class assigns it.
     */
    public static SharedPreferences settings;

    public static void putStringSharedPreferences(Context mContext, String key, String value) {

        SharedPreferences settings = getSharedPreferences(mContext);

        // When there is no store, which happens only when this field and the Context are both
        // null, the write is skipped without notice.
        if (settings != null) {

            SharedPreferences.Editor editor = settings.edit();
            // Key and value both go through encryption, so reads must decrypt. A later lookup
            // finds the entry only if encryptText gives the same output for the same key each
            // time.
            editor.putString(encryptSharedPreferenceText(key),
                    encryptSharedPreferenceText(value));
            editor.commit();
        }
    }

    public static void putStringSetSharedPreference(Context mContext, String key, Set<String> values) {
        Set<String> savingSet = new HashSet<String>();

        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            // A null values set is stored as an empty set, and the key is kept.
            if (values != null) {
                for (String unencryptedText : values) {
                    String encryptedText = encryptSharedPreferenceText(unencryptedText);
                    savingSet.add(encryptedText);
                }
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putStringSet(encryptSharedPreferenceText(key), savingSet);
            editor.commit();
        }
    }

    public static void putIntSharedPreferences(Context mContext, String key, int value) {
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            // Only the key is encrypted and the int is stored as is; the long, boolean and float
            // writers work the same way.
            editor.putInt(encryptSharedPreferenceText(key), value);

            editor.commit();
        }
    }

    public static void putLongSharedPreferences(Context mContext, String key, long value) {
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(encryptSharedPreferenceText(key), value);
            editor.commit();
        }
    }

    public static void putBooleanSharedPreferences(Context mContext, String key, boolean value) {
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(encryptSharedPreferenceText(key), value);
            editor.commit();
        }
    }

    public static void putFloatSharedPreferences(Context mContext, String key, float value) {
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(encryptSharedPreferenceText(key), value);
            editor.commit();
        }
    }

    public static String getStringSharedPreferences(Context mContext, String key, String defaultValue) {

        // Returns "" when there is no store. For an absent key, getString hands back the
        // defaultValue object itself. The reference check then skips decryption, so the default
        // comes back exactly as passed, even when it is null.
        String result = "";

        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings == null) {
            result = "";
        } else {
            String encryptedText = settings.getString(
                    encryptSharedPreferenceText(key), defaultValue);
            result = encryptedText;
            if (encryptedText != null && encryptedText != defaultValue) {
                result = decryptSharedPreferenceText(encryptedText);
            }
        }
        return result;
    }

    public static Set<String> getStringSetSharedPreferences(Context mContext, String key) {
        Set<String> resultSetString = new HashSet<String>();
        SharedPreferences settings = getSharedPreferences(mContext);
        if (settings != null) {
            // The empty set is the default, so a missing key gives an empty result. Decrypted
            // values go into a new HashSet, leaving the set returned by SharedPreferences
            // unchanged.
            resultSetString = settings.getStringSet(encryptSharedPreferenceText(key), resultSetString);

            if (resultSetString != null) {
                Set<String> decryptedSet = new HashSet<String>();
                for (String encryptedText : resultSetString) {
                    String unencryptedString = decryptSharedPreferenceText(encryptedText);
                    decryptedSet.add(unencryptedString);
                }
                resultSetString = decryptedSet;
            }
        }
        return resultSetString;
    }

    public static int getIntSharedPreferences(Context mContext, String key, int defaultValue) {
        SharedPreferences settings = getSharedPreferences(mContext);

        // Without a store this returns -1 instead of defaultValue. getLong and getFloat do the
        // same, and getBoolean returns false.
        return settings == null ? -1 : settings.getInt(
                encryptSharedPreferenceText(key), defaultValue);
    }

    public static long getLongSharedPreferences(Context mContext, String key, long defaultValue) {
        SharedPreferences settings = getSharedPreferences(mContext);

        return settings == null ? -1 : settings.getLong(
                encryptSharedPreferenceText(key), defaultValue);
    }

    public static boolean getBooleanSharedPreferences(Context mContext, String key,
            boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences(mContext);

        return settings == null ? false : settings.getBoolean(
                encryptSharedPreferenceText(key), defaultValue);
    }

    public static float getFloatSharedPreferences(Context mContext, String key, float defaultValue) {
        SharedPreferences settings = getSharedPreferences(mContext);

        return settings == null ? -1 : settings.getFloat(
                encryptSharedPreferenceText(key), defaultValue);
    }

    public static boolean hasKey(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings == null ? false : settings.contains(encryptSharedPreferenceText(key));
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        if(settings != null){
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(encryptSharedPreferenceText(key));
            editor.commit();
        }

    }

    /*********************** Starting of Helper Methods ***********************/

    private static SharedPreferences getSharedPreferences(Context mContext) {
        // Returns the settings field if it is set, otherwise the private file opened from the
        // Context, or null when the Context is also null.
        return settings == null ? mContext != null ? mContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null : settings;
    }

    private static String encryptSharedPreferenceText(String textToEncrypt) {
        // The flag is read on every call, so QMApplication.context must be set before any
        // preference method runs. With the flag off, keys and values are stored as plain text.
        boolean enable = QMApplication.context.getResources().getBoolean(
                R.bool.enableEncryption);
        String encryptedText = textToEncrypt;
        if (enable) {
            encryptedText = TextEncryptionUtility.encryptText(textToEncrypt);
        }
        return encryptedText;
    }

    private static String decryptSharedPreferenceText(String encryptedText) {
        boolean enable = QMApplication.context.getResources().getBoolean(
                R.bool.enableEncryption);
        // With the flag off, the stored text is returned unchanged.
        String decryptedText = encryptedText;
        if (enable) {
            decryptedText = TextEncryptionUtility.decryptText(encryptedText);
        }
        return decryptedText;
    }

}
