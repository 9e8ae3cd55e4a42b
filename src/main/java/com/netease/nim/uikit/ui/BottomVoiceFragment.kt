/*
 * Drives hold-to-record voice messages in a chat's bottom panel. A VoicePlayProgressButton's touch
 * callbacks start, cancel or finish an AudioRecorder, and the recorder's callback updates the UI
 * and posts finished recordings. A press first asks ChatPermissionHelper for audio permission.
 * onRecordStart then starts the button progress and a once-per-second timer on timeHandler, whose
 * count lives in the timerTip view's tag and is mirrored in duration. Releasing completes the
 * recording, and resetAudioRecord restores the idle UI. A recording whose length is above 1000 is
 * posted on EventBus as a SendMessageEvent for container's account.
 */
package com.netease.nim.uikit.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.event.AudioData
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.helper.ChatPermissionHelper
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.widget.VoicePlayProgressButton
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import java.io.File
import org.greenrobot.eventbus.EventBus

class BottomVoiceFragment : BaseFragment() {
    /**
     * Supplies the account that finished recordings are addressed to; when it is null the posted
     * event carries a null account.
     */
    var container: Container? = null
    private var audioRecorder: AudioRecorder? = null
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so timer ticks and
     * view updates run there.
     */
    private val timeHandler = Handler()
    /**
     * True while the finger is over the cancel area; read by updateTimerTip and reset to false by
     * both startTime and stopTime.
     */
    private var isMoveToInvalidArea = false
    /**
     * Seconds shown in the timer hint; 0 means no count is appended.
     */
    private var duration = 0

