/*
 * Manages a small upload panel that shows a video cover, progress number, status text and icons.
 * The panel slides in while an upload runs and shows a failure state with re-upload and cancel
 * buttons. On success it plays a combined animation and then slides out. The object keeps no
 * fields: each call looks up the child views by id inside the layout it is given, so the panel's
 * state is simply what those views currently show. Every slide-out ends by hiding the layout,
 * resetting its children and calling the optional callback. Storage and upload control go to
 * VideoDatabase and VideoTagManager.
 */
package com.renrilin.friend.friend.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.LoadingDotTextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.util.NetworkUtils
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stateless singleton; the only members besides methods are timing and size constants, so the same
 * layout can be driven from any caller on the main thread.
 */
object UploadVideoProgressHelper {

    /**
     * Durations and delays below are milliseconds, as taken by ObjectAnimator.duration and
     * startDelay.
     */
    private const val DURATION_UPLOAD_VIDEO_LAYOUT_FADE_IN = 500L
    private const val DELAY_UPLOAD_VIDEO_LAYOUT_FADE_OUT = 500L
    private const val DURATION_UPLOAD_VIDEO_LAYOUT_FADE_OUT = 500L
    private const val DURATION_PROGRESS_NUMBER_DISMISS = 500L
    private const val DURATION_STATUS_ICON_SHOW = 500L
    /**
     * Panel width in dp; callers convert it with ScreenHelper.dp2px and negate it, so if that
     * gives 480px the panel travels between translationX -480 (off to the left) and 0.
     */
    private const val WIDTH_UPLOAD_VIDEO_LAYOUT: Float = 160F

    /**
     * Cancels through VideoTagManager only when the record is in FAILURE and its videoId equals
     * the given id; a null record does nothing, and a null lastServerVideoId matches only a null
     * videoId.
     */
    fun checkUploadFailedVideoIsAlreadyInServer(lastServerVideoId: String?, videoUpload: VideoUpload?) {
        videoUpload?.apply {
            if (uploadStatus == VideoUploadStatus.FAILURE.value && videoId == lastServerVideoId) {
                VideoTagManager.cancelUpload()
            }
        }
    }

    /**
     * Shows the panel at once, without the slide-in, and fills it from the record: cover, cleared
     * progress number, status text and icon from uploadStatus, and a visible re-upload icon. It
     * then binds the two tap targets. setOnClickListener replaces any earlier listener, so calling
     * this again for a new record rebinds cleanly.
     */
    fun showUploadVideoFailureView(layoutUploadVideo: View, videoUpload: VideoUpload, cancelUploadCallback: (isNewTagVideo: Boolean) -> Unit, reUploadCallback: (tagId: Long?, isNewTagVideo: Boolean) -> Unit) {
        layoutUploadVideo.visibility = View.VISIBLE

        val videoCoverView = layoutUploadVideo.findViewById<RoundedImageView>(R.id.roundedImageViewVideoCover)
        bindVideoCover(videoCoverView, videoUpload.imagePath)

        val textViewProgressNumber = layoutUploadVideo.findViewById<TextView>(R.id.textViewProgressNumber)
        resetUploadVideoProgressNumber(textViewProgressNumber)

        val textViewUploadStatus = layoutUploadVideo.findViewById<TextView>(R.id.textViewUploadStatus)
        val loadingDotTextView = layoutUploadVideo.findViewById<LoadingDotTextView>(R.id.loadingDotTextView)
        setUploadVideoStatusText(textViewUploadStatus, loadingDotTextView, VideoUploadStatus.valueOf(videoUpload.uploadStatus))

        val textViewIconReUpload = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewReUpload)
        showReUploadVideoIcon(textViewIconReUpload)

