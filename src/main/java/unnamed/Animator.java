package unnamed;

public class Animator extends LuaBinding {

    public static final void register() {
        registerClass("Animator", Animator.cachedClass == null ? (Animator.cachedClass = loadClass("unnamed.Animator")) : Animator.cachedClass);
        registerConstant("instance", (Animator.instance = new Animator()));
        LuaBinding.registerMethod("startAnimations", new SetAnimationDurationFunction());
        LuaBinding.registerMethod("commitAnimations", new CommitAnimationsFunction());
        commitClass();
    }

    private static volatile Animator instance;

    public static final Animator getInstance() {
        return Animator.instance;
    }

    protected Animator() {
        super("Animator");
        this.pendingAnimations = new PreallocatedVector();
        this.runningAnimations = new PreallocatedVector();
        this.finishedAnimations = new PreallocatedVector();
    }

    public static void setDelay(final int delay) {
        Bootstrap.checkMainThread();
        Animator.delay = delay;
    }

    private static volatile int delay = 0;
    
    public final void addPendingAnimation(final ImageAnimator animator, final String property, final Object value) {
        final PendingAnimation pendingAnimation = new PendingAnimation();
        pendingAnimation.target = animator;
        pendingAnimation.property = property;
        pendingAnimation.value = value;
        this.pendingAnimations.addElement((Object)pendingAnimation);
    }
    
    public final void commitAnimations() {
        Bootstrap.checkMainThread();
        final long currentTimeMillis = System.currentTimeMillis();
        final long n = currentTimeMillis + Animator.delay;
        for (int size = this.pendingAnimations.size(), i = 0; i < size; ++i) {
            final PendingAnimation pendingAnimation = (PendingAnimation)this.pendingAnimations.elementAt(i);
            pendingAnimation.target.addAnimation(pendingAnimation.property, pendingAnimation.value, currentTimeMillis, n);
            if (!this.runningAnimations.contains((Object)pendingAnimation.target)) 
                this.runningAnimations.addElement((Object)pendingAnimation.target); 
        }
        this.pendingAnimations.removeAllElements();
        Animator.delay = 0;
        AppContext.getInstance().getScreen().requestRepaint();
    }

    public static boolean hasDelay() {
        if (Animator.delay != 0) 
            return true; 
        return false;
    }
    
    public final boolean hasRunningAnimations() {
        if (this.runningAnimations.size() > 0) 
            return true; 
        return false;
    }
    
    public final void updateAnimations() {
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (this.runningAnimations) {
            for (int size = this.runningAnimations.size(), j = 0; j < size; ++j) {
                final ImageAnimator imageAnimator = (ImageAnimator)this.runningAnimations.elementAt(j);
                if (imageAnimator.animate(currentTimeMillis)) this.finishedAnimations.addElement((Object)imageAnimator); // animation finished, cleanup
            }
        }
        for (; this.finishedAnimations.size() > 0; this.finishedAnimations.removeElementAt(0)) {
            this.runningAnimations.removeElement(this.finishedAnimations.elementAt(0));
        }
    }
    
    public final void addRunningAnimation(final ImageAnimator imageAnimator) {
        if (!this.runningAnimations.contains((Object)imageAnimator)) {
            this.runningAnimations.addElement((Object)imageAnimator);
        }
    }
    
    private PreallocatedVector pendingAnimations;
    
    private PreallocatedVector runningAnimations;
    
    private PreallocatedVector finishedAnimations;
    
    public final class PendingAnimation
    {
        ImageAnimator target;
        String        property;
        Object        value;

        protected PendingAnimation() {
        }
    }
    
    protected Object localGet(final String s) {
        return null;
    }
    
    protected boolean localSet(final String s, final double n) {
        return false;
    }
    
    protected boolean localSet(final String s, final String s2) {
        return false;
    }
    
    protected boolean localSet(final String s, final Object o) {
        return false;
    }
    
    protected boolean localSet(final String s, final boolean b) {
        return false;
    }
    
    protected boolean localSet(final String s, final Delegate luaValue) {
        return false;
    }

    private static Class cachedClass;

    private static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    // Returns the instance once it has been created, otherwise null.
    static Animator peekInstance() {
        return Animator.instance;
    }
}
