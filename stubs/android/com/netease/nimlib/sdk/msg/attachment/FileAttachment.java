// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file sent with a message. The relay carries no files: both accounts run on one machine, so the sender
 * sets url to the local path when it sends, and the receiver reads the file from there.
 */
public class FileAttachment implements MsgAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_URL = "url";

    private String path;
    private String url;

    public FileAttachment() {
    }

    /** Parses what toJson gave; null or bad JSON gives an empty attachment. */
    public FileAttachment(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            load(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void load(JSONObject json) {
        path = json.optString(KEY_PATH, null);
        url = json.optString(KEY_URL, null);
    }

    protected void save(JSONObject json) throws JSONException {
        json.putOpt(KEY_PATH, path);
        json.putOpt(KEY_URL, url);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            save(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
