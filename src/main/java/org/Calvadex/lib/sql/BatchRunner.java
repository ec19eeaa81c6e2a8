package org.Calvadex.lib.sql;

/**
 * The thread a batch of statements runs on (DatabaseConnection.doBatch). The batch asks it
 * between statements whether to stop: after cancel(), or once the thread is interrupted.
 */
public class BatchRunner extends Thread
{
	private static int batchCount = 0;
	private final int batchID;
	private volatile boolean cancelled = false;

	public BatchRunner(Runnable batch)
	{
		super(batch);
		synchronized (BatchRunner.class)
		{
			batchID = ++batchCount;
		}
		setName("BatchRunner-" + batchID);
	}
	public int getBatchID()
	{
		return batchID;
	}
	/**
	 * Asks the batch to stop before its next statement.
	 */
	public void cancel()
	{
		cancelled = true;
	}
	public boolean shouldCancel()
	{
		return cancelled;
	}
	public boolean shouldHalt()
	{
		return isInterrupted();
	}
	/**
	 * Nothing in the client pauses a batch, so it never waits.
	 */
	public boolean shouldPause()
	{
		return false;
	}
}
