/*
 * Registers the My Notes feature. setup creates the note DAO from the quick event's context and
 * locale manager, and every intent it hands out opens MyNotesActivity. getObjectIdForRow turns the
 * row id of an attendee, speaker, session or exhibitor into that object's own id by asking the
 * matching component's DAO, so a note can point at the object by a stable id. The fragment,
 * detail-fragment and search hooks return null.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.dao.MyNoteDAOImpl;
import com.dralatix.conference.mynotes.view.MyNotesActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * My Notes: the signed-in user's notes, general ones and notes about an attendee, speaker,
 * session or exhibitor. Its screen (MyNotesActivity) lists and adds notes; opened with "ID" (row id
 * of the object) and "myNotesObjectType" (a FROM_TYPE name) it shows the notes of that object.
 */
public class QMMyNotesComponent extends QMComponentBase {

    /**
     * What a note is about. The name is stored in MyNotes.objectType.
     */
    public enum FROM_TYPE {
        /**
         * Notes store these names, so renaming or removing a constant breaks notes already saved
         * under it; QMMyNote stores GENERAL_TYPE when given null.
         */
        GENERAL_TYPE, ATTENDEE_TYPE, SPEAKER_TYPE, EVENT_TYPE, EXHIBITOR_TYPE
    }

    public static final String EXTRA_OBJECT_TYPE = "myNotesObjectType";

    /**
     * Null until setup runs; getMyNoteDAO returns it as is.
     */
    private MyNoteDAO myNoteDAO;

    public QMMyNotesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "My Notes";
    }

    @Override
    public void setup(Context ctx) {
        myNoteDAO = new MyNoteDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public MyNoteDAO getMyNoteDAO() {
        return myNoteDAO;
    }

    /**
     * The object id (e.g. Events.eventId) of the row with that _id in the type's table, or null
     * for a general note, a missing component or a missing row.
     */
    public String getObjectIdForRow(FROM_TYPE type, long rowId) {
        // A null type returns early because switching on a null enum throws a
        // NullPointerException.
        if (type == null) {
            return null;
        }
        String objectId = null;
        switch (type) {
            case ATTENDEE_TYPE: {
                // Each branch looks the component up by its component name; when that feature is
                // absent from the map, the lookup yields null and the result stays null.
                QMAttendeesComponent component = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
                if (component != null) {
                    QMAttendee attendee = component.getQPAttendeeDAO().init(rowId);
                    // exists() separates a missing row from a loaded one: rowId 5 of an existing
                    // attendee gives that attendee's attendeeId, while a missing row gives null.
                    objectId = attendee.exists() ? attendee.getAttendeeId() : null;
                    // The temporary object is invalidated once its id is read, whether or not the
                    // row existed.
                    attendee.invalidate();
                }
                break;
            }
            case SPEAKER_TYPE: {
                QMSpeakersComponent component = (QMSpeakersComponent) getQMQuickEvent().getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
                if (component != null) {
                    QMSpeaker speaker = component.getSpeakerDAO().init(rowId);
                    objectId = speaker.exists() ? speaker.getSpeakerId() : null;
                    speaker.invalidate();
                }
                break;
            }
            case EVENT_TYPE: {
                QMEventsComponent component = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
                if (component != null) {
                    QMEvent event = component.getEventDAO().init(rowId);
                    objectId = event.exists() ? event.getEventId() : null;
                    event.invalidate();
                }
                break;
            }
            case EXHIBITOR_TYPE: {
                QMExhibitorsComponent component = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
                if (component != null) {
                    QMExhibitor exhibitor = component.getExhibitorDAO().init(rowId);
                    objectId = exhibitor.exists() ? exhibitor.getExhibitorId() : null;
                    exhibitor.invalidate();
                }
                break;
            }
            // GENERAL_TYPE lands here, so a general note has no object id.
            default:
                break;
        }
        return objectId;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, MyNotesActivity.class);
        // Only the component id and the app id are set here; the per-object "ID" and type extras
        // are not part of this intent.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // Returns null after logging, so callers have to open the screen through the intent
        // instead.
        QL.with(this).w("Main fragment for My Notes is unsupported. Please use getMainViewIntent() instead");
        return null;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        // The object is ignored, and a detail request opens the same notes list as the main view.
        return getMainViewIntent(ctx);
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        return null;
    }
}
