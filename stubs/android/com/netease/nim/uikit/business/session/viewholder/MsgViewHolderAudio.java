// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the row of a voice message; a
// tap plays it (another tap, or another voice message, stops it).
package com.netease.nim.uikit.business.session.viewholder;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

import java.io.IOException;

/**
 * Plays at most one voice message at a time. player and playingUuid are static, so every audio row
 * shares them, and a tap first stops whatever is playing; tapping the playing message only stops
 * it. A sent message plays its local file when it has one.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {
    private static MediaPlayer player;
    private static String playingUuid;

    protected TextView durationLabel;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationLabel = findViewById(R.id.message_item_audio_duration);
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long seconds = Math.max(1, Math.round(attachment.getDuration() / 1000.0));
        durationLabel.setText(context.getString(R.string.nim_audio_duration, seconds));
        durationLabel.setBackgroundResource(isReceivedMessage() ? R.drawable.nim_message_bubble_in : R.drawable.nim_message_bubble_out);
        // the bubble widens with the length, up to a minute
        durationLabel.setMinWidth((int) (view.getResources().getDisplayMetrics().density * (60 + Math.min(seconds, 60) * 2)));
    }

    @Override
    protected void onItemClick() {
        boolean wasPlaying = message.getUuid().equals(playingUuid);
        stop();
        if (wasPlaying) {
            return;
        }
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        String path = isReceivedMessage() || TextUtils.isEmpty(attachment.getPath()) ? attachment.getUrl() : attachment.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            playingUuid = message.getUuid();
        } catch (IOException | RuntimeException e) {
            Log.w("MsgViewHolderAudio", "cannot play " + path, e);
            mediaPlayer.release();
        }
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingUuid = null;
    }
}
