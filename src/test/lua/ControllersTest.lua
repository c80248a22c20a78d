-- ControllersTest: modules are global tables that ControllerView.newController / ModelController.newModel bind
RootModule = {}
function RootModule:loadView()
	self.backTitle = "Back" -- the navigation bar shows a back button above its children
	rootContent = View.new()
	self:addSubView(rootContent)
end
function RootModule:didAppear()
	rootAppeared = (rootAppeared or 0) + 1
end

ChildModule = {}
function ChildModule:loadView()
	childLoads = (childLoads or 0) + 1
	self.title = "Child"
	childContent = View.new()
	self:addSubView(childContent)
end
function ChildModule:didDisappear()
	childGone = (childGone or 0) + 1
end

function buildNavigation()
	rootController = ControllerView.newController("RootModule")
	nav = NavigationControllerView.newWithRootController(rootController)
	View.rootView():addSubView(nav) -- as bootstrap puts the start controller on screen
end

function pushChild()
	child = ControllerView.newController("ChildModule")
	nav:pushControllerView(child)
end

function popToRoot()
	nav:popToRoot()
end

TabsModule = {}
function buildTabs()
	FontManager.setDefaultFont("default", "default", 2.5, false) -- the tab labels' font, as the app's start sets it
	tabs = TabControllerView.newController("TabsModule")
	tabs.exitAppLabel = "Quit"
	firstTab = View.new()
	secondTab = View.new()
	tabs:addTabItem("One", "one", firstTab)
	tabs:addTabItem("Two", "two", secondTab)
	tabsRoot = View.new()
	tabsRoot.width = 100
	tabsRoot.height = 200
	tabsRoot.layoutManager = LayoutManagers.borderLayout
	tabsRoot:addSubView(tabs, 0)
	tabsRoot:layout()
end

MenuModule = {}
function buildMenu()
	menuController = ControllerView.newController("MenuModule")
	menuController:addContextualMenu("refresh", "Refresh", { contextAction = function(self, id) menuAction = id end })
	menuController:addContextualMenu("gone", "Gone", {})
	menuController:removeContextualMenu("gone")
	menuController:updateContextualMenu("refresh", "Reload")
end

Model = {}
function useModel()
	model = ModelController.newModel("Model")
	local a = { changed = function(self, v) heardA = (heardA or 0) + v end }
	local b = { changed = function(self, v) heardB = (heardB or 0) + v end }
	model:addListener(a)
	model:addListener(b)
	model:callListeners("changed", 1)
	model:removeListener(b)
	model:callListeners("changed", 10)
end

-- a tab controller whose first tab is added as the selected one
function buildSelectedFirst()
	selectedTabs = TabControllerView.newController("TabsModule")
	selectedContent = View.new()
	selectedTabs:addSelectedTabItem("One", "one", selectedContent)
end
