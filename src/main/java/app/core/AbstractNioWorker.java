/*
 * Runs a selector-driven I/O worker that sends ready keys to reads and writes and drains each
 * channel's queued write requests. processSelectedKeys hands readable keys to the subclass's
 * readKey and writable keys to onWritable, which clears writeSuspended and calls flushChannel.
 * flushChannel holds the context's writeLock while it takes ProxyEndpoint requests from
 * writeQueue, turns each into a Transfer and writes it to the channel. It sets OP_WRITE interest
 * when data is left over and clears it when the queue is empty. closeChannel and failPendingWrites
 * take the same lock and touch the same per-context state (currentRequest, currentTransfer,
 * writing, writeSuspended), so close and flush run one at a time. Work arriving off the I/O thread
 * is either queued through offerTask or reported through HostUtils future helpers instead of fired
 * events.
 */
package app.core;

import java.io.IOException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

abstract class AbstractNioWorker extends AbstractWorker implements IoWorker {
    /**
     * Every flushChannel call of this worker creates its transfers here; run() flushes it after
     * the base loop returns.
     */
    protected final TransferFactory taskQueue = new TransferFactory();

    AbstractNioWorker(Executor executor, Config2 config) {
        super(executor, config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Runnable task) {
        // Unordered, so the task runs inline when already on the I/O thread and is queued
        // otherwise.
        executeTask(task, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeTask(final Runnable task, boolean ensureOrdered) {
        // ensureOrdered sends even I/O-thread tasks through offerTask rather than running them
        // inline ahead of work already offered.
        if (ensureOrdered || !isInIoThread()) {
            offerTask(task);
        } else {
            task.run();
        }
    }

    @Override
    protected void onCancelledKey(SelectionKey key) {
        // The key's attachment must be the ChannelContext registered with it, or the cast throws.
        ChannelContext<?> context = (ChannelContext<?>) key.attachment();
        // No caller future exists here, so the close reports to a future derived from the context
        // itself.
        closeChannel(context, HostUtils.toFuture(context));
    }

    @Override
    protected WorkerThread newWorkerThread(int idx, Config2 config) {
        // Threads are named by index, e.g. idx 2 gives "New I/O worker #2".
        return new WorkerThread(this, "New I/O worker #" + idx, config);
    }

    @Override
    public void run() {
        super.run();
        // Runs once the selection loop in the base run() has returned.
        taskQueue.flush();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processSelectedKeys(Selector selector) throws IOException {
        Set<SelectionKey> keys = selector.selectedKeys();
        if (keys.isEmpty()) {
            return;
        }
        Iterator<SelectionKey> i = keys.iterator();
        while (i.hasNext()) {
            SelectionKey k = i.next();
            // Removed before handling because a selector never clears its selected-key set itself;
            // left in, the key would be handled again on the next pass even when not ready.
            i.remove();
            try {
                int readyOps = k.readyOps();
                // A readyOps of 0 also counts as readable, so such a key still reaches readKey;
                // readyOps = OP_WRITE (4) skips the read and only flushes.
                if ((readyOps & SelectionKey.OP_READ) != 0 || readyOps == 0) {
                    // A false result from readKey skips the write step for this key.
                    if (!readKey(k)) continue;
                }
                if ((readyOps & SelectionKey.OP_WRITE) != 0) {
                    onWritable(k);
                }
            } catch (CancelledKeyException cke) {
                // A key cancelled mid-use closes its channel instead of ending the whole loop.
                onCancelledKey(k);
            }
            // Checked after each key; on stop, the keys not yet reached stay in the selected set.
            if (!shouldStop()) {
                continue;
            }
            break;
        }
    }

    /**
     * Starts writing a newly queued request. If the channel is not connected, every pending write
     * fails. Otherwise it flushes only when readChannel declines, writes are not waiting on
     * OP_WRITE and no flush is running.
     */
    void scheduleWrite(ChannelContext<?> context) {
        if (!context.isConnected()) {
                /* Abort write request if channel not connected. */
            failPendingWrites(context);
            return;
        }
        // A true result from the subclass's readChannel ends the call without flushing.
        if (readChannel(context)) {
            return;
        }
        // nothing to do while writes are suspended or a flush is already running
        if (context.writeSuspended) {
            return;
        }
        // flushChannel sets writing while it holds writeLock, and its loop keeps polling
        // writeQueue, so a running flush can pick up the new request.
        if (context.writing) {
            return;
        }

        flushChannel(context);
    }


    /**
     * Flushes the channel unless its writes are suspended.
     */
    void resumeWrite(ChannelContext<?> context) {
        // While suspended, the flush is left to onWritable when the selector reports the channel
        // writable.
        if (!context.writeSuspended) {
            flushChannel(context);
        }
    }

    void onWritable(SelectionKey k) {
        final ChannelContext<?> context = (ChannelContext<?>) k.attachment();
        // Suspension ends before flushing; flushChannel sets it again if data is still left.
        context.writeSuspended = false;
        flushChannel(context);
    }

    /**
     * Writes queued requests in order until the queue is empty or the channel stops accepting
     * bytes. A partly written request stays in currentRequest/currentTransfer so the next call
     * resumes it at the Transfer's position. Afterwards it adjusts OP_WRITE and reports
     * writtenBytes through HostUtils.
     */
    protected void flushChannel(ChannelContext<?> context) {
        boolean open = true;
        boolean addOpWrite = false;
        boolean removeOpWrite = false;

        long writtenBytes = 0;

        // Captured once, before locking, to choose between fired events and future helpers at the
        // end.
        final boolean inIoThread = inIoThread(context);
        ProxyEndpoint currentRequest = null;
        final TransferFactory factory = taskQueue;
        final WritableByteChannel ch = (WritableByteChannel) context.channel;
        final Queue<ProxyEndpoint> writeQueue = context.writeQueue;
        // Bounds zero-byte attempts: with a spin count of 3, three transferFrom calls returning 0
        // in a row end the attempt, while the first nonzero write ends it at once.
        final int writeSpinCount = context.getConfig().getWriteSpinCount();

        synchronized (context.writeLock) {
            // Lets scheduleWrite see that a flush is under way; cleared after the loop.
            context.writing = true;
            for (; ; ) {
                currentRequest = context.currentRequest;
                TransferFactory.Transfer currentTransfer = null;
                TaskState currentFuture = null;
                try {
                    // No request in progress, so the next one is taken from the queue and given a
                    // fresh Transfer.
                    if (currentRequest == null) {
                        currentRequest = writeQueue.poll();
                        context.currentRequest = currentRequest;
                        if (currentRequest == null) {
                            // With the queue empty, OP_WRITE is no longer needed and writes are no
                            // longer suspended.
                            removeOpWrite = true;
                            context.writeSuspended = false;
                            break;
                        }
                        currentFuture = currentRequest.getTaskState();
                        currentTransfer = factory.createTransfer(currentRequest.getHandle());
                        context.currentTransfer = currentTransfer;
                    } else {
                        currentFuture = currentRequest.getTaskState();
                        // Resumes a request left partly written by an earlier call.
                        currentTransfer = context.currentTransfer;
                    }

                    final TransferFactory.Transfer transfer = currentTransfer;
                    long localWrittenBytes = 0;
                    // retry a limited number of times while the channel accepts no bytes
                    for (int i = writeSpinCount; i > 0; --i) {
                        localWrittenBytes = transfer.transferFrom(ch);
                        // Any progress ends the spin; a short write then falls through to the
                        // isDone check.
                        if (localWrittenBytes != 0) {
                            writtenBytes += localWrittenBytes;
                            break;
                        }
                        if (transfer.isDone()) {
                            break;
                        }
                    }

                    if (transfer.isDone()) {
                            /* Successful write - proceed to the next message. */
                        transfer.release();
                        currentTransfer = null;
                        context.currentRequest = null;
                        context.currentTransfer = null;
                        // The request's TaskState completes while writeLock is still held;
                        // continue then polls the next request.
                        currentFuture.complete();
                        continue;
                    }

                    // not everything was written; wait until the channel is writable again
                    addOpWrite = true;
                    // Set so scheduleWrite and resumeWrite leave the next flush to onWritable.
                    context.writeSuspended = true;
                    // Only the last spin's bytes are reported: a 10-byte write reports 10 along
                    // with transfer.getPosition() and getCount().
                    if (localWrittenBytes > 0) {
                            /* Notify progress listeners. */
                        currentFuture.progress(localWrittenBytes, transfer.getPosition(), transfer.getCount());
                    }
                } catch (AsynchronousCloseException e) {
                    // The loop runs again and picks the same request back up from
                    // context.currentRequest.
                    continue;
                } catch (Throwable t) {
                    // Any other failure drops the current request, releases its Transfer, fails
                    // its TaskState and reports the error.
                    if (currentTransfer != null) {
                        currentTransfer.release();
                    }
                    currentTransfer = null;
                    context.currentRequest = null;
                    context.currentTransfer = null;
                    if (currentFuture != null) {
                        currentFuture.fail(t);
                    }
                    if (inIoThread) {
                        HostUtils.fireExceptionCaught(context, t);
                    } else {
                        HostUtils.exceptionFuture(context, t);
                    }
                    // Only I/O errors close the channel; if it was still open, closeChannel fails
                    // the remaining queued writes, so the next iteration finds the queue empty.
                    if (t instanceof IOException) {
                        open = false;
                        closeChannel(context, HostUtils.toFuture(context));
                    }
                    continue;
                }

                // Reached only after a partial write, leaving the rest for OP_WRITE.
                break;
            }

            context.writing = false;

            // When this call closed the channel, interest ops are left untouched.
            if (open) {
                if (addOpWrite) {
                    enableWriteInterest(context);
                } else if (removeOpWrite) {
                    disableWriteInterest(context);
                }
            }
        }

        // Reported outside writeLock, after the interest change.
        if (inIoThread) {
            HostUtils.fireWriteComplete(context, writtenBytes);
        } else {
            HostUtils.scheduleTimeout(context, writtenBytes);
        }
    }

    static boolean inIoThread(ChannelContext<?> context) {
        // Uses the worker stored on the context, which lets static callers such as
        // failPendingWrites decide without a worker instance.
        return Thread.currentThread() == context.worker.ioThread;
    }

    /**
     * Adds OP_WRITE to the channel's interest set so the selector reports when it becomes writable.
     */
    protected void enableWriteInterest(ChannelContext<?> context) {
        Selector selector = this.selector;
        SelectionKey key = context.channel.keyFor(selector);
        // A null key means the channel is not registered with this selector, so there is nothing
        // to change.
        if (key == null) {
            return;
        }
        if (!key.isValid()) {
            // An invalid key is handled as cancelled, which closes the channel.
            onCancelledKey(key);
            return;
        }

        // The context's cached ops decide, so the key is written only when the bit changes: a
        // cached OP_READ (1) becomes 1 | 4 = 5.
        int interestOps = context.getInterestOps();
        if ((interestOps & SelectionKey.OP_WRITE) == 0) {
            interestOps |= SelectionKey.OP_WRITE;
            key.interestOps(interestOps);
            // Keeps the cache in step with the key.
            context.updateInterestOps(interestOps);
        }
    }

    /**
     * Mirror of enableWriteInterest: a cached 5 becomes 5 & ~4 = 1, and nothing is written if
     * OP_WRITE was already clear.
     */
    protected void disableWriteInterest(ChannelContext<?> context) {
        Selector selector = this.selector;
        SelectionKey key = context.channel.keyFor(selector);
        if (key == null) {
            return;
        }
        if (!key.isValid()) {
            onCancelledKey(key);
            return;
        }

        int interestOps = context.getInterestOps();
        if ((interestOps & SelectionKey.OP_WRITE) != 0) {
            interestOps &= ~SelectionKey.OP_WRITE;
            key.interestOps(interestOps);
            context.updateInterestOps(interestOps);
        }
    }

    /**
     * Connected and bound are read before the close, and they decide which events follow. The
     * future completes either way. Lifecycle events fire only for the call that finds the channel
     * open and closes it.
     */
    protected void closeChannel(ChannelContext<?> context, TaskState future) {
        // Sampled before the close, which changes both.
        final boolean connected = context.isConnected();
        final boolean bound = context.isBound();
        final boolean inIoThread = inIoThread(context);
        try {
            final boolean wasOpen;
            synchronized (context.writeLock) {
                // Done under writeLock so no flush is mid-write at the close, and only one caller
                // sees wasOpen true.
                wasOpen = context.channel.isOpen();
                context.channel.close();
            }
            wakeupSelector();
            if (wasOpen) {
                future.complete();
                if (connected) {
                    if (inIoThread) {
                        HostUtils.fireChannelDisconnected(context);
                    } else {
                        HostUtils.unbindFuture(context);
                    }
                }
                if (bound) {
                    if (inIoThread) {
                        HostUtils.fireChannelUnbound(context);
                    } else {
                        HostUtils.disconnectFuture(context);
                    }
                }
                // Queued writes fail before the closed notification goes out.
                failPendingWrites(context);
                if (inIoThread) {
                    HostUtils.fireChannelClosed(context);
                } else {
                    HostUtils.interestFuture(context);
                }
            } else {
                // Already closed: the future still completes, but no events fire.
                future.complete();
            }
        } catch (Throwable t) {
            // A failing close fails the future and reports the error.
            future.fail(t);
            if (inIoThread) {
                HostUtils.fireExceptionCaught(context, t);
            } else {
                HostUtils.exceptionFuture(context, t);
            }
        }
    }

    /**
     * Empties the current request and writeQueue and fails each TaskState. The cause is
     * NotYetConnectedException while connecting and ClosedChannelException otherwise. One
     * exception is then reported for the whole batch.
     */
    protected static void failPendingWrites(ChannelContext<?> context) {
        Exception cause = null;
        boolean fireExceptionCaught = false;

        // Clear out the pending requests and fail all their transfer state.
        synchronized (context.writeLock) {
            ProxyEndpoint currentRequest = context.currentRequest;
            // Clear the current state
            if (currentRequest != null) {
                if (context.isConnecting()) {
                    cause = new NotYetConnectedException();
                } else {
                    cause = new ClosedChannelException();
                }
                TaskState aFuture = currentRequest.getTaskState();

                if (context.currentTransfer != null) {
                    context.currentTransfer.release();
                    context.currentTransfer = null;
                }
                context.currentRequest = null;

                aFuture.fail(cause);
                fireExceptionCaught = true;
            }
            Queue<ProxyEndpoint> writeQueue = context.writeQueue;
            for (; ; ) {
                ProxyEndpoint req = writeQueue.poll();
                if (req == null) {
                    break;
                }
                // The cause is built lazily, so with no current request and an empty queue nothing
                // is created or fired; every failed request shares one instance.
                if (!fireExceptionCaught) {
                    if (context.isConnecting()) {
                        cause = new NotYetConnectedException();
                    } else {
                        cause = new ClosedChannelException();
                    }
                    fireExceptionCaught = true;
                }
                req.getTaskState().fail(cause);
            }
        }
        // Fired outside writeLock, once per call however many requests failed.
        if (fireExceptionCaught) {
            if (inIoThread(context)) {
                HostUtils.fireExceptionCaught(context, cause);
            } else {
                HostUtils.exceptionFuture(context, cause);
            }
        }
    }

    /**
     * Applies interest ops on the I/O thread; from any other thread it wraps its arguments in a
     * WriteRegistrationTask on the write executor, which calls back here.
     */
    void setInterestOps(ChannelContext<?> channelContext, TaskState task, int interestOps) {
        boolean offered = inIoThread(channelContext);

        if (!offered) {
            channelContext.getWriteExecutor().execute(new WriteRegistrationTask(this, channelContext, task, interestOps));
            return;
        }

        boolean changed = false;
        try {
            Selector selector = this.selector;
            SelectionKey key = channelContext.channel.keyFor(selector);
            // the OP_WRITE bit is managed by the write path, keep its current state
            interestOps = (interestOps & ~SelectionKey.OP_WRITE)
                    | (channelContext.getInterestOps() & SelectionKey.OP_WRITE);
            if (key == null || selector == null) {
                // Compared before updating: cached 5 with requested 1 merges to (1 & ~4) | (5 & 4)
                // = 5, so changed is false.
                changed = channelContext.getInterestOps() != interestOps;
                channelContext.updateInterestOps(interestOps);
                task.complete();

                if (changed) {
                    if (offered) {
                        HostUtils.fireReadEnabled(channelContext);
                    } else {
                        HostUtils.closeFuture(channelContext);
                    }
                }
                return;
            }

            // The key is written only when the merged value differs from the cache.
            if (channelContext.getInterestOps() != interestOps) {
                key.interestOps(interestOps);
                // compareAndSet lets one caller send the wakeup until wakeUpPending is reset.
                if (Thread.currentThread() != ioThread && wakeUpPending.compareAndSet(false, true)) {
                    selector.wakeup();
                }
                channelContext.updateInterestOps(interestOps);
                changed = true;
            }
            task.complete();
            if (changed) {
                if (offered) {
                    HostUtils.fireReadEnabled(channelContext);
                } else {
                    HostUtils.closeFuture(channelContext);
                }
            }
        } catch (CancelledKeyException ex) {
            // A cancelled key is reported as ClosedChannelException to both the task and
            // fireExceptionCaught.
            ClosedChannelException ex2 = new ClosedChannelException();
            task.fail(ex2);
            HostUtils.fireExceptionCaught(channelContext, ex2);
        } catch (Throwable t) {
            task.fail(t);
            HostUtils.fireExceptionCaught(channelContext, t);
        }
    }

    /**
     * A false result skips the write step for that key in processSelectedKeys.
     */
    protected abstract boolean readKey(SelectionKey key);
    
    /**
     * A true result makes scheduleWrite return without flushing.
     */
    protected abstract boolean readChannel(ChannelContext<?> context);
}
