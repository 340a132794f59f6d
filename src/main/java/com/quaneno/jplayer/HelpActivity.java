/*
 * Shows the help screen with the app's chosen background. The songs button and the back key both
 * close it with the same push-right animation.
 */
package com.quaneno.jplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

public class HelpActivity extends Activity {

private RelativeLayout mainLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		
		// This runs after setContentView, so mainLayout has been found before the background is
		// set.
		applyBackground();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}
	
	public void songsButtonClicked(View view) {
		finish();
		// Calling this right after finish applies these animations to this activity's exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	private void applyBackground() {
		int drawable = BackgroundHelper.getBackgroundResource(getApplicationContext());
		if ( mainLayout != null ) {
			mainLayout.setBackgroundResource(drawable);
		}
	}
}
