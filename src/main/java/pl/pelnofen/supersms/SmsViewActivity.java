/*
 * Shows ready-made messages one at a time, either from a category string array or from the
 * favourites stored in DataBase. onCreate picks the mode from the "category" extra: an in-range
 * value lists the whole array, anything else loads favourites. Each shown message is an Index pair
 * (array slot in kategorie_, position in that array), and getSMS resolves it to text. The arrow
 * buttons step through indexList with wraparound, and setCounter redraws after each move. The
 * other buttons add or delete favourites or open MainSMSActivity with the current text and the
 * "numer" extra.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SmsViewActivity extends Activity implements View.OnClickListener {
   /**
    * The order is significant: the "category" extra and the category stored in each favourite
    * record are indexes into this array.
    */
   static final private int[] kategorie_ = {
      R.array.Urodzinowe,
      R.array.Imieninowe,
      R.array.Slubne,
      R.array.Osiemnastka,
      R.array.Sylwestrowe,
      R.array.Wielkanocne,
      R.array.Boze_Narodzenie,
      R.array.Dzien_Kobiet,
      R.array.Dzien_Matki,
      R.array.Dzien_Ojca,
      R.array.Dzien_Babci,
      R.array.Dzien_Dziadka,
      R.array.Milosc,
      R.array.Smieszne,
      R.array.Toasty,
      R.array.Definicje,
      R.array.Prawa,
   };
   
   public AdView adView;
   
   private TextView counter;
   private TextView smsView;
   private int kategoria;
   /**
    * Zero-based position in indexList of the message on screen.
    */
   private int listPosition = 0;
   private Index [] indexList;
   private String smsNumber;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.sms_view);

     // Look up the AdView as a resource and load a request.
     adView = (AdView)this.findViewById(R.id.adView);
     AdRequest adRequest = new AdRequest.Builder().build();
     adView.loadAd(adRequest);

	  smsView = (TextView) findViewById(R.id.TEXTVIEW_sms_view_window);
	  counter = (TextView) findViewById(R.id.TEXTVIEW_sms_view_counter);
	  TextView title_ = (TextView) findViewById(R.id.TEXTVIEW_sms_view_title);
	  ImageButton left_ = (ImageButton) findViewById(R.id.BUTTON_Sms_view_left);
	  left_.setOnClickListener(this);
	  ImageButton right_ = (ImageButton) findViewById(R.id.BUTTON_Sms_view_right);
	  right_.setOnClickListener(this);
	  ImageButton wyslij_ = (ImageButton) findViewById(R.id.BUTTON_Sms_view_wyslij_sms);
	  wyslij_.setOnClickListener(this);
	  ImageButton kasuj_ = (ImageButton) findViewById(R.id.BUTTON_Sms_view_kasuj_z_ulubionych);
	  ImageButton dodaj_ = (ImageButton) findViewById(R.id.BUTTON_Sms_view_dodaj_do_ulubionych);
     RelativeLayout lld = (RelativeLayout) findViewById(R.id.LINEAR_LAYOUT_dodaj_do_ulubionych);
     RelativeLayout llk = (RelativeLayout) findViewById(R.id.LINEAR_LAYOUT_kasuj_z_ulubionych);
	  
	  Intent intent_ = getIntent();
	  smsNumber = intent_.getStringExtra("numer");
	  kategoria = intent_.getIntExtra("category", -1);
	  
	  // An in-range category shows its whole array and enables adding; otherwise favourites are
	  // loaded and deleting is enabled instead.
	  if( kategoria >= 0 && kategoria < kategorie_.length ) {
	     // Ulubione nie
        llk.setVisibility(View.GONE);
        dodaj_.setOnClickListener(this);
	     String[] data_ = getResources().getStringArray(kategorie_[kategoria]);
	     int size_ = data_.length;
	     // In category mode, entry i is (kategoria, i), so positions match the string array one to
	     // one.
	     indexList = new Index[size_];
	     for( int i=0; i<size_; ++i) {
	        indexList[i] = new Index(kategoria, i);
	     }
	     
	  }
	  else {
	     // Ulubione tak
	     loadDB();
        // Nie dodajemy wiec chowamy
        lld.setVisibility(View.GONE);
	     kasuj_.setOnClickListener(this);
	  }
	  
	  title_.setText(getResources().getStringArray(R.array.Kategorie)[kategoria]);
	  setCounter();
   }
   
   /**
    * Rebuilds indexList from every DataBase record, parsing the stored category and position
    * strings as integers. With no records, moveToFirst is false and the array stays empty.
    */
   private void loadDB() {
      DataBase db = DataBase.getInstance(this, "QuickSMSDB.db");
      Cursor cur = db.getAllRecords();
     
      indexList = new Index[cur.getCount()];
      
      if (cur.moveToFirst()) {
         int index_ = 0;
         do {
            indexList[index_++] = new Index(
                  Integer.parseInt(db.getKategoria(cur)),
                  Integer.parseInt(db.getPozycja(cur))
            );
         } while (cur.moveToNext());
      }
      cur.close();
      db.close();
	  }

	/**
	 * Scans every record linearly for one whose category and position both equal those of
	 * indexList[pozycjaListy_]; it stops at the first match.
	 */
	private boolean checkRecordExist(int pozycjaListy_) {
      DataBase db = DataBase.getInstance(this, "QuickSMSDB.db");
      Cursor cur = db.getAllRecords();
      boolean odp_ = false;
      
      if (cur.moveToFirst()) {
            Index index_ = indexList[pozycjaListy_];
            do {
               if (Integer.parseInt(db.getKategoria(cur)) == index_.kategoria &&
                   Integer.parseInt(db.getPozycja(cur)) == index_.pozycja) {
                     odp_= true;
                     break;
               }
            } while (cur.moveToNext());
      }
      cur.close();
      db.close();
      
      return odp_;
   }


	/**
	 * Reloads the category's string array on each call and returns the entry at the stored
	 * position.
	 */
	private String getSMS(int pozycjaListy_) {
	   Index index_ = indexList[pozycjaListy_];
	   String[] data_ = getResources().getStringArray(kategorie_[index_.kategoria]);
	   return data_[index_.pozycja];
	}
	
	/**
	 * Shows a 1-based "position/total" counter, for example "1/5" at position 0 of 5, and the
	 * matching text. An empty list shows "-/--" and the no-favourites string.
	 */
	private void setCounter() {
	   int size_ = indexList.length;
	   counter.setText(size_ > 0 ? (""+(listPosition+1)+"/"+size_) : "-/--");
	   if( size_ > 0 )
	      smsView.setText(getSMS(listPosition));
	   else
	      smsView.setText(getString(R.string.JeszceNieMaszUlubionychSMS));
	}


	// Tutaj obsluga przyciskow.
	@Override
	public void onClick(View view_) {
      // When the list is empty, every button, send included, does nothing.
      if( indexList.length > 0 ) {
         switch (view_.getId()) {
            case R.id.BUTTON_Sms_view_left:
               // Moves back and wraps: at position 0 of 5, left goes to 4.
               listPosition = (listPosition>0) ? listPosition-1 : indexList.length-1;
               setCounter();
               break;

            case R.id.BUTTON_Sms_view_right:
               // Moves forward and wraps: at position 4 of 5, right goes back to 0.
               listPosition = (listPosition<indexList.length-1) ? listPosition+1 : 0;
               setCounter();
               break;

            case R.id.BUTTON_Sms_view_dodaj_do_ulubionych:
                  if( indexList.length > 0 ) {
                     if( checkRecordExist(listPosition) ) {
                           Toast.makeText(getBaseContext(), getString(R.string.WybranySMSdodanoJuzDoUlubionych), Toast.LENGTH_SHORT).show();
                     }
                     else {
                        DataBase db = DataBase.getInstance(this, "QuickSMSDB.db");
                        // listPosition is stored as the position; in category mode it equals
                        // indexList[listPosition].pozycja. A return of -1 counts as not added.
                        long odp_ = db.addRecord(kategoria, listPosition);
                        db.close();
                        Toast.makeText(getBaseContext(), getString((odp_!=-1) ? R.string.DodanoDoUlubionych : R.string.NieDodanoDoUlubionych), Toast.LENGTH_SHORT).show();
                     }
                  }               
            break;

            case R.id.BUTTON_Sms_view_kasuj_z_ulubionych:
               if( indexList.length > 0 ) {
                  DataBase db = DataBase.getInstance(this, "QuickSMSDB.db");
                  Index index_ = indexList[listPosition];
                  boolean odp_ = db.deleteRecord(index_.kategoria, index_.pozycja);
                  db.close();
                  Toast.makeText(getBaseContext(), getString(odp_?R.string.SkasowanoZUlubionych : R.string.NieSkasowanoZUlubionych), Toast.LENGTH_SHORT).show();
                  // After a delete, the list is reloaded and the position clamped. Deleting
                  // position 2 of 3 leaves 2 entries, so the position becomes 1. Deleting the last
                  // entry gives -1, and setCounter then shows the placeholder.
                  if( odp_ ) {
                     // Przeladuj baze i odswiez widok.
                     loadDB();
                     if( listPosition >= indexList.length )
                        listPosition = indexList.length - 1;
                     setCounter();
                  }
               }
               break;

            case R.id.BUTTON_Sms_view_wyslij_sms:
               {
               // Opens the editor prefilled with the current message and passes the recipient
               // number through unchanged.
               Intent intent_ = new Intent(this, MainSMSActivity.class);
               intent_.putExtra("wiadomosc", (indexList.length > 0) ? getSMS(listPosition) : "" );
               intent_.putExtra("numer", smsNumber);
               
               startActivity(intent_);
               }
               break;
         }
      }
   }

	/**
	 * Immutable pair of a kategorie_ slot and an item position in that string array.
	 */
	private static final class Index {
	   final int kategoria;
	   final int pozycja;
	   public Index( int kategoria_, int pozycja_ ) {
	      this.kategoria = kategoria_;
	      this.pozycja = pozycja_ ;
	   }
	}
}
