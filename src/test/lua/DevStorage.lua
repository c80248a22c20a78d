-- Persistence from Lua: store, retrieve, fileExists, delete (DevicesStorageTest)
local function same(a, b)
	if type(a) ~= "table" or type(b) ~= "table" then return a == b end
	for k, v in pairs(a) do if not same(v, b[k]) then return false end end
	for k in pairs(b) do if a[k] == nil then return false end end
	return true
end
local t = { name = "lap", count = 3, fast = true, inner = { 1.5, "two", { deep = "yes" } } }
Persistence.store("a", t)
roundTrip = same(t, Persistence.retrieve("a"))
existsBefore = Persistence.fileExists("a")
Persistence.delete("a")
existsAfter = Persistence.fileExists("a")
