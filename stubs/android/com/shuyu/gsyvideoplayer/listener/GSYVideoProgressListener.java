// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served by Maven Central): playback progress
// while playing (percentages and milliseconds).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
