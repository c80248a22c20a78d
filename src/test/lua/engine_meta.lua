local mt = {}
mt.__add = function(a, b) return "add" end
mt.__index = function(t, k) return k .. "!" end
mt.__call = function(self, x) return "called " .. x end
mt.__tostring = function() return "OBJ" end
mt.__eq = function() return true end
mt.__lt = function() return true end
mt.__le = function() return false end
mt.__concat = function(a, b) return "cc" end
mt.__unm = function() return "neg" end
local o, o2 = setmetatable({}, mt), setmetatable({}, mt)
print(o + 1, 1 + o, o.foo, o(5), tostring(o), o == o2, o < o2, o <= o2, o .. "x", "x" .. o, -o)
print(getmetatable(o) == mt, rawget(o, "foo"), rawequal(o, o2))
local Base = {}
Base.__index = Base
function Base.new(name) return setmetatable({name = name}, Base) end
function Base:greet() return "hi " .. self.name end
local Derived = setmetatable({}, {__index = Base})
Derived.__index = Derived
function Derived:shout() return self:greet():upper() end
local d = setmetatable({name = "bob"}, Derived)
print(d:greet(), d:shout(), Base.new("al"):greet())
local store = {}
local proxy = setmetatable({}, {__index = store, __newindex = function(t, k, v) rawset(store, k, v * 2) end})
proxy.a = 5
print(proxy.a, rawget(proxy, "a"), store.a)
local chain = setmetatable({}, {__newindex = store})
chain.b = 1
print(store.b, rawget(chain, "b"))
local locked = setmetatable({}, {__metatable = "locked"})
print(getmetatable(locked), pcall(setmetatable, locked, {}))
print(getmetatable("x").__index == string, ("abc"):upper(), ("%d"):format(7))
