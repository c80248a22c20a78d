package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages the set of cached images.
 */
public class ImageCache extends LuaBinding
{
    private static Class imageManagerClass;

    // The one and ONLY single instance
    private static ImageCache instance = null;

    private Hashtable bitmaps;
    private Hashtable loadingFlags;
    private Hashtable pendingRequests;
    // Images that have been scheduled for save
    private PreallocatedVector imagesToSave;
    // Images that have been scheduled loaded and then dropped
    // also serves the same purpose for loading images and then dropping them quickly
    private Hashtable ignoredImages;
    // Cache of already pre-rendered BitmapWrappers with stretch factors
    private WeakCache stretchCache = new WeakCache();
    private StringBuffer keyBuffer = new StringBuffer(128);
    // The names of the images of each group
    private Hashtable imageGroups = new Hashtable();
    // HTTP requests to be added as images
    private Hashtable httpRequests = new Hashtable();

    /**
     * Mapping between image names and vectors of listeners.
     */
    private static final Hashtable listeners = new Hashtable();

    private ImageCache()
    {
        super("ImageManager");

        bitmaps = new Hashtable();
        loadingFlags = new Hashtable();
        pendingRequests = new Hashtable();
        ignoredImages = new Hashtable();
        imagesToSave = new PreallocatedVector();
        AppContext.getInstance().getBitmapFactory();
    }

    /**
     * Retrieves the image manager instance.
     * @return	the static single instance, or null if the manager is not initialized
     */
    public static final ImageCache getInstance()
    {
        return instance;
    }

    /**
     * Clears out the bitmaps cache.
     */
    public final void clear()
    {
        // Clear out the cached images
        bitmaps.clear();
        loadingFlags.clear();
        pendingRequests.clear();
    }

    protected Object localGet(String name)
    {
        return null;
    }

    public final void putImage(String name, Object bitmap) {
        bitmaps.put(name, bitmap);
        loadingFlags.remove(name);
        pendingRequests.remove(name);
        httpRequests.remove(name);
        notifyImageLoaded(name);

        // Force a screen refresh
        DeviceScreen scr = AppContext.getInstance().getScreen();
        scr.requestRepaint();
    }

    public final void imageReceived(String name, ImageMessage pir) {
        Object bitmapWrapper;

        System.out.println("******************** image received: " + name);
        // we may have ignored a request to load this
        // if so ignore the bitmap
        if (ignoredImages.containsKey(name)) {
            ignoredImages.remove(name);
            return;
        }
        if (pir.getIndexCount() > 0 || pir.getValueCount() > 0)
        {
            int[] xs = new int[pir.getIndexCount()];
            for (int i = 0; i < xs.length; i++)
            {
                xs[i] = pir.getIndex(i);
            }
            int[] ys = new int[pir.getValueCount()];
            for (int i = 0; i < ys.length; i++)
            {
                ys[i] = pir.getValue(i);
            }

            bitmapWrapper = AppContext.getInstance().getBitmapFactory().createStretchableBitmap(
                pir.getData().getBytes(),
                xs,
                ys,
                pir.getFlags(),
                pir.getLimit(),
                pir.getOffset(),
                pir.getSize()
            );

            bitmaps.put(name, bitmapWrapper);
        }
        else {
            BitmapFactory bmm = AppContext.getInstance().getBitmapFactory();
            bitmapWrapper = bmm.createBitmap(pir.getData().getBytes());
            bitmaps.put(name, bitmapWrapper);
        }

        Boolean flag = (Boolean) loadingFlags.remove(name);
        pendingRequests.remove(name);

        if(imagesToSave.removeElement(name) || (flag != null && flag)) {
            // Need to save the image
            try {
                AppContext.getInstance().getPersistenceManager().store("images/" + name, pir);
            } catch (LoadException e) {
            } catch (StorageFullException e) {
                e.printStackTrace();
            }
        }

        notifyImageLoaded(name);

        // Force a screen refresh
        DeviceScreen scr = AppContext.getInstance().getScreen();
        scr.requestRepaint();
    }

