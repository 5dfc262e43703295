/*
 * Sends a feedback form, an email address and a message, as an HTTP POST to the address in a
 * string resource, and reports the outcome with a toast. Text watchers on both fields keep the
 * send button enabled only while neither is empty. Sending shows a progress view and starts a
 * background task whose result is success only when the reply body is exactly the line "1". On
 * completion the view is hidden, and a successful send closes the activity. Stopping the activity
 * cancels a running task, and the activity's lock keeps sendMessage, onStop and onPostExecute from
 * interleaving on the task field.
 */
package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ixdeza.connect4.extern.ui.android.Connect4Toast;
import ixdeza.connect4.extern.ui.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ContactActivity extends Activity {
   /**
    * Holds the running task, or null when none runs; set by sendMessage and cleared by
    * onPostExecute or onStop.
    */
   private volatile AsyncTask<Void, Void, Boolean> sendMessageAsyncTask = null;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.contact_form);
      // Each field gets its own watcher, and both apply the same rule to both fields.
      getFeedbackEmailAddressEditText().addTextChangedListener(createTextWatcher());
      getFeedbackMessageEditText().addTextChangedListener(createTextWatcher());
   }

   private TextWatcher createTextWatcher() {
      return new TextWatcher() {
         @Override
         public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
         }

         @Override
         public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
         }

         @Override
         public void afterTextChanged(final Editable editable) {
            getFeedbackSendButton().setEnabled(getFeedbackEmailAddressEditText().getText().length() != 0 &&
                                               getFeedbackMessageEditText().getText().length() != 0);
         }
      };
   }

   private TextView getFeedbackEmailAddressEditText() {
      return (TextView) findViewById(R.id.feedback_email_address);
   }

   private TextView getFeedbackMessageEditText() {
      return (TextView) findViewById(R.id.feedback_message);
   }

   private Button getFeedbackSendButton() {
      return (Button) findViewById(R.id.feedback_send);
   }

   public synchronized void sendMessage(final View view) {
      taskInProgressStartAnimation();
      // execute returns the task itself, which is kept so onStop can cancel it.
      sendMessageAsyncTask = createSendMessageAsyncTask().execute();
   }

   private AsyncTask<Void, Void, Boolean> createSendMessageAsyncTask() {
      return new AsyncTask<Void, Void, Boolean>() {
         @Override
         protected Boolean doInBackground(final Void... voids) {
            final CharSequence eMail = getFeedbackEmailAddressEditText().getText();
            final CharSequence message = getFeedbackMessageEditText().getText();
            return sendMessage(eMail, message);
         }

         private boolean sendMessage(final CharSequence eMail, final CharSequence message) {
            // The reader, and with it the connection, is closed even when a read fails.
            try (final BufferedReader bufferedReader = postDataToWebServer(eMail, message)) {
               // A body of "1" followed by nothing is success. Failure is "1" followed by another
               // line, any other first line, or an empty body, where readLine gives null.
               final String results = bufferedReader.readLine();
               final boolean moreData = bufferedReader.readLine() != null;
               return "1".equals(results) && !moreData;
            } catch (final IOException e) {
               return false;
            }
         }

         // Protocol and I/O failures become an empty reader, so the caller sees a null first line
         // and reports failure rather than handling an exception.
         private BufferedReader postDataToWebServer(final CharSequence eMail, final CharSequence message) {
            BufferedReader bufferedReader;
            try {
               final HttpClient httpClient = new DefaultHttpClient();
               final HttpPost httpPost = new HttpPost(getResources().getString(R.string.contact_uri));

               final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
               nameValuePairs.add(new BasicNameValuePair("email", charSequenceToString(eMail)));
               nameValuePairs.add(new BasicNameValuePair("message", charSequenceToString(message)));
               // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
               // body, escaping the user's text.
               httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

               bufferedReader = new BufferedReader(new InputStreamReader(httpClient.execute(httpPost).getEntity().getContent()));
            } catch (final ClientProtocolException e) {
               bufferedReader = new BufferedReader(new StringReader(""));
            } catch (final IOException e) {
               bufferedReader = new BufferedReader(new StringReader(""));
            }
            return bufferedReader;
         }

         @Override
         protected void onPostExecute(final Boolean result) {
            // Same lock as sendMessage and onStop, so clearing the field cannot interleave with a
            // cancel or a new send.
            synchronized (ContactActivity.this) {
               super.onPostExecute(result);
               sendMessageAsyncTask = null;
               taskInProgressEndAnimation();
               try {
                  // The task has finished here, so get returns the result without blocking; an
                  // ExecutionException leaves the user without a toast.
                  if (get()) {
                     Connect4Toast.toastCenter(getApplication(), R.string.send_message_success);
                     finish();
                  } else {
                     Connect4Toast.toastCenter(getApplication(), R.string.send_message_failure);
                  }
               } catch (final InterruptedException e) {
                  // Restores the interrupt flag that catching the exception cleared.
                  Thread.currentThread().interrupt();
               } catch (final ExecutionException e) {
                  // ignored
               }
            }
         }

         @Override
         protected void onCancelled() {
            super.onCancelled();
            Connect4Toast.toastCenter(getApplication(), R.string.send_message_cancelled);
         }
      };
   }

   private static String charSequenceToString(final CharSequence charSequence) {
      return new StringBuilder(charSequence).toString();
   }

   private void taskInProgressStartAnimation() {
      findViewById(R.id.task_in_progress).setVisibility(View.VISIBLE);
   }

   private void taskInProgressEndAnimation() {
      findViewById(R.id.task_in_progress).setVisibility(View.GONE);
   }

   @Override
   protected synchronized void onStop() {
      super.onStop();
      if (sendMessageAsyncTask != null) {
         // Passing true lets the background thread be interrupted while the POST is in progress.
         sendMessageAsyncTask.cancel(true);
         sendMessageAsyncTask = null;
      }
   }
}
