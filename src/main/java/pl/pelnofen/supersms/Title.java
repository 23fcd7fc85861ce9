/*
 * Shows a splash screen: a title image on a fixed background color. About two seconds later it
 * opens CategoryListActivity from a background thread and finishes itself.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Title extends Activity {
	@Override
	public void onCreate( Bundle b ) {
		
	// Required for calling super-class
	super.onCreate( b );
	
	LinearLayout layout = new LinearLayout( this );
	ImageView image = new ImageView( this )
	{
		@Override
		public void onDraw( Canvas canvas ) {
			
			super.onDraw( canvas );
			// Side length is the smaller canvas dimension, so the image becomes a centered square:
			// a 480x800 canvas gives a 480x480 bitmap.
			int r= Math.min(canvas.getWidth(), canvas.getHeight());
			Bitmap bitmap=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.title), r,r,true);
			setImageBitmap(bitmap);
			setScaleType(ImageView.ScaleType.CENTER);
		}
	};
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT );
	layout.addView( image, params );
	layout.setBackgroundColor( 0xFFD3BE84 );
	setContentView( layout );
	
	// show the splash for two seconds, then open the category list
	Thread thread = new Thread() {
		public void run() {
			// Any exception from sleep is swallowed, so navigation still happens, just earlier.
			try {
				sleep( 2000 );
			} catch (Exception e) {
			}
			// Skips the launch if the activity is already finishing, for example after Back, but
			// finish is called either way.
			if (!Title.this.isFinishing())
				startActivity(new Intent(Title.this, CategoryListActivity.class));
			Title.this.finish();
		}
	};
	thread.start();
	}

}
