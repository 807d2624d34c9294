// Stand-in for com.priralio.pixeljig.jni.JNIScene, the native scene library (not in the tree). It
// reads the scene file (JSON: "controllers", each with id, name, min, max, value), gives its
// controllers, keeps the uniform values, bitmaps and frame it is handed; drawing pixels is the
// native renderer's part.
package com.priralio.pixeljig.jni;

import android.graphics.Bitmap;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class JNIScene {
    public static class Controller {
        public int id;
        public String name;
        public float min;
        public float max;
        public float value;
    }

    private final List<Controller> controllers = new ArrayList<>();
    private final Map<Integer, Float> uniforms = new HashMap<>();
    private final Bitmap[] bitmaps = new Bitmap[4];
    private int width;
    private int height;
    private int frame;

    public void loadScene(String path, int width, int height) {
        this.width = width;
        this.height = height;
        controllers.clear();
        uniforms.clear();
        frame = 0;
        try {
            JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getJSONArray("controllers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Controller c = new Controller();
                c.id = o.getInt("id");
                c.name = o.getString("name");
                c.min = (float) o.getDouble("min");
                c.max = (float) o.getDouble("max");
                c.value = (float) o.getDouble("value");
                controllers.add(c);
                uniforms.put(c.id, c.value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read scene " + path, e);
        }
    }

    public List<Controller> getControllers() {
        return controllers;
    }

    /** Slot: background or foreground, mask or photo. */
    public void setBitmap(boolean background, boolean foreground, Bitmap bitmap) {
        bitmaps[(background ? 2 : 0) + (foreground ? 1 : 0)] = bitmap;
    }

    public void updateUniform(int id, float value) {
        uniforms.put(id, value);
    }

    public void drawScene(int frame) {
        this.frame = frame;
    }

    public void reset() {
        frame = 0;
    }
}
