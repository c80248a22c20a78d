package unnamed;

import java.util.Vector;

public class ControllerView extends View implements StringListener, MenuProvider {
  NavigationController navigationController = null;

  protected String title;
    
  protected String backTitle;
    
  protected View titleView;
    
  protected View backView;
    
  protected View rightBarView;
    
  protected View leftBarView;
    
  private boolean loaded = false;
  private String moduleName;
  private boolean viewLoaded = false;
  
  //Menu Command support
  private PreallocatedVector contextualMenus = null;
  
  // Dynamically allocated layer for when user presses 'Menu'
  private View modalOverlay = null;
  private View modalContainer = null;
  private boolean modalShown = false;
    
  public static void registerView() {
    LuaBinding.registerClass("ControllerView", controllerClass == null ? (controllerClass = forClassName("unnamed.ControllerView")) : controllerClass);
    LuaBinding.registerParent("View");
    LuaBinding.registerMethod("newController", new NewControllerFunction());
    LuaBinding.registerMethod("presentModalControllerView", new PresentModalFunction());
    LuaBinding.registerMethod("dismissModalControllerView", new DismissModalFunction());
    
    LuaBinding.registerMethod("addContextualMenu", new AddContextualMenuFunction());
    LuaBinding.registerMethod("removeContextualMenu", new RemoveContextualMenuFunction());
    LuaBinding.registerMethod("updateContextualMenu", new UpdateContextualMenuFunction());
    LuaBinding.registerMethod("showMenu", new ShowMenuFunction());
    LuaBinding.registerMethod("hideMenu", new HideMenuFunction());
        
    LuaBinding.registerLocalProperty("isLoaded");
    LuaBinding.registerLocalProperty("isViewLoaded");
    LuaBinding.registerLocalProperty("navigationController");
    LuaBinding.registerLocalProperty("title");
    LuaBinding.registerLocalProperty("titleView");
    LuaBinding.registerLocalProperty("backTitle");
    LuaBinding.registerLocalProperty("backView");
    LuaBinding.registerLocalProperty("leftBarView");
    LuaBinding.registerLocalProperty("rightBarView");

    LuaBinding.commitClass();
  }
    
  public ControllerView(final String moduleName) {
    super("ControllerView");
    if(ModuleManager.isLoaded(moduleName)) {
      bindModule(moduleName, "ControllerView");
    }
    else {
      throw new RuntimeException("Module not loaded yet: " + moduleName);
    }
  }

  public ControllerView() {
    super("ControllerView");
  }
    
  public ControllerView(final String className, byte dummy) {
    super(className);
  }
    
  public void onValue(final String value) {
    bindModule(value, "ControllerView");
  }
    
  protected final void bindModule(final String moduleName, final String superClassName) {
    Object o;
    if((o = (Object)LuaBinding.vm.globals().rawget(moduleName)) instanceof LuaCallback) {
      final LuaCallback luaTable = (LuaCallback) o;
            
      final Object superClass = LuaBinding.vm.globals().rawget(superClassName);
      luaTable.setMetatable(luaTable);
      luaTable.rawset("__index", superClass);
            
      //set the modulename
      this.moduleName = moduleName;
            
      //bind the class metatable
      rawset("__index", luaTable);

      //attempt to bind any existing local action methods,
      //need to start at the base class, i.e. our superClassName
      final Vector vec = LuaBinding.getLocalCallbackList(superClassName);
      final int size = vec.size();
      for(int i = 0; i < size; i++) {
        final String name = (String)vec.elementAt(i);
        final Object value = luaTable.rawget(name);
        if(value != null)
          this.rawset(name, value);
      }
      this.loaded = true;
    }
    else {
      throw new IllegalArgumentException("Module name incorrect ?");
    }
  }

  public final void ensureViewLoaded() {
    if(!viewLoaded) {
      runMethodOnObject(this, "loadView", null);
      viewLoaded = true;
    }
  }
    
  public void attach() {
    this.ensureViewLoaded();
    
    runMethodOnObject(this, "willAppear", null);
    super.attach();
  }
    
  public void show() {
    runMethodOnObject(this, "didAppear", null);
    super.show();
  }
    
  public final void pause() {
    runMethodOnObject(this, "willDisappear", null);
    super.pause();
  }

  public final void destroy() {
    runMethodOnObject(this, "didDisappear", null);
    super.destroy();
  }
  
  public final synchronized void addContextualMenu(final String label, final LuaCallback callback, final String callbackName){
    //Assume loaded in order!
    if(contextualMenus == null){
      contextualMenus = new PreallocatedVector();  
    } 
    contextualMenus.addElement(new Object[] {label, callback, callbackName});
    Screen.updateSoftkeys(getTopView());
  }
  
  public final synchronized void removeContextualMenu(final String callbackName){
    if(contextualMenus == null){
      return;  
    } 
    
    for (int i = 0; i < contextualMenus.size(); i++) {
      Object[] elem = (Object[])contextualMenus.elementAt(i);
      String name = (String)elem[2];
      if(name != null && name.equals(callbackName)){
        contextualMenus.removeElementAt(i);
        Screen.updateSoftkeys(getTopView());
        return;
      } 
    }
  }
  
  public final synchronized void updateContextualMenu(final String callbackName, final String newLabel){
    if(contextualMenus == null){
      return;  
    } 
    
    for (int i = 0; i < contextualMenus.size(); i++) {
      Object[] elem = (Object[])contextualMenus.elementAt(i);
      String name = (String)elem[2];
      if(name != null && name.equals(callbackName)){
        elem[0] = newLabel; //reuse same object
        return;
      } 
    }
  }
  
