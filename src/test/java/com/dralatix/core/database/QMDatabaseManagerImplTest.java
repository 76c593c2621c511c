/*
 * Tests QMDatabaseManagerImpl for the event context "42" in en_US. It covers stock databases being
 * created on first open, model rows saved and read back through a query across attached databases,
 * closed connections being reopened and cached, and the swap of a downloaded .tmp ConferenceDB
 * that records its stamp. Two more tests cover QMFileManagerCore.replaceFile and
 * QMDatabaseEncryptionHelper. tearDown closes the event's databases and clears the singleton, so
 * each test gets a fresh manager.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.AppFiles;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMDatabaseManagerImplTest {

    /**
     * Event and locale context used by every test here and closed in tearDown.
     */
    private final QMDBContext dbContext = new QMDBContext("42", "en_US");
    /**
     * Minimal locale source for the DAOs: the selected locale is en_US, and a locale's name is its
     * own code.
     */
    private final QMLocaleAccessor locale = new QMLocaleAccessor() {
        @Override
        public String getSelectedLocale() {
            return "en_US";
        }

        @Override
        public String getLocaleName(String locale) {
            return locale;
        }
    };

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @After
    public void tearDown() {
        // Connections are closed before the singleton is cleared, so none are left open on a
        // dropped instance.
        QMDatabaseManagerImpl.getInstance(RuntimeEnvironment.getApplication()).closeDBsForContext(dbContext);
        QMDatabaseManagerImpl.clearInstance();
    }

    @Test
    public void opensAttachedDatabasesSavesRowsAndSwapsConferenceDB() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QMDatabaseManagerImpl manager = QMDatabaseManagerImpl.getInstance(context);

        // stock copies are made for the event and locale, as the initial load opens them
        for (String name : new String[]{"UserInfoDB", "ConferenceDB", "SnapAppDB"}) {
            // Each database is missing at first, created by its first open, and exists afterwards.
            assertFalse(name, manager.doesDatabaseExist(dbContext, name));
            assertTrue(name, manager.getQMDatabase(dbContext, name).isOpen());
            assertTrue(name, manager.doesDatabaseExist(dbContext, name));
        }
        // The file name is the database name joined with the locale, e.g. ConferenceDB with en_US
        // gives ConferenceDB_en_US.db.
        assertEquals("ConferenceDB_en_US.db", manager.getQPDatabaseFileName(dbContext, "ConferenceDB"));

        QMEvent session = new QMEvent(dbContext);
        session.setEventId("e1");
        session.setTitle("Keynote");
        session.setIsActive(true);
        session.save();
        QMMySessionCheckIn checkIn = new QMMySessionCheckIn(dbContext);
        checkIn.setMySessionCheckInId("c1");
        // The check-in points at session e1 and attendee a1, the keys the DAO calls below look up.
        checkIn.setEventObjectId("e1");
        checkIn.setAttendeeId("a1");
        checkIn.setIsActive(true);
        checkIn.save();

        MySessionCheckInDAOImpl dao = new MySessionCheckInDAOImpl(new QMContext("42"), locale);
        assertTrue(dao.init("e1", "a1").exists());
        assertTrue(dao.getMySessionCheckIn("c1", "e1", "a1").exists());
        assertTrue(dao.hasSessionCheckedInEvents("a1"));
        // the UserInfoDB query joins ConferenceDB.Events through the attached database
        Cursor events = dao.getMySessionCheckedInEvents("a1");
        assertTrue(events.moveToFirst());
        // The title comes from the Events row saved above, reached through the join.
        assertEquals("Keynote", events.getString(events.getColumnIndex("title")));
        events.close();

        // a closed connection is reopened and cached in its place, and attaches again once the
        // event's databases are closed, also when its own detach could not run
        manager.getQPDatabaseWithAttachedDB(dbContext, "ConferenceDB").close();
        // Two calls returning the same instance show that the reopened connection is cached.
        assertSame(manager.getQMDatabase(dbContext, "ConferenceDB"), manager.getQMDatabase(dbContext, "ConferenceDB"));
        assertTrue(manager.getQMDatabase(dbContext, "ConferenceDB").isOpen());
        manager.getQPDatabaseWithAttachedDB(dbContext, "ConferenceDB").close();
        manager.closeDBsForContext(dbContext);
        // A query through ConferenceDB on UserInfoDB.MyNotes only works if the attach was made
        // again after the databases were closed.
        manager.getQPDatabaseWithAttachedDB(dbContext, "ConferenceDB").runQuery("SELECT * FROM UserInfoDB.MyNotes").close();

        // a downloaded ConferenceDB waits as .tmp until the swap
        File tmp = manager.getTemporaryDatabaseFile(dbContext, "ConferenceDB");
        // The live file is the temporary path with ".tmp" removed.
        File current = new File(tmp.getPath().replace(".tmp", ""));
        // The downloaded copy gets a UiStrings table with one known row, so the swapped-in data
        // can be recognised.
        SQLiteDatabase download = SQLiteDatabase.openOrCreateDatabase(tmp, "", null);
        download.execSQL("CREATE TABLE UiStrings (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
        download.execSQL("INSERT INTO UiStrings (key, value) VALUES ('LABEL_ALL', 'Everything')");
        download.close();
        QMSwapDatabaseIndicator indicator = new QMSwapDatabaseIndicatorCore(context);
        // Stamp 1234 is marked for the pending swap; once the swap is done, it must be stored as
        // the dbUpdate stamp for en_US.
        indicator.markSwapDBNewVintageTimestamp(dbContext, 1234L);

        manager.swapDatabase(dbContext);

        // The swap clears the available mark, leaves the live file in place and makes ConferenceDB
        // serve the downloaded rows.
        assertFalse(indicator.isSwapDBAvailable(dbContext));
        assertTrue(current.exists());
        Cursor strings = manager.getQMDatabase(dbContext, "ConferenceDB").runQuery("SELECT value FROM UiStrings");
        assertTrue(strings.moveToFirst());
        assertEquals("Everything", strings.getString(0));
        strings.close();
        assertEquals(1234L, new LastServerUpdateDAOImpl(new QMContext("42"), locale)
                .getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en_US"));
    }

    @Test
    public void replaceIntoANewNameSucceedsAndAFailedMoveKeepsTheTarget() throws Exception {
        // The first replaceFile moves ConferenceDB.tmp onto ConferenceDB.db.
        QMFileManagerCore files = new QMFileManagerCore(RuntimeEnvironment.getApplication());
        QMContext app = new QMContext("42");
        File source = files.getFile(app, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.tmp");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "new".getBytes("UTF-8"));
        assertTrue(files.replaceFile(app, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.tmp", QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.db"));
        // The source is gone now, so a second move returns false and must leave the target holding
        // "new".
        assertFalse(files.replaceFile(app, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.tmp", QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.db"));
        assertEquals("new", new String(Files.readAllBytes(files.getFile(app, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.db").toPath()), "UTF-8"));
    }

    @Test
    public void encryptionHelperKeepsTheDataAndMarksTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A plain unencrypted database is made directly in the files folder, outside the manager's
        // folders.
        File plain = new File(context.getFilesDir(), "plain.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(plain, "", null);
        db.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT)");
        db.execSQL("INSERT INTO Notes (note) VALUES ('kept')");
        db.close();

        QMDatabaseEncryptionHelper helper = QMDatabaseEncryptionHelper.getInstance();
        // The helper reports the file as unencrypted before encryptDatabase and as encrypted after
        // it.
        assertFalse(helper.isDatabaseEncrypted(context, dbContext, "plain"));
        assertTrue(helper.encryptDatabase(context, dbContext, plain, "plain"));
        assertTrue(helper.isDatabaseEncrypted(context, dbContext, "plain"));

        // The key for the context must open the encrypted file read-only and return the row
        // written before encryption.
        String key = helper.retrieveEncryptionCode(context, dbContext);
        assertFalse(key.isEmpty());
        SQLiteDatabase encrypted = SQLiteDatabase.openDatabase(plain.getPath(), key, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = encrypted.rawQuery("SELECT note FROM Notes", null);
        assertTrue(c.moveToFirst());
        assertEquals("kept", c.getString(0));
        c.close();
        encrypted.close();
    }
}
