// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Converts between the app's objects and stored values the way Firestore's class mapper does.
 * Stored values are null, String, Boolean, Long, Double, Date, List and Map. A model's properties
 * come from its public getters (getX, isX) and public fields; reading a document fills them through
 * setters or fields of any visibility, and needs a no-argument constructor.
 */
final class ClassMapper {

    private static final int MAX_DEPTH = 500;

    private static final ConcurrentMap<Class<?>, BeanMapper<?>> mappers = new ConcurrentHashMap<>();

    private ClassMapper() {
    }

    // Writing

    /** The fields of a document written from data, which must be a Map or a model object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serializeDocument(Object data) {
        String reason = "Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was ";
        if (data.getClass().isArray()) {
            throw new IllegalArgumentException(reason + "an array");
        }
        Object converted = serialize(data);
        if (!(converted instanceof Map)) {
            throw new IllegalArgumentException(reason + "of type: " + data.getClass().getName());
        }
        return (Map<String, Object>) converted;
    }

    /** A value as the store keeps it; FieldValues are kept for the write to apply. */
    static Object serialize(Object o) {
        return serialize(o, 0);
    }

    private static Object serialize(Object o, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof FieldValue) {
            return o;
        }
        if (o instanceof Number) {
            if (o instanceof Long || o instanceof Double) {
                return o;
            }
            if (o instanceof Integer) {
                return ((Integer) o).longValue();
            }
            if (o instanceof Float) {
                return ((Float) o).doubleValue();
            }
            throw new IllegalArgumentException("Numbers of type " + o.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        }
        if (o instanceof Date) {
            return new Date(((Date) o).getTime());
        }
        if (o instanceof Character) {
            throw new IllegalArgumentException("Characters are not supported, please use Strings");
        }
        if (o instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                result.put((String) entry.getKey(), serialize(entry.getValue(), depth + 1));
            }
            return result;
        }
        if (o instanceof Collection) {
            if (!(o instanceof List)) {
                throw new IllegalArgumentException("Serializing Collections is not supported, please use Lists instead");
            }
            List<Object> result = new ArrayList<>();
            for (Object element : (List<?>) o) {
                result.add(serialize(element, depth + 1));
            }
            return result;
        }
        if (o.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Uri || o instanceof URI || o instanceof URL) {
            throw new IllegalArgumentException("Uris are not supported right now");
        }
        // Any value not matched above goes to the bean mapper, so GeoPoint, Timestamp, Blob and
        // DocumentReference values get no special case in this stub, unlike Firestore's mapper,
        // which keeps them as stored values.
        return mapperFor(o.getClass()).serialize(o, depth);
    }

    /** A copy of a stored value that shares no map, list or date with it. */
    @SuppressWarnings("unchecked")
    static <T> T deepCopy(T value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), deepCopy(entry.getValue()));
            }
            return (T) copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                copy.add(deepCopy(element));
            }
            return (T) copy;
        }
        if (value instanceof Date) {
            return (T) new Date(((Date) value).getTime());
        }
        return value;
    }

    // Reading

    @SuppressWarnings("unchecked")
    static <T> T convertToCustomClass(Object o, Class<T> clazz) {
        return (T) deserializeToType(o, clazz, 0);
    }

    private static Object deserializeToType(Object o, Type type, int depth) {
        if (o == null) {
            return null;
        }
        if (depth > MAX_DEPTH) {
            throw new RuntimeException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (type instanceof ParameterizedType) {
            return deserializeToParameterizedType(o, (ParameterizedType) type, depth);
        }
        if (type instanceof Class) {
            return deserializeToClass(o, (Class<?>) type, depth);
        }
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            if (wildcard.getLowerBounds().length > 0) {
                throw new RuntimeException("Generic lower-bounded wildcard types are not supported");
            }
            return deserializeToType(o, wildcard.getUpperBounds()[0], depth);
        }
        if (type instanceof TypeVariable) {
            return deserializeToType(o, ((TypeVariable<?>) type).getBounds()[0], depth);
        }
        if (type instanceof GenericArrayType) {
            throw new RuntimeException("Generic Arrays are not supported, please use Lists instead");
        }
        throw new IllegalStateException("Unknown type encountered: " + type);
    }

    @SuppressWarnings("unchecked")
    private static Object deserializeToParameterizedType(Object o, ParameterizedType type, int depth) {
        Class<?> rawType = (Class<?>) type.getRawType();
        if (List.class.isAssignableFrom(rawType)) {
            if (!(o instanceof List)) {
                throw new RuntimeException("Expected a List, but got a " + o.getClass());
            }
            List<Object> result = rawType.isInterface()
                    ? new ArrayList<>() : (List<Object>) newInstance(rawType);
            for (Object element : (List<?>) o) {
                result.add(deserializeToType(element, type.getActualTypeArguments()[0], depth + 1));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(rawType)) {
            Type keyType = type.getActualTypeArguments()[0];
            if (!keyType.equals(String.class)) {
                throw new RuntimeException("Only Maps with string keys are supported, but found Map with key type "
                        + keyType);
            }
            if (!(o instanceof Map)) {
                throw new RuntimeException("Expected a Map while deserializing, but got a " + o.getClass());
            }
            Map<String, Object> result = rawType.isInterface()
                    ? new HashMap<>() : (Map<String, Object>) newInstance(rawType);
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) o).entrySet()) {
                result.put(entry.getKey(), deserializeToType(entry.getValue(), type.getActualTypeArguments()[1],
                        depth + 1));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(rawType)) {
            throw new RuntimeException("Collections are not supported, please use Lists instead");
        }
        return convertBean(o, rawType, depth);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object deserializeToClass(Object o, Class<?> clazz, int depth) {
        if (clazz == Integer.class || clazz == int.class) {
            return convertInteger(o);
        }
        if (clazz == Long.class || clazz == long.class) {
            return convertLong(o);
        }
        if (clazz == Double.class || clazz == double.class) {
            return convertDouble(o);
        }
        if (clazz == Float.class || clazz == float.class) {
            return convertDouble(o).floatValue();
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            if (o instanceof Boolean) {
                return o;
            }
            throw new RuntimeException("Failed to convert value of type " + o.getClass().getName() + " to boolean");
        }
        if (clazz == String.class) {
            if (o instanceof String) {
                return o;
            }
            throw new RuntimeException("Failed to convert value of type " + o.getClass().getName() + " to String");
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Character.class) {
            throw new RuntimeException("Deserializing values to " + clazz.getSimpleName() + " is not supported");
        }
        // Only a stored Date is accepted here, unlike Firestore's mapper, which also turns a
        // stored Timestamp into a Date and can read into Timestamp, GeoPoint, Blob and
        // DocumentReference; this stub sends those classes down the bean path instead.
        if (clazz == Date.class) {
            if (o instanceof Date) {
                return new Date(((Date) o).getTime());
            }
            throw new RuntimeException("Failed to convert value of type " + o.getClass().getName() + " to Date");
        }
        if (clazz.isArray()) {
            throw new RuntimeException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (clazz.getTypeParameters().length > 0) {
            throw new RuntimeException("Class " + clazz.getName()
                    + " has generic type parameters, please use GenericTypeIndicator instead");
        }
        if (clazz == Object.class) {
            return deepCopy(o);
        }
        if (clazz.isEnum()) {
            if (!(o instanceof String)) {
                throw new RuntimeException("Expected a String while deserializing to enum " + clazz
                        + " but got a " + o.getClass());
            }
            try {
                return Enum.valueOf((Class<Enum>) clazz, (String) o);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException("Could not find enum value of " + clazz.getName() + " for value \"" + o
                        + "\"");
            }
        }
        return convertBean(o, clazz, depth);
    }

    @SuppressWarnings("unchecked")
    private static Object convertBean(Object o, Class<?> clazz, int depth) {
        if (!(o instanceof Map)) {
            throw new RuntimeException("Can't convert object of type " + o.getClass().getName() + " to type "
                    + clazz.getName());
        }
        return mapperFor(clazz).deserialize((Map<String, Object>) o, depth);
    }

    private static Integer convertInteger(Object o) {
        if (o instanceof Integer) {
            return (Integer) o;
        }
        if (o instanceof Long || o instanceof Double) {
            double value = ((Number) o).doubleValue();
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return ((Number) o).intValue();
            }
            throw new RuntimeException("Numeric value out of 32-bit integer range: " + value
                    + ". Did you mean to use a long or double instead of an int?");
        }
        throw new RuntimeException("Failed to convert a value of type " + o.getClass().getName() + " to int");
    }

    private static Long convertLong(Object o) {
        if (o instanceof Integer) {
            return ((Integer) o).longValue();
        }
        if (o instanceof Long) {
            return (Long) o;
        }
        if (o instanceof Double) {
            double value = (Double) o;
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
            throw new RuntimeException("Numeric value out of 64-bit long range: " + value
                    + ". Did you mean to use a double instead of a long?");
        }
        throw new RuntimeException("Failed to convert a value of type " + o.getClass().getName() + " to long");
    }

    private static Double convertDouble(Object o) {
        if (o instanceof Integer) {
            return ((Integer) o).doubleValue();
        }
        if (o instanceof Long) {
            double value = ((Long) o).doubleValue();
            if ((long) value == (Long) o) {
                return value;
            }
            throw new RuntimeException("Loss of precision while converting number to double: " + o
                    + ". Did you mean to use a 64-bit long instead?");
        }
        if (o instanceof Double) {
            return (Double) o;
        }
        throw new RuntimeException("Failed to convert a value of type " + o.getClass().getName() + " to double");
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to create an instance of " + clazz.getName(), e);
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Failed to invoke " + method.getName() + " on " + target.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> BeanMapper<T> mapperFor(Class<T> clazz) {
        BeanMapper<T> mapper = (BeanMapper<T>) mappers.get(clazz);
        if (mapper == null) {
            mapper = new BeanMapper<>(clazz);
            mappers.put(clazz, mapper);
        }
        return mapper;
    }

    /** The properties of one model class and how to read and fill each. */
    private static final class BeanMapper<T> {
        private final Class<T> clazz;
        private final Constructor<T> constructor;
        /** Property names by their lower-case form, to catch names that differ only in case. */
        private final Map<String, String> properties = new LinkedHashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();
        private final Set<String> serverTimestamps = new HashSet<>();

        BeanMapper(Class<T> clazz) {
            this.clazz = clazz;
            Constructor<T> found;
            try {
                found = clazz.getDeclaredConstructor();
                found.setAccessible(true);
            } catch (NoSuchMethodException e) {
                found = null;
            }
            constructor = found;

            // Getters, public fields and setters are collected without looking at @Exclude,
            // @PropertyName or @DocumentId, and only @ServerTimestamp is honoured. Firestore's
            // mapper skips excluded members, stores a property under the name given by
            // @PropertyName and fills @DocumentId members with the document id.
            for (Method method : clazz.getMethods()) {
                if (isGetter(method)) {
                    String propertyName = propertyName(method.getName());
                    addProperty(propertyName);
                    method.setAccessible(true);
                    if (getters.containsKey(propertyName)) {
                        throw new RuntimeException("Found conflicting getters for name " + method.getName()
                                + " on class " + clazz.getName());
                    }
                    getters.put(propertyName, method);
                    if (method.isAnnotationPresent(ServerTimestamp.class)) {
                        if (method.getReturnType() != Date.class) {
                            throw new IllegalArgumentException("Method " + method.getName() + " is annotated with"
                                    + " @ServerTimestamp but returns " + method.getReturnType() + " instead of Date.");
                        }
                        serverTimestamps.add(propertyName);
                    }
                }
            }
            for (Field field : clazz.getFields()) {
                if (isPropertyField(field)) {
                    addProperty(field.getName());
                    applyFieldAnnotations(field);
                }
            }
            // Setters and fields of any visibility, in the class and its superclasses, serve the
            // properties found above.
            Class<?> current = clazz;
            do {
                for (Method method : current.getDeclaredMethods()) {
                    if (!isSetter(method)) {
                        continue;
                    }
                    String propertyName = propertyName(method.getName());
                    String existingName = properties.get(propertyName.toLowerCase(Locale.US));
                    if (existingName == null) {
                        continue;
                    }
                    if (!existingName.equals(propertyName)) {
                        throw new RuntimeException("Found setter on " + current.getName()
                                + " with invalid case-sensitive name: " + method.getName());
                    }
                    Method existingSetter = setters.get(propertyName);
                    if (existingSetter == null) {
                        method.setAccessible(true);
                        setters.put(propertyName, method);
                    } else if (!method.getParameterTypes()[0].equals(existingSetter.getParameterTypes()[0])) {
                        if (current == clazz) {
                            throw new RuntimeException("Class " + clazz.getName()
                                    + " has multiple setter overloads with name " + method.getName());
                        }
                        throw new RuntimeException("Found conflicting setters with name: " + method.getName()
                                + " (conflicts with " + existingSetter.getName() + " defined on "
                                + existingSetter.getDeclaringClass().getName() + ")");
                    }
                }
                for (Field field : current.getDeclaredFields()) {
                    String propertyName = field.getName();
                    if (properties.containsKey(propertyName.toLowerCase(Locale.US))
                            && !fields.containsKey(propertyName)) {
                        field.setAccessible(true);
                        fields.put(propertyName, field);
                        applyFieldAnnotations(field);
                    }
                }
                current = current.getSuperclass();
            } while (current != null && !current.equals(Object.class));

            if (properties.isEmpty()) {
                throw new RuntimeException("No properties to serialize found on class " + clazz.getName());
            }
        }

        private void addProperty(String propertyName) {
            String old = properties.put(propertyName.toLowerCase(Locale.US), propertyName);
            if (old != null && !propertyName.equals(old)) {
                throw new RuntimeException("Found two getters or fields with conflicting case sensitivity for"
                        + " property: " + propertyName.toLowerCase(Locale.US));
            }
        }

        private void applyFieldAnnotations(Field field) {
            if (field.isAnnotationPresent(ServerTimestamp.class)) {
                if (field.getType() != Date.class) {
                    throw new IllegalArgumentException("Field " + field.getName() + " is annotated with"
                            + " @ServerTimestamp but is " + field.getType() + " instead of Date.");
                }
                serverTimestamps.add(field.getName());
            }
        }

        T deserialize(Map<String, Object> values, int depth) {
            if (constructor == null) {
                throw new RuntimeException("Class " + clazz.getName() + " does not define a no-argument"
                        + " constructor. If you are using ProGuard, make sure these constructors are not stripped");
            }
            T instance;
            try {
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String propertyName = entry.getKey();
                if (setters.containsKey(propertyName)) {
                    Method setter = setters.get(propertyName);
                    Object value = deserializeToType(entry.getValue(), setter.getGenericParameterTypes()[0],
                            depth + 1);
                    invoke(setter, instance, value);
                } else if (fields.containsKey(propertyName)) {
                    Field field = fields.get(propertyName);
                    Object value = deserializeToType(entry.getValue(), field.getGenericType(), depth + 1);
                    try {
                        field.set(instance, value);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    String message = "No setter/field for " + propertyName + " found on class " + clazz.getName();
                    if (properties.containsKey(propertyName.toLowerCase(Locale.US))) {
                        message += " (fields/setters are case sensitive!)";
                    }
                    // Keys with no setter or field are only logged in this stub, unlike Firestore,
                    // where a class marked @ThrowOnExtraProperties throws on them and one marked
                    // @IgnoreExtraProperties drops the warning.
                    Log.w("Firestore", message);
                }
            }
            return instance;
        }

        Map<String, Object> serialize(Object object, int depth) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (String property : properties.values()) {
                Object propertyValue;
                if (getters.containsKey(property)) {
                    propertyValue = invoke(getters.get(property), object);
                } else {
                    Field field = fields.get(property);
                    if (field == null) {
                        throw new IllegalStateException("Bean property without field or getter: " + property);
                    }
                    try {
                        propertyValue = field.get(object);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
                result.put(property, serverTimestamps.contains(property) && propertyValue == null
                        ? FieldValue.serverTimestamp() : ClassMapper.serialize(propertyValue, depth + 1));
            }
            return result;
        }

        private static boolean isGetter(Method method) {
            String name = method.getName();
            return (name.startsWith("get") || name.startsWith("is"))
                    && !method.getDeclaringClass().equals(Object.class)
                    && Modifier.isPublic(method.getModifiers())
                    && !Modifier.isStatic(method.getModifiers())
                    && !method.getReturnType().equals(Void.TYPE)
                    && method.getParameterTypes().length == 0
                    && !method.isBridge();
        }

        private static boolean isSetter(Method method) {
            return method.getName().startsWith("set")
                    && !method.getDeclaringClass().equals(Object.class)
                    && !Modifier.isStatic(method.getModifiers())
                    && method.getReturnType().equals(Void.TYPE)
                    && method.getParameterTypes().length == 1;
        }

        private static boolean isPropertyField(Field field) {
            return !field.getDeclaringClass().equals(Object.class)
                    && Modifier.isPublic(field.getModifiers())
                    && !Modifier.isStatic(field.getModifiers())
                    && !Modifier.isTransient(field.getModifiers());
        }

        /** getFooBar, isFooBar and setFooBar name fooBar; a leading run of capitals is lowered (getURL: url). */
        private static String propertyName(String methodName) {
            String stripped = methodName.startsWith("is") ? methodName.substring(2) : methodName.substring(3);
            char[] chars = stripped.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
