package com.dralatix;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.logon.view.LoginActivity;
import com.dralatix.saa.sfo15.R;
import com.dralatix.snap.SnapMainFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.EventBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: starts the event backend stand-in, puts the
 * stub data's event sfo15 on the device (in the container's My events), opens the launcher activity
 * and lets the app run. It keeps the activity stack as the platform would: starts each activity
 * the app asks for, returns to the one below when the top one finishes (with its result when it
 * was started for one) and prints each screen reached (activity and visible texts). Where the
 * app waits for the user it acts as one: taps the event in My events, types a user of
 * stubs/server/data/users.json into the log-on screen. Run by the README's start command; not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private Activity userActedOn;
    private String lastPrinted;

    @Test
    public void run() throws Exception {
        EventBackend backend = EventBackend.start(EventBackend.DEFAULT_PORT, EventFixture.DATA);
        try {
            AppFiles.reset();
            EventFixture.installInMyEvents("sfo15", "en_US");
            push(Robolectric.buildActivity(ApplicationInitialLoadActivity.class), -1);
            long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 30) * 1000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                step();
                Thread.sleep(20);
            }
        } finally {
            backend.stop();
        }
    }

    private void step() throws Exception {
        Activity top = stack.peek().get();
        // Every start (from any activity or the application) is recorded once here.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            stack.peek().pause().stop();
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            push(Robolectric.buildActivity(type, next.intent), next.requestCode);
        } else if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            ShadowActivity finished = shadowOf(done.get());
            done.pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.peek();
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            below.restart().resume();  // restart runs onRestart and onStart
            print(below.get());
        } else {
            String screen = describe(top);
            if (!screen.equals(lastPrinted)) {
                print(top);
            }
            if (top != userActedOn) {
                actAsUser(top);
            }
        }
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode) {
        stack.push(controller);
        requestCodes.push(requestCode);
        controller.setup();
        print(controller.get());
    }

    /** What a user does on the screens that wait for one: opens the first of My events, logs on. */
    private void actAsUser(Activity top) throws Exception {
        if (top instanceof SnapMainFragmentActivity) {
            ListView events = (ListView) top.findViewById(R.id.my_events_list);
            if (events != null && events.getAdapter() != null && events.getAdapter().getCount() > 0) {
                userActedOn = top;
                View row = events.getAdapter().getView(0, null, events);
                System.out.println("USER taps " + texts(row));
                events.performItemClick(row, 0, events.getAdapter().getItemId(0));
            }
        } else if (top instanceof LoginActivity) {
            userActedOn = top;
            JSONObject user = new JSONObject(new String(Files.readAllBytes(new File(EventFixture.DATA, "users.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("users").getJSONObject(0);
            System.out.println("USER logs on as " + user.getString("username"));
            ((EditText) top.findViewById(R.id.loginUsername)).setText(user.getString("username"));
            ((EditText) top.findViewById(R.id.loginPassword)).setText(user.getString("password"));
            top.findViewById(R.id.loginButton).performClick();
        }
    }

    private void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        lastPrinted = describe(activity);
        System.out.println("SCREEN " + lastPrinted);
    }

    private static String describe(Activity activity) {
        return activity.getClass().getName() + " " + texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    /** The drawable's resource name, or the URL an image was loaded from. */
    private static String imageSource(Drawable drawable) {
        int resId = shadowOf(drawable).getCreatedFromResId();
        if (resId > 0) {
            return "@" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId);
        }
        return drawable.getClass().getSimpleName();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() > 0) {
            texts.add("<image " + view.getResources().getResourceEntryName(view.getId()) + ": " + imageSource(((ImageView) view).getDrawable()) + ">");
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collectTexts(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
