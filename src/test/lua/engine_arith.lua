print(1, 2.5, 1e20, 1/3, -0.1, 100/3, 2^53, 1e100, 0.1 + 0.2, 1e-5, 123456789012)
print(5 % 3, -5 % 3, 5.5 % -2, 7 / 2, 2^10, -2^2, 10 - 2 * 3)
print("10" + 5, "0x10" * 1, " 3 " * 2, 10 .. "", "a" .. 1 .. 2.5)
print(tonumber("  12  "), tonumber("1e2"), tonumber("abc"), tonumber("ff", 16), tonumber("z", 36), tonumber(""))
print(1 == 1.0, "1" == 1, 1 < 2, "a" < "b", "Z" < "a", 2 <= 2, not nil, not 0)
local s = 0
for i = 10, 1, -3 do s = s + i end
for x = 0, 1, 0.25 do s = s + x end
print(s, 1/0, -1/0, math.huge)
print(type(nil), type(print), type({}), type("x"), type(2), type(true), _VERSION)
