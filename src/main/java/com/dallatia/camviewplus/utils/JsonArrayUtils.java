/*
 * Converts an org.json array into a list of Integer values.
 */
package com.dallatia.camviewplus.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class JsonArrayUtils {
    private JsonArrayUtils() {
    }

    /** The array's elements as integers, in order. */
    public static List<Integer> jsonArray2IntList(JSONArray array) throws JSONException {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A single element that getInt cannot read throws JSONException and ends the whole
            // conversion.
            list.add(array.getInt(i));
        }
        return list;
    }
}
