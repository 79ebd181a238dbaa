/*
 * Checks an email and a comment typed by the user and passes them to a background submit task when
 * the device is online; each tap ends with one toast naming the outcome, and a banner ad is
 * requested once the screen is built.
 */
package com.ixritro.quotes.manchimatalu

import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.appdata.FeedbackSubmitTask
import app.appdata.PromoNotifier
import app.appdata.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class CommentActivity : AppCompatActivity() {

    private var name: String = ""
    private var email: String = ""
    private var feedback: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        try {

            setContentView(R.layout.activity_comment)

            // The checks run in a fixed order and only the first failure is reported. For example,
            // a valid email with the one-character comment "x" yields "Please enter Comment.", and
            // connectivity is not checked at all.
            findViewById<Button>( ViewIds.submit).setOnClickListener {

                email = findViewById<EditText>( ViewIds.emailedit).text.toString().trim()
                feedback = findViewById<EditText>( ViewIds.feedbackedit).text.toString().trim()
                var msg = ""

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    msg = "Please enter valid email."
                else if (feedback.length <= 1)
                    msg = "Please enter Comment."
                else if (PromoNotifier.getNetConnected(this)) {

                    // The submit task is started without waiting for its result. The display field
                    // and the "Thank You." toast are set right away, whether or not the submission
                    // later succeeds.
                    FeedbackSubmitTask().execute(name, email, feedback)
                    (findViewById<TextView>( ViewIds.display)).text = feedback
                    msg = "Thank You."

                } else
                    msg = "Please on Mobile Data/WiFi."

                // msg is always set by exactly one branch above, so each tap shows a single toast.
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }

            val adView = findViewById<AdView>( ViewIds.adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

        } catch (e: Exception) { }
    }
}
