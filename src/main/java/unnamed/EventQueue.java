/*
 * Runs one background thread that moves timed items into a ready queue consumed through
 * nextMessage. Immediate items go to eventQueue, high-priority ones to deferredQueue, and timed
 * ones to delayedQueue, which is kept sorted by due time. run sleeps on delayedQueue until the
 * head is due, then appends its payload to eventQueue. nextMessage blocks until something is ready
 * and favours deferred items up to a burst limit. The running flag is static, so every instance
 * shares one thread.
 */
package unnamed;

public final class EventQueue implements Runnable {
	
	final class DelayedTask {
		
		long dueTime;
		Object payload;
		
		public DelayedTask(Object payload, long dueTime) {
			super();
			this.dueTime = dueTime;
			this.payload = payload;
		}
	}
	
	private static volatile boolean running = false;

	private Thread thread;

	private static final EventQueue instance = new EventQueue();
	
	private PreallocatedVector eventQueue = new PreallocatedVector();
	/**
	 * Guarded by the eventQueue lock, so nextMessage can wait on one monitor for both ready
	 * queues.
	 */
	private PreallocatedVector deferredQueue = new PreallocatedVector();
	private PreallocatedVector delayedQueue = new PreallocatedVector();
	
	private int burstCount = 0;

	public EventQueue() {
		super();
		this.start();
	}

	public static final EventQueue getInstance() {
		return instance;
	}

	public final void post(Object event) {
		synchronized (this.eventQueue) {
			this.eventQueue.addElement(event);
			this.eventQueue.notifyAll();
		}
	}

	public final void invokeLaterWithHighPriority(Object event) {
		synchronized (this.eventQueue) {
			this.deferredQueue.addElement(event);
			this.eventQueue.notifyAll();
		}
	}

	public final void invokeLater(Object command) {
		synchronized (this.eventQueue) {
			this.eventQueue.addElement(command);
			this.eventQueue.notifyAll();
		}
	}

	public final void enqueue(Object task) {
		synchronized (this.eventQueue) {
			this.eventQueue.addElement(task);
			this.eventQueue.notifyAll();
		}
	}
	
	/**
	 * Removes only the first delayed entry whose payload is the same object; items already moved
	 * to eventQueue are not affected.
	 */
	public final void cancel(Object payload) {
		synchronized(this.delayedQueue) {
			int count = this.delayedQueue.size();
			for (int index = 0; index < count; index++) {
				DelayedTask task = (DelayedTask)this.delayedQueue.elementAt(index);
				if (task.payload == payload) {
					this.delayedQueue.removeElementAt(index);
					break;
				}
			}
		}
	}
	
	public final void schedule(Object event) {
		this.post(event);
	}

	public final void schedule(Object event, long delay) {
		this.invokeLaterAfterDelay(event, delay);
	}

	public final void postDelayed(Object event, long delay) {
		this.invokeLaterAfterDelay(event, delay);
	}

	public final void postDelayedRunnable(Runnable command, long delay) {
		this.invokeLaterAfterDelay(command, delay);
	}
	
	public final void invokeLaterAfterDelay(Object payload, long delay) {
		DelayedTask task = new DelayedTask(payload, System.currentTimeMillis() + delay);
		synchronized(this.delayedQueue) {
			// keep the queue sorted by due time
			int index, count = this.delayedQueue.size();
			// The scan stops at the first entry due strictly later, so equal due times keep
			// insertion order. With entries due at 100 and 200, a new one due at 200 goes at index
			// 2.
			for (index = 0; index < count; index++) {
				DelayedTask scheduledTask = (DelayedTask)this.delayedQueue.elementAt(index);
				if (scheduledTask.dueTime > task.dueTime) {
					break;
				}
			}
			this.delayedQueue.insertElementAt(task, index);
			// Only a new head changes how long run must sleep, so only then is the waiting thread
			// woken.
			if (index == 0) {
				this.delayedQueue.notifyAll();
			}
		}
	}
	
	public final Object nextMessage() {
		synchronized (this.eventQueue) {
			// The 1000 ms timeout lets the loop see running turn false even without a notify.
			while (EventQueue.running && (this.eventQueue.size() == 0) && (this.deferredQueue.size() == 0)) {
				try {
					this.eventQueue.wait(1000);
				} catch (InterruptedException e) {
				}
			}
			// With 12 deferred items and one event waiting, deferred items 1 to 10 are returned
			// first. burstCount then reaches 10, so the event is returned and burstCount resets to
			// 0, and deferred items 11 and 12 follow.
			if (EventQueue.running) {
				// Deferred items are taken first; after 10 of them in a row,
				// a waiting event gets one turn.
				if (((this.burstCount < 10) || (this.eventQueue.size() == 0)) && (this.deferredQueue.size() > 0)) {
					Object request = this.deferredQueue.elementAt(0);
					this.deferredQueue.removeElementAt(0);
					this.burstCount++;
					return request;
				} else {
					this.burstCount = 0;
					Object request = this.eventQueue.elementAt(0);
					this.eventQueue.removeElementAt(0);
					return request;
				}
			} else {
				return null;
			}
		}
	}

	private synchronized boolean isRunning() {
		return EventQueue.running;
	}

	/**
	 * Does nothing while running is true, so a second instance never starts its own thread.
	 */
	public synchronized void start() {
		if (!this.isRunning()) {
			EventQueue.running = true;
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public final void resume() {
		this.start();
	}

	/**
	 * Clears all three queues and wakes every waiter, so run and any nextMessage caller see
	 * running false and return. Pending items are discarded, not delivered.
	 */
	public final void stop() {
		synchronized (this) {
			EventQueue.running = false;
		}
		synchronized (this.eventQueue) {
			this.deferredQueue.removeAllElements();
			this.eventQueue.removeAllElements();
			this.eventQueue.notifyAll();
		}
		synchronized (this.delayedQueue) {
			this.delayedQueue.removeAllElements();
			this.delayedQueue.notifyAll();
		}
	}

	public final void run() {
		// The lock is released only while waiting, which lets posting and cancelling happen
		// between sleeps. The eventQueue lock is taken inside this one, and no shown method nests
		// them the other way.
		synchronized (this.delayedQueue) {
			while (EventQueue.running) {
				// wait for an item
				if (this.delayedQueue.size() == 0) {
					try {
						this.delayedQueue.wait();
					} catch (InterruptedException e) {
					}
					continue;
				}
				DelayedTask task = (DelayedTask)this.delayedQueue.elementAt(0);
				long delay = task.dueTime - System.currentTimeMillis();
				// while still running and the due time has not been reached, go back to sleep
				while (EventQueue.running && (delay > 0)) {
					try {
						this.delayedQueue.wait(delay);
					} catch (InterruptedException e) {
					}	
					// An earlier item inserted at the head during the sleep replaces the task
					// being waited for.
					if ((this.delayedQueue.size() > 0) && (this.delayedQueue.elementAt(0) != task)) {
						// entry inserted at the start of the queue, we've got a new task
						task = (DelayedTask)this.delayedQueue.elementAt(0);
					}
					delay = task.dueTime - System.currentTimeMillis();
				}
				// A task cancelled while the thread slept is gone from the queue and is dropped
				// here.
				if (this.delayedQueue.contains(task)) {
					// we got to dueTime without being cancelled in the mean-time
					this.delayedQueue.removeElement(task);
					synchronized (eventQueue) {
						eventQueue.addElement(task.payload);
						eventQueue.notifyAll();
					}	
				}
			}
		}
	}
}