    /**
     * Retrieves a stretchable image from the cache.
     * @param name		the image name
     * @return	the bitmap wrapper with the given name, if exists,
     * and if it is a stretchable wrapper, otherwise null
     */
    public final Paddable getStretchable(String name) {
        if (name != null && name.startsWith("res://")) {
            name = name.substring(6);
        }
        Object o;
        if (bitmaps != null && name != null && bitmaps.containsKey(name)) {
            o = bitmaps.get(name);
            if (o instanceof Paddable) {
                return (Paddable)bitmaps.get(name);
            }
        }
        return null;
    }

    /**
     * Loads an image to the image manager.
     * @param name		the name of the image to load (also serves as the ID after loading)
     */
    public final void loadImage(String callback, String name, Boolean flag)
    {
        if (name == null || name.length() == 0) {
            // ignore requests to load null or empty images
            return;
        }

        try {
            if (flag == null)
                flag = Boolean.FALSE;
            ignoredImages.remove(name);
            loadImageInternal(callback, name, flag);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            // Clear the cache and try one more time
            bitmaps.clear();
            try {
                loadImageInternal(callback, name, flag);
            } catch (OutOfMemoryError oe1) {
                // Still ran out, nothing more to do
            }
        }
    }

    private void loadImageInternal(String callback, String name, Boolean flag) {
        boolean resource = name.startsWith("res://");
        if (resource) {
            name = name.substring(6);
        }

        if (loadingFlags.containsKey(name) || bitmaps.containsKey(name)) {
            // The image is currently loading or already loaded
            return;
        }

        // Lets try finding the record locally
        ImageMessage pir = null;
        if (!resource) {
            PersistenceManager store = AppContext.getInstance().getPersistenceManager();
            try {
                pir = store.retrieveBitmap("images/" + name);
            } catch (LoadException | ResourceException e) {
            }
        }

        // Check for specific resource image
        byte[] resb;
        if (pir == null && (resb = ColorUtil.getResourceBytes(name + ".img")) != null) {
            // Wrap the bytes in a stream
            ByteArrayInputStream is = new ByteArrayInputStream(resb);
            try {
                pir = ImageMessage.parseFrom(CodedInputStream.newInstance(is));
            } catch (IOException iox) {
                pir = null;
            }
        }

        if (pir != null) {
            // Got it .. replay this into the image store
            loadingFlags.put(name, Boolean.FALSE);
            System.out.println("name1: " + name);
            System.out.println("pir1: " + pir);
            imageReceived(name, pir);
            return;
        }

        byte[] source = ColorUtil.getResourceBytes(name);
        if (source != null) {
            // Try loading the image directly
            BitmapFactory bmm = AppContext.getInstance().getBitmapFactory();
            try {
                Object w = bmm.createBitmapFromSource(name, source);
                if (w != null)
                    putImage(name, w);
            }
            catch (Throwable oe) {
                System.out.println("Error loading image " + name);
                return;
            }
        } else if (!resource) {
            loadingFlags.put(name, flag);
            if (callback != null)
                NetworkTransport.getInstance().sendString(callback, name);
        }
    }

    /**
     * Drops every image of a group
     */
    public final void dropImageGroup(String group) {
        if (group != null) {
            PreallocatedVector vb = (PreallocatedVector)imageGroups.get(group);
            if (vb != null) {
                for (int i = 0; i < vb.size(); i++) {
                    dropImage((String)vb.elementAt(i));
                }
                imageGroups.remove(group);
            }
        }
    }

    private void addToGroup(String group, String name) {
        if (group != null) {
            PreallocatedVector vb = (PreallocatedVector)imageGroups.get(group);
            if (vb == null) {
                vb = new PreallocatedVector();
                imageGroups.put(group, vb);
            }
            vb.addElement(name);
        }
    }

    public final String requestHttpImage(String url, String group) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            throw new IllegalArgumentException("HTTP url required");
        String name = url.substring(7);
        if (url.startsWith("https://"))
            name = url.substring(8);
        System.out.println("******************** loading: " + url);

