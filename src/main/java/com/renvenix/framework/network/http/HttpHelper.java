/*
 * Posts URL-encoded form fields to a URL and returns the response body as one string. Any status
 * other than 200 raises HttpException with that status.
 */
package com.renvenix.framework.network.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class HttpHelper {

	public static String post(String url, String... fields) throws IOException, HttpException {
		StringBuilder form = new StringBuilder();
		// fields alternate name and value. An unpaired last name is dropped: with three fields,
		// only the first pair is sent.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpException(connection.getResponseCode());
			}
			// The \A delimiter matches only at the start of input, so one next() reads the whole
			// body; an empty body makes hasNext false and returns "".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return body;
		} finally {
			// disconnect also runs when the status check throws or the stream fails.
			connection.disconnect();
		}
	}
}
