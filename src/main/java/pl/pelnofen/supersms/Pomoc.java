/*
 * Help screen: shows the informacje layout and, once created, fills its Okno_informacje text view
 * with the pomoc string.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Pomoc extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informacje);
		
		TextView pomoc = (TextView) findViewById(R.id.Okno_informacje); 
		pomoc.setText(getString(R.string.pomoc));
		
	}
}
