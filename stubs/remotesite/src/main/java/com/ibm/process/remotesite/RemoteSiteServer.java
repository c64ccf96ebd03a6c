/*
 * Stand-in for the remote process advisor service: serves a process configuration folder over
 * HTTP on 127.0.0.1 and answers the service action the plug-in calls (getGlossary) with the
 * address of the glossary page it serves.
 *
 * Usage: java -cp remotesite-1.0.0.jar com.ibm.process.remotesite.RemoteSiteServer <port> <configDir>
 */
package com.ibm.process.remotesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RemoteSiteServer {

	private static final String SERVICE = "/jazz/service/com.ibm.rmc.team.process.advisor.common.service.IProcessAdvisorService";

	/* The glossary page of a configuration, as the plug-in's ProcessConfiguration names it */
	private static final String GLOSSARY_PAGE = "process/glossary.htm";

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File root = new File(args[1]).getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SERVICE, ex -> {
			if ("action=getGlossary".equals(ex.getRequestURI().getRawQuery()))
				send(ex, 200, "text/plain", ("http://127.0.0.1:" + port + "/" + GLOSSARY_PAGE).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 400, "text/plain", "unknown action".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", ex -> {
			File file = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
			if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
				String type = file.getName().endsWith(".htm") ? "text/html; charset=UTF-8" : URLConnection.guessContentTypeFromName(file.getName());
				send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		System.out.println("Remote site on http://127.0.0.1:" + port + "/ serving " + root);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