    private val timeRunnable = object : Runnable {
        override fun run() {
            // Counts from the tag written by updateTimerTip rather than from duration: a tag of 2
            // gives duration 3, and updateTimerTip then shows 3 and stores 3 back in the tag.
            duration = requireView().findViewById<TextView>(R.id.timerTip).let {
                (it.tag as? Int ?: 0) + 1
            }
            updateTimerTip()
            // Reposts itself every second until stopTime removes it.
            timeHandler.postDelayed(this, 1000L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_chat_bottom_voice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recorder has to exist before any touch, because startAudioRecord and stopAudioRecord
        // do nothing while audioRecorder is null.
        initAudioRecord()

        requireView().findViewById<VoicePlayProgressButton>(R.id.voiceButton).setOnProgressTouchListener(object : VoicePlayProgressButton.OnProgressTouchListener {
            override fun onTouch(progressBar: VoicePlayProgressButton) {
                startAudio(activity)
            }

            override fun onTouchUp(progressBar: VoicePlayProgressButton, isMoveToInvalidArea: Boolean) {
                stopAudioRecord(isMoveToInvalidArea)
            }

            /**
             * 移动到有效区域改变
             */
            override fun moveToAreaChange(isMoveToInvalidArea: Boolean) {
                // Stored so that later timer ticks keep showing the cancel hint while the finger
                // stays in that area.
                this@BottomVoiceFragment.isMoveToInvalidArea = isMoveToInvalidArea
                this@BottomVoiceFragment.updateTimerTip()
                if (isMoveToInvalidArea) {
                    requireView().findViewById<IconFontTextView>(R.id.iconAudio).setText(R.string.icon_delete_foreve)
                    requireView().findViewById<IconFontTextView>(R.id.iconAudio).setTextColor(getColorValue(R.color.red_F43530))
                } else {
                    requireView().findViewById<IconFontTextView>(R.id.iconAudio).setText(R.string.icon_microphone)
                    requireView().findViewById<IconFontTextView>(R.id.iconAudio).setTextColor(getColorValue(R.color.black_222222))
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyAudioRecorder()
        // Removes any pending tick so the timer stops along with the view.
        stopTime()
    }


    /**
     * 释放语音资源
     */
    private fun destroyAudioRecorder() {
        try {
            // Errors from the release are printed and swallowed, so the field below is still
            // cleared.
            audioRecorder?.destroyAudioRecorder()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        audioRecorder = null
    }


    /**
     * 处理语音
     */
    private fun startAudio(activity: Activity?) {
        activity?.run {
            // The button is checked again inside the permission callback because the grant can
            // arrive after the user has let go; recording starts only if the button is still held.
            ChatPermissionHelper.chatAudio(this) {
                if (requireView().findViewById<VoicePlayProgressButton>(R.id.voiceButton).isPress) {
                    startAudioRecord()
                }
            }
        }
    }

    private fun initAudioRecord() {
        // The guard keeps one recorder per fragment, built with the record type and max time from
        // NimUIKitImpl options and reporting to audioRecordCallback.
        if (audioRecorder == null) {
            val options = NimUIKitImpl.getOptions()
            audioRecorder = AudioRecorder(activity, options.audioRecordType, options.audioRecordMaxTime, audioRecordCallback)
        }
    }

    /**
     * 语音音频录制开始
     */
    private fun startAudioRecord() {
        // Keeps the screen on while recording; resetAudioRecord clears the flag again.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        audioRecorder?.startRecord()
    }


    /**
     * 语音音频录制停止
     */
    private fun stopAudioRecord(isMoveToInvalidArea: Boolean) {
        // Passes on whether the finger was released over the invalid area, then resets the UI
        // right away without waiting for a recorder callback.
        audioRecorder?.completeRecord(isMoveToInvalidArea)
        resetAudioRecord()
    }

    private fun resetAudioRecord() {
        // A value of 0 with the mask FLAG_KEEP_SCREEN_ON clears only that flag.
        activity?.window?.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // stopTime zeroes duration and the tag, so the next recording counts from 1 again.
        stopTime()
        requireView().findViewById<VoicePlayProgressButton>(R.id.voiceButton).stopProgress()
        requireView().findViewById<TextView>(R.id.timerTip).setText(R.string.record_audio)
        requireView().findViewById<IconFontTextView>(R.id.iconAudio).setText(R.string.icon_microphone)
        requireView().findViewById<IconFontTextView>(R.id.iconAudio).setTextColor(getColorValue(R.color.black_222222))
    }

    /**
     * 语音录制回调
     */
    private val audioRecordCallback = object : IAudioRecordCallback {
        override fun onRecordReady() {

        }

        override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
            // The progress animation and the timer start only when the recorder reports a start,
            // not on touch.
            requireView().findViewById<VoicePlayProgressButton>(R.id.voiceButton).startProgress()
            startTime()
        }

        override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
            // Recordings with a length up to 1000 only show a too-short toast, and no message
            // event is posted.
            if (audioLength <= 1000) {
                MyToast.showMsg(getString(R.string.speak_time_short))
                return
            }
            EventBus.getDefault().post(SendMessageEvent(container?.account, AudioData(audioFile, audioLength, recordType)))
        }

        override fun onRecordFail() {
            Toast.makeText(activity, R.string.speak_time_short, Toast.LENGTH_SHORT).show()
            resetAudioRecord()
        }

        override fun onRecordCancel() {
            resetAudioRecord()
        }

        override fun onRecordReachedMaxTime(maxTime: Int) {
            // The UI is reset first, then the recorder is told to end the recording with
            // handleEndRecord(true, maxTime).
            resetAudioRecord()
            audioRecorder?.handleEndRecord(true, maxTime)
        }
    }

    private fun updateTimerTip() {
        // Rebuilds the hint as either the cancel-area text or the normal text. When duration is
        // positive, it appends a count such as 5" and stores 5 in the tag. Otherwise the tag is
        // set to 0, which is the value timeRunnable counts from.
        if (isMoveToInvalidArea) {
            requireView().findViewById<TextView>(R.id.timerTip).setText(R.string.recording_cancel_tip)
        } else {
            requireView().findViewById<TextView>(R.id.timerTip).setText(R.string.recording_cancel)
        }
        if (duration > 0) {
            requireView().findViewById<TextView>(R.id.timerTip).append(" ${duration}\"")
            requireView().findViewById<TextView>(R.id.timerTip).tag = duration
        } else {
            requireView().findViewById<TextView>(R.id.timerTip).tag = 0
        }
    }

    private fun startTime() {
        isMoveToInvalidArea = false
        updateTimerTip()
        // Removing first ensures that a second start leaves only one pending tick.
        timeHandler.removeCallbacks(timeRunnable)
        timeHandler.postDelayed(timeRunnable, 1000)
    }

    private fun stopTime() {
        isMoveToInvalidArea = false
        duration = 0
        updateTimerTip()
        timeHandler.removeCallbacks(timeRunnable)
    }

    companion object {
        private const val WHAT_TIME_PROGRESS = 1
    }
}
