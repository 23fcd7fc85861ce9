/*
 * Shows the logo centred on a white full-screen layout, then starts a background thread that waits
 * two seconds. It opens the Title screen unless this activity is already finishing, and finishes
 * Logo in either case so it does not stay on the back stack.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Logo extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(this);
		
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.logo);
		image.setScaleType(ImageView.ScaleType.CENTER);
		layout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout .LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		 
		// An interrupted sleep is ignored, so the switch to Title simply happens early.
		Thread logoTimer = new Thread() { @Override public void run() { try { sleep(2000); } catch (Exception e) { } if (!Logo.this.isFinishing()) startActivity(new Intent(Logo.this, Title.class)); Logo.this.finish(); } };
		logoTimer.start();
	}
}
