/*
 * Converts a database file between plain and SQLCipher-encrypted form, and records in a boolean
 * preference whether each database and app id has been encrypted. Encryption attaches a sibling
 * "encrypted_" file keyed with the stored code and exports into it. It then deletes the original,
 * renames the copy onto its path and only then sets the mark. Decryption exports into a sibling
 * "decrypted_" file, which deleteDecryptedDatabase removes later. The key comes from
 * retrieveEncryptionCode, and file paths and preferences come through managers created lazily and
 * cached on the single shared instance.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

public class QMDatabaseEncryptionHelper {

    private static final String TAG = "QPDatabaseEncryptionHelper";
    /**
     * Created on the first getInstance call, then returned by every later call, so the cached
     * managers below are shared by all callers.
     */
    private static QMDatabaseEncryptionHelper instance;
    QMDatabaseFileManager mDatabaseFileManager;
    private QMSharedPreferenceManager mQPSharedPreferenceManager;

    public static QMDatabaseEncryptionHelper getInstance() {
        if (instance == null) {
            instance = new QMDatabaseEncryptionHelper();
        }
        return instance;
    }

    /**
     * Passes forceEncryptionAttempt as false, so a database already marked encrypted is left alone
     * and reported as success.
     */
    public boolean encryptDatabase(Context context, QMDBContext qpDBContext, File dbFile, String dbName) {
        return encryptDatabase(context, qpDBContext, dbFile, dbName, false);
    }

    /**
     * Returns true when the file was encrypted now or was already marked encrypted. Returns false
     * when the path is missing or a directory, or when any step throws; in that case the mark
     * stays unset. A true forceEncryptionAttempt ignores the mark.
     */
    public boolean encryptDatabase(Context context, QMDBContext dbContext, File dbFile, String dbName, boolean forceEncryptionAttempt) {
        boolean success = false;
        try {
            // check if file exists.
            QL.tag(TAG).i("Test if DB is available to encrypt...");
            // Goes on only when dbFile is null or an existing regular file; a missing path or a
            // directory skips all steps and returns false.
            if (dbFile == null || (dbFile.exists() && !dbFile.isDirectory())) {

                // Has this DB already been encrypted?
                boolean isEncrypted = isDatabaseEncrypted(context, dbContext, dbName);
                if (!isEncrypted || forceEncryptionAttempt) {

                    // Taken before the export; on the first call a random code is generated and
                    // stored.
                    String code = retrieveEncryptionCode(context, dbContext);

                    QL.tag(TAG).i("Start encryption process....");
                    // The copy sits beside the database, for example /dir/ConferenceDB_en.db with
                    // dbName "ConferenceDB" gives /dir/encrypted_ConferenceDB.
                    File encryptedFile = new File(dbFile.getParent() + "/" + "encrypted_" + dbName);

                    if(!encryptedFile.exists())
                        QL.with(this).w(String.format("DB file to be encrypted does not exist. [%s-%s-%s]",dbName, dbContext.getLocale(), dbContext.getAppId()));

                    SQLiteDatabase unencryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, "", null);
                    try {
                        // ATTACH creates the keyed target file, sqlcipher_export copies schema and
                        // rows into it, and DETACH releases it before the handle closes.
                        unencryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", encryptedFile.getAbsolutePath(), code));
                        unencryptedDatabase.rawExecSQL("select sqlcipher_export('encrypted')");
                        unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted");
                    } finally {
                        // The handle is closed, also after a failed statement, before the plain file
                        // is deleted and the encrypted copy is renamed onto its path.
                        unencryptedDatabase.close();
                    }

                    // A failed delete or rename goes to the catch, so the file is not marked.
                    if (!dbFile.delete() || !encryptedFile.renameTo(dbFile)) {
                        throw new IOException("Could not put the encrypted copy in place of " + dbFile);
                    }

                    // Set only after the encrypted file has replaced the original, so a run that
                    // fails earlier leaves the mark unset and the next call tries again.
                    markDatabaseEncrypted(context, dbContext, dbName, true);

                    QL.with(this).i("Encryption completed");

                    success = true;
                } else {
                    // Already marked and not forced, so there is nothing to do and it still counts
                    // as success.
                    success = true;
                }
            }
        } catch (Exception e) {
            QL.with(this).w(String.format("!!!! Failed to encrypt database. Could it have already been encrypted previously? - %s-%s-%s",dbName, dbContext.getLocale(), dbContext.getAppId()), e);
        }
        return success;
    }

    /**
     * Writes a plain copy to a sibling decrypted_<dbName> file and leaves the encrypted file in
     * place. Returns false when the file is missing or a directory, or when opening or exporting
     * throws.
     */
    public boolean decryptDatabase(Context context, QMDBContext qpDBContext, String dbName) {
        boolean decrypted = false;
        File dbFile = null;

        QMDatabaseFileManager databaseFileManager = getQMDatabaseFileManager(context);
        dbFile = databaseFileManager.getDBFile(qpDBContext, dbName);

        QL.tag(TAG).i("Test if DB is available to decrypt...");
        if (dbFile != null && (!dbFile.exists() || dbFile.isDirectory())) {
            return false;
        }

        File decryptedFile = new File(dbFile.getParent() + "/" + "decrypted_" + dbName);
        String code = retrieveEncryptionCode(context, qpDBContext);
        try {
            SQLiteDatabase encryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, code, null);
            try {
                encryptedDatabase.rawExecSQL(String.format("PRAGMA KEY = '%s'", code));
                // The plaintext attachment is the decrypted_ file; the export writes the encrypted
                // database's content into it.
                encryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY ''", decryptedFile.getAbsolutePath()));
                encryptedDatabase.rawExecSQL("select sqlcipher_export('plaintext')");
                encryptedDatabase.rawExecSQL("DETACH DATABASE plaintext;");
            } finally {
                encryptedDatabase.close();
            }
            QL.tag(TAG).d("DB decrypt Complete...");
            decrypted = true;
        } catch (Exception e) {
            QL.tag(TAG).d("Failed to open database with key either due to incorrect key or unencrypted database", e);
        }
        return decrypted;
    }

    /**
     * Removes the copy made by decryptDatabase and returns the File.delete result, which is false
     * when no copy exists.
     */
    public boolean deleteDecryptedDatabase(Context context, QMDBContext qpDBContext, String dbName) {
        QMDatabaseFileManager databaseFileManager = getQMDatabaseFileManager(context);
        File dbFile = databaseFileManager.getDBFile(qpDBContext, dbName);

        File decryptedFile = new File(dbFile.getParent() + "/" + "decrypted_" + dbName);
        return decryptedFile.delete();
    }

    /**
     * Built from the localized file name, so each conference locale gets its own flag. For
     * example, ConferenceDB_en.db with app id 42 gives "dbEncrypted_ConferenceDB_en.db_42".
     */
    private String getDatabaseEncryptedMarkingKey(Context context, QMDBContext dbContext, String dbName) {
        final String localizedDBName = getQMDatabaseFileManager(context).getDBFile(dbContext, dbName).getName();
        return ("dbEncrypted_" + localizedDBName + "_" + dbContext.getAppId());
    }

    protected void markDatabaseEncrypted(Context context, QMDBContext dbContext, String dbName, boolean value) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(context, getDatabaseEncryptedMarkingKey(context, dbContext, dbName), value);
    }

    protected boolean isDatabaseEncrypted(Context context, QMDBContext dbContext, String dbName) {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(context, getDatabaseEncryptedMarkingKey(context, dbContext, dbName), false);
    }

    /**
     * Clears the marks for both the conference and user databases of this context, so a later
     * encryptDatabase call encrypts them again.
     */
    public void markDatabaseEncryptDeletedForEvent(Context context, QMDBContext dbContext) {
        markDatabaseEncrypted(context, dbContext, QMDatabaseManager.CONFERENCE_DB_ALIAS, false);
        markDatabaseEncrypted(context, dbContext, QMDatabaseManager.USER_DB_ALIAS, false);
    }

    /**
     * Stores the new code under the package-wide name, so retrieveEncryptionCode finds it on the
     * next call instead of generating another.
     */
    private String generateEncryptionCode(Context context, QMContext qmContext) {
        String code = TextUtility.generateRandomString();
        QMSharedPreferenceManager pref = getQPSharedPreferenceManager(context);
        pref.putStringSharedPreferences(qmContext, postProcessKey(context), code);
        return code;
    }

    /**
     * Depends only on the package name, so every database read through the same context shares one
     * code.
     */
    private String postProcessKey(Context context) {
        return "encryptKey_" + context.getPackageName();
    }

    /**
     * Returns an empty string without reading preferences when R.bool.enableEncryption is false.
     * Otherwise it returns the stored code, or generates and stores one when none is stored yet.
     */
    public String retrieveEncryptionCode(Context context, QMDBContext qpDBContext) {
        String code = "";
        if (!context.getResources().getBoolean(R.bool.enableEncryption)) {
            return code;
        } else {
            QMSharedPreferenceManager pref = getQPSharedPreferenceManager(context);
            // Check if key exists in Shared Prefs
            code = pref.getStringSharedPreferences(qpDBContext, postProcessKey(context), null);
            if (TextUtils.isEmpty(code)) {
                code = generateEncryptionCode(context, qpDBContext);
            }
        }
        return code;
    }

    /**
     * Built with the Context of the first call and then cached, so Contexts passed on later calls
     * are not used.
     */
    QMSharedPreferenceManager getQPSharedPreferenceManager(Context context) {
        if (mQPSharedPreferenceManager == null) {
            mQPSharedPreferenceManager = new QMSharedPreferenceManagerCore(context);
        }
        return mQPSharedPreferenceManager;
    }

    /**
     * Like the preference manager, it is created from the first Context passed and reused after
     * that.
     */
    QMDatabaseFileManager getQMDatabaseFileManager(Context context) {
        if (mDatabaseFileManager == null) {
            mDatabaseFileManager = new QMDatabaseFileManager(context);
        }
        return mDatabaseFileManager;
    }
}
