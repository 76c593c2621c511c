package twittersignin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain stand-in for the Twitter sign-in (OAuth) the app would hand on to. No network: any
 * non-empty screen name signs in, and the session is kept in a private preferences file.
 */
public final class TwitterSignIn {

    public interface Callback {
        void success(String screenName);

        void failure(Exception e);
    }

    private static final String PREFS = "twitter_signin_standin";
    private static final String KEY_SCREEN_NAME = "screenName";

    private TwitterSignIn() {
    }

    public static void signIn(Context context, String screenName, Callback callback) {
        if (screenName == null || screenName.trim().length() == 0) {
            callback.failure(new IllegalArgumentException("No screen name"));
            return;
        }
        String name = screenName.trim();
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        prefs(context).edit().putString(KEY_SCREEN_NAME, name).commit();
        callback.success(name);
    }

    public static boolean isSignedIn(Context context) {
        return getScreenName(context) != null;
    }

    public static String getScreenName(Context context) {
        return prefs(context).getString(KEY_SCREEN_NAME, null);
    }

    public static void signOut(Context context) {
        prefs(context).edit().remove(KEY_SCREEN_NAME).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
