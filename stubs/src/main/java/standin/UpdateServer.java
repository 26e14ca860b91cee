// Stand-in for the update server: on loopback, GET /servermods/files?projectIds=N answers the file records stored in FOLDER/N.json, on one line.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/servermods/files", exchange -> {
			Matcher project = Pattern.compile("(?:^|&)projectIds=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			String body = "[]";
			if (project.find()) {
				File records = new File(folder, project.group(1) + ".json");
				// Line breaks are only white space between JSON tokens, so joining the lines keeps the array.
				if (records.isFile()) body = String.join(" ", Files.readAllLines(records.toPath())).trim();
			}
			byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/servermods/files?projectIds=N, serving "
				+ new File(args[1]).getAbsolutePath());
	}
}
