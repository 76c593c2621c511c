/*
 * Represents one attendee's check-in to a conference session as a row of MySessionCheckIns in
 * UserInfoDB. The fields defined here are read and written through the inherited data mapper under
 * the column-name constants below. The constructors only pass through to QMObject, for a new row,
 * a cursor row, or an id. Server JSON is copied in by insertJSONObject before the row is saved.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMMySessionCheckIn extends QMObject {

    public static final String TABLE_NAME = "MySessionCheckIns";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }
    
    public QMMySessionCheckIn(QMDBContext dbContext) {
    	super(dbContext);
    }
    
    public QMMySessionCheckIn(QMDBContext dbContext, Cursor cursor) {
    	super(dbContext,cursor);
    }

    public QMMySessionCheckIn(QMDBContext dbContext, Cursor cursor, int offset) {
    	super(dbContext,cursor,offset);
    }
    
    public QMMySessionCheckIn(QMDBContext dbContext, String id){
        super(dbContext, id);
    }
    
    public QMMySessionCheckIn(QMDBContext dbContext, long id){
        super(dbContext, id);
    }
    
    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext,mapper);
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    	return;
    }
    
    /**
     * Copies a server check-in record, where qmActive becomes true only for "1"
     * (case-insensitive). A missing key throws at that step, leaving fields set before it in place
     * and later ones unset. The error is only logged, not rethrown.
     */
    @Override
    public void insertJSONObject(JSONObject jObject) {
        try{
            setMySessionCheckInId(jObject.getString("sessionCheckInId"));
            setEventObjectId(jObject.getString("eventId"));
            setAttendeeId(jObject.getString("attendeeId"));
            setIsActive(jObject.getString("qmActive").equalsIgnoreCase("1"));
        } catch (JSONException e){
            QL.with(this).e(e.getMessage());
        }
    }
    
    public static final String MySessionCheckInId= "mySessionCheckInId";
    public String getMySessionCheckInId() {return getDataMapper().getString(MySessionCheckInId);}
    public void setMySessionCheckInId(String value) { getDataMapper().setValue(MySessionCheckInId, value);}
    
    /**
     * Holds the session's id in the column named objectId, though the server JSON and the Events
     * join call it eventId.
     */
    public static final String EventId = "objectId";
    public String getEventObjectId() {return getDataMapper().getString(EventId);}
    public void setEventObjectId(String value) {getDataMapper().setValue(EventId, value);}
    
    public static final String AttendeeId= "attendeeId";
    public String getAttendeeId() {return getDataMapper().getString(AttendeeId);}
    public void setAttendeeId(String value) { getDataMapper().setValue(AttendeeId, value);}
    
    public static final String TableName = "tableName";
   
    /**
     * Note is never filled by insertJSONObject; it stays unset unless set directly.
     */
    public static final String Note = "note";
    public String getNote() {return getDataMapper().getString(Note);}
    public void setNote(String value) {getDataMapper().setValue(Note, value);}
}
