/*
 * Renders a video message row in the chat list. inflate sets up the player and its helper once per
 * holder, and each bindContentView reads the VideoAttachment, shows send or download progress, and
 * wires the player to the video. A preview flag kept in the message's local extension decides
 * whether inline playback is enabled. Once playback completes or is stopped, the flag is set to
 * true and saved through ChatMessageHelper and MsgService, so later binds turn inline play off;
 * taps on the cover or the blank area open the full player through VideoRouter instead.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.widget.ChatVideoPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.renrilin.friend.chat.ChatMessageHelper;
import com.renrilin.friend.common.arouter.video.VideoRouter;
import com.renrilin.friend.common.helper.ScreenHelper;
import com.renrilin.friend.common.helper.ShowTypeEnum;
import com.renrilin.friend.common.helper.VideoPlayerHelper;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderVideo extends MsgViewHolderBase {

    /**
     * Key of the Boolean preview flag in the message's local extension map.
     */
    private final static String KEY_VIDEO_PREVIEW = "key_video_preview";

    private ChatVideoPlayer chatVideoPlayer;

    protected View progressCover;
    protected TextView progressLabel;

    private VideoAttachment videoAttachment;
    private String thumbUrl;
    private String videoPath;

    private VideoPlayerHelper videoPlayerHelper = new VideoPlayerHelper();
    /**
     * Stays -1 until convert runs; bindVideo passes it to VideoPlayerHelper.bindHolder.
     */
    private int adapterPosition = -1;

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void inflateContentView() {
        if (isReceivedMessage()) {
            findViewById(R.id.layout_video).setPadding(ScreenHelper.INSTANCE.dp2px(6), 0, 0, 0);
        } else {
            findViewById(R.id.layout_video).setPadding(0, 0, ScreenHelper.INSTANCE.dp2px(6), 0);
        }

        progressBar = findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage message, int position, boolean isScrolling) {
        super.convert(holder, message, position, isScrolling);
        // Recorded after super.convert so that bindHolder can pass the holder's current list
        // position.
        adapterPosition = holder.getAdapterPosition();
    }

    @Override
    protected void inflate() {
        super.inflate();
        chatVideoPlayer = findViewById(R.id.chatVideoPlayer);
        // The helper is tied to this holder's player once here, before any bindHolder call.
        videoPlayerHelper.init(chatVideoPlayer);
    }

    @Override
    protected void bindContentView() {
        videoAttachment = (VideoAttachment) message.getAttachment();

        // While a video is playing, binding stops here, so progress views and the player's source
        // are left as they were; only videoAttachment is refreshed.
        if (chatVideoPlayer.isInPlayingState()) {
            return;
        }

        refreshStatus();
        bindVideo();
    }

    private void bindVideo() {
        chatVideoPlayer.bindDuration(videoAttachment.getDuration());

        int width = videoAttachment.getWidth();
        int height = videoAttachment.getHeight();
        // adjustViewWith takes the height first and the width second.
        chatVideoPlayer.adjustViewWith(height, width);

        // Received videos play from the remote URL and fall back to it as the cover when no
        // thumbnail URL exists; sent videos use the local path for both.
        if (isReceivedMessage()) {
            videoPath = videoAttachment.getUrl();
            thumbUrl = videoAttachment.getThumbUrl();
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = videoPath;
            }
            chatVideoPlayer.loadCoverImage(thumbUrl);
        } else {
            videoPath = videoAttachment.getPath();
            thumbUrl = videoPath;
            chatVideoPlayer.loadCoverImage(thumbUrl);
        }

        // Inline play is allowed only until the preview flag has been stored as true.
        boolean enablePlay = !isVideoPreview();
        chatVideoPlayer.setEnablePlay(enablePlay);
        chatVideoPlayer.setShowType(ShowTypeEnum.TYPE_FULL);
        videoPlayerHelper.bindHolder("P2PMessageActivity", chatVideoPlayer, videoPath, adapterPosition, false);

        chatVideoPlayer.addCompleteListener(() -> setVideoPreviewStatus(true));

        // This local copy is what the callbacks capture, so they keep this binding's path even
        // after a later bind reassigns videoPath.
        String currentVideoPath = videoPath;
        chatVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickBlank(String url, Object... objects) {
                VideoRouter.INSTANCE.goVideoPlay(currentVideoPath);
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                setVideoPreviewStatus(true);
            }
        });

        chatVideoPlayer.setCoverImageViewListener(view -> VideoRouter.INSTANCE.goVideoPlay(currentVideoPath));
    }

    private void refreshStatus() {
        // Progress shows while an outgoing message is sending or while a received message's
        // attachment is still transferring; the percentage comes from the adapter's per-message
        // progress.
        if (message.getStatus() == MsgStatusEnum.sending
                || (isReceivedMessage() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);
            progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Any failure reads as false: a null map or a missing key throws a NullPointerException on
     * unboxing, and a non-Boolean value throws a ClassCastException. For example, an empty
     * extension map gives get() null, unboxing throws, and false is returned.
     */
    private boolean isVideoPreview() {
        Map<String, Object> map = message.getLocalExtension();
        try {
            return (Boolean) map.get(KEY_VIDEO_PREVIEW);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inline play is always turned off first. The map is written and the message saved only when
     * the flag actually changes: a stored null or false with previewStatus true saves the message,
     * while a stored true makes the call do nothing more.
     */
    private void setVideoPreviewStatus(boolean previewStatus) {
        chatVideoPlayer.setEnablePlay(false);
        Map<String, Object> map = message.getLocalExtension();
        if (map == null) {
            map = new HashMap<>();
        }

        Boolean oldStatus = (Boolean) map.get(KEY_VIDEO_PREVIEW);

        if (oldStatus == null || oldStatus != previewStatus) {
            map.put(KEY_VIDEO_PREVIEW, previewStatus);
            message.setLocalExtension(map);
            ChatMessageHelper.INSTANCE.updateChatMessageOnSync(message);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    @Override
    protected void onItemClick() {
    }

}
