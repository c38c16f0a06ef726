/*
 * Base handler that runs work under a guard and sends pipeline exceptions to AssertHelper as
 * either recovered or warned.
 */
package app.core;

import org.jboss.netty.channel.ChannelPipelineException;

@SuppressWarnings("deprecation")
public abstract class AbstractPipelineExceptionHandler implements MediaSelection {

    protected AbstractPipelineExceptionHandler() {
    }

    /**
     * Catches any Throwable, errors included, and reports the failure against the store's root
     * folder instead of rethrowing it.
     */
    @Override
    public TaskState runGuarded(MediaLibraryStore store, Runnable runnable) {
        try {
            runnable.run();
            return AssertHelper.ok(store.getRootFolder());
        } catch (Throwable e) {
            return AssertHelper.failed(store.getRootFolder(), e);
        }
    }

    protected boolean isRecoverable(ContentHolder2 secondary, Throwable e) {
        return false;
    }

    @Override
    public void onException(MediaLibraryStore store, ContentHolder2 secondary,
            ChannelPipelineException e) {
        // Reports the wrapped cause when there is one, else the pipeline exception itself. Because
        // the default isRecoverable returns false, every exception goes to warn unless a subclass
        // overrides it.
        Throwable original = e.getCause();
        if (original == null) {
            original = e;
        }
        if (isRecoverable(secondary, original)) {
            AssertHelper.recover(secondary.getSecondary(), original);
        } else {
            AssertHelper.warn(secondary.getSecondary(), original);
        }
    }

}
