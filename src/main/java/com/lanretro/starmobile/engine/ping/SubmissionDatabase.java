/*
 * Keeps a one-table SQLite history of submitted file hashes so a hash can be refused when it is
 * already present, and caps the history by deleting the oldest rows. Callers use a process-wide
 * instance. insertFileHash and deleteFileHash open the database, pass it to insertRecord or
 * deleteRecord, and then close it, while pruneRecords opens it only when it must count or delete.
 * openDatabase and closeDatabase share one reference-counted connection under databaseLock, and
 * recordCount caches the row count under countLock, with -1 meaning the count is not yet known.
 */
package com.lanretro.starmobile.engine.ping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class wraps a sqlite3 table for APK submission history deduplication.
 */
public final class SubmissionDatabase extends SQLiteOpenHelper {
    private static SubmissionDatabase instance = null;
    /**
     * Number of callers currently holding the connection; the connection is opened when this
     * leaves 0 and closed when the last holder releases it.
     */
    private int openCount = 0;
    private SQLiteDatabase database = null;
    private final Lock databaseLock = new ReentrantLock();
    /**
     * Cached row count, -1 until the first count or onCreate, and kept in step by each successful
     * insert, delete and prune so COUNT(*) is not rerun on every call.
     */
    private long recordCount = -1L;
    private final Lock countLock = new ReentrantLock();

    private SubmissionDatabase(final Context context) {
        super(context, "mse.db", null, 1);
    }

