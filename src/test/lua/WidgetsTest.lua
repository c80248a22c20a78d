-- Lua side of unnamed.WidgetsTest: the live-timing feed's callbacks keep what it delivers; the widgets get values.
rows = {}
import("LiveTimingFeed")
LiveTimingFeed.feedType = function(kind, id) feedKind = kind .. " " .. id end
LiveTimingFeed.setDrivers = function(list) drivers = list end
LiveTimingFeed.setStandings = function(list, teams) standings = list; teamStandings = teams end
LiveTimingFeed.driverDataUpdated = function(position, column, color, text, car, id)
	if column == 2 then
		rows[position] = text
		firstLeader = firstLeader or rows[1]
		leader = rows[1]
	end
end
LiveTimingFeed.driverPositionUpdated = function(driver, position, lap) moved = driver .. "@" .. position .. "/" .. lap end
LiveTimingFeed.addComment = function(text) comment = text end
LiveTimingFeed.feedUnavailable = function() unavailable = true end
function connect(id) LiveTimingFeed.connectToFeed(id or 0) end

FontManager.setDefaultFont("default", "default", 2.5, false)

function lapChart(empty)
	import("LapChart")
	chart = LapChart.new()
	chart.width = 60
	chart.height = 30
	chart:setMaximumLaps(10)
	-- Able leads laps 0-4, Baker (red) from lap 5; Cole (red) is third until his line ends at lap 4
	for lap = 0, empty and -1 or 10 do
		chart:setDriverPosition(1, "ABL", 0xFFFFFF, lap < 5 and 1 or 2, lap)
		chart:setDriverPosition(2, "BAK", 0xFF0000, lap < 5 and "2" or "1", lap)
		if lap < 5 then chart:setDriverPosition(3, "COL", 0xFF0000, 3, lap) end
	end
	ready = "lapChart"
end

function weatherGraph()
	import("WeatherGraph")
	graph = WeatherGraph.new()
	graph.width = 60
	graph.height = 30
	graph.min = 0
	graph.max = 100
	graph.color = 0xFF0000
	graph:addValue(0, 20)
	graph:addValue(600, 80)
	graph.currentTime = 900
	ready = "weatherGraph"
end

function windDirection(degrees)
	import("WindDirectionView")
	if not wind then
		ImageManager.loadImage("script", "res://compass.png")
		wind = WindDirectionView.new()
		wind.width = 30
		wind.height = 30
		wind.compassImage = "res://compass.png"
	end
	wind:setAngle(degrees)
	ready = "wind" .. degrees
end
