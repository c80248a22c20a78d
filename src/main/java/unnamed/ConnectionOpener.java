package unnamed;

public interface ConnectionOpener {
    public StreamConnection open(String url, int mode);
}
