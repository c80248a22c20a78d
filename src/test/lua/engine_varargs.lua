local function va(...)
  local a, b = ...
  local t = {...}
  return #t, a, b, select('#', ...)
end
print(va())
print(va(1))
print(va(1, 2, 3))
local function pass(...) return ... end
print(pass(1, nil, 3))
print((pass(1, 2, 3)))
print(select(2, "a", "b", "c"))
print(select(-1, "a", "b"))
print(select('#', nil, nil), select('#'))
local function old(...) return arg.n, arg[2] end
print(old(7, 8))
local function f(a, b, ...) return b, ... end
print(f(1, 2, 3, 4))
print(pcall(pass, "x", "y"))
local t = {pass(1, 2), pass(3, 4)}
print(#t, t[1], t[2], t[3])
print(string.format("%d-%s", pass(5, "z")))
