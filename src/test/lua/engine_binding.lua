local c = Counter.new()
c.step = 2.5
c.note = "hello"
print(c:bump(), c:bump(), c.step, c.note, c.className, type(c))
print(pcall(function() c:missing() end))
return c
