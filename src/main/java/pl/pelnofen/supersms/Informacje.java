/*
 * Fills one text view with the app name and version, then a newline and the information text, all
 * read from string resources.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Informacje extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informacje);
		
		TextView informacje = (TextView) findViewById(R.id.Okno_informacje); 
		informacje.setText(getString(R.string.app_name)+" " +getString(R.string.VERSION)+"\n"+getString(R.string.informacje));
		
	}
}