  public final void collectContextualMenus(final PreallocatedVector vec) {
    if(contextualMenus != null) {
      final int size = contextualMenus.size();
      for(int i = 0; i < size; i++) {
        vec.addElement(contextualMenus.elementAt(i));  
      }
    }
    super.collectContextualMenus(vec);
  }
  
  public void processEvent(final Event evt){
    
    //only when top view is current!
    if(!Screen.getRootLayer().enabled) {
      evt.consume();
      return;
    }
    
    if (evt instanceof ModifiedEvent) {
      try {
        final ModifiedEvent modifiedEvt = (ModifiedEvent) evt;

        // pass the event on to the first TabController child
        boolean foundTabController = false;
        if (modifiedEvt.isLeftSoftKey() == true && subViews != null) {
          int size = subViews.size();
          for (int i=0; i < size && foundTabController == false; i++) {
            View v = (View)subViews.elementAt(i);
            if (v instanceof TabController) {
              foundTabController = true;
              v.processEvent(evt);
            }
          }
        }

        // not handled and no parent controller: open the menu
        if (evt.isConsumed() == false && modifiedEvt.isLeftSoftKey() == true && (superView == null || null == superView.getParentController())) {
          showMenu();
          evt.consume();
        }
      } 
      catch (Exception ex) {
        //ignore!
      }
    }
    if (evt.isConsumed() == false) {
      super.processEvent(evt);
    }
  }
  
  protected void showMenu() {
    if(!modalShown) {
      Screen.useNativeLabel = true;
      
      if(modalContainer == null) {
        modalContainer = new View();
        modalContainer.layoutManager = LayoutManagers.borderLayout;
      }
      if(modalOverlay == null) {
        modalOverlay = new View();
        modalOverlay.resizeToContent = true;
        modalOverlay.backColorOpacity = 160;
        modalOverlay.backColor = 0xffffff;
        modalOverlay.layoutHint = 2;
        modalContainer.addSubView(modalOverlay);
      }
      
      //build the remote menu command list
      Screen.buildCommandList(modalOverlay, this);
      
      if(null != modalOverlay.subViews && modalOverlay.subViews.size() > 0) {
        
        modalContainer.layoutManager = LayoutManagers.edgeLayout;
        
        Screen.pushComponent(modalContainer);
        
        Screen.setSoftkeyMode(0);
        
        modalContainer.validate();
        // slide the menu in (animated)
        Animator.setDelay(300);
        modalContainer.layoutManager = LayoutManagers.borderLayout;
        modalContainer.validate();
        modalOverlay.requestFocus();
        
        Animator.getInstance().commitAnimations();
        modalShown = true;
      }
    }
  }
  
  public void hideMenu() {
    // close the modal dialog
    if(modalShown) {
      Screen.useNativeLabel = false;
      Animator.setDelay(300);
      modalContainer.layoutManager = LayoutManagers.edgeLayout;
      modalContainer.validate();
      Animator.getInstance().commitAnimations();
      EventQueue.getInstance().schedule(new DismissTask(modalContainer), 300L);
      modalShown = false;
    }
  }
  
  final class DismissTask implements Runnable {
    private View view;
    
    public DismissTask(final View v) {
      view = v;
    }
    
    public final void run() {
      Screen.removeComponent(view);
    }
  }
  
  /**
    * Function to handle certain fields to improve performance.
    * Return true if value is set.
    */
  protected boolean localSet(String name, Delegate value){
    return false;
  }
    
  protected boolean localSet(String name, Object value){
    // NavigationController to push/pop views
    if ("navigationController" == name) {
      navigationController = (NavigationController)value;
      return true;
    }
        
    if ("titleView" == name) {
      titleView = (View)value;
      return true;
    }
    if ("rightBarView" == name) {
      rightBarView = (View)value;
      return true;
    }
    if ("leftBarView" == name) {
      leftBarView = (View)value;
      return true;
    }
        
    if ("backView" == name) {
      backView = (View)value;
      return true;
    }
        
    return super.localSet(name, value);
  }
    

  protected boolean localSet(String name, String value){
    // title text
    if ("title" == name) {
      title = value;
      return true;
    }
    if ("backTitle" == name) {
      backTitle = value;
      return true;
    }
    return super.localSet(name, value);
  }

  /**
    * Function to handle certain fields to improve performance.
    */
  protected Object localGet(String name){
        
    if ("isLoaded" == name) {
      if(loaded)
        return Boolean.TRUE;
            
      return Boolean.FALSE;
    }
    if ("isViewLoaded" == name) {
      if(viewLoaded)
        return Boolean.TRUE;
            
      return Boolean.FALSE;
    }
    // NavigationController to push/pop views
    if ("navigationController" == name) {
      return navigationController;
    }
    if ("backTitle" == name) {
      return backTitle;
    }            
    if ("titleView" == name) {
      return titleView;
    }
    if ("backView" == name) {
      return backView;
    }
    if ("leftBarView" == name) {
      return leftBarView;
    }
    if ("rightBarView" == name) {
      return rightBarView;
    }
    if ("title" == name) {
      return title;
    }
    return super.localGet(name);
  }

  private static Class controllerClass;

  private static Class forClassName(final String className) {
    try {
      return Class.forName(className);
    } catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }    
}
