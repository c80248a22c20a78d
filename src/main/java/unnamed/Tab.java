package unnamed;

/**
 * A video view that plays videos in full-screen mode.
 */
public class Tab extends View implements HttpOperationListener {
	
	private LuaCallback properties = null;
	
	int playbackStage = 0;
	
	VideoPlayer player = null;
	
	private DrawSurface thumbnail = null;
	
	private boolean thumbnailRequested = false;
	
	private int spinnerPosition = 0;
	
	// registers this view class to lua
	public static final void registerView() {
		
		LuaBinding.registerClass("VideoView", videoClass == null ? (videoClass = classForName("unnamed.Tab")) : videoClass);
		LuaBinding.registerParent("Control");
		LuaBinding.registerMethod("play", new PlayVideoFunction());
		LuaBinding.registerMethod("pause", new PauseVideoFunction());
		LuaBinding.registerMethod("stop", new StopMediaCommand());
		LuaBinding.registerMethod("new", new NewTabFunction());
		LuaBinding.registerConstant("VIDEO_HOST", "VIDEO_HOST");
		LuaBinding.registerConstant("VIDEO_THUMBNAIL", "VIDEO_THUMBNAIL");
		LuaBinding.registerConstant("VIDEO_WIFI_ONLY", "VIDEO_WIFI_ONLY");
		LuaBinding.registerConstant("VIDEO_PLAYBACK_TIMEOUT", "VIDEO_PLAYBACK_TIMEOUT"); 
		LuaBinding.registerConstant("VIDEO_H264_LQ_HTTP", "VIDEO_H264_LQ_HTTP");
		LuaBinding.registerConstant("VIDEO_H264_HQ_HTTP", "VIDEO_H264_HQ_HTTP");
		LuaBinding.registerConstant("VIDEO_H264_LQ_RTSP", "VIDEO_H264_LQ_RTSP");
		LuaBinding.registerConstant("VIDEO_H264_HQ_RTSP", "VIDEO_H264_HQ_RTSP");
		LuaBinding.registerConstant("VIDEO_H264_HTTP_LIVE_STREAMING", "VIDEO_H264_HTTP_LIVE_STREAMING");
		LuaBinding.registerConstant("VIDEO_H264_HD", "VIDEO_H264_HD");
		LuaBinding.registerConstant("VIDEO_VIEW_EMBEDDED", new Double(0d));
		LuaBinding.registerConstant("VIDEO_VIEW_FULLSCREEN", new Double(1d));
		LuaBinding.registerConstant("VIDEO_NO_WIFI_AVAILABLE", new Double(1d));
		LuaBinding.registerConstant("VIDEO_NO_VIDEO_FOR_WWAN", new Double(2d));
		LuaBinding.registerConstant("VIDEO_PLAYBACK_ENDED", new Double(3d));
		LuaBinding.registerConstant("VIDEO_START_TIMEOUT", new Double(4d));
		LuaBinding.registerConstant("VIDEO_PLAYBACK_ERROR", new Double(5d));
		LuaBinding.commitClass();
	}	


	protected boolean localSet(String property, double value) {
		if ("highlighted" == property) {
			spinnerPosition = (int) value;
			if (spinnerPosition == 12) spinnerPosition = 0;
			return true;
		}
		return super.localSet(property, value);
	}
	
	protected Object localGet(String property) {
		if ("highlighted" == property) {
			return new Double(spinnerPosition);
		}
		return super.localGet(property);
	}

