package com.sytavio.wayg.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * JsonHelper
 * JSON 객체를 만들고 읽는 도우미 클래스
 * */
public class JsonHelper {

    private static JsonHelper instance;

    public static JsonHelper getInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }

        return instance;
    }

    /**
     * Text that is not a JSON object, null included, gives an empty object.
     */
    public JSONObject getJSONObject(String text) {
        if (text == null) {
            return new JSONObject();
        }

        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Reads a body such as an error answer's; one that can't be read gives an empty object.
     */
    public JSONObject getJSONObject(ResponseBody body) {
        try {
            return getJSONObject(body.string());
        } catch (IOException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The value as text: a boolean gives "true" or "false", a number its decimal text. A missing
     * key or a JSON null gives "".
     */
    public String getJsonData(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }

        return object.opt(key).toString();
    }

    /**
     * A value JSON cannot hold, such as NaN, is left out.
     */
    public void putJSONObject(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getJSONArray(double[] values) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            try {
                array.put(values[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    public JSONArray getJSONArray(String[] values) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            array.put(values[i]);
        }

        return array;
    }
}
