/*
 * Room-backed store for StorableAdvertisingEvent rows: it inserts with replace-on-conflict,
 * deletes everything, deletes by a list of ids, and reads all rows ordered by timestamp. Each
 * write wraps its statement in a transaction that is marked successful only after the statement
 * runs, so a thrown exception leaves endTransaction to roll the write back. The work is packaged
 * as Callables handed to CoroutinesRoom together with the caller's Continuation, and each Callable
 * returns Unit or the result list. The insertion adapter and the delete-all statement are built
 * once in the constructor against the same database and reused by every call.
 */
package io.tormera.sdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AdvertisingEventDaoImpl
        extends AdvertisingEventDao {
    /**
     * Built once per DAO; its query and bind logic below fix the column order that insert uses,
     * and AdvertisingEventInsertTask reaches it directly.
     */
    public final EntityInsertionAdapter<StorableAdvertisingEvent> __insertionAdapterOfStorableAdvertisingEvent;
    public final RoomDatabase __db;
    /**
     * Reused across deleteAll calls; each call acquires it and must release it afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AdvertisingEventDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfStorableAdvertisingEvent = new EntityInsertionAdapter<StorableAdvertisingEvent>(db) {
            @Override
            public String createQuery() {
                // OR REPLACE means an event that conflicts with a stored row on a unique key
                // overwrites that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `StorableAdvertisingEvent` (`id`,`adId`,`timestamp`,`eventType`,`tracker`,`payload`,`sessionId`,`cookieId`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StorableAdvertisingEvent entity) {
                if (entity.id == null) {
                    statement.s(1);
                } else {
                    statement.l(1, entity.id);
                }
                if (entity.adId == null) {
                    statement.s(2);
                } else {
                    statement.l(2, entity.adId);
                }
                // timestamp is a primitive long, so it has no null branch and is always bound.
                statement.n(3, entity.timestamp);
                if (entity.eventType == null) {
                    statement.s(4);
                } else {
                    statement.l(4, entity.eventType);
                }
                if (entity.tracker == null) {
                    statement.s(5);
                } else {
                    statement.l(5, entity.tracker);
                }
                if (entity.payload == null) {
                    statement.s(6);
                } else {
                    statement.l(6, entity.payload);
                }
                if (entity.sessionId == null) {
                    statement.s(7);
                } else {
                    statement.l(7, entity.sessionId);
                }
                // The early return works as an else, so the final bind is reached only for a
                // non-null cookieId.
                if (entity.cookieId == null) {
                    statement.s(8);
                    return;
                }
                statement.l(8, entity.cookieId);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableAdvertisingEvent";
            }
        };
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.b(this.__db, true, new Callable() {
            @Override
            public Object call() throws Exception {
                // Acquired before the transaction and released in finally after endTransaction, so
                // the shared statement is handed back whether or not execution throws.
                SupportSQLiteStatement _stmt = AdvertisingEventDaoImpl.this.__preparedStmtOfDeleteAll.acquire();
                AdvertisingEventDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.F();
                    // Skipped if execution throws, and endTransaction then rolls back the delete.
                    AdvertisingEventDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AdvertisingEventDaoImpl.this.__db.endTransaction();
                    AdvertisingEventDaoImpl.this.__preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(StorableAdvertisingEvent[] entity, Continuation<? super Unit> continuation) {
        // The array is passed as it is to AdvertisingEventInsertTask, which runs the adapter
        // insert inside a transaction.
        return CoroutinesRoom.b(this.__db, true, new AdvertisingEventInsertTask(this, entity), continuation);
    }

    @Override
    public Object deleteByIds(List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.b(this.__db, true, new Callable() {
            @Override
            public Object call() throws Exception {
                // The size of the IN list is driven by ids.size(), so the SQL text changes with
                // the list length and is compiled again on every call.
                StringBuilder _stringBuilder = StringUtil.b();
                _stringBuilder.append("DELETE FROM StorableAdvertisingEvent WHERE id IN (");
                int _inputSize = ids.size();
                StringUtil.a(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                int _argIndex = 1;
                String _sql = _stringBuilder.toString();
                SupportSQLiteStatement _stmt = AdvertisingEventDaoImpl.this.__db.compileStatement(_sql);
                // Binding starts at index 1 and advances once per id in list order. For ids ["a",
                // null, "c"], positions 1 and 3 get the strings and position 2 takes the null
                // branch.
                for (String _item : ids) {
                    if (_item == null) {
                        _stmt.s(_argIndex);
                    } else {
                        _stmt.l(_argIndex, _item);
                    }
                    ++_argIndex;
                }
                AdvertisingEventDaoImpl.this.__db.beginTransaction();
                try {
                    _stmt.F();
                    AdvertisingEventDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AdvertisingEventDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<StorableAdvertisingEvent>> continuation) {
        // Oldest events come first because of the ascending timestamp order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.a("SELECT * FROM StorableAdvertisingEvent ORDER BY timestamp ASC", 0);
        CancellationSignal cancellationSignal = DBUtil.a();
        return CoroutinesRoom.a(this.__db, false, cancellationSignal, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor _cursor = DBUtil.c(AdvertisingEventDaoImpl.this.__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once before the loop, so the row
                    // mapping does not depend on the table's physical column order.
                    int _columnIndexOfId = CursorUtil.d(_cursor, "id");
                    int _columnIndexOfAdId = CursorUtil.d(_cursor, "adId");
                    int _columnIndexOfTimestamp = CursorUtil.d(_cursor, "timestamp");
                    int _columnIndexOfEventType = CursorUtil.d(_cursor, "eventType");
                    int _columnIndexOfTracker = CursorUtil.d(_cursor, "tracker");
                    int _columnIndexOfPayload = CursorUtil.d(_cursor, "payload");
                    int _columnIndexOfSessionId = CursorUtil.d(_cursor, "sessionId");
                    int _columnIndexOfCookieId = CursorUtil.d(_cursor, "cookieId");
                    // Presized to the row count; with no rows the loop never runs and an empty
                    // list is returned.
                    List<StorableAdvertisingEvent> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpId = !_cursor.isNull(_columnIndexOfId) ? _cursor.getString(_columnIndexOfId) : null;
                        String _tmpAdId = !_cursor.isNull(_columnIndexOfAdId) ? _cursor.getString(_columnIndexOfAdId) : null;
                        long _tmpTimestamp = _cursor.getLong(_columnIndexOfTimestamp);
                        String _tmpEventType = !_cursor.isNull(_columnIndexOfEventType) ? _cursor.getString(_columnIndexOfEventType) : null;
                        String _tmpTracker = !_cursor.isNull(_columnIndexOfTracker) ? _cursor.getString(_columnIndexOfTracker) : null;
                        String _tmpPayload = !_cursor.isNull(_columnIndexOfPayload) ? _cursor.getString(_columnIndexOfPayload) : null;
                        String _tmpSessionId = !_cursor.isNull(_columnIndexOfSessionId) ? _cursor.getString(_columnIndexOfSessionId) : null;
                        String _tmpCookieId = !_cursor.isNull(_columnIndexOfCookieId) ? _cursor.getString(_columnIndexOfCookieId) : null;
                        _result.add(new StorableAdvertisingEvent(_tmpId, _tmpAdId, _tmpTimestamp, _tmpEventType, _tmpTracker, _tmpPayload, _tmpSessionId, _tmpCookieId));
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released even if mapping a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
