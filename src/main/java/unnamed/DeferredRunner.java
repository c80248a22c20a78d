package unnamed;

final class DeferredRunner
    implements Runnable
{

    public final void run()
    {
        Screen.popComponent();
    }

    DeferredRunner()
    {
        this((byte) 0);
    }
    private DeferredRunner(byte byte0)
    {
    }
}
