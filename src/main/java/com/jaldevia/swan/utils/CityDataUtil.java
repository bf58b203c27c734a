/*
 * Streams the address asset with a JsonReader and keeps only the keys on the second level. Each
 * key becomes one CityBean whose first and third fields are empty. A missing or malformed file is
 * logged, and whatever was collected before the failure is returned.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.util.JsonReader;

import com.jaldevia.swan.entity.address.CityBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities of assets/new_address_data.json (province -> city -> district -> streets), in file
 * order; an empty list when the file cannot be read.
 */
public class CityDataUtil {

    public static List<CityBean> loadCitys(Context context) {
        List<CityBean> cities = new ArrayList<>();
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(context.getAssets().open("new_address_data.json"), "UTF-8"));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    // The top-level key is read and dropped; its object's keys are the ones kept.
                    reader.nextName();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        cities.add(new CityBean("", reader.nextName(), ""));
                        // skipValue drops the whole nested value below each key, so the districts
                        // and streets below it are never read.
                        reader.skipValue();
                    }
                    reader.endObject();
                }
                reader.endObject();
            } finally {
                reader.close();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return cities;
    }
}
