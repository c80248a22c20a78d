print(pcall(function() javaBoom() end))
print(javaEcho(1, "a", nil, true))
print(javaCallback(function(x) return x * 2 end))
print(pcall(javaCallback, function() error("inner") end))
return "result", 2