    /**
     * A null context returns whatever instance exists, which is null before the first call with a
     * context. The first context wins and later ones are ignored. The application context is
     * preferred so the long-lived singleton does not keep the caller's context.
     */
    public static synchronized SubmissionDatabase getInstance(final Context context) {
        if (context != null && instance == null) {
            if (context.getApplicationContext() != null) {
                instance = new SubmissionDatabase(context.getApplicationContext());
            } else {
                instance = new SubmissionDatabase(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // fileSha2 is the primary key with NOCASE collation, so inserting the same hex digest
        // twice, in any letter case, fails with a constraint error.
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "SubmittedApks(fileSha2 TEXT PRIMARY KEY NOT NULL COLLATE NOCASE, timestamp INT8 NOT NULL);");
        recordCount = 0L;
        DebugMseLogger.getInstance().debug("Created tables done");
    }

    @Override
    public void onDowngrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        DebugMseLogger.getInstance().debug("Downgrading databae from version " + oldVersion + " to version " + newVersion);
        DebugMseLogger.getInstance().debug("Drop and recreate all tables needed");
        database.execSQL("DROP TABLE IF EXISTS SubmittedApks");
        onCreate(database);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        DebugMseLogger.getInstance().debug("Upgrading database from version " + oldVersion + " to " + newVersion);
        // Only a call whose oldVersion is not below newVersion drops and recreates the table; any
        // other upgrade leaves the table as it is.
        if (oldVersion >= newVersion) {
            onDowngrade(database, oldVersion, newVersion);
        }
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase result = null;

        try {
            databaseLock.lock();
            // Only the first holder triggers getWritableDatabase. If it throws, openCount is left
            // unchanged and null is returned, so a failed open needs no matching closeDatabase.
            if (0 == openCount) {
                database = getWritableDatabase();
            }
            result = database;
            ++openCount;
        } catch (final SQLException exception) {
            DebugMseLogger.getInstance().error("APK submission database open failed.", exception);
            result = null;
        } finally {
            databaseLock.unlock();
        }

        return result;
    }

    private void closeDatabase() {
        try {
            databaseLock.lock();
            // A close with no holder is ignored, so an extra call cannot push the count below
            // zero.
            if (openCount > 0) {
                if (1 == openCount) {
                    database.close();
                    database = null;
                }
                --openCount;
            }
        } finally {
            databaseLock.unlock();
        }
    }

    private static long countRecords(final SQLiteDatabase database) {
        long result = -1;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM SubmittedApks", null);
            // Returns -1 if the cursor has no row; SQL errors are not caught here but passed on to
            // the caller.
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public void pruneRecords(final long maxRecords) {
        // Negative limits act as zero. The table is cut down to half the limit, not to the limit:
        // with a limit of 100 and 120 rows, 120 - floor(100 / 2) = 70 of the oldest rows by
        // timestamp are deleted, leaving 50. With a limit of 0 every row is deleted, and nothing
        // happens while the count is below the limit.
        final long maxEffectiveRecords = Math.max(maxRecords, 0L);
        SQLiteDatabase database = null;

        try {
            // countLock is held across counting, deleting and updating recordCount so inserts and
            // deletes cannot change the count in between; the database is opened inside it, so
            // databaseLock is taken second.
            countLock.lock();

            if (recordCount < 0) {
                database = openDatabase();
                if (null == database) {
                    return;
                }
                recordCount = countRecords(database);
                if (recordCount < 0) {
                    return;
                }
            }

            if (recordCount < maxEffectiveRecords) {
                return;
            }

            final long maxRecordsToPrune = (long) Math.floor(maxEffectiveRecords / 2.0);
            final long oldRecordCount = recordCount - maxRecordsToPrune;
            if (oldRecordCount <= 0) {
                return;
            }

            // The database is still null here only when the cached count was already known and the
            // open above was skipped.
            if (null == database) {
                database = openDatabase();
                if (null == database) {
                    return;
                }
            }

            final String sqlFormat = "DELETE FROM SubmittedApks WHERE fileSha2 IN "
                    + "(SELECT fileSha2 FROM SubmittedApks ORDER BY timestamp LIMIT ";
            database.execSQL(sqlFormat + oldRecordCount + ")");
            // The count is lowered by the requested amount rather than queried again.
            recordCount -= oldRecordCount;
        } catch (final SQLException exception) {
            DebugMseLogger.getInstance().error("APK submission database pruning failed.", exception);
        } finally {
            // The nested finally releases countLock even if closeDatabase throws.
            try {
                if (null != database) {
                    closeDatabase();
                }
            } finally {
                countLock.unlock();
            }
        }
    }

    private static void closeCursor(final Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    private boolean insertRecord(final SQLiteDatabase database, final ContentValues sqlValues) {
        boolean result = false;

        try {
            countLock.lock();

            // The count is loaded before the insert so the increment below applies to a known
            // total.
            if (recordCount < 0) {
                recordCount = countRecords(database);
                if (recordCount < 0) {
                    return result;
                }
            }
            // insertOrThrow reports a duplicate hash by throwing, which leaves recordCount
            // unchanged; insertFileHash catches the exception and returns false.
            if (-1L != database.insertOrThrow("SubmittedApks", null, sqlValues)) {
                ++recordCount;
                result = true;
            }
        } finally {
            countLock.unlock();
        }

        return result;
    }

    private boolean deleteRecord(final SQLiteDatabase database, final String fileSha2) {
        boolean result = false;

        try {
            countLock.lock();

            if (recordCount < 0) {
                recordCount = countRecords(database);
                if (recordCount < 0) {
                    return result;
                }
            }
            final int deleteCount = database.delete("SubmittedApks", "fileSha2 = ?", new String[] {
                    fileSha2
            });
            // A hash that is not stored deletes nothing and returns false without changing the
            // count.
            if (0 != deleteCount) {
                recordCount -= deleteCount;
                result = true;
            }
        } finally {
            countLock.unlock();
        }

        return result;
    }

    public boolean insertFileHash(final byte[] fileHash) {
        // The hash bytes are stored as hex text, and the timestamp column records the insert time
        // in milliseconds, which pruneRecords uses to pick the oldest rows.
        final String fileSha2 = IoUtils.toHex(fileHash);
        final ContentValues sqlValues = new ContentValues();
        sqlValues.put("fileSha2", fileSha2);
        sqlValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));

        boolean result = false;
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = openDatabase();
            if (null == sqlDatabase) {
                return result;
            }
            result = insertRecord(sqlDatabase, sqlValues);
        } catch (final SQLException exception) {
            DebugMseLogger.getInstance().error("APK submission database insertion failed.", exception);
        } finally {
            // Closes only what was opened, keeping openCount balanced with the successful
            // openDatabase call.
            if (null != sqlDatabase) {
                closeDatabase();
            }
        }
        return result;
    }

    public boolean deleteFileHash(final byte[] fileHash) {
        final String fileSha2 = IoUtils.toHex(fileHash);

        boolean result = false;
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = openDatabase();
            if (null == sqlDatabase) {
                return result;
            }
            result = deleteRecord(sqlDatabase, fileSha2);
        } catch (final SQLException exception) {
            DebugMseLogger.getInstance().error("APK submission database insertion failed.", exception);
        } finally {
            if (null != sqlDatabase) {
                closeDatabase();
            }
        }
        return result;
    }
}
