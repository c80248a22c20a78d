package unnamed;

public interface ResultListener {
	
	public void onValue(HttpOperation operation, int flag);
}
