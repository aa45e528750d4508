/*
 * Runs the connection steps for a NetworkClient on its own thread. It starts a watcher thread and
 * opens the socket, then opens both data streams and starts the client's sender and receiver
 * threads. It then writes a first packet, clears connecting and tells the handler. On any
 * exception it calls onError, which disconnects, and reports onConnectFailed when a handler is
 * set.
 */
package app.trade2;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

// Opens the socket on a background thread and starts the network threads
public final class ConnectTask implements Runnable {

	/**
	 * Full socket URL built by NetworkClient.connect, including any BlackBerry suffix.
	 */
	private final String url;
	
	ConnectTask(NetworkClient client, String url) {
		this.url = url;
		this.client = client;
	}

	@Override
	public final void run() {
	      try {
	         // The watcher thread is stored and started before the blocking Connector.open.
	         NetworkClient.setReadThread(this.client, new Thread(new ConnectWatcher(this)));
	         NetworkClient.getReadThread(this.client).start();
	         this.client.lastActivity = System.currentTimeMillis();
	         // connecting stays true until the first packet is written, so connect ignores further
	         // calls in the meantime.
	         this.client.connecting = true;
	         this.client.connected = true;
	         this.client.socket = (SocketConnection) Connector.open(this.url);
	         this.client.output = this.client.socket.openDataOutputStream();
	         this.client.input = this.client.socket.openDataInputStream();
	         NetworkClient.setSendThread(this.client, new Thread(NetworkClient.getSender(this.client)));
	         NetworkClient.setReceiveThread(this.client, new Thread(NetworkClient.getReceiver(this.client)));
	         NetworkClient.getSendThread(this.client).start();
	         NetworkClient.getReceiveThread(this.client).start();
	         // The ping time is stamped just before the first packet goes out.
	         NetworkClient.setPingSentAt(this.client, System.currentTimeMillis());
	         NetworkClient.writeFrom(this.client, new PacketReader((byte)-27));
	         this.client.connecting = false;
	         this.client.handler.onConnected();
	      } catch (Exception e) {
	         this.client.onError();
	         if(this.client.handler != null) {
	            this.client.handler.onConnectFailed();
	         }

	      }

	}

	final NetworkClient client;
}
