-- LocationProvider from Lua with the GPS stand-in (DevicesLocationTest)
got = {}
local listener = {}
function listener:locationUpdated(loc)
	got[#got + 1] = loc.className .. " " .. loc.latitude .. "," .. loc.longitude
	copied = {}
	for k, v in pairs(loc) do copied[k] = v end
end
function listener:locationStateChange(state) lastState = state end
LocationProvider.listener = listener
function start() started = LocationProvider.startLocationUpdates() end
function stop() LocationProvider.stopLocationUpdates() end
