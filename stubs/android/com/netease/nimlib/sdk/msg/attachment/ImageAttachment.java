// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    private int width;
    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String json) {
        super(json);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        width = json.optInt(KEY_WIDTH);
        height = json.optInt(KEY_HEIGHT);
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        super.save(json);
        json.put(KEY_WIDTH, width);
        json.put(KEY_HEIGHT, height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
