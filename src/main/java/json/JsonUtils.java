package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * JSON helpers over one shared Gson. Models go to JSON for preferences, intents and the local
 * database, and come back from it. Nulls are written too, so every field of a model shows up in
 * its JSON form (the database derives its columns from that form).
 */
public final class JsonUtils {
    public static final Gson gson = new GsonBuilder().serializeNulls().create();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Parses one object of the given type; null or empty text gives null.
     */
    public static <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    /**
     * Parses a JSON array into a list of the given element type; null or empty text gives null.
     */
    public static <T> ArrayList<T> fromJsonList(Class<T> elementType, String json) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, elementType).getType());
    }

    /**
     * Parses a JSON object whose values are all strings.
     */
    public static HashMap<String, String> fromJsonStringMap(String json) {
        return gson.fromJson(json, TypeToken.getParameterized(HashMap.class, String.class, String.class).getType());
    }

    /**
     * A fresh instance made by the type's no-argument constructor, used as the schema of a table.
     */
    public static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /**
     * The field names of the object's JSON form, in Gson's order.
     */
    public static ArrayList<String> fieldNames(Object object) {
        return new ArrayList<>(gson.toJsonTree(object).getAsJsonObject().keySet());
    }

    /**
     * How a column of the schema's table is read back: "INTEGER" for int fields, "LONG" for long,
     * "REAL" for double and float, "boolean" for boolean, and "TEXT" for anything else.
     */
    public static String columnType(Object schema, String column) {
        for (Class<?> c = schema.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Field field;
            try {
                field = c.getDeclaredField(column);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class || type == short.class || type == Short.class
                    || type == byte.class || type == Byte.class) {
                return "INTEGER";
            }
            if (type == long.class || type == Long.class) {
                return "LONG";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            if (type == boolean.class || type == Boolean.class) {
                return "boolean";
            }
            return "TEXT";
        }
        return "TEXT";
    }
}
