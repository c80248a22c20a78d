-- The start module that the stand-in server sends (not part of the client): the first screen.
Start = {}

function Start:loadView()
	self.title = "m2active"
	self.exitOption = true -- the right soft key leaves the application on this screen
	self.layoutManager = LayoutManagers.verticalBoxLayout
	local welcome = TextView.new()
	welcome.text = "Welcome to m2active"
	welcome.preferredHeight = 6
	self:addSubView(welcome)
	local button = Button.new()
	button.text = "Hello"
	button.preferredHeight = 6
	button.preferredWidth = 20
	button.backColor = 0xC0C0C0
	button.backColorOpacity = 255
	button.buttonListener = self
	self:addSubView(button)
end

function Start:buttonClicked(button)
	button.text = "Hello again"
end
