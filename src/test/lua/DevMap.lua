-- Coordinate, POI and MapView from Lua (DevicesLocationTest)
local c = Coordinate.new(48.25, 11.5)
local poi = POI.new()
poi.title = "Pit lane"
poi.anchorX = 0.25
poi.rightCalloutImage = "arrow"
coord = c.latitude .. "," .. c.longitude
poiValues = poi.title .. " " .. poi.anchorX .. " " .. poi.anchorY .. " " .. poi.rightCalloutImage
local map = MapView.newNativeMapView(c, 12)
map:addPOI(poi)
map:selectPOI(poi)
map:deselectPOI(poi)
map:removePOI(poi)
mapClass = map.className
badPoi = pcall(map.addPOI, map, c)
