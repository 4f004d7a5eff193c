/*
 * Keeps one lazily created Json instance and uses it to convert objects to and from JSON strings
 * and files. The same converter is reused for every call, so its settings apply to reads and
 * writes alike.
 */
package org.norreria.libs.kmserver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public class JsonUtil {
    private static JsonUtil instance;
    private final Json json;

    private JsonUtil() {
        // OutputType.json writes standard JSON with quoted names, not libGDX's looser minimal
        // form.
        json = new Json(JsonWriter.OutputType.json);
    }

    public static synchronized JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public <T> T readFromJsonFile(Class<T> clazz, String filePath) {
        // Reads and writes both resolve paths against the same local storage root.
        FileHandle fileHandle = Gdx.files.local(filePath);
        return json.fromJson(clazz, fileHandle);
    }

    public void writeToJsonFile(Object obj, String filePath) {
        FileHandle fileHandle = Gdx.files.local(filePath);
        json.toJson(obj, fileHandle);
    }

    public String toJson(Object obj) {
        return json.toJson(obj);
    }

    public <T> T fromJson(Class<T> clazz, String json) {
        return this.json.fromJson(clazz, json);
    }
}
