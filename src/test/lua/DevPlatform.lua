-- Platform, Runtime, NativeEmailClient, WebView and VideoView from Lua (DevicesPlatformTest)
platformName = Runtime.platform
opened = Platform.openUrl("http://example.org/a")
called = Platform.callPhoneNumber("+4912345")
mailed = NativeEmailClient.open({ EMAIL_FIELDS_TO = "a@b.c", EMAIL_FIELDS_SUBJECT = "Pole position",
	EMAIL_FIELDS_BODY = "Lap 1" })
web = WebView.new()
web:loadUrl("http://example.org/page")
web:addBlockedUrlPrefix("http://ads.")
video = VideoView.new(1, { VIDEO_HOST = "example.org/", VIDEO_H264_LQ_HTTP = "clip.mp4" }, nil)
video:play()
