-- Lua side of unnamed.NetworkTest: counts NetworkTransport callbacks and runs the client calls on the main thread.
connects = 0
NetworkTransport.connectionEstablished = function() connects = connects + 1; online = NetworkTransport.connected end
NetworkTransport.connectionFailed = function() refused = true end
NetworkTransport.handleMessage = function(t) reply = t.greeting end

function connect() NetworkTransport.connectToServer() end
function sendEcho(greeting) NetworkTransport.sendMessage("echo", { greeting = greeting, n = 2 }) end
function logMis()
	NetworkTransport.userId = "user-1"
	NetworkTransport.sessionToken = "token-1"
	token = NetworkTransport.sessionToken
	Mis.log("news", "open", { page = "home" })
end
function loadX() ModuleManager.loadModule("script", "x", true) end
function loadStart() ModuleManager.loadModule("script", "Start", true) end
-- the listener asks for the loaded image again, as a view that reloads it would
function loadPic() ImageManager.loadImage("script", "pic", false, { imageLoaded = function(self, name)
	picLoaded = name; picCalls = (picCalls or 0) + 1; ImageManager.loadImage("script", name, false, self) end }) end
function loadKept() ImageManager.loadImage("script", "kept", true, { imageLoaded = function(self, name) kept = name end }) end
function newAlert() alert = Alert.new(); alert.message = "Keep going?" end
