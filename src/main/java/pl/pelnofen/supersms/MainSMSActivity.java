/*
 * Lets the user write an SMS and send it, with a counter of characters and message parts, a toggle
 * for accented letters, a number picker and an ad banner. Extras "numer" and "wiadomosc" prefill
 * the number and text in onCreate; the picker result arrives in onActivityResult. On send, onClick
 * validates the input, strips accented letters when the toggle is off, and calls sendSMS. sendSMS
 * registers two receivers and shows a progress dialog, then a receiver (or the catch block)
 * dismisses it and shows a toast. The static toggle flag is shared by the counter, the send path
 * and every instance of this activity.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainSMSActivity extends Activity implements View.OnClickListener {
   public AdView adView;

 /**
  * Request code passed to startActivityForResult so that onActivityResult can recognise the
  * picker's answer.
  */
 private static final int ASK_KSIAZKA = 1001;
   private ToggleButton plSwitch;
   private EditText phoneNumber;
   private EditText editText;
   private TextView twojSMS;
   /**
    * Static, so the toggle state outlives this instance and is restored in onCreate; it picks the
    * part length (70 on, 160 off) and whether accented letters are replaced before sending.
    */
   private static boolean plSwitchOn = false;
   /**
    * Created while the activity is constructed on the main thread, so runnables posted here run on
    * the UI thread, where views and dialogs may be touched.
    */
   private Handler handler = new Handler();
   /**
    * Created by sendSMS and dismissed by whichever receiver reports first, or by the catch block
    * when sending throws.
    */
   ProgressDialog myProgressDialog;
   
   /**
    * Handles the "SMS_SENT" report. It unregisters itself on the first broadcast, so it reacts
    * once per sendSMS call. Result codes map to sendSMSResult entries: OK 0, generic failure 1, no
    * service 2, null PDU 3, radio off 4; any other code shows no toast.
    */
   final BroadcastReceiver broadcastSend = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context_, Intent intent_) {
         unregisterReceiver(this);
         handler.post( new Runnable() {
            public void run() {
               myProgressDialog.dismiss();
               String[] results_ = getResources().getStringArray(R.array.sendSMSResult);
               switch (getResultCode())
               {
                  case Activity.RESULT_OK:
                     Toast.makeText(getBaseContext(), results_[0], 
                     Toast.LENGTH_SHORT).show();
                     break;
                  case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                     Toast.makeText(getBaseContext(), results_[1], 
                     Toast.LENGTH_SHORT).show();
                     break;
                  case SmsManager.RESULT_ERROR_RADIO_OFF:
                     Toast.makeText(getBaseContext(), results_[4], 
                     Toast.LENGTH_SHORT).show();
                     break;
                  case SmsManager.RESULT_ERROR_NULL_PDU:
                     Toast.makeText(getBaseContext(), results_[3], 
                     Toast.LENGTH_SHORT).show();
                     break;
                  case SmsManager.RESULT_ERROR_NO_SERVICE:
                     Toast.makeText(getBaseContext(), results_[2], 
                     Toast.LENGTH_SHORT).show();
                     break;
               }
            }
         });
      }
   };
   
   /**
    * Handles the "SMS_DELIVERED" report once per send, as above: OK shows entry 5 and canceled
    * shows entry 6 of sendSMSResult.
    */
   final BroadcastReceiver broadcastDelivered = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context_, Intent intent_) {
         unregisterReceiver(this);
         handler.post( new Runnable() {
            public void run() {
               myProgressDialog.dismiss();
               String[] results_ = getResources().getStringArray(R.array.sendSMSResult);
               switch (getResultCode())
               {
                  case Activity.RESULT_OK:
                     Toast.makeText(getBaseContext(), results_[5], 
                     Toast.LENGTH_SHORT).show();
                     break;
                  case Activity.RESULT_CANCELED:
                     Toast.makeText(getBaseContext(), results_[6], 
                     Toast.LENGTH_SHORT).show();
                     break;
               }
            }
         });
      }
   };

   
   /**
    * The number and text come from the "numer" and "wiadomosc" extras. A missing extra gives null,
    * which setText shows as empty.
    */
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainsms);
       // Look up the AdView as a resource and load a request.
       adView = (AdView)this.findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().build();
       adView.loadAd(adRequest);
      
        plSwitch = (ToggleButton) findViewById(R.id.TOGGLE_BUTTON_pl_switch);
        plSwitch.setChecked(plSwitchOn);
        plSwitch.setOnClickListener(this);
        
       phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        editText = (EditText) findViewById(R.id.smsView);
        phoneNumber.setText(getIntent().getStringExtra("numer"));
        twojSMS = (TextView) findViewById(R.id.Twoj_SMS_txt);
        editText.addTextChangedListener(new TextWatcher() {       
           public void onTextChanged(CharSequence s, int start, int before, int count) {}       
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {}       
           public void afterTextChanged(Editable s) {
              setCounter();
           }
        });
        ((Button) findViewById(R.id.WyslijSMS)).setOnClickListener(this);
        ((Button) findViewById(R.id.Ksiazka)).setOnClickListener(this);
        // Setting the text fires the watcher, and setCounter is also called directly, so the
        // counter is filled even when the text does not change.
        editText.setText(getIntent().getStringExtra("wiadomosc"));
        setCounter();
    }
   
   /**
    * Counts parts by rounding up: the length is divided by the part size, and one more part is
    * added when there is a remainder. With the toggle off, 161 characters give 161/160 = 1, plus 1
    * for the remainder of 1, so 2 parts. With it on, 140 characters give 140/70 = 2 with no
    * remainder, so 2 parts. The work is posted to the handler, so it runs after the current event
    * finishes.
    */
   private void setCounter() {
      handler.post( new Runnable() {
        public void run() {
            int size_ = editText.length();
            int msg_ = size_ / (plSwitchOn ? 70 : 160);
            msg_ += size_ % (plSwitchOn ? 70 : 160 ) > 0 ? 1 : 0;
            twojSMS.setText(getString(R.string.LiczbaZnakow) + " " + size_ + " "
                            + getString(R.string.LiczbaSMS) + " " + msg_);
        }});
   }

    @Override
    public void onClick(View v_) {
       switch (v_.getId()) {
          
          // The click handler reads the new checked state into the static flag and recounts,
          // because the part size depends on it.
          case R.id.TOGGLE_BUTTON_pl_switch:
             plSwitchOn = plSwitch.isChecked();
             setCounter();
             break;

          case R.id.Ksiazka: {
             Intent open_ = new Intent(this, TabListActivity.class);
             startActivityForResult(open_, ASK_KSIAZKA);
             }
             break;

          // The number is checked first and then the text, so only one toast appears. Empty input
          // never reaches sendSMS.
          case R.id.WyslijSMS:
             String number_ = phoneNumber.getText().toString();
             String text_ = editText.getText().toString();
             if (number_.length() <= 0) {
                Toast.makeText(getBaseContext(), getString(R.string.BrakNumeru), 
                               Toast.LENGTH_SHORT).show();
             }
             else if (text_.length() <= 0) {
                Toast.makeText(getBaseContext(), getString(R.string.BrakTresciSMS), 
                Toast.LENGTH_SHORT).show();
             }
             else {
               // With the toggle off, accented letters are replaced before sending so that the
               // text matches the 160-character count.
               if (!plSwitchOn ) {
                  text_ = getFreeOfPL(text_);
               }
               sendSMS(number_, text_, plSwitchOn ? 70 : 160);
             }
             break;
       }
    }
    
    /**
     * Replaces each character found in polishLetters_ with the character at the same index in
     * replacers_; all other characters pass through unchanged. The two strings must stay the same
     * length and aligned. Example: "Łódź" becomes "Lodz".
     */
    private String getFreeOfPL( String text_ ) {
       final String polishLetters_ = "ĄąĆćĘęŁłŃńÓóŚśŻżŹź";
       final String replacers_ = "AaCcEeLlNnOoSsZzZz";
       int size_ = text_.length();
       String odp_ = "";
       
       for (int i=0; i < size_; ++i) {
          char znak_ = text_.charAt(i);
          int pozycja_ = polishLetters_.indexOf(znak_);
          if (pozycja_ != -1)
             znak_ = replacers_.charAt(pozycja_);
          odp_ += znak_;
       }
       
       return odp_;
    }

    /**
     * A picker answer is used only for ASK_KSIAZKA with RESULT_OK and a non-null "Result ksiazka"
     * extra; in every other case the number field keeps its value.
     */
    @Override
    public void onActivityResult(int requestCode_, int resultCode_, Intent data_) {
        super.onActivityResult(requestCode_, resultCode_, data_);
        switch (requestCode_) {
           case ASK_KSIAZKA:
              if( resultCode_ == RESULT_OK) {
                 String number_ = data_.getStringExtra("Result ksiazka"); 
                 if( number_ != null )
                    phoneNumber.setText(number_);
              }
              break;
        }
    }
    
    /**
     * Shows a non-cancelable progress dialog, splits the text into parts, registers both receivers
     * and hands the parts to SmsManager. From then on, the result is shown by a receiver or by the
     * catch block.
     */
    private void sendSMS(String phoneNumber, String message, int slice_){

        myProgressDialog = ProgressDialog.show(this,
            getString(R.string.WysylanieWiadomosciSMS),
            getString(R.string.Wysylam), true);
        myProgressDialog.setCancelable(false);
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveredPI = new ArrayList<PendingIntent>();
        SmsManager smsManager = SmsManager.getDefault();


        // divideMessage splits the text into parts that each fit one SMS; countParts is the number
        // of those parts.
        ArrayList<String> msgArray = smsManager.divideMessage(message);

        int countParts = msgArray.size();

        // Each list holds a single broadcast PendingIntent, with request code 0 and no flags, for
        // the "SMS_SENT" and "SMS_DELIVERED" actions.
        sentPI.add( PendingIntent.getBroadcast(this, 0,
            new Intent(SENT), 0));

        deliveredPI.add( PendingIntent.getBroadcast(this, 0,
            new Intent(DELIVERED), 0));

        // Registered before sending, so a report that arrives quickly is not missed.
        registerReceiver(broadcastSend, new IntentFilter(SENT));
        registerReceiver(broadcastDelivered, new IntentFilter(DELIVERED));

        try {
           smsManager.sendMultipartTextMessage(phoneNumber, null, msgArray, sentPI, deliveredPI);
        }
        catch (Exception ex) {
           // After an exception no report will arrive, so the receivers and the dialog must be
           // released here and the failure shown.
           unregisterReceivers();
           myProgressDialog.dismiss();
           Toast.makeText(getBaseContext(), getResources().getStringArray(R.array.sendSMSResult)[1], 
           Toast.LENGTH_SHORT).show();
        }
    }


    private Context getContext() {
       return null;
    }

    /**
     * Each call is wrapped separately because either receiver may already have unregistered itself
     * in onReceive. Unregistering a receiver twice throws, and the second receiver must still be
     * released.
     */
    private void unregisterReceivers() {
       try {
          unregisterReceiver(broadcastSend);
       }
       catch (Exception ex) {}
       try {
          unregisterReceiver(broadcastDelivered);
       }
       catch (Exception ex) {}
    }
    
    
       /**
        * Releases any receiver still registered when the activity goes away, for example when no
        * delivery report ever arrived.
        */
       @Override
       protected void onDestroy() {
          super.onDestroy();
          unregisterReceivers();
       }
}
