/*
 * A Runnable that, when run, calls Screen.popComponent.
 */
package unnamed;

final class DeferredRunner
    implements Runnable
{

    public final void run()
    {
        Screen.popComponent();
    }
}
