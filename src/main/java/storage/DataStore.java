package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.chat.DAOChat;
import com.fenrator.android.wagon.chat.DAOMessage;
import com.fenrator.android.wagon.models.DAOOrder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseHelper;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's local SQLite store: chat messages, chats and orders, one row per DAO object. Tables
 * and columns come from the DAO classes (see DatabaseHelper); rows go in and out through their
 * JSON form. The database opens on first use, after App.onCreate has set the context.
 */
public final class DataStore {
    public static final String DATABASE_NAME = "wagon.db";
    public static final int DATABASE_VERSION = 1;

    /** Writes and multi-step reads of this class hold this lock. */
    public static final Object lock = new Object();
    public static final SQLiteDatabase database = open();

    private DataStore() {
    }

    private static SQLiteDatabase open() {
        DatabaseHelper helper = new DatabaseHelper(DATABASE_VERSION, App.appContext, DATABASE_NAME);
        helper.tableNames = new String[]{"messages", "chats", "orders"};
        helper.tableClasses = new Class[]{DAOMessage.class, DAOChat.class, DAOOrder.class};
        DatabaseHelper.instance = helper;
        DatabaseHelper.database = helper.getWritableDatabase();
        return DatabaseHelper.database;
    }

    /**
     * Inserts the object as a new row; its id is left to SQLite.
     */
    public static long insert(Object object, String table) {
        synchronized (lock) {
            return database.insert(table, null, toValues(object));
        }
    }

    /**
     * Replaces the row with this id by the object's fields.
     */
    public static int update(String table, int id, Object object) {
        synchronized (lock) {
            return database.update(table, toValues(object), "id =?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Rows whose columns equal the given values, ordered by orderBy (null: insertion order).
     */
    public static <T> ArrayList<T> findAll(String table, String[] columns, String[] values, Class<T> type, String orderBy) {
        return find(table, columns, values, type, orderBy, null);
    }

    /**
     * The first row whose columns equal the given values, or null.
     */
    public static <T> T findFirst(String table, String[] columns, String[] values, Class<T> type) {
        ArrayList<T> rows = find(table, columns, values, type, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static <T> ArrayList<T> find(String table, String[] columns, String[] values, Class<T> type, String orderBy, String limit) {
        Object schema = JsonUtils.newInstance(type);
        ArrayList<T> rows = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = database.query(table, null, buildWhereClause(columns), values, null, null, orderBy, limit);
            try {
                while (cursor.moveToNext()) {
                    rows.add(readRow(cursor, schema, type));
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    private static <T> T readRow(Cursor cursor, Object schema, Class<T> type) {
        HashMap<String, Object> row = new HashMap<>();
        for (String column : cursor.getColumnNames()) {
            switch (JsonUtils.columnType(schema, column)) {
                case "INTEGER":
                    row.put(column, Integer.parseInt(normalizeNumber(readColumn(cursor, column))));
                    break;
                case "LONG":
                    row.put(column, Long.parseLong(normalizeNumber(readColumn(cursor, column))));
                    break;
                case "REAL":
                    row.put(column, Double.parseDouble(normalizeNumber(readColumn(cursor, column))));
                    break;
                case "boolean":
                    row.put(column, Boolean.parseBoolean(readColumn(cursor, column)));
                    break;
                default:
                    int index = cursor.getColumnIndex(column);
                    row.put(column, cursor.isNull(index) ? null : cursor.getString(index));
                    break;
            }
        }
        return JsonUtils.fromJson(type, JsonUtils.toJson(row));
    }

    /**
     * Column values of the object's JSON form, without "id". Booleans are stored as "true" or
     * "false", nested objects and arrays as their JSON text.
     */
    private static ContentValues toValues(Object object) {
        ContentValues values = new ContentValues();
        JsonObject json = JsonUtils.gson.toJsonTree(object).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String column = entry.getKey();
            JsonElement value = entry.getValue();
            if (column.equals("id")) {
                continue;
            }
            if (value.isJsonNull()) {
                values.putNull(column);
            } else if (value.isJsonPrimitive()) {
                values.put(column, value.getAsString());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    /**
     * The columns of the table made from this schema object: the field names of its JSON form.
     */
    public static String[] columnsOf(Object schema) {
        return JsonUtils.fieldNames(schema).toArray(new String[0]);
    }

    /**
     * The column's text at the cursor's row; SQL NULL reads as "".
     */
    public static String readColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /**
     * Numeric column text ready for parsing: trimmed, and "0" when empty.
     */
    public static String normalizeNumber(String text) {
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? "0" : trimmed;
    }

    /**
     * "a =? AND b =?" for the given columns; null (every row) when there are none.
     */
    public static String buildWhereClause(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder clause = new StringBuilder();
        for (String column : columns) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(column).append(" =?");
        }
        return clause.toString();
    }
}
