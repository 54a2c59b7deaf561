package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringJoiner;

import json.JsonUtils;

/**
 * SQLite helper that creates one table per model class and adds missing columns on upgrade.
 * Column names and types are derived from the JSON form of each model.
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    public final Context context;
    public final String databaseName;
    /**
     * tableNames and tableClasses are parallel: tableNames[i] is built from tableClasses[i]. Both
     * must be set before onCreate or onUpgrade runs.
     */
    public Class[] tableClasses;
    public String[] tableNames;
    public final int version;
    public static SQLiteDatabase database;
    public static DatabaseHelper instance;


    /**
     * Creates a table for each entry of {@link #tableNames} from the model class at the same index.
     *
     * @param db database to create the tables in
     */
    public final void createTables(SQLiteDatabase db) {
        // The first SQLException ends the loop, so later tables are skipped. The error is logged
        // and rethrown.
        try {
            int classNo = 0;
            for (String tableName : tableNames) {
                db.execSQL(createTableSql(JsonUtils.newInstance(tableClasses[classNo]), tableName));
                classNo++;

                Log.d("SQLiteHelper", "Table created");

            }
        } catch (SQLException e) {
            Log.d("SQLiteHelper", "Error creating database");
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public DatabaseHelper(final int version, final Context context, final String databaseName) {
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
        this.version = version;
    }

    /**
     * JSON null and booleans map to TEXT. A number is typed by comparing its text with several
     * conversions of itself; only the second and third checks give REAL, and every other path
     * gives INTEGER. An object or array element makes getAsJsonPrimitive throw
     * IllegalStateException.
     */
    public static String sqlTypeOf(JsonElement jsonElement) {
        JsonElement jsonElement2 = jsonElement;
        if ((jsonElement2 instanceof JsonNull) || ((Object) jsonElement2.getAsJsonPrimitive() instanceof JsonNull)) {
            return "TEXT";
        }
        if (jsonElement2.getAsJsonPrimitive().isBoolean()) {
            return "TEXT";
        }
        if (jsonElement2.getAsJsonPrimitive().isNumber()) {
            if (String.valueOf(jsonElement2.getAsInt()).equals(jsonElement2.getAsString())) {
                return "INTEGER";
            }
            if (String.valueOf(jsonElement2.getAsDouble()).equals(jsonElement2.getAsString())) {
                return "REAL";
            }
            if (String.valueOf(jsonElement2.getAsFloat()).equals(jsonElement2.getAsString())) {
                return "REAL";
            }
            if (String.valueOf(jsonElement2.getAsLong()).equals(jsonElement2.getAsString())) {
                return "INTEGER";
            }
            return "INTEGER";
        }
        return "TEXT";
    }

    /**
     * A field named id is skipped because id is already the primary key. The last field in the
     * list appends the closing ");", or it is added after the loop when that field is id. Example: fields [name, price] holding a string and an int
     * give "CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY, name TEXT, price INTEGER );".
     */
    public static String createTableSql(Object object, String tableName) {
        String clause1 = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY, ";
        // Serialize the model to a JSON tree to derive the column types.
        Gson gson = JsonUtils.gson;
        JsonElement json;
        // With a null model, json is JsonNull, and getAsJsonObject below throws
        // IllegalStateException.
        if (object == null) {
            json = JsonNull.INSTANCE;
        } else {
            JsonTreeWriter writer = new JsonTreeWriter();
            gson.toJson(object, object.getClass(), writer);
            json = writer.get();
        }
        JsonObject obj = json.getAsJsonObject();
        ArrayList<String> fields = JsonUtils.fieldNames(object);
        String columns = "";
        // The empty delimiter makes StringJoiner plain concatenation; each piece carries its own
        // ", " separator.
        StringJoiner stringBuilder = new StringJoiner(columns);

        int i = 0;

        for (String s : fields) {
            String type = sqlTypeOf(obj.get(s));


            if (i != (fields.size() - 1)) {
                if (!s.equals("id")) {
                    stringBuilder.add(s + " " + type + ", ");
                }
                i++;
            } else {
                if (!s.equals("id")) {
                    stringBuilder.add(s + " " + type + " " + ");");
                }
            }

            columns = stringBuilder.toString();
        }

        String sql = clause1 + columns;
        if (sql.endsWith(", ")) {
            sql = sql.substring(0, sql.length() - 2) + " );";
        }
        return sql;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        if (tableNames.length > 0) {
            createTables(db);
            Log.d("SQLiteHelper", "Database tables created");
        }
    }

    /**
     * Creates missing tables and adds a column for every model field that the existing table lacks.
     *
     * @param db         database being upgraded
     * @param oldVersion Database's old version
     * @param newVersion Database's new version
     */

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                                final int newVersion) {
        // Upgrades only add. IF NOT EXISTS keeps existing tables and their rows, and missing
        // fields become new columns. Nothing is dropped or retyped, and nothing runs unless
        // newVersion > oldVersion.
        if (tableNames.length > 0) {
            if (newVersion > oldVersion) {
                createTables(db);


                int position = 0;
                for (String tableName : tableNames) {

                    Gson gson = JsonUtils.gson;
                    Object object = JsonUtils.newInstance(tableClasses[position]);
                    JsonElement json;
                    if (object == null) {
                        json = JsonNull.INSTANCE;
                    } else {
                        JsonTreeWriter writer = new JsonTreeWriter();
                        gson.toJson(object, object.getClass(), writer);
                        json = writer.get();
                    }
                    JsonObject obj = json.getAsJsonObject();
                    ArrayList<String> fields = JsonUtils.fieldNames(object);

                    String[] columnNames = null;
                    // All-null arguments select every row, but only the column names are read. The
                    // cursor is closed in finally even if reading fails.
                    Cursor cursorTableInfo = db.query(tableName, null, null, null, null, null, null);

                    try {
                        columnNames = cursorTableInfo.getColumnNames();
                    } finally {
                        cursorTableInfo.close();
                    }


                    ArrayList<String> columnsInDb = new ArrayList<String>(Arrays.asList(columnNames));

                    for (String fieldName : fields) {
                        if (!columnsInDb.contains(fieldName)) {
                            String type = sqlTypeOf(obj.get(fieldName));
                            String clause1 = "ALTER TABLE " + tableName +
                                    " ADD COLUMN " + fieldName + " " + type + "";
                            // A failed ALTER is logged and the loop moves on to the next field.
                            try {
                                db.execSQL(clause1);

                                Log.d("SQLiteHelper", "Column added");
                            } catch (SQLException e) {
                                Log.d("SQLiteHelper", "Error updating database");
                                e.printStackTrace();
                            }
                        }
                    }
                    position++;
                }
                Log.d("SQLiteHelper", "Database upgraded");
            }
        }


    }
}
