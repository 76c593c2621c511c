/*
 * Adapts the shared favourites DAO to attendees: its one override forwards to the inherited query
 * and adds three lower-cased Attendees column expressions.
 */
package com.dralatix.conference.myattendees.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavouriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyAttendeesDAOImpl extends MyFavouriteBaseDAO implements MyAttendeesDAO {

	public MyAttendeesDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
		super(qmContext, localeAccessor);
	}

	@Override
	public Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId) {
		// Passes lower-cased last name, first name and company, in that order, to the inherited
		// overload, so whatever the base query does with them works on lower-case values.
		return getFavouritesWithTable(objType, objTableName, objId, attendeeId,
                                      QMDatabaseQuery.lowerFunction("Attendees.lastName"),
                                      QMDatabaseQuery.lowerFunction("Attendees.firstName"),
                                      QMDatabaseQuery.lowerFunction("Attendees.company"));
    }
}
