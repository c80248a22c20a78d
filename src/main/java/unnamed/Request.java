package unnamed;

/*
 * A unit of work for the socket Scheduler thread.
 */
abstract class Request {
	abstract void execute();
}
