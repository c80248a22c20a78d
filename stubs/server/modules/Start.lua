-- The start module that the stand-in server sends (not part of the client): the first screen.
Start = {}

function Start:loadView()
	self.title = "m2active"
	self.layoutManager = LayoutManagers.verticalBoxLayout
	local welcome = TextView.new()
	welcome.text = "Welcome to m2active"
	self:addSubView(welcome)
	local button = Button.new()
	button.text = "Hello"
	button.buttonListener = self
	self:addSubView(button)
end

function Start:buttonClicked(button)
	button.text = "Hello again"
end
