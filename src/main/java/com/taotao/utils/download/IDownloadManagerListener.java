/*
 * Defines the callback set for download task events, all keyed by a BaseDownloadTask: pending,
 * progress, paused, completed, error and warn must be implemented by subclasses, while
 * blockComplete, connected, retry and started have empty bodies that subclasses may override.
 */
package com.taotao.utils.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public abstract class IDownloadManagerListener
{
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The empty default throws nothing, though overrides may throw any Throwable.
     */
    protected void     blockComplete(BaseDownloadTask task) throws Throwable
    {

    }

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
            int totalBytes)
    {

    }

    protected void retry(final BaseDownloadTask task, final Throwable ex,
            final int retryingTimes, final int soFarBytes)
    {

    }
    
    protected void    started(BaseDownloadTask task)
    {
        
    }

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);


}
