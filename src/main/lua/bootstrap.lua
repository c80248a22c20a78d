-- bootstrap: the client's first script, run by Bootstrap's main thread. It sets up the root view, connects to
-- the server named in Config and loads the start module "Start" from it; that module's table (global "Start")
-- becomes the root controller of a navigation controller that fills the screen.
FontManager.setDefaultFont("default", "default", 2.5, false)

local root = View.rootView()
root.layoutManager = LayoutManagers.borderLayout
root.backColorOpacity = 255 -- an opaque (white) ground, so each repaint starts from a clean screen

local starter = {}
function starter:moduleLoaded(name)
	navigation = NavigationControllerView.newWithRootController(ControllerView.newController("Start"))
	root:addSubView(navigation)
	root:layout()
	-- a newer start module from the server goes to the cache and runs at the next start
	ModuleManager.updateModule("script", "Start")
end

NetworkTransport.connectToServer()
ModuleManager.loadModule("script", "Start", true, starter)
