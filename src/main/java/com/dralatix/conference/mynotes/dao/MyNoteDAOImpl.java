/*
 * Implements the note DAO over a MyNotes table in the "UserInfoDB" database, building every query
 * with QMDatabaseQuery. The two type lookups map each linked-object FROM_TYPE to a ConferenceDB
 * table and its id column. getListingDataForAttendee combines them to join notes to their objects,
 * so that notes on one object stay together and groups are ordered by recency. getHeaderText turns
 * a note's stored objectType back into a FROM_TYPE and reads the linked object's name through the
 * matching component's DAO. convertToList turns a cursor into QMMyNote objects, one per row.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.FROM_TYPE;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNoteDAOImpl extends MyNoteDAO{

    public MyNoteDAOImpl(QMContext context, QMLocaleAccessor localer) {
        super(context, localer);
    }

    /**
     * This factory and the four after it only forward to the matching QMMyNote constructor, adding
     * the DAO's database context.
     */
    @Override
    public QMMyNote init() {
        return new QMMyNote(getDbContext());
    }

    @Override
    public QMMyNote init(Cursor cursor) {
        return new QMMyNote(getDbContext(), cursor);
    }

    @Override
    public QMMyNote init(Cursor cursor, int position) {
        return new QMMyNote(getDbContext(), cursor, position);
    }

    @Override
    public QMMyNote init(String guid) {
        return new QMMyNote(getDbContext(), guid);
    }

    @Override
    public QMMyNote init(long id) {
        return new QMMyNote(getDbContext(), id);
    }

    @Override
    public QMMyNote init(String attendeeId, String objectId, FROM_TYPE type, String myNote) {
        return new QMMyNote(getDbContext(), attendeeId, objectId, type, myNote);
    }

    @Override
    public QMMyNote init(String attendeeId, String objectId, QMComponentBase component, String myNote) {
        // Compares the component's name with each known component name, for example a speakers
        // component yields SPEAKER_TYPE. A null component or an unmatched name becomes
        // GENERAL_TYPE, and the result goes to the FROM_TYPE overload.
        FROM_TYPE type;

        if(component == null){
            type = FROM_TYPE.GENERAL_TYPE;
        } else if (component.getName().equals(QMAttendeesComponent.getComponentName())) {
            type = FROM_TYPE.ATTENDEE_TYPE;
        } else if (component.getName().equals(QMSpeakersComponent.getComponentName())) {
            type = FROM_TYPE.SPEAKER_TYPE;
        } else if (component.getName().equals(QMEventsComponent.getComponentName())) {
            type = FROM_TYPE.EVENT_TYPE; 
        } else if (component.getName().equals(QMExhibitorsComponent.getComponentName())) {
            type = FROM_TYPE.EXHIBITOR_TYPE;
        } else {
            type = FROM_TYPE.GENERAL_TYPE;
        }
        return init(attendeeId, objectId, type, myNote);
    }
    
    @Override
    public String getObjectIdFromType(FROM_TYPE type) {
        String objectId = null;
        if (type != null) {
            if (type.equals(FROM_TYPE.ATTENDEE_TYPE)) {
                objectId = "attendeeId";
            } else if (type.equals(FROM_TYPE.SPEAKER_TYPE)) {
                objectId = "speakerId";
            } else if (type.equals(FROM_TYPE.EVENT_TYPE)) {
                objectId = "eventId";
            } else if (type.equals(FROM_TYPE.EXHIBITOR_TYPE)) {
                objectId = "exhibitorId";
            }
        }
        return objectId;
    }

    @Override
    public String getTableFromType(FROM_TYPE type) {
        String table = null;
        if (type != null) {
            if (type.equals(FROM_TYPE.ATTENDEE_TYPE)) {
                table = "Attendees";
            } else if (type.equals(FROM_TYPE.SPEAKER_TYPE)) {
                table = "Speakers";
            } else if (type.equals(FROM_TYPE.EVENT_TYPE)) {
                table = "Events";
            } else if (type.equals(FROM_TYPE.EXHIBITOR_TYPE)) {
                table = "Exhibitors";
            }
        }
        return table;
    }

    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
            .setSelect("*")
            .setFrom("MyNotes")
            .setWhereClause("qmActive", "1")  
            .setOrderBy("objectType", "objectId", "time DESC")
            .execute();
    }
    
    @Override
    public Cursor getListingDataForAttendee(String attendeeId, FROM_TYPE type) { 
        final String mynotesTable = "MyNotes";
        final String typeTable = getTableFromType(type);
        final String objectIdColumnFromObjectsTable = getObjectIdFromType(type);
        final String objIdCol = mynotesTable + "." + "objectId";
        final String attId = mynotesTable + "." + "attendeeId";

        // Called only for its effect on the database manager before the joins below, which name
        // tables as ConferenceDB.<table>. Its return value is discarded.
        QMDatabaseManagerImpl.getInstance(QMApplication.context).getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        String select = mynotesTable + ".*";
        String activeColumn = mynotesTable + "." + "qmActive";
        
        // MyNotes columns are qualified because the joined tables can share names with them; for
        // ATTENDEE_TYPE the Attendees table also has an attendeeId column.
        QMDatabaseQuery notesQueryBuilder = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
            .setSelect(select)       
            .setFrom(mynotesTable)                                      
            .setWhereClause(activeColumn, "1")   
            .setWhereClause(attId, attendeeId);
        
        // With a null type both lookups above return null, so no joins or custom ordering are
        // added and only the two filters apply.
        if(type != null){
            final String aliasObjectsTable = "objs";//table for objects that some notes are linked to. a note has an objectId that references this table if not general type.
            final String aliasOtherObjectTable = "q";//subquery holding the latest note time for each object
            
            //create forward join so we can check if this objectId is not found it should mean it has been deleted
            String forwardJoin = "LEFT OUTER JOIN " + "ConferenceDB" + "." + typeTable + " AS "+ aliasObjectsTable +" ON " + aliasObjectsTable+"."+objectIdColumnFromObjectsTable + "=" + objIdCol;

            //join a subquery giving the latest note time per object
            String eIdAs = "eID"; //so we can cast the objectID column in the inner object table so we refer to it easily
            String maxTime = "tMax";//so we can cast the max time as tMax and refer to it easilly
            // The inner join keeps only notes whose object row still exists, so each group gets
            // the latest time of its notes: the active ones of the attendee listed.
            String innerFromClause = mynotesTable + " INNER JOIN " + "ConferenceDB" + "." + typeTable + " AS "+ aliasObjectsTable +" ON " + aliasObjectsTable+"."+objectIdColumnFromObjectsTable + "=" + objIdCol;
            // Per (object, attendee) pair of active notes whose object still exists, takes the
            // latest note time as tMax. The trailing ")" closes the parenthesis opened in
            // innerJoin, so this string is not valid SQL on its own.
            String innerSql = "SELECT " + aliasObjectsTable+"."+objectIdColumnFromObjectsTable +" as "+ eIdAs + ", " + attId + " as aID, max(" + "time" +") as "+ maxTime +" " +
                                    "FROM "+ innerFromClause +" WHERE " + activeColumn + " = 1 " +
                                    "GROUP BY "+ aliasObjectsTable+"."+objectIdColumnFromObjectsTable + ", " + attId +")";

            // A left join, so rows with no object or no group get NULL for q.tMax. Matching on aID
            // keeps only the tMax of the attendee who owns the listed note.
            String innerJoin = " LEFT OUTER JOIN (" + innerSql + " AS "+ aliasOtherObjectTable +" ON " + aliasOtherObjectTable+"."+eIdAs + "=" + aliasObjectsTable +"."+objectIdColumnFromObjectsTable
                    + " AND " + aliasOtherObjectTable + ".aID = " + attId;

            // Example: notes on event E1 at times 10 and 30 and on E2 at 20 give tMax 30 for E1
            // and 20 for E2. The rows then come out as E1@30, E1@10, E2@20, followed by any
            // unmatched notes.
            String forwardJoinFirst = moveGeneralAndRemovedObjectNotesDownTheList(aliasObjectsTable+"."+objectIdColumnFromObjectsTable);

            final String groupOwnerNotesTogetherAndSortGroupsByTimeOfLastNoteAddedForEachOwner = aliasOtherObjectTable +"."+ maxTime +" DESC";
            final String sortByTimeInEachGroup = mynotesTable + "." + "time" + " DESC" ;

            notesQueryBuilder.setJoin(forwardJoin + innerJoin);
            // Order: rows with a matching object first, then groups by latest note time
            // descending, then notes within a group by time descending.
            notesQueryBuilder.setOrderByWithOverride(forwardJoinFirst  + ", " + groupOwnerNotesTogetherAndSortGroupsByTimeOfLastNoteAddedForEachOwner + ", " + sortByTimeInEachGroup,"");
        } else {
            // Only logs; the query still runs with the active and attendee filters alone.
            QL.with(this).e("we should never ever be here. type should never be null when listing all notes");
        }


        return notesQueryBuilder.execute();
    }

    /**
     * For "objs.eventId" this returns "CASE WHEN objs.eventId IS NULL THEN 2 ELSE 1 END ASC",
     * which ranks rows without a matching object row after the rest. An empty column name gives
     * "".
     */
    private String moveGeneralAndRemovedObjectNotesDownTheList(String objectIdColumnFromOtherObjectTable) {
        String sql = "";
        if (!TextUtility.isEmpty(objectIdColumnFromOtherObjectTable)) {
            String generalAndRemovedObjectNotes = objectIdColumnFromOtherObjectTable + " IS NULL";
            sql = sql + "CASE WHEN " + generalAndRemovedObjectNotes + " THEN 2 ELSE 1 END ASC";
        }
        return sql;
    }
    
    @Override
    public Cursor getListingDataForAttendeeAndObject(String attendeeId, String objId, FROM_TYPE type) {
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
        .setSelect("*")
        .setFrom("MyNotes")
        .setWhereClause("qmActive", "1")
        .setWhereClause("attendeeId", attendeeId)
        .setWhereClause("objectType",type.name())
        .setWhereClause("objectId", objId)
        .setOrderByWithOverride("time DESC" ,"")
        .execute();
    }

    @Override
    public ArrayList<QMMyNote> convertToList(Cursor cursor) {
        ArrayList<QMMyNote> myNotes = new ArrayList<QMMyNote>();
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++) {
                QMMyNote myNote = init(cursor, i);
                myNotes.add(myNote);
                cursor.moveToNext();
            }
        }
        return myNotes;
    }
    
    @Override
    public String getHeaderText(Context context, QMComponentBase component, QMMyNote note) {
        // Enum valueOf throws NullPointerException for a null objectType and
        // IllegalArgumentException for a name that is not a FROM_TYPE constant.
        QMMyNotesComponent.FROM_TYPE type = QMMyNotesComponent.FROM_TYPE.valueOf(note.getObjectType());
        
        String headerString = "";
        if(type == FROM_TYPE.GENERAL_TYPE){
            // General notes get the localizer's LABEL_GENERAL string, with the app's string
            // resource passed as the second argument.
            headerString = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL,context.getString(R.string.LABEL_GENERAL));
        }
        else if(type == FROM_TYPE.ATTENDEE_TYPE) {
            
            // Each object branch looks up its component by registered name and casts it, loads the
            // linked object by the note's object id, reads one display field, then calls
            // invalidate() on the object before returning.
            QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
            AttendeeDAO dao = attendeesComponent.getQPAttendeeDAO();
            QMAttendee attendeeByAttendeeId = dao.init(note.getMyNoteObjectId());
            
            headerString = attendeeByAttendeeId.getFullName();
            attendeeByAttendeeId.invalidate();
        }
        else if (type == FROM_TYPE.SPEAKER_TYPE){
            
            QMSpeakersComponent speakerComponent = (QMSpeakersComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
            SpeakerDAO dao = speakerComponent.getSpeakerDAO();
            QMSpeaker speakerById = dao.init(note.getMyNoteObjectId());
            headerString = speakerById.getDisplayName();
            speakerById.invalidate();
        }
        else if (type == FROM_TYPE.EVENT_TYPE){
            QMEventsComponent eventComponent = (QMEventsComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
            EventDAO dao = eventComponent.getEventDAO();
            QMEvent event = dao.init(note.getMyNoteObjectId());
            // Only the event branch checks exists(): a note whose event is gone is headed with the
            // General label instead of a title.
            if (event.exists()) {
                headerString = event.getTitle();
            } else {
                headerString = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL,context.getString(R.string.LABEL_GENERAL));
            }
            event.invalidate();
        }
        else if (type == FROM_TYPE.EXHIBITOR_TYPE){
            
            QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent)component.getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
            ExhibitorDAO dao = exhibitorComponent.getExhibitorDAO();
            QMExhibitor exhibitor = dao.init(note.getMyNoteObjectId());
            // Exhibitor notes are headed with the exhibitor's company name.
            headerString = exhibitor.getCompany();
            exhibitor.invalidate();
        }
        else{
            // Any type not handled above also gets the General label.
            headerString = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL,context.getString(R.string.LABEL_GENERAL));
        }
        return headerString;
    }

}
