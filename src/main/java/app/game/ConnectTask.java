/*
 * Performs a socket connection on its own thread. It opens the URL, attaches the client's streams
 * and worker threads, and writes an opening message straight to the socket. It then reports
 * success to the session, or on any exception closes the client and reports failure.
 */
package app.game;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable
{
  ConnectTask(SocketClient owner, String url)
  {
	  this.owner = owner;
	  this.url = url;

  }

  public final void run()
  {
    try
    {
    	SocketClient.setReadThread(owner, new Thread(new ConnectRunnable(this)));
    	SocketClient.getReadThread(owner).start();
      owner.lastActivity = System.currentTimeMillis();
      // connecting stays true until the opening message is written, so connect ignores duplicate
      // calls meanwhile.
      owner.connecting = true;
      owner.connected = true;
      owner.socket = (SocketConnection)Connector.open(url);
      owner.output = owner.socket.openDataOutputStream();
      owner.input = owner.socket.openDataInputStream();
      // The write thread runs the client's Reader and the ping thread its Writer, as the getters
      // return them.
      SocketClient.setWriteThread(owner, new Thread(SocketClient.getReader(owner)));
      SocketClient.setPingThread(owner, new Thread(SocketClient.getWriter(owner)));
      SocketClient.getWriteThread(owner).start();
      SocketClient.getPingThread(owner).start();
      SocketClient.setLastPingTime(owner, System.currentTimeMillis());
      // Written directly rather than queued, and before encryption is enabled, so it goes out
      // unencrypted.
      SocketClient.writeMessageFor(owner, new DataReader((byte) -27));
      owner.connecting = false;
      owner.session.onConnectOK();
      return;
    }
    catch (Exception e)
    {
      // onDisconnect resets the clock and closes every stream and thread before the session is
      // told.
      owner.onDisconnect();
      if (owner.session != null)
        owner.session.onConnectFail();
    }
  }

  private final String url;
  final SocketClient owner;
}
