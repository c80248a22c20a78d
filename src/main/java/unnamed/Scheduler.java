package unnamed;

import java.util.Vector;

/*
 * A simple serial task queue: requests are executed one at a time on a
 * background thread, in the order they arrive.
 */

final class Scheduler implements Runnable {
	
	final private Vector pending;
	volatile boolean running;
	private volatile boolean paused;

	Scheduler() {
		super();
		this.running = true;
		this.paused = false;
		// init the list
		this.pending = new Vector();
		// start processing requests
		Thread thread;
		(thread = new Thread(this)).start();
	}

	// Add a request to the queue awaiting execution
	final void post(Request request) {
		synchronized (this) {
			this.pending.addElement(request);
			this.notify();
		}
	}

	public final void run() {
		while (this.running) {
			Request request = null;			
			synchronized (this) {
				if (this.pending.size() > 0) {
					// take next item if there is one
					request = (Request)this.pending.firstElement();
					this.pending.removeElementAt(0);
				} else {
					// Waiting releases the lock so post can add a request; after waking, the loop
					// checks the queue again before taking anything.
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (request != null) {
				// Runs outside the lock so post never blocks on a request; any Exception or Error
				// is printed and the next request still runs.
				try {
					request.execute();
				} catch (Exception iae) {
					iae.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}
}
