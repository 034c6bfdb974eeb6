/*
 * Stand-in for the game's notify server (InstallReferrerNotifier's NOTIFY_URL),
 * which is not rebuilt here; nothing goes to the network. It stands in for
 * https: once installed as the https URL stream handler, each connection takes
 * the request body, keeps it with its URL and method, and answers the status
 * that was set (200 unless told otherwise).
 */
package com.alnolia.notifyserver;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

public class NotifyServer extends URLStreamHandler
{
	private static NotifyServer installed;

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private volatile int status = HttpsURLConnection.HTTP_OK;

	/** Installs the server as the JVM's https handler, once; later calls return the same server. */
	public static synchronized NotifyServer install()
	{
		if (installed == null) {
			final NotifyServer server = new NotifyServer();
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? server : null);
			installed = server;
		}
		return installed;
	}

	public void answer(int status)
	{
		this.status = status;
	}

	@Override
	protected URLConnection openConnection(URL url)
	{
		return new Connection(url);
	}

	public static final class Request
	{
		public final String url;
		public final String method;
		public final String body;

		Request(String url, String method, String body)
		{
			this.url = url;
			this.method = method;
			this.body = body;
		}
	}

	private final class Connection extends HttpsURLConnection
	{
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private int answered = -1;

		Connection(URL url)
		{
			super(url);
		}

		@Override
		public void connect()
		{
			// Opens nothing, unlike the JDK's https connection, which connects a socket and does
			// the TLS handshake.
			connected = true;
		}

		@Override
		public OutputStream getOutputStream()
		{
			connect();
			return body;
		}

		@Override
		public int getResponseCode()
		{
			if (answered < 0) {
				connect();
				requests.add(new Request(url.toString(), method, new String(body.toByteArray(), StandardCharsets.UTF_8)));
				answered = status;
			}
			return answered;
		}

		@Override
		public void disconnect()
		{
			connected = false;
		}

		@Override
		public boolean usingProxy()
		{
			return false;
		}

		@Override
		public String getCipherSuite()
		{
			return "";
		}

		@Override
		public Certificate[] getLocalCertificates()
		{
			return null;
		}

		@Override
		public Certificate[] getServerCertificates()
		{
			return null;
		}
	}
}
