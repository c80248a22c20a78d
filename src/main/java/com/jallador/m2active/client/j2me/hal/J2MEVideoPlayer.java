package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import unnamed.Tab;
import unnamed.VideoPlayer;

/**
 * Plays a video full-screen in the phone's own player: start hands the URL to the MIDlet's platform
 * request (Client.openUrl). The states are those VideoView reads: 0 idle, 1 prepared, 2 paused,
 * 3 playing, 4 stopped, 5 ended.
 */
public class J2MEVideoPlayer implements VideoPlayer {
	private String url;
	private int state = 0;

	public void init() {
	}

	public void setVideoView(Tab videoView) {
	}

	public boolean supportsVideoPlayback() {
		return true;
	}

	public void setSource(String videoUrl) {
		url = videoUrl;
	}

	public void prepare() {
		state = 1;
	}

	public void start() {
		state = Client.openUrl(url, false) ? 3 : 5;
	}

	public void stop() {
		state = 4;
	}

	public void pause() {
		state = 2;
	}

	public void close() {
		state = 5;
	}

	public int getVideoState() {
		return state;
	}

	// the phone's player is always full-screen
	public void setFullscreen(boolean isFullscreen) {
	}
}
