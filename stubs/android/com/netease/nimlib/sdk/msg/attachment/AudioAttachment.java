// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private static final String KEY_DURATION = "duration";

    /** milliseconds */
    private long duration;

    public AudioAttachment() {
    }

    public AudioAttachment(String json) {
        super(json);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        duration = json.optLong(KEY_DURATION);
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        super.save(json);
        json.put(KEY_DURATION, duration);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
