/*
 * WebSocket endpoint for the scan actions. Each text frame is parsed as JSON, tagged with the
 * sender's remote address and passed to ActionFacade with this server as listener, and the reply
 * goes back on the same connection. scanBegin stores the tagged address as the current client;
 * images and statuses then go only to that connection until scanFinished or its close clears it.
 * Binary frames from clients are only logged.
 */
package ru.elvatro.sm.scanapp.socket;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.DefaultSSLWebSocketServerFactory;
import com.pusher.java_websocket.server.WebSocketServer;
import com.pusher.java_websocket.util.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

import ru.elvatro.sm.webstart.barcode.BarcodeMetadata;

public class ScanWssServer extends WebSocketServer implements ActionStateListener {

	private final Logger logger = Logger.getLogger(ScanWssServer.class.getName());
	/**
	 * The String form of a remote address, compared with each connection's address to find the
	 * recipient.
	 */
	String currentRemoteSocketAddress = null;
	
	public ScanWssServer(InetSocketAddress address) {
		super(address);
	}
	
	/**
	 * Installs a TLS socket factory from a JKS keystore read from a fixed file, used as both key
	 * material and trust store; main does not call it.
	 */
	public void configureSSL() throws Exception {
		String STORETYPE = "JKS";
		String KEYSTORE = "C:/Projects/SKDGit/Test-websocket/websocket-jar/server.jks";
		String STOREPASSWORD = "<keystore-password>";
		String KEYPASSWORD = "<key-password>";
		KeyStore ks = KeyStore.getInstance ( STORETYPE );
		File kf = new File ( KEYSTORE );
		ks.load (new FileInputStream(kf), STOREPASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, KEYPASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(ks);
		SSLContext sslContext = null;
		sslContext = SSLContext.getInstance( "TLS" );
		sslContext.init( kmf.getKeyManagers(), tmf.getTrustManagers(), null );
		setWebSocketFactory( new DefaultSSLWebSocketServerFactory( sslContext ) );
	}
	
	private void broadcast(String message) {
		for (WebSocket conn : connections()) {
			conn.send(message);
		}
	}
	
	private void broadcast(byte[] data) {
		for (WebSocket conn : connections()) {
			conn.send(data);
		}
	}
	
	/**
	 * Sends to at most one connection, the first whose address matches; with no current client the
	 * message is dropped.
	 */
	private void sendToCurrent(String message) {
		if (currentRemoteSocketAddress==null) return;
		for (WebSocket conn : connections()) {
			String addr = conn.getRemoteSocketAddress().toString();
			if (currentRemoteSocketAddress.equals(addr)) {
				conn.send(message);
				return;
			}
		}
	}
	
	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		conn.send("Welcome to the server!");
		logger.info("new connection to " + conn.getRemoteSocketAddress());
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		// Closing the current client's connection clears it, so later images and statuses are
		// dropped rather than sent elsewhere.
		if (String.valueOf(conn.getRemoteSocketAddress()).equals(currentRemoteSocketAddress)) {
			currentRemoteSocketAddress = null;
		}
		logger.info("closed " + conn.getRemoteSocketAddress() + " with exit code " + code + " additional info: " + reason);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		logger.info("received message from " + conn.getRemoteSocketAddress() + ": " + message);
		// A text frame that is not a JSON object makes this constructor throw before any reply is
		// sent.
		JSONObject o = new JSONObject(message);
		// scanBegin later reads this field to record the current client.
		o.put("remoteSocketAddress", conn.getRemoteSocketAddress().toString());
		String response = ActionFacade.getInstance().handleMessage(o, this);
		conn.send(response);
	}
	
	@Override
	public void onMessage(WebSocket conn, ByteBuffer message) {
		logger.info("received ByteBuffer from "	+	conn.getRemoteSocketAddress());
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (ex instanceof BindException) {
			// A failure to bind the port becomes an unchecked exception; other errors are only
			// printed.
			throw new IllegalStateException(ex);
		}
		System.err.println("an error occured on connection " + (conn!=null?conn.getRemoteSocketAddress():null)  + ":" + ex);
	}

	public void onStart() {
		logger.info("server started on port: " + getPort());
	}

	/**
	 * Sends one image to the current client as text: JPEG bytes, then Base64, then each Base64
	 * character as three digits, prefixed by the metadata JSON and "@@@@" when metadata is given.
	 */
	public void sendImage(BufferedImage img, BarcodeMetadata metadata) {
		logger.info("sendImage..." + "w=" + img.getWidth()+"; h="+img.getHeight() + "; metadata="+(metadata==null?"null":metadata.toJson()));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", baos);
			baos.flush();
			byte[] data = baos.toByteArray();
			baos.close(); 
			try {
				// Size grows about fourfold: 3000 JPEG bytes become 4000 Base64 characters and
				// 12000 digits.
				String b64data = encodeAsDigits(Base64.encodeBytes(data)); // text
				String json = "";
				if (metadata!=null) {
					json = metadata.toJson() + "@@@@"; //{metadata @@@@ b64data}
				}
				sendToCurrent(json + b64data);
				data = null;
			} finally {
				data = null;
			}
			logger.info("sendImage...OK");
		}  catch (IOException e) {
			logger.info("sendImage...ERROR: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike images and statuses, raw bytes go to every open connection.
	 */
	public void sendBytes(byte[] data) {
		logger.info("sendBytes..." + data.length);
		broadcast(data); // binary
		logger.info("sendBytes...OK");
	}
	
	public void sendStatus(int code, String message) {
		logger.info("sendStatus..." + message);
		JSONObject o = new JSONObject();
		o.put("type", "MSG_STATUS");
		o.put("code", code);
		o.put("message", message);
		// The client receives text like {"type":"MSG_STATUS","code":...,"message":...}.
		sendToCurrent(o.toString());
		logger.info("sendStatus...OK");
	}

	public static void main(String[] args) {
		String host = "localhost";
		// Runs without TLS on localhost port 8887; a startup failure exits with -1.
		int port = 8887;
		ScanWssServer server = new ScanWssServer(new InetSocketAddress(host, port));
		try {
			server.run();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	@Override
	public void scanBegin(JSONObject request) {
		// Reads the tag onMessage added, tying the scan to the requesting connection.
		currentRemoteSocketAddress = request.get("remoteSocketAddress")==null?null:request.get("remoteSocketAddress").toString();
	}

	@Override
	public void scanFinished() {
		currentRemoteSocketAddress = null;
	}
	
	// each character as its decimal code, padded to three digits
	private String encodeAsDigits(String b64Message) {
		StringBuilder builder = new StringBuilder();
		for (char ch : b64Message.toCharArray()) {
			int b64Num = ch;
			if ((b64Num - 100) < 0) {
				builder.append("0");
			}
			builder.append(b64Num);
		}
		return builder.toString();
	}
}
