package com.torretor.net;

/**
 * A task for DownloadThreadPool. Its queue takes the highest getPriority() (see PRIORITY) first.
 */
public abstract class IRequest implements Comparable<IRequest> {

	public abstract int getPriority();

	/** Runs the task on a worker thread. */
	public abstract boolean execute() throws Exception;

	@Override
	public int compareTo(IRequest other) {
		return other.getPriority() - getPriority();
	}
}
