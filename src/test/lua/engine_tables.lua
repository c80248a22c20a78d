local t = {1, 2, 3, nil, 5, x = "y", [10] = 7}
print(#t, t.x, t[10], t[5], t[1.0])
for i, v in ipairs({"a", "b", nil, "d"}) do print(i, v) end
local sum, n = 0, 0
for k, v in pairs({a = 1, b = 2, c = 3, 10, 20}) do sum = sum + v; n = n + 1 end
print(sum, n)
local d = {}
for i = 1, 100 do d[i] = i end
print(#d, d[100])
for i = 1, 100 do d[i] = nil end
print(#d, next(d))
local h = {a = 1, b = 2, c = 3}
for k in pairs(h) do h[k] = nil end
print(next(h))
local big = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,
  31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55}
print(#big, big[51], big[55])
local m = {(function() return 1, 2, 3 end)()}
print(#m, select('#', unpack(m)), unpack({1, 2, 3}, 2))
print(rawget(h, "a"), rawequal(h, h), rawequal(h, {}), #"hello")
local k1, k2 = {}, {}
local ids = {[k1] = "one", [k2] = "two", [true] = "yes"}
print(ids[k1], ids[k2], ids[true], ids[false])
