// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private static final String KEY_DURATION = "duration";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_THUMB_URL = "thumbUrl";

    /** milliseconds */
    private long duration;
    private int width;
    private int height;
    /** no cover image is made here, so this stays null unless the JSON carries one */
    private String thumbUrl;

    public VideoAttachment() {
    }

    public VideoAttachment(String json) {
        super(json);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        duration = json.optLong(KEY_DURATION);
        width = json.optInt(KEY_WIDTH);
        height = json.optInt(KEY_HEIGHT);
        thumbUrl = json.optString(KEY_THUMB_URL, null);
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        super.save(json);
        json.put(KEY_DURATION, duration);
        json.put(KEY_WIDTH, width);
        json.put(KEY_HEIGHT, height);
        json.putOpt(KEY_THUMB_URL, thumbUrl);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public String getThumbUrl() {
        return thumbUrl;
    }
}
