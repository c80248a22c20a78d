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

-- a block layout sized to its content, whose last view has a bottom margin
block = View.new()
block.width = 50
block.height = 50
block.layoutManager = LayoutManagers.blockLayout
block.resizeToContent = true
blockItem = View.new()
blockItem.preferredHeight = 10
blockItem.marginBottom = 2
block:addSubView(blockItem)
block:layout()
block:layout()

-- a 60 x 40 view with the given layout, and a view of the given preferred width added to it with a layout hint
local function box(layout)
	local v = View.new()
	v.width = 60
	v.height = 40
	v.layoutManager = layout
	return v
end
local function add(parent, width, hint)
	local v = View.new()
	v.preferredWidth = width
	parent:addSubView(v, hint)
	return v
end

-- a bucket layout whose views sit in buckets 2 and 4 only
buckets = box(LayoutManagers.bucketLayout)
bucketA = add(buckets, 20, 2)
bucketB = add(buckets, 30, 4)
buckets:layout()

-- an edge layout with a west and an east view, laid out under an animation
edge = box(LayoutManagers.edgeLayout)
edgeWest = add(edge, 10, 4)
edgeEast = add(edge, 15, 3)
function layoutEdges()
	Animator.startAnimations(50)
	edge:layout()
	Animator.commitAnimations()
end

-- a TextView that capitalizes the first letter, after it capitalized all
function buildCaps()
	caps = TextView.new()
	caps.capitalization = TextView.TEXT_CAPITALIZATION_ALL
	caps.capitalization = TextView.TEXT_CAPITALIZATION_FIRST
end

function noCaps()
	caps.capitalization = TextView.TEXT_CAPITALIZATION_NONE
end

-- a TextField 20 mm wide with its clear button
function newField()
	local f = TextField.new()
	f.width = 20
	f.height = 5
	f.clearButton = "always"
	f:layout()
	return f
end

function setText(f, text)
	f.text = text
end

-- an ImageView showing a resource, whose image then becomes that of an HTTP operation
function showImage()
	shown = ImageView.new()
	shown.width = 4
	shown.height = 4
	shown.image = "res://first.png"
end

function swapImage()
	shown.image = HttpGetOperation.new("http://127.0.0.1:9/second.png")
end

-- a ScrollView 50 mm wide whose content is 150 mm wide
function buildFling()
	local frame = View.new()
	frame.width = 50
	frame.height = 200
	frame.layoutManager = LayoutManagers.borderLayout
	fling = ScrollView.new()
	frame:addSubView(fling, 0)
	flingStrip = View.new()
	flingStrip.preferredWidth = 150
	fling:addSubView(flingStrip)
	frame:layout()
end