        val textViewIconUploadStatus = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewUploadStatus)
        setUploadVideoStatusIcon(textViewIconUploadStatus, VideoUploadStatus.valueOf(videoUpload.uploadStatus))

        val iconTextViewReUpload = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewReUpload)
        // A tap reports the record's tagId and whether it carries a non-empty createVideoTag; the
        // listener holds this exact record, not whatever is shown later.
        bindReUploadVideo(iconTextViewReUpload, videoUpload) { tagId: Long?, isNewTagVideo: Boolean ->
            reUploadCallback(tagId, isNewTagVideo)
        }

        val iconTextViewUploadStatus = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewUploadStatus)
        // For a FAILURE record the status icon shows the cancel glyph, and a tap on it forwards to
        // cancelUploadCallback.
        bindCancelUploadVideo(iconTextViewUploadStatus, videoUpload) { isNewTagVideo ->
            cancelUploadCallback(isNewTagVideo)
        }
    }

    /**
     * Called on each progress update; the slide-in runs only when the layout is GONE, so repeated
     * updates do not restart it while the panel is already on screen.
     */
    fun showUploadVideoInProgressView(layoutUploadVideo: View, videoUpload: VideoUpload) {
        if (layoutUploadVideo.visibility == View.GONE) {
            createUploadVideoLayoutFadeInAnimation(layoutUploadVideo).start()
        }

        val iconTextViewReUpload = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewReUpload)
        hideReUploadVideoIcon(iconTextViewReUpload)

        val iconTextViewUploadStatus = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewUploadStatus)
        resetUploadVideoStatusIcon(iconTextViewUploadStatus)

        val textViewUploadStatus = layoutUploadVideo.findViewById<TextView>(R.id.textViewUploadStatus)
        // Clearing the status text first removes stale failure text; the set at the end of this
        // method makes it visible again with the current status.
        resetUploadVideoStatusText(textViewUploadStatus)

        val videoCoverView = layoutUploadVideo.findViewById<RoundedImageView>(R.id.roundedImageViewVideoCover)
        bindVideoCover(videoCoverView, videoUpload.imagePath)

        val textViewProgressNumber = layoutUploadVideo.findViewById<TextView>(R.id.textViewProgressNumber)
        setUploadVideoProgressNumber(textViewProgressNumber, videoUpload.uploadProgress)

        val loadingDotTextView = layoutUploadVideo.findViewById<LoadingDotTextView>(R.id.loadingDotTextView)
        setUploadVideoStatusText(textViewUploadStatus, loadingDotTextView, VideoUploadStatus.valueOf(videoUpload.uploadStatus))
    }

    /**
     * Runs on GlobalScope with its default dispatcher, so the delete is off the main thread but
     * not tied to any lifecycle; this returns before the row is removed.
     */
    fun deleteVideoUploadData(videoUpload: VideoUpload) {
        GlobalScope.launch {
            VideoDatabase.getVideoDatabase().getVideoUploadDao().deleteVideoUpload(videoUpload)
        }
    }

    /**
     * Sequence: status icon fades in and progress number fades out together (500ms). After both
     * finish, the panel waits 500ms and slides out (500ms), about 1.5s in total before endCallback
     * runs.
     */
    fun showUploadVideoSuccessView(layoutUploadVideo: View, endCallback: (() -> Unit)? = null) {
        val layoutFadeOutAnimation = createUploadVideoLayoutFadeOutAnimation(layoutUploadVideo, DELAY_UPLOAD_VIDEO_LAYOUT_FADE_OUT, endCallback)
        val progressNumberDismissAnimation = createUploadProgressDismissAnimation(layoutUploadVideo)
        val successIconShowAnimation = createUploadSuccessIconShowAnimation(layoutUploadVideo)
        createUploadSuccessAnimation(layoutFadeOutAnimation, progressNumberDismissAnimation, successIconShowAnimation).start()
    }

    /**
     * Zero delay, so the panel starts sliding out at once; the end listener still hides and resets
     * it and calls endCallback.
     */
    fun doCancelUploadVideoAnimation(layoutUploadVideo: View, endCallback: (() -> Unit)? = null) {
        createUploadVideoLayoutFadeOutAnimation(layoutUploadVideo, 0, endCallback).start()
    }

    /**
     * The status is set to START on the in-memory record before VideoTagManager resumes it.
     * Without a network only a toast appears and the record is left unchanged; a null record does
     * nothing.
     */
    fun reUploadVideo(videoUpload: VideoUpload?) {
        videoUpload?.apply {
            if (NetworkUtils.isNetWorkAvailable) {
                videoUpload.uploadStatus = VideoUploadStatus.START.value
                VideoTagManager.resumeUploadVideo(videoUpload)
            } else {
                MyToast.showMsg(R.string.network_is_not_available)
            }
        }
    }

    /**
     * A slide rather than an alpha fade: translationX goes from minus the panel width to 0.
     * Visibility turns VISIBLE only in onAnimationStart, so the panel never shows at rest before
     * moving. AnticipateOvershootInterpolator first pulls it further left, then overshoots past 0
     * before settling.
     */
    private fun createUploadVideoLayoutFadeInAnimation(layoutUploadVideo: View): ObjectAnimator {
        val slideOutOffset = -ScreenHelper.dp2px(WIDTH_UPLOAD_VIDEO_LAYOUT)
        val animation = ObjectAnimator.ofFloat(layoutUploadVideo, View.TRANSLATION_X, slideOutOffset, 0F)
        animation.duration = DURATION_UPLOAD_VIDEO_LAYOUT_FADE_IN
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                layoutUploadVideo.visibility = View.VISIBLE
            }
        })
        animation.interpolator = AnticipateOvershootInterpolator()
        return animation
    }

    /**
     * Fades the status icon from alpha 0 to 1. At start it switches the icon to the SUBMIT glyph
     * and makes it visible, so the confirm mark is what fades in.
     */
    private fun createUploadSuccessIconShowAnimation(layoutUploadVideo: View): ObjectAnimator {
        val animation = ObjectAnimator.ofFloat(layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewUploadStatus), View.ALPHA, 0F, 1F)
        animation.duration = DURATION_STATUS_ICON_SHOW
        animation.interpolator = LinearInterpolator()
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                setUploadVideoStatusIcon(layoutUploadVideo.findViewById(R.id.iconTextViewUploadStatus), VideoUploadStatus.SUBMIT)
            }
        })
        return animation
    }

    /**
     * Fades the progress number from alpha 1 to 0. At start the status text switches to the SUBMIT
     * message and the loading dots stop. At end the number is hidden and its alpha put back to 1;
     * otherwise the next setUploadVideoProgressNumber would show text that stays invisible.
     */
    private fun createUploadProgressDismissAnimation(layoutUploadVideo: View): ObjectAnimator {
        val animation = ObjectAnimator.ofFloat(layoutUploadVideo.findViewById<TextView>(R.id.textViewProgressNumber), View.ALPHA, 1F, 0F)
        animation.duration = DURATION_PROGRESS_NUMBER_DISMISS
        animation.interpolator = LinearInterpolator()
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                resetUploadVideoProgressNumber(layoutUploadVideo.findViewById(R.id.textViewProgressNumber))
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                setUploadVideoStatusText(layoutUploadVideo.findViewById(R.id.textViewUploadStatus),
                        layoutUploadVideo.findViewById(R.id.loadingDotTextView), VideoUploadStatus.SUBMIT)
            }
        })
        return animation
    }

    /**
     * Slides from 0 to minus the panel width after delay. Android calls onAnimationEnd after a
     * cancel as well, so the hide, reset and callback also happen when the animator is cancelled.
     */
    private fun createUploadVideoLayoutFadeOutAnimation(layoutUploadVideo: View, delay: Long, endCallback: (() -> Unit)? = null): ObjectAnimator {
        val slideOutOffset = -ScreenHelper.dp2px(WIDTH_UPLOAD_VIDEO_LAYOUT)
        val animation = ObjectAnimator.ofFloat(layoutUploadVideo, View.TRANSLATION_X, 0F, slideOutOffset)
        animation.duration = DURATION_UPLOAD_VIDEO_LAYOUT_FADE_OUT
        animation.startDelay = delay
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                layoutUploadVideo.visibility = View.GONE
                resetAllViewStatus(layoutUploadVideo)
                endCallback?.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animation.interpolator = AccelerateInterpolator()
        return animation
    }

    /**
     * The icon and number animations start together; layoutFadeOut starts only after both end,
     * then applies its own startDelay.
     */
    private fun createUploadSuccessAnimation(layoutFadeOut: ObjectAnimator, progressNumberDismiss: ObjectAnimator, successIconShow: ObjectAnimator): AnimatorSet {
        val animation = AnimatorSet()
        animation.play(successIconShow).with(progressNumberDismiss).before(layoutFadeOut)
        return animation
    }

    /**
     * Makes the number visible and formats it with a string resource that takes the Long progress
     * value.
     */
    private fun setUploadVideoProgressNumber(textView: TextView, progressNumber: Long) {
        textView.visibility = View.VISIBLE
        textView.text = textView.context.getString(R.string.upload_video_progress_number_format, progressNumber)
    }

    /**
     * Restores alpha to 1 besides hiding and clearing, undoing what the dismiss animation leaves
     * behind.
     */
    private fun resetUploadVideoProgressNumber(textView: TextView) {
        textView.visibility = View.GONE
        textView.alpha = 1F
        textView.text = ""
    }

    /**
     * The visibility guard keeps repeated START updates from restarting the dots animation on
     * every progress tick.
     */
    private fun showLoadingDotTextView(loadingDotTextView: LoadingDotTextView) {
        if (loadingDotTextView.visibility != View.VISIBLE) {
            loadingDotTextView.visibility = View.VISIBLE
            loadingDotTextView.showDotsAnimation()
        }
    }

    /**
     * Stops the dots only if they were showing, so calling this on an already hidden view does
     * nothing.
     */
    private fun hideLoadingDotTextView(loadingDotTextView: LoadingDotTextView) {
        if (loadingDotTextView.visibility == View.VISIBLE) {
            loadingDotTextView.visibility = View.GONE
            loadingDotTextView.stopAnimation()
        }
    }

    /**
     * The text view is always made visible. CANCEL leaves its text and colour as they were.
     * SUCCESS shows the same in-progress text and dots as START; only SUBMIT shows the success
     * message. FAILURE shows the failure message in the red colour and hides the dots.
     */
    private fun setUploadVideoStatusText(textView: TextView, loadingDotTextView: LoadingDotTextView, status: VideoUploadStatus) {
        textView.visibility = View.VISIBLE
        when (status) {
            VideoUploadStatus.CANCEL -> {
            }
            VideoUploadStatus.START -> {
                textView.text = textView.context.getString(R.string.upload_video_in_progress)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.background_1))
                showLoadingDotTextView(loadingDotTextView)
            }
            VideoUploadStatus.SUBMIT -> {
                textView.text = textView.context.getString(R.string.upload_video_success)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.background_1))
                hideLoadingDotTextView(loadingDotTextView)
            }
            VideoUploadStatus.SUCCESS -> {
                textView.text = textView.context.getString(R.string.upload_video_in_progress)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.background_1))
                showLoadingDotTextView(loadingDotTextView)
            }
            VideoUploadStatus.FAILURE -> {
                textView.text = textView.context.getString(R.string.upload_video_failure)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.red_020202))
                hideLoadingDotTextView(loadingDotTextView)
            }
        }
    }

    /**
     * Returns every child to its blank state after a slide-out: progress number, re-upload icon,
     * status icon and status text are hidden and cleared, and the cover becomes a plain colour.
     */
    private fun resetAllViewStatus(layoutUploadVideo: View) {
        val textViewProgressNumber = layoutUploadVideo.findViewById<TextView>(R.id.textViewProgressNumber)
        resetUploadVideoProgressNumber(textViewProgressNumber)

        val iconTextViewReUpload = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewReUpload)
        hideReUploadVideoIcon(iconTextViewReUpload)

        val iconTextViewUploadStatus = layoutUploadVideo.findViewById<IconFontTextView>(R.id.iconTextViewUploadStatus)
        resetUploadVideoStatusIcon(iconTextViewUploadStatus)

        val textViewUploadStatus = layoutUploadVideo.findViewById<TextView>(R.id.textViewUploadStatus)
        resetUploadVideoStatusText(textViewUploadStatus)

        val videoCoverView = layoutUploadVideo.findViewById<RoundedImageView>(R.id.roundedImageViewVideoCover)
        resetVideoCover(videoCoverView)
    }

    /**
     * Hidden and emptied; setUploadVideoStatusText makes it visible again when the next status is
     * shown.
     */
    private fun resetUploadVideoStatusText(textView: TextView) {
        textView.visibility = View.GONE
        textView.text = ""
    }

    /**
     * Only FAILURE (cancel glyph) and SUBMIT (confirm glyph) get an icon; every other status sets
     * empty text, yet the view is still made VISIBLE.
     */
    private fun setUploadVideoStatusIcon(iconFontTextView: IconFontTextView, status: VideoUploadStatus) {
        val iconText = when (status) {
            VideoUploadStatus.CANCEL -> ""
            VideoUploadStatus.START -> ""
            VideoUploadStatus.FAILURE -> iconFontTextView.context.getString(R.string.icon_upload_video_cancel)
            VideoUploadStatus.SUBMIT -> iconFontTextView.context.getString(R.string.icon_confirm)
            VideoUploadStatus.SUCCESS -> ""
            else -> ""
        }
        iconFontTextView.text = iconText
        iconFontTextView.visibility = View.VISIBLE
    }

    /**
     * Hidden and emptied, so a later setUploadVideoStatusIcon starts from a blank view.
     */
    private fun resetUploadVideoStatusIcon(iconFontTextView: IconFontTextView) {
        iconFontTextView.visibility = View.GONE
        iconFontTextView.text = ""
    }

    private fun showReUploadVideoIcon(iconFontTextView: IconFontTextView) {
        iconFontTextView.visibility = View.VISIBLE
    }

    private fun hideReUploadVideoIcon(iconFontTextView: IconFontTextView) {
        iconFontTextView.visibility = View.GONE
    }

    /**
     * The callback receives isNewTagVideo, worked out when the tap happens from the record
     * captured here.
     */
    private fun bindCancelUploadVideo(iconFontTextView: IconFontTextView, videoUpload: VideoUpload, callUploadCallback: (isNewTagVideo: Boolean) -> Unit) {
        iconFontTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callUploadCallback(videoUpload.isNewTagVideo())
            }
        })
    }

    /**
     * True only when createVideoTag is non-null and has at least one element; null or empty both
     * give false.
     */
    private fun VideoUpload.isNewTagVideo() = (createVideoTag != null && createVideoTag!!.isNotEmpty())

    /**
     * Passes tagId as stored on the record, which may be null, together with isNewTagVideo at the
     * time of the tap.
     */
    private fun bindReUploadVideo(iconFontTextView: IconFontTextView, videoUpload: VideoUpload, callback: (tagId: Long?, isNewTagVideo: Boolean) -> Unit) {
        iconFontTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback(videoUpload.tagId, videoUpload.isNewTagVideo())
            }
        })

    }

    /**
     * The cover path goes through PicResizeHelper.getW1Url before loading, so ImageLoadHelper
     * loads the resized URL rather than the raw imagePath.
     */
    private fun bindVideoCover(imageView: ImageView, coverUrl: String?) {
        ImageLoadHelper.bindImageView(imageView, PicResizeHelper.getW1Url(coverUrl))
    }

    /**
     * Replaces any loaded cover with a flat colour resource, so a recycled panel never briefly
     * shows the previous video's cover.
     */
    private fun resetVideoCover(imageView: ImageView) {
        imageView.setImageResource(R.color.gray_F4F4F4)
    }

}