        if (!loadingFlags.containsKey(name) && !bitmaps.containsKey(name)) {
            addToGroup(group, name);
            loadingFlags.put(name, Boolean.FALSE);
            HttpGetOperation httpOp = new HttpGetOperation(url);
            pendingRequests.put(name, httpOp);
            AppContext.getInstance().getHttpClient().addOperation(httpOp);
            System.out.println("******************** done http request for :" + url);
        }
        return name;
    }

    public final String scheduleHttpImage(final HttpOperation httpOp, String group) {
        String url = httpOp.getUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String name = url.substring(url.startsWith("https://") ? 8 : 7);
            synchronized (this) {
                if (!loadingFlags.containsKey(name) && !bitmaps.containsKey(name)) {
                    addToGroup(group, name);
                    loadingFlags.put(name, Boolean.FALSE);
                    pendingRequests.put(name, httpOp);
                    AppContext.getInstance().getHttpClient().addOperation(httpOp);
                } else if (loadingFlags.containsKey(name) && !bitmaps.containsKey(name)) {
                } else {
                    httpOp.receivedData = name;
                    httpOp.contentLength = name.length();
                    if (httpOp.listener != null)
                        httpOp.listener.onValue(httpOp, 0);
                }
                return name;
            }
        } else {
            throw new IllegalArgumentException("HTTP url required");
        }
    }

    /**
     * Given a map name value that points to an http url, we will load the bitmap from there.
     * If it is already loading or loaded then it will not load it.
     */
    public final String loadHttpImageRequest(NamedValue nv) {
        if (!nv.getText().startsWith("http://") && !nv.getText().startsWith("https://"))
            throw new IllegalArgumentException("HTTP url required");
        String name = nv.getText().substring(7);
        if (nv.getText().startsWith("https://"))
            name = nv.getText().substring(8);
        httpRequests.put(name, nv);
        return requestHttpImage(nv.getText(), null);
    }

    /**
     * Queues an image for save
     * @param imageName	the name of the image to queue for save
     */
    public final void queueImageSave(String callback, String imageName)
    {
        if (callback != null) {
            if (loadingFlags.containsKey(imageName))
                loadingFlags.remove(imageName);

            imagesToSave.addElement(imageName);
            NetworkTransport.getInstance().sendString(callback, imageName);
        }
    }

    /**
     * Clears the specified image from the image cache.
     * @param keyName	the image to clear from the cache.
     */
    public final void dropImage(String keyName)
    {
        if (keyName == null)
            return;
        if (keyName.startsWith("res://")) {
            keyName = keyName.substring(6);
        }
        if (loadingFlags.containsKey(keyName)) {
            loadingFlags.remove(keyName);
            if (pendingRequests.containsKey(keyName)) {
                HttpOperation httpOp = (HttpOperation)pendingRequests.remove(keyName);
                httpOp.cancel();
            }
            ignoredImages.put(keyName, Boolean.TRUE);
        }
        else if (bitmaps.containsKey(keyName)) {
            Object o = bitmaps.get(keyName);
            // release image resources immediately.
            if (o instanceof DrawSurface) {
                ((DrawSurface) o).cleanup();
            }
            bitmaps.remove(keyName);
        } else
            ignoredImages.put(keyName, Boolean.TRUE);
    }

    /**
     * Retrieves a bitmap from the cache.
     * @param name		the image name
     * @return	the bitmap with the given name, if exists; a stretchable
     * wrapper is returned at its minimum size
     */
    public final DrawSurface getBitmap(String name) {
        Object o;
        if (name != null && name.startsWith("res://")) {
            name = name.substring(6);
        }
        if (bitmaps != null && name != null) {
            o = bitmaps.get(name);
            if (o instanceof DrawSurface) {
                return (DrawSurface) o;
            } else if (o instanceof Paddable) {
                Paddable bw = (Paddable) o;
                return bw.getStretchedInstance(bw.getMinimumWidth(), bw.getMinimumHeight());
            }
        }
        return null;
    }

    public final DrawSurface getImage(String name, double ox, double oy, int sty) {
        if (name.startsWith("res://")) {
            name = name.substring(6);
        }
        DrawSurface retval;
        Paddable im;
        // first see if this image can be easily scaled by the graphics engine
        if ((im = ImageCache.getInstance().getStretchable(name)) != null) {
            retval = im.getStretchedInstance(ox, oy);
        }
        else {
            keyBuffer.delete(0, 128);
            keyBuffer.append(name).append(':').append((int) (ox * 1000)).append(
                    ':').append((int) (oy * 1000)).append(':').append(sty);
            retval = (DrawSurface) stretchCache.get(keyBuffer.toString());
            if (retval == null) {
                retval = ImageCache.getInstance().getBitmap(name);
                if (retval != null) {
                    switch (sty) {
                        case 1: {
                            // tiled
                            retval = AppContext.getInstance().getBitmapFactory().tileImage(retval, ox, oy);
                            stretchCache.put(keyBuffer.toString(),
                                             retval);
                            break;
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Notifies the image listeners for the image of the state change.
     */
    private static void notifyImageLoaded(String imageName)
    {
        // Fetch the list of listeners for this image
        Vector imageListeners = (PreallocatedVector)listeners.remove(imageName);
        if (imageListeners != null) {
            while (imageListeners.size() > 0) {
                Object o = (Object)imageListeners.elementAt(0);
                imageListeners.removeElementAt(0);
                if (o instanceof LuaCallback) {
                    LuaCallback cb = (LuaCallback)o;
                    instance.runMethodOnObject(cb, "imageLoaded", imageName);
                }
            }
        }
    }

    /**
     * Loads the class, and throws an Error if the class is not found.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Adds the specified image listener to the listener list.
     *
     * @param imageName		the image name to add the listener for
     * @param imageListener	the function to notify when the image is loaded
     */
    static void addImageListener(String imageName, LuaCallback imageListener)
    {
        // Get the listener list for this image
        Vector imageListeners = (PreallocatedVector)listeners.get(imageName);
        if (imageListeners == null) {
            // Create a new listener list
            imageListeners = new PreallocatedVector();
            listeners.put(imageName, imageListeners);
        }

        // Add a listener
        imageListeners.addElement(imageListener);
    }

    /**
     * Retrieves the physical singular instance of the class.
     *
     * @return	the physical singular instance of the class
     */
    static ImageCache getManager()
    {
        return instance;
    }

    /**
     * Retrieves the map that associates the names of images with their
     * bitmap objects.
     *
     * @param mgr		the image manager instance
     * @return		the map that associates the names of images with their
     * bitmap objects
     */
    static Hashtable getImages(ImageCache mgr)
    {
        return mgr.bitmaps;
    }

   /**
     * Retrieves the map that associates the names of images with the
     * flags of their loading state.
     *
     * @param mgr		the image manager instance
     * @return		the map that associates the names of images with
     * the flags of their loading state.
     */
    static Hashtable getLoadingFlags(ImageCache mgr)
    {
        return mgr.loadingFlags;
    }

    public static final void register() {
        LuaBinding.registerClass("ImageManager",
                (imageManagerClass == null)
                ? (imageManagerClass = ImageCache.loadClass("unnamed.ImageCache"))
                : imageManagerClass);

        // common methods
        LuaBinding.registerMethod("loadImage", new LoadImageFunction());
        LuaBinding.registerMethod("updateImage", new UpdateImageFunction());
        LuaBinding.registerMethod("dropImage", new DropImageFunction());
        LuaBinding.registerMethod("dropImageGroup", new DropImageGroupFunction());
        LuaBinding.registerMethod("imageLoaded", new ImageExistsFunction());
        LuaBinding.registerMethod("imageLoading", new ImageLoadingFunction());
        LuaBinding.registerMethod("loadHttpImage", new LoadHttpImageFunction());

        LuaBinding.commitClass();

        instance = new ImageCache();
    }

}
