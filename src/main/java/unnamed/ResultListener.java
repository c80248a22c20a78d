package unnamed;

public interface ResultListener {
	
	public void onValue(HttpOperation2 operation, int flag);
}
