package app.appdata;

import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * A task that reports where a step failed and its message to the server.
 */
public final class ErrorLogTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		// params needs at least two values; with fewer it throws here, outside post's catch.
		return post("https://apps.example/api/error.php", "where", params[0], "message", params[1]);
	}

	/**
	 * Posts the names and values, given in turn, as a form; false if that fails.
	 */
	static boolean post(String address, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Fields come as name-value pairs; for example, ("where", "a b") gives where=a+b. An
			// odd count throws inside the try, so post returns false.
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
						.append("=").append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
			}
			URLConnection conn = new URL(address).openConnection();
			// Allows 25 s to connect.
			conn.setConnectTimeout(25000);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(body.toString());
			wr.flush();
			// Reading the reply is what sends the request.
			conn.getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
