package unnamed;

/**
 * The <code>DrawSurface</code> is the abstract superclass for drawing
 * surfaces, which may carry a pre-stretched bitmap.
 */
public abstract class DrawSurface {

    /**
     * Storage space for a bitmap that was scaled in advance.
     * <code>null</code> means this was not a scaled bitmap.
     */
    private Paddable stretchedBitmap = null;

    /**
     * Retrieves the width of the surface.
     *
     * @return the width of the surface.
     */
    public abstract double getWidth();

    /**
     * Retrieves the height of the surface.
     *
     * @return the height of the surface.
     */
    public abstract double getHeight();

    /**
     * Creates a <code>GraphicsContext</code> instance for this
     * <code>DrawSurface</code>.
     *
     * @return a <code>GraphicsContext</code> instance for this
     *         <code>DrawSurface</code>
     */
    public abstract GraphicsContext getGraphics();

    /**
     * Gets whether this surface has a stretched bitmap.
     *
     * @return false if this surface does not represent stretched bitmap/draw
     *         surface
     */
    public boolean isStretched() {
        // True exactly when a non-null bitmap has been set; setting null makes this false again.
        return stretchedBitmap != null ? true : false;
    }
    
    /**
     * Sets the stretched off-screen surface for the receiving draw surface.
     *
     * @param bitmap the stretched surface bitmap, or <code>null</code> to
     *            clear it
     */
    public void setStretchedBitmap(Paddable bitmap) {
        // Stores the reference as given, which also decides the result of isStretched(). Passing
        // null clears the stretched bitmap.
        stretchedBitmap = bitmap;
    }

    /**
     * Gets the stretched off-screen surface of the receiving draw surface.
     * This method might return <code>null</code>, if the receiving surface
     * does not have a stretched counter surface.
     *
     * @return the stretched off-screen image
     */
    public Paddable getStretchedBitmap() {
        // May return null. Check isStretched() first, or handle null at the call site.
        return stretchedBitmap;
    }

    /**
     * Cleans up all resources related to the receiving image.
     */
    public abstract void cleanup();

    /**
     * Checks if the draw surface is valid.
     *
     * @return false if surface is not valid
     */
    public abstract boolean isValid();
}
