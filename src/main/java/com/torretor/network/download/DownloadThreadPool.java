/*
 * Runs queued requests on a fixed set of background threads shared through one lazily created
 * instance. addTask puts a request in a priority queue and wakes waiting workers; each worker
 * takes one request under the queue's lock, then calls execute outside it, so at most WORKER_NUM
 * requests run at once.
 */
package com.torretor.network.download;

import com.torretor.net.IRequest;
import com.torretor.utils.Logger;

import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadThreadPool {
	
    public static int WORKER_NUM = 3;
    public static Object mLock = new Object();
    /**
     * volatile lets the unsynchronized first check see a fully built instance; the second check
     * under mLock stops two threads from both creating one.
     */
    private static volatile DownloadThreadPool mInst = null;
    public PoolWorker[] mWorkers = new PoolWorker[WORKER_NUM];
    private PriorityBlockingQueue<IRequest> mNetworkQueue = new PriorityBlockingQueue<IRequest>();  
    public static final int SYSTEM_BUSY_TASK_COUNT = 150;
    public static boolean mIsBusy = false;

    private DownloadThreadPool() {
		for (int i = 0; i < mWorkers.length; i++) {
			mWorkers[i] = new PoolWorker();
		}
	}
	
	public static DownloadThreadPool getInstance() {
		if(mInst == null) {
			synchronized (mLock) {
				if(mInst == null)
					mInst = new DownloadThreadPool();
			}
		}
		return mInst;
	}
    
    /**
     * notifyAll requires holding the queue's monitor, the same one workers wait on.
     */
    public void addTask(IRequest r) {
		synchronized (mNetworkQueue) {
			mNetworkQueue.add(r);
			mNetworkQueue.notifyAll();
		}
	}
    
    /**
     * Stopping only clears each worker's flag; a worker inside execute finishes that request
     * first.
     */
    public synchronized void destroy() {
        for (int i = 0; i < WORKER_NUM; i++) {
            mWorkers[i].stopWorker();
            mWorkers[i] = null;
        }
        mNetworkQueue.clear();
    }
    
    private class PoolWorker extends Thread {	
    	
    	private volatile boolean isRunning = true;
    	
    	public PoolWorker() {
			this.start();
		}
    	
    	public void stopWorker(){
    		isRunning = false;
    	}
    	
    	public void run() {
			while (isRunning) {
				try {
					IRequest r;
					synchronized (mNetworkQueue) {
						// wait() releases the lock, and the 30 ms timeout rechecks the queue and
						// the running flag even without a notify. Every taker holds this lock, so
						// poll() gives null only when the worker was stopped on an empty queue.
						while (isRunning && mNetworkQueue.isEmpty()) {
							try {
								mNetworkQueue.wait(30);
							}
							catch (Exception ex) {
							}
						}
						r = mNetworkQueue.poll();
					}
					
					if (r != null) {
						Logger.wtf("%s",r.getClass().getName());
						// An exception from execute is logged below and the worker goes back to
						// waiting.
						r.execute();
					}
				}
				catch (Exception e) {
					Logger.wtf("thread pool exception : %s", e.getMessage());
				}
			}
		}
    	
    }
}