	public final void paintBackground(GraphicsContext g) {
		
		super.paintBackground(g);
		String url = (String) properties.rawget("VIDEO_THUMBNAIL");
		
		if (url != null && thumbnail == null && !thumbnailRequested) {
			HttpGetOperation op = new HttpGetOperation(url);
			// the loaded thumbnail is delivered to onValue
			op.listener = this;
			ImageCache.getInstance().scheduleHttpImage(op, "video");
			thumbnailRequested = true;
		}
		
		if (thumbnail != null && thumbnail.isValid()) {
			g.drawBitmap(thumbnail, width/2.0 - thumbnail.getWidth()/2.0, height/2.0 - thumbnail.getHeight()/2.0);
		}

		double cx = (double) width/2;
		double cy = (double) height/2;

		double d = ((double) (width < height ? width : height))/4d;
		
		switch (playbackStage) {
		
			case 0: {
				
				double x1 = cx + d;
				double y1 = cy;
				double x2 = cx - d*0.5d;
				double y2 = cy - d*0.8660254d;
				double x3 = cx - d*0.5d;
				double y3 = cy + d*0.8660254d;
				
				g.setAntialias(true);
				g.setBackgroundColor(0x80ffffff);
				g.setStyle(2);
				g.drawTriangle(x1, y1, x2, y2, x3, y3);
				g.setAntialias(false);
				break;
			}

			case 1: {

				double angleBetween = Math.PI/6d;
				
				double x1 = 0;
				double y1 = 0;
				double dotRadius = 0;
				
				// the dot radius is half the distance between two neighbouring dots
				for (int i=0; i<12; i++) {
					double a = (double) i * angleBetween;
					if (i == 0) {
						x1 = Math.cos(a) * d;
						y1 = Math.sin(a) * d;
					} else {
						double x2 = Math.cos(a) * d;
						double y2 = Math.sin(a) * d;
						dotRadius = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1))/2d;
						break;
					}
				}
				
				// display the spinner
				g.setStyle(2);
				for (int i=0; i<12; i++) {
					double a = (double) i * angleBetween;
					int i1 = i - spinnerPosition;
					if (i1 < 0) i1 = 12 + i1;
					i1 = (255-(i1<<4));
					if (i1 < 128) i1 = 128;
					
					double x = cx + Math.cos(a) * d;
					double y = cy + Math.sin(a) * d;
					g.setBackgroundColor((i1<<24)|0xffffff);
					g.drawArc(x-dotRadius, y-dotRadius, 2*dotRadius, 2*dotRadius, 0, 360);
				}

				// schedule the next frame
				Animator.setDelay(1000);
				rawset("highlighted", new Double(spinnerPosition+1));
				Animator.getInstance().commitAnimations();
				break;
			}
		}
	}
	
	public final void destroy() {
		thumbnailRequested = false;
		if (thumbnail != null) {
			thumbnail.cleanup();
		}
		thumbnail = null;
		super.destroy();
	}

	public final void onValue(HttpOperation op, int result) {
		
		if (result == 0 && op.contentLength > 0) {
			String name = (String) op.receivedData;
			thumbnail = ImageCache.getInstance().getBitmap(name);
			requestRepaint2();
			return;
		}
		System.out.println("Can't load video thumbnail");	
	}

	/**
	 * starts playback when idle and stops the player while it is playing
	 */
	private final void togglePlayback() {

		switch (playbackStage) {
		
			case 0: {
				startPlayback();
				break;				
			}

			case 1: {
				// we are still loading, so don't stop yet
				return;				
			}

			case 2: {
				if (player != null) {
					player.stop();
					player.close();
				}
			}
		}		
	}
	
	
	/**
	 * Starts or stops playback on input events.
	 */
	public final void processEvent(Event event) {
		
		if (event instanceof ModifiedEvent) {
			ModifiedEvent m = (ModifiedEvent) event;
			if (m.isSelect()) {
				togglePlayback();		
				m.consume();
			}
			if (m.isRightSoftKey()) {
				m.consume();
			}				
		} else if (event instanceof PointerEvent) {
			PointerEvent p = (PointerEvent) event;
			if (p.type == 1) {				
				togglePlayback();		
				p.consume();
			}			
		}		
		super.processEvent(event);
	}


	/**
	 * Starts the video preloading process, QOS/network interface selection and actual playback.
	 */
	public final void startPlayback() {
		
		if (player == null) {
			player = AppContext.getInstance().getVideoPlayer();
			player.init();
		}
		player.setVideoView(this);

		if (player != null && player.supportsVideoPlayback()) {
			switch (player.getVideoState()) {
			
				case 0:
				case 5: {
					if (playbackStage == 0) playbackStage = 1;
					player.setFullscreen(true);

					// select connection
					String prefix = "";
					String url = (String) properties.rawget("VIDEO_HOST");
					String video = null;
					
					if (properties.rawget("VIDEO_H264_LQ_HTTP") != null || properties.rawget("VIDEO_H264_HQ_HTTP") != null) {
						prefix = "http://";
						video = (String) properties.rawget("VIDEO_H264_LQ_HTTP");
						if (video == null || (properties.rawget("VIDEO_H264_HQ_HTTP") != null && AppContext.getPlatform().getActiveConnection() == 0)) {
							video = (String) properties.rawget("VIDEO_H264_HQ_HTTP");
						}					
					}
					if (video == null && (properties.rawget("VIDEO_H264_LQ_RTSP") != null || properties.rawget("VIDEO_H264_HQ_RTSP") != null)) {
						prefix = "rtsp://";
						video = (String) properties.rawget("VIDEO_H264_LQ_RTSP");
						if (video == null || (properties.rawget("VIDEO_H264_HQ_RTSP") != null && AppContext.getPlatform().getActiveConnection() == 0)) {
							video = (String) properties.rawget("VIDEO_H264_HQ_RTSP");
						}					
					}
					if (video == null && properties.rawget("VIDEO_H264_HTTP_LIVE_STREAMING") != null) {
						prefix = "http://";
						video = (String) properties.rawget("VIDEO_H264_HTTP_LIVE_STREAMING");
					}
					if (video == null && properties.rawget("VIDEO_H264_HD") != null) {
						prefix = "http://";
						video = (String) properties.rawget("VIDEO_H264_HD");
					}
										
					// call the player
					requestRepaint2();
					player.setSource(prefix + url + video);
					player.prepare();
					playbackStage = 2;
					player.start();
					break;
				}
				
				case 1:
				case 2: {
					playbackStage = 2;
					player.start();
					break;
				}
				
				case 3: {
					// already started
					break;
				}
				
				case 4: {
					playbackStage = 2;
					player.start();
					break;
				}
			}
		}		
	}

	/**
	 * the control constructor
	 * 
	 * @param id
	 * @param properties
	 */
	public Tab(int id, LuaCallback properties, LuaCallback parent) {
		super("VideoView");
		this.properties = properties;
	}
	
	private static Class videoClass;

	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
