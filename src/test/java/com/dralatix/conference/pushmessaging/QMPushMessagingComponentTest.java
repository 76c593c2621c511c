/*
 * Runs push registration, delivery and unregistration against a stub backend. The first
 * registerForPush asks GCM for an id, which arrives when the started GCMIntentService is run by
 * hand. The second call registers that id with the backend for the attendee. A hand-built GCM
 * message intent then produces one notification, and unregistering empties the backend's list. The
 * steps depend on each other, because the backend registration uses the id stored by the first
 * step.
 */
package com.dralatix.conference.pushmessaging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.pushmessaging.service.QMGoogleCloudMessagingImpl;
import com.dralatix.push.GCMIntentService;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMPushMessagingComponentTest {

    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registersReceivesAMessageAndUnregisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        String attendeeId = EventFixture.logOn(event, "alice", "wonder15");
        QMPushMessagingComponent push = (QMPushMessagingComponent) event.getQMComponentsByName().get("Push Messaging");

        // first start: GCM is asked for an id, which it hands to the app's GCMIntentService
        push.registerForPush(app, attendeeId);
        // Robolectric does not run started services by itself, so the service the registration
        // asked for is run here with its intent.
        runService(shadowOf(app).getNextStartedService());
        String registrationId = GCMRegistrar.getRegistrationId(app);
        // The id GCMRegistrar holds must also reach the app's own store before the second call.
        EventFixture.waitUntil(() -> registrationId.equals(QMGoogleCloudMessagingImpl.getRegistrationId(app)));
        // next start: the id is registered with the backend for the attendee
        push.registerForPush(app, attendeeId);
        EventFixture.waitUntil(() -> push.isRegisteredForPush(attendeeId));
        // The backend now holds exactly this one id.
        assertEquals(Collections.singletonList(registrationId), backend.pushRegistrations());

        // The message names the installed event's app id and carries the text the notification is
        // expected to show.
        Intent message = new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE).putExtra("appId", "sfo15").putExtra("message", "Keynote moved to Hall B");
        runService(message);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EventFixture.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Keynote moved to Hall B", shadowOf(shown).getContentText().toString());

        push.pushUnregisterForAttendee(app, attendeeId);
        EventFixture.waitUntil(() -> !push.isRegisteredForPush(attendeeId));
        assertTrue(backend.pushRegistrations().isEmpty());
    }

    private static void runService(Intent intent) {
        // Builds, creates and starts the service with flags 0 and start id 1, which delivers the
        // intent to it.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }
}
