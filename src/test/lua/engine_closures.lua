local function counter()
  local c = 0
  return function() c = c + 1; return c end, function() return c end
end
local inc, get = counter()
local inc2 = counter()
inc(); inc(); inc2()
print(get(), inc2())
local fns = {}
for i = 1, 3 do fns[i] = function() return i end end
print(fns[1](), fns[2](), fns[3]())
local i = 1
while i <= 3 do
  local j = i * 10
  fns[i] = function() j = j + 1; return j end
  i = i + 1
end
print(fns[1](), fns[1](), fns[2]())
for k = 1, 3 do
  local v = k
  fns[k] = function() return v end
  if k == 2 then break end
end
print(fns[1](), fns[2]())
local function tail(n) if n == 0 then return "done" end return tail(n - 1) end
print(tail(10000))
local function fib(n) if n < 2 then return n end return fib(n - 1) + fib(n - 2) end
print(fib(20))
local env = {print = print}
local function sandboxed() x = 5; return x end
setfenv(sandboxed, env)
print(sandboxed(), env.x, x, getfenv(sandboxed) == env, getfenv(1) == _G)
