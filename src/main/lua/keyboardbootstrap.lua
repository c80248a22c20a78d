-- The on-screen keyboard for pointer devices. KeyboardManager slides this controller's view in at the
-- bottom of the overlay layer when a text field or text view asks for the keyboard, and calls
-- keyboard:setConstraint(c) with KeyboardManager.KEYBOARD_NORMAL, _EMAIL, _URL or _PHONE (or 0/1 for plain
-- text) before it shows. Keys send what they type with KeyboardManager.sendKey; the hide key is a back
-- button, which dismisses the keyboard.

local ROW_HEIGHT = 5

local letters = { "qwertyuiop", "asdfghjkl", "zxcvbnm" }
local digits = { "1234567890", "-/:;()&@\"", ".,?!'" }
local phone = { "123", "456", "789", "+0#" }

local keyboard = ControllerView.new()
keyboard.backColor = 0x303030
keyboard.backColorOpacity = 255
keyboard.layoutManager = LayoutManagers.verticalBoxLayout

local mode = "letters"
local constraint = KeyboardManager.KEYBOARD_NORMAL
local build
local rowCount = 0

local listener = {}
function listener:buttonClicked(button)
	local key = button.key
	if key == "mode" then
		if mode == "letters" then mode = "digits" else mode = "letters" end
		build()
	elseif key then
		KeyboardManager.sendKey(key)
	end
end

local function key(row, text, key)
	local b = Button.new()
	b.text = text
	b.key = key or text
	b.buttonListener = listener
	row:addSubView(b)
	return b
end

local function hideKey(row)
	local b = key(row, "hide")
	b.key = nil
	b.backButton = true
end

local function row(count)
	local r = View.new()
	r.preferredHeight = ROW_HEIGHT
	r.layoutManager = LayoutManagers.grid(count, 1)
	keyboard:addSubView(r)
	rowCount = rowCount + 1
	return r
end

local function charRow(chars)
	local r = row(string.len(chars))
	for i = 1, string.len(chars) do
		key(r, string.sub(chars, i, i))
	end
end

build = function()
	keyboard:removeAllSubViews()
	rowCount = 0
	if constraint == KeyboardManager.KEYBOARD_PHONE then
		for i = 1, table.getn(phone) do charRow(phone[i]) end
		local r = row(3)
		key(r, "del", "\b")
		hideKey(r)
		key(r, "ok", "\n")
	else
		local rows = letters
		if mode == "digits" then rows = digits end
		for i = 1, table.getn(rows) do charRow(rows[i]) end
		local r = row(6)
		if mode == "letters" then key(r, "123", "mode") else key(r, "abc", "mode") end
		if constraint == KeyboardManager.KEYBOARD_EMAIL then
			key(r, "@")
		elseif constraint == KeyboardManager.KEYBOARD_URL then
			key(r, "/")
		else
			key(r, ",")
		end
		key(r, "space", " ")
		key(r, "del", "\b")
		hideKey(r)
		key(r, "ok", "\n")
	end
	keyboard.preferredHeight = ROW_HEIGHT * rowCount
	keyboard:needsLayout()
end

function keyboard:setConstraint(c)
	if c ~= constraint or rowCount == 0 then
		constraint = c
		mode = "letters"
		build()
	end
end

function keyboard:loadView()
	build()
end

KeyboardManager.keyboardController = keyboard
