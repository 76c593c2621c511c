/*
 * Base for typed data-access objects that turn cursor rows into lists and check that a cursor
 * carries a subclass's columns. getDbContext builds one QMDBContext lazily from the app id and
 * selected locale, then only refreshes its locale, so qmContext and qmLocaleAccessor must be set
 * first.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class QMBaseDAO<T> implements QMDAO<T>{

    private QMDBContext dbContext;
    private QMContext qmContext;
    private QMLocaleAccessor qmLocaleAccessor;

    public QMBaseDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor){
        this.qmContext = qmContext;
        this.qmLocaleAccessor = qmLocaleAccessor;
    }

    public QMContext getQPContext() {
        return qmContext;
    }
    public void setQPContext(QMContext qmContext) {
        this.qmContext= qmContext;
    }
    public QMLocaleAccessor getQPLocaleAccessor() {
        return qmLocaleAccessor;
    }
    public void setQPLocaleAccessor(QMLocaleAccessor qmLocaleAccessor) {
        this.qmLocaleAccessor = qmLocaleAccessor;
    }


    public QMDBContext getDbContext() {
        if(dbContext == null){
            dbContext = new QMDBContext(qmContext.getAppId(), qmLocaleAccessor.getSelectedLocale());
        }else{
            dbContext.setLocale(qmLocaleAccessor.getSelectedLocale());
        }
        return dbContext;
    }

    @Override
    public ArrayList<T> convertToList(Cursor cursor) {
        ArrayList<T> qpObjects = new ArrayList<T>();

        // An empty cursor skips the loop and returns an empty list; otherwise init gets each row
        // index from 0 to count-1 in order, and the cursor ends past the last row.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++) {
                T qpObject = init(cursor, i);
                qpObjects.add(qpObject);
                cursor.moveToNext();
            }
        }
        return qpObjects;
    }

    public boolean isValidData(Cursor data) {
        // A null cursor or one with no columns is invalid; otherwise every name from
        // getColumnNames must be found, e.g. for {id, name} a cursor lacking name gives index -1
        // and returns false. With the default empty array any cursor with columns passes.
        if(data!=null && data.getColumnCount()>0){
            String[] columnNames = getColumnNames();
            boolean res = true;
            for (String columnName : columnNames) {
                res &= data.getColumnIndex(columnName) >= 0;
                if(!res) {
                    // failure in column name, return false right away
                    return res;
                }
            }
            // all columns found
            return res;
        } else {
            return false;
        }
    }

    protected String[] getColumnNames() {
        return new String[0];
    }

}
