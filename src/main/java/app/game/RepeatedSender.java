/*
 * Runnable that prepares and starts 33, then sends the command repeatCount times with the given
 * delay value, pausing 20 ms between sends.
 */
package app.game;

public final class RepeatedSender implements Runnable
{
	private final int repeatCount;

	private final int delayMillis;

	private final int command;

	RepeatedSender(int repeatCount, int delayMillis, int command)
	{
		this.repeatCount = repeatCount;
		this.delayMillis = delayMillis;
		this.command = command;
	}

	public final void run()
	{
		GameData.prepare(33);
		NetworkClient.get().sendStart(33);

		for (int i = 0; i < this.repeatCount; ++i)
		{
			NetworkClient.get().send(33, this.delayMillis, this.command);

			try
			{
				// An interrupt is swallowed, so the loop still completes every send.
				Thread.sleep(20L);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
