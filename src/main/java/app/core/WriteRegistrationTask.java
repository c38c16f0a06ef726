/*
 * Carries a deferred setInterestOps call. AbstractNioWorker hands it to the channel's write
 * executor when called off the I/O thread, and run() replays the same arguments on whatever thread
 * executes it.
 */
package app.core;

class WriteRegistrationTask implements Runnable {

    final AbstractNioWorker worker;
    final ChannelContext channelContext;
    final TaskState callback;
    final int ops;

    WriteRegistrationTask(AbstractNioWorker worker, ChannelContext channelContext, TaskState callback, int ops) {
        super();
        this.worker = worker;
        this.channelContext = channelContext;
        this.callback = callback;
        this.ops = ops;
    }

    @Override
    public void run() {
        worker.setInterestOps(channelContext, callback, ops);
    }

}
