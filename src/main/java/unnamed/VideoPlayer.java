/*
 * Contract a platform video player implements: attach a view, set a source URL, control playback
 * and fullscreen, and report its state and support.
 */
package unnamed;

public interface VideoPlayer {
	public void init();
	
	public void setVideoView(Tab videoView);
	
	boolean supportsVideoPlayback();
	
	public void setSource(String videoUrl);
	
	public void prepare();
	
	public void start();
	
	public void stop();
	
	public void pause();
	
	public void close();
	
	public int getVideoState();
	
	public void setFullscreen(boolean isFullscreen);
}
