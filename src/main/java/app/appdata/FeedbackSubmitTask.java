package app.appdata;

import android.os.AsyncTask;

/**
 * A task that sends a user's name, email and comment to the server.
 */
public final class FeedbackSubmitTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		// Expects name, email and comment in that order; any failure makes post return false.
		return ErrorLogTask.post("https://apps.example/api/feedback.php", "name", params[0], "email", params[1], "comment", params[2]);
	}
}
