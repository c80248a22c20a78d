-- Lua side of unnamed.NetworkTest: counts NetworkTransport callbacks and runs the client calls on the main thread.
connects = 0
NetworkTransport.connectionEstablished = function() connects = connects + 1; online = NetworkTransport.connected end
NetworkTransport.handleMessage = function(t) reply = t.greeting end

function connect() NetworkTransport.connectToServer() end
function sendEcho() NetworkTransport.sendMessage("echo", { greeting = "hello", n = 2 }) end
function logMis() Mis.log("news", "open", { page = "home" }) end
function loadX() ModuleManager.loadModule("script", "x", true) end
function newAlert() alert = Alert.new(); alert.message = "Keep going?" end
function loadPic() ImageManager.loadImage("script", "pic", false, { imageLoaded = function(self, name) picLoaded = name end }) end
