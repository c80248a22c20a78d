package unnamed;

public interface FontLoaderListener {
	public void onLoaded();
}
