package com.jaldevia.swan.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Gson facade class.
 */
public class JsonUtils {
    /**
     * Skips the local row id that Sugar records declare: beans that extend them name their own server
     * id "id" too, which Gson would refuse as a duplicate.
     */
    private static final ExclusionStrategy SUGAR_ROW_ID = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == SugarRecord.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    public static Gson gson() {
        return new GsonBuilder().setExclusionStrategies(SUGAR_ROW_ID).create();
    }

    /**
     * Parse failures are swallowed and give null, so callers must check.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        T obj = null;
        try {
            obj = gson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        T obj = null;
        try {
            obj = gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> cls) {
        T obj = null;
        if (jsonObject != null) {
            try {
                obj = gson().fromJson(jsonObject.toString(), cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = null;
        try {
            Gson gson = gson();
            // T is erased here, so elements come back as Gson's generic maps and not as cls.
            list = gson.fromJson(json, new TypeToken<List<T>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> List<T> fromJsonArray(String jsonArray, Class<T[]> cls) {
        Gson gson = gson();
        // Unlike the other parsers this lets parse errors propagate; JSON null yields a
        // NullPointerException.
        T[] array = gson.fromJson(jsonArray, cls);
        return new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> fromJsonArrayToList(JSONArray array, Class<T> cls) {
        List<T> objs = null;
        try {
            Gson gson = gson();
            // Same erasure as fromJsonList: cls does not shape the elements.
            objs = gson.fromJson(array.toString(), new TypeToken<List<T>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }

    public static <T> List<T> fromJsonArrayToObjects(JSONArray array, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // An element that fails to parse is added as null; an error stops the loop,
                // keeping earlier items.
                list.add(fromJsonObject(array.getJSONObject(i), cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> String toJson(T object, Class<T> cls) {
        String json = null;
        if (object != null) {
            try {
                json = gson().toJson(object, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static <T> String toJsonList(List<T> objects, Class<T> cls) {
        String json = null;
        if (objects != null) {
            try {
                Gson gson = gson();
                json = gson.toJson(objects, new TypeToken<List<T>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static <T> JSONObject toJsonObject(T object, Class<T> cls) {

        JSONObject jsonObject = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Public and protected fields are left out, so only private and package fields are
            // serialized.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.PUBLIC);
            gsonBuilder.setExclusionStrategies(SUGAR_ROW_ID);
            String json = gsonBuilder.create().toJson(object, cls);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets an empty object, never null.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static <T> JSONArray toJsonArray(List<T> objects, Class<T> cls) {
        JSONArray jsonArray = new JSONArray();
        if (objects != null && !objects.isEmpty()) {
            for (T object : objects) {
                jsonArray.put(toJsonObject(object, cls));
            }
        }
        return jsonArray;
    }

}
