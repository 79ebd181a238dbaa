// Stand-in for the publisher's server (publisher.example and apps.example), which can't be had
// here; compiled for the tests and the start only. A small HTTP server on 127.0.0.1 at a free port:
// it renders the app-list and new-apps feeds from the app records that its caller hands it, serves
// their icons and keeps each form POST that it receives. While one runs, "https" URLs to those two
// hosts reach it; other hosts keep the JDK's own handler.
package publisher;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class PublisherServer implements AutoCloseable {

	/** The setting that points the two hosts at this machine: the running server's port. */
	private static final String PORT = "publisher.port";

	private static final List<String> HOSTS = List.of("publisher.example", "apps.example");

	/** A promoted app; icon is its PNG image, or null for one that the server does not hold. */
	public record AppRecord(String name, String description, String storeUrl, String packageName, byte[] icon) {

		String iconUrl() {
			return "https://publisher.example/icons/" + packageName + ".png";
		}
	}

	/** A form POST that the server received: its path and its decoded fields. */
	public record Post(String path, Map<String, String> fields) {
	}

	public final List<Post> received = new CopyOnWriteArrayList<>();

	private final List<AppRecord> apps;

	private final HttpServer server;

	public PublisherServer(AppRecord... apps) throws IOException {
		this.apps = List.of(apps);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		redirect();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] field = pair.split("=", 2);
				fields.put(URLDecoder.decode(field[0], UTF_8), field.length < 2 ? "" : URLDecoder.decode(field[1], UTF_8));
			}
			received.add(new Post(path, fields));
			System.out.println("publisher server: POST " + path + " " + fields);
			body = new byte[0];
		} else if (path.equals("/feed/apps1.php")) {
			body = feed(app -> field("appname", app.name()) + field("appurl", app.storeUrl()) + field("iconurl", app.iconUrl()));
		} else if (path.equals("/feed/appnew2.php")) {
			body = feed(app -> field("appname", app.name()) + field("appdesc", app.description()) + field("appurl", app.storeUrl())
					+ field("pkgname", app.packageName()) + field("appicon", app.iconUrl()));
		} else {
			for (AppRecord app : apps) {
				if (app.icon() != null && path.equals("/icons/" + app.packageName() + ".png")) {
					body = app.icon();
				}
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private byte[] feed(Function<AppRecord, String> fields) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><apps>");
		for (AppRecord app : apps) {
			xml.append("<app>").append(fields.apply(app)).append("</app>");
		}
		return xml.append("</apps>").toString().getBytes(UTF_8);
	}

	private static String field(String tag, String value) {
		return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
	}

	/**
	 * Sends "https" URLs of the two hosts to the port in the setting, as plain HTTP. A factory can
	 * be set once a JVM only, and Robolectric loads this class again in each sandbox, so a system
	 * property guards it.
	 */
	private static void redirect() throws IOException {
		if (System.getProperty("publisher.redirect") != null) {
			return;
		}
		System.setProperty("publisher.redirect", "on");
		URL jdk = new URL("https://localhost/");
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				String port = System.getProperty(PORT);
				if (port == null || !HOSTS.contains(url.getHost())) {
					return new URL(jdk, url.toString()).openConnection();
				}
				return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
			}
		});
	}

	@Override
	public void close() {
		System.clearProperty(PORT);
		server.stop(0);
	}
}
