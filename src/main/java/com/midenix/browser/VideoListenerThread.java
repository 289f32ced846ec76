package com.midenix.browser;

/**
 * Listens for the video of a video site's page: it has the tab's handler run a VideoScanTask,
 * which reports the video, and ends.
 */
final class VideoListenerThread extends Thread {
    final Tab tab;

    VideoListenerThread(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        tab.mHandler.post(new VideoScanTask(tab));
        tab.isVideoThreadAlive = false;
    }
}
