package unnamed;

public interface HttpOperationListener {
	
	public void onValue(HttpOperation operation, int status);
}
