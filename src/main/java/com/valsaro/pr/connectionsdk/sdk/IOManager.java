package com.valsaro.pr.connectionsdk.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Manages execution of IO related operations: network operations more specifically.
 */
public class IOManager implements Runnable {

    public PriorityBlockingQueue<IOJob> jobQueue;
    public boolean running = true;
    public MainThreadHandler mainHandler = null;
    public static IOManager instance;

    /**
     * Whether the {@link PriorityBlockingQueue} still holds jobs waiting to be executed.
     * @return true if jobs are queued.
     */
    public static synchronized boolean getIOManagerBusy() {

        if(getInstance() == null || getInstance().jobQueue == null)
        {
            throwNotInitialized();
        }

        return getInstance().jobQueue.size() > 0;
    }

    public static synchronized int getJobsInQueue()
    {
        if(getInstance() == null || getInstance().jobQueue == null)
        {
            throwNotInitialized();
        }

        return getInstance().jobQueue.size();
    }

    public static void throwNotInitialized() throws RuntimeException {
        CsdkLog.e("CSDK not initialized.");
        throw new RuntimeException("Exception trying to use CSDK before initialized.");
    }

    public static synchronized IOManager getInstance()
    {
        if(instance == null)
        {
            // The first caller creates the singleton with five worker threads. The null checks in
            // the static helpers therefore never fire once this has run.
            instance = new IOManager(5);
        }

        return instance;
    }

    /**
     * Initialize IOManager
     * @param threadCount Number of threads to spawn for executing IO jobs
     */
    public IOManager(int threadCount)
    {
        // A second direct construction throws, so every instance must come from getInstance().
        if(instance != null)
        {
            throw new RuntimeException("Use getInstance() only to create instance of EventCollector.");
        }

        Thread t;
        mainHandler = new MainThreadHandler(Looper.getMainLooper());
        // 32 is only the initial capacity; the queue grows as needed and orders jobs by IOJob's
        // natural ordering.
        jobQueue = new PriorityBlockingQueue<>(32);

        for (int i = 0; i < threadCount; i++) {
            // All worker threads share this same Runnable, and so share one queue and one running
            // flag.
            t = new Thread(this);
            t.setName(String.format("%s-%d", "IOManager", i));
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        }
    }

    /**
     * Add {@link IOJob} to IO Manager to be fetched by one of the {@link IOManager} threads to be executed.
     *
     *
     * @param job {@link IOJob} job
     */
    static public synchronized void addJob(IOJob job)
    {
        if(getInstance() == null || getInstance().jobQueue == null)
        {
            throwNotInitialized();
        }

        getInstance().jobQueue.add(job);
    }

    @Override
    public void run() {
        // This overwrites the numbered name set in the constructor, so every worker logs as
        // "IOManager".
        Thread.currentThread().setName("IOManager");
        IOJob job = null;

        while(running)
        {
            try {
                Message response;


                // Reset before take() so that, if take() is interrupted, the catch block does not
                // flag the previous job as failed.
                job = null;
                // Blocks until a job is available. A thread waiting here does not notice
                // terminate() until it receives another job.
                job = jobQueue.take();
                long start = System.currentTimeMillis();

                CsdkLog.d(String.format("%s Running Job: %s", Thread.currentThread().getName(), job.name));

                response = new Message();
                response.obj = job;
                // Exceptions thrown by the callable are caught below. In that case the job is
                // marked as an error and delivered so that its onError consumer is called.
                job.networkResponse = (NetworkResponse) job.callable.call();

                long nowTime = System.currentTimeMillis()-start;
                CsdkLog.d(String.format("%s Finished in %dms ", job.name, nowTime));

                // If no handler posted, default to main thread.
                if(job.handler == null)
                {
                    // Without a handler the result always goes to the main thread, whatever thread
                    // queued the job.
                    mainHandler.sendMessage(response);
                }

                // If handler is posted ...
                else
                {
                    // ... and observer is observing the main thread
                    if((job.observableThread != null) && (job.observableThread == Looper.getMainLooper().getThread()))
                    {
                        // An observer on the main thread goes through mainHandler rather than its
                        // own handler; both post to the main looper.
                        mainHandler.sendMessage(response);
                    }

                    // ... otherwise, send to posted handler with other thread.
                    else
                    {
                        // Ensure handler is still alive.
                        if(job.handler.getLooper() == null)
                        {
                            String msg = "Receiving Looper died before response delivery.";
                            CsdkLog.e(msg);
                            // The response is dropped and the loop moves to the next job, so
                            // neither onNext nor onError is called.
                            continue;
                        }

                        // Ensure thread associated with handler is still alive
                        Thread thread = job.handler.getLooper().getThread();
                        if((thread == null) || !thread.isAlive())
                        {
                            String msg = "Receiving thread died before response delivery.";
                            CsdkLog.e(msg);
                            continue;
                        }

                        // Deliver
                        job.handler.sendMessage(response);
                    }
                }

            } catch (Exception e) {
                CsdkLog.e(e);

                if(job != null)
                {
                    // Issue encountered executing job.
                    job.error = true;

                    Message errorResponse = new Message();
                    errorResponse.obj = job;
                    if((job.handler == null) || (job.observableThread == Looper.getMainLooper().getThread()))
                    {
                        mainHandler.sendMessage(errorResponse);
                    }
                    else
                    {
                        job.handler.sendMessage(errorResponse);
                    }
                }
            }
        }
    }

    public void terminate()
    {
        // This is not volatile, and workers check it only between jobs, so a stop may be delayed
        // or go unseen.
        running = false;
    }

    public static class MainThreadHandler extends Handler
    {
        public MainThreadHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Ensure object is of correct type
            Object object = msg.obj;
            // Messages that do not carry an IOJob are ignored.
            if((object != null) && (object instanceof IOJob))
            {
                IOJob job = (IOJob) object;
                TmoConsumer<NetworkResponse> consumer = null;

                // on error
                if(job.error || job.networkResponse == null)
                {
                    consumer = job.onError;
                }

                // on next
                else
                {
                    consumer = job.onNext;
                }

                if(consumer != null)
                {
                    consumer.accept(job.networkResponse);
                }
            }
        }
    }
}
