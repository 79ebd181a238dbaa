package app.appdata;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * A task that reports a share event to the server.
 */
public final class ShareReportTask extends AsyncTask {

	@Override
    public Object doInBackground(Object[] params) {
        Boolean result = false;
		String[] strings = java.util.Arrays.copyOf(params, params.length, String[].class);

		try {

			// Builds a form-encoded body; params must hold at least three strings, or the index
			// lookup throws and the task returns false.
			String body = URLEncoder.encode("sharingtype", "UTF-8")
					+ "=" + URLEncoder.encode(strings[0], "UTF-8");
			body = body + "&" + URLEncoder.encode("category", "UTF-8")
					+ "=" + URLEncoder.encode(strings[1], "UTF-8");
			body = body + "&" + URLEncoder.encode("appurl", "UTF-8") + "="
					+ URLEncoder.encode(strings[2], "UTF-8");

			URL url = new URL("https://apps.example/api/share.php");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(25000);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(body);
			wr.flush();
			wr.close();
			// The response is never read; opening the input stream is what sends the request, so
			// removing this line would stop the report. Closing it releases the connection.
			new BufferedReader(new InputStreamReader(conn.getInputStream())).close();
			result = true;
		} catch (Exception ex) {
			// Any failure, including a timeout after 25 seconds, is reported as false rather than
			// thrown.
			return false;
		}

        return result;
    }

}
