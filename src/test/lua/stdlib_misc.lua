-- table, math and os library checks; the expected output is what lua5.1 prints
local function p(...) local t = {...} for i = 1, select("#", ...) do t[i] = tostring(t[i]) end print(table.concat(t, "|")) end
local function e(f, ...) local ok, m = pcall(f, ...) p(ok, (tostring(m):gsub("^[^:]*:%d+: ", ""):gsub("to '[^']*'", "to 'f'"))) end
local t = {1, 2, 3}
table.insert(t, 4) table.insert(t, 1, 0) table.insert(t, 3, 1.5)
p(table.concat(t, ","), #t, table.getn(t), table.remove(t), table.remove(t, 1), table.concat(t, " "), table.remove({}), select("#", table.remove(t, 9)))
p(table.concat({}), table.concat({1, "a", 2.5}), table.concat({"a", "b", "c", "d"}, "-", 2, 3), table.concat({"a"}, ", ", 3), table.maxn({1, 2, [10] = 3, [7.5] = 1, x = 2}), table.maxn({}))
local u = {5, 3, 8, 1, 9, 2, 7, 3, 6, 4, 0, 11, -1}
table.sort(u) p(table.concat(u, " "))
table.sort(u, function(a, b) return a > b end) p(table.concat(u, " "))
local w = {"pear", "Apple", "fig", "banana", "cherry", "date", "apple"}
table.sort(w) p(table.concat(w, " "))
table.sort(w, function(a, b) return #a < #b end) p(table.concat(w, " "))
local r = {}
for i = 1, 40 do r[i] = {k = (i * 7) % 5, i = i} end
table.sort(r, function(a, b) return a.k < b.k end)
local o = {} for i = 1, 40 do o[i] = r[i].k .. ":" .. r[i].i end p(table.concat(o, " "))
local mt = {__lt = function(a, b) return a.v < b.v end}
local m = {} for i, v in ipairs({3, 1, 2}) do m[i] = setmetatable({v = v}, mt) end
table.sort(m) p(m[1].v, m[2].v, m[3].v)
table.sort({}) table.sort({1})
e(table.insert, nil, 1)
e(table.insert, {}, 1, 2, 3)
e(table.concat, {1, {}, 3})
e(table.sort, {1, "x"})
e(table.sort, {{}, {}})
e(table.sort, {1}, 3)
p(math.floor(3.7), math.floor(-3.2), math.ceil(3.2), math.ceil(-3.7), math.abs(-4), math.sqrt(16), math.max(3, 9, 1), math.min(3, 9, 1), math.max(2))
p(math.pow(2, 10), 2 ^ 0.5, math.fmod(7, 3), math.fmod(-7, 3), math.fmod(7, -3), math.modf(3.7))
p(math.modf(-3.7), math.exp(0), math.log(1), math.log10(1000), math.pi, math.huge, -math.huge, math.deg(math.pi), math.rad(180))
p(math.sin(0), math.cos(0), math.tan(0), math.asin(1), math.acos(1), math.atan(1), math.atan2(1, 1), math.atan2(-1, -1))
p(math.frexp(8), math.frexp(-0.75), math.frexp(0), math.frexp(1e-310), math.ldexp(0.5, 4), math.ldexp(3, -2), math.floor("2.5"), math.max("10", 9))
math.randomseed(42)
local okr = true
for i = 1, 200 do
  local a, b, c = math.random(), math.random(6), math.random(-3, 3)
  if a < 0 or a >= 1 or b < 1 or b > 6 or b % 1 ~= 0 or c < -3 or c > 3 or c % 1 ~= 0 then okr = false end
end
p("random ok", okr)
e(math.floor, "x")
e(math.max)
e(math.random, 0)
e(math.random, 3, 1)
e(math.random, 1, 2, 3)
p(os.date("!%Y-%m-%d %H:%M:%S", 0), os.date("!%c", 1234567890), os.date("!%x %X %p %j %y", 1234567890))
p(os.date("!%A %a %B %b %d %I %%", 1e9), os.date("!%H:%M %p", 1e9 + 43200))
local d = os.date("!*t", 1e9)
p(d.year, d.month, d.day, d.hour, d.min, d.sec, d.wday, d.yday, d.isdst)
p(os.time({year = 2001, month = 1, day = 2, hour = 0}) - os.time({year = 2001, month = 1, day = 1, hour = 0}))
p(os.time({year = 2001, month = 3, day = 1}) - os.time({year = 2001, month = 2, day = 29}), os.time({year = 2001, month = 13, day = 1, hour = 5}) - os.time({year = 2002, month = 1, day = 1, hour = 5}))
p(type(os.time()), type(os.clock()), os.difftime(10, 4), os.difftime(5), type(os.date()))
local lt = os.date("*t", 1e9) p(os.time(lt) == 1e9)
e(os.time, {year = 2000})
e(os.time, 5)
