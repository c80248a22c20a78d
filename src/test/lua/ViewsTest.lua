-- builds a view tree for ViewsTest: root 100x200 with a border layout
root = View.new()
root.width = 100
root.height = 200
root.layoutManager = LayoutManagers.borderLayout

button = Button.new()
button.text = "OK"
button.preferredHeight = 10
button.buttonListener = { buttonClicked = function(self, b) clicked = (clicked or 0) + 1; clickedText = b.text end }
root:addSubView(button, 1)

field = TextField.new()
field.preferredHeight = 12
root:addSubView(field, 2)

image = ImageView.new()
image.preferredWidth = 20
image.image = "res://nothing.png"
root:addSubView(image, 4)

scroll = ScrollView.new()
root:addSubView(scroll, 0)

content = View.new()
content.preferredHeight = 300
content.layoutManager = LayoutManagers.verticalBoxLayout
scroll:addSubView(content)

text = TextView.new()
text.text = "hello"
text.preferredHeight = 30
text.marginTop = 5
content:addSubView(text)

grid = View.new()
grid.preferredHeight = 40
grid.marginTop = 5
grid.layoutManager = LayoutManagers.grid(2, 1)
content:addSubView(grid)
left = View.new()
right = View.new()
grid:addSubView(left)
grid:addSubView(right)

root:layout()

function startTimer()
	Timer.startTimer({ timeout = function(self, id) fired = id end }, "t1", 20)
end

mover = View.new()
function animate()
	Animator.startAnimations(50)
	mover.x = 30
	mover.backColorOpacity = 40
	mover.focusedBackColorOpacity = 80
	Animator.commitAnimations()
end

function showAlert()
	alert = Alert.new()
	alert.title = "Sure?"
	alert:addButton("Yes")
	alert:addCancelButton("No")
	alert.listener = { alertDismissed = function(self, a, name, index) dismissed = name .. index end }
	alert:show()
end
