/*
 * Shows a splash layout, then after about three seconds, or sooner after a touch, finishes itself
 * and opens MobileRechargeActivity. A background thread does the waiting and the screen switch.
 * The volatile _active flag lets the UI thread cut the wait short, and onDestroy interrupts the
 * thread so that, if it is still waiting, no next screen is opened.
 */
package com.veltaria.successsystemsec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashScreen extends Activity {
	protected volatile boolean _active = true;
    protected int _splashTime = 3000; 
    private Thread splashThread;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	   	View title = getWindow().findViewById(android.R.id.title);
	   	View parent = (View) title.getParent();
				
	   	parent.setBackgroundResource(R.drawable.gradient_titlebar);
					
	   	TextView  tv = (TextView)((ViewGroup) parent).getChildAt(0);			 
	   	tv .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	   	
	    String font = getResources().getString(R.string.current_font);
	    
	    Typeface tf=Typeface.createFromAsset(getApplicationContext().getAssets(), font);
	    tv.setTypeface(tf);
	    
        setContentView(R.layout.splash);		
		
	    splashThread = new Thread() {
            @Override
            public void run() {
                    int waited = 0;
                    try {
                    // Checks every 100 ms, and waited grows only while the splash is active. With
                    // _splashTime at 3000, the loop ends after 30 sleeps, or right after the sleep
                    // during which a touch cleared _active.
                    while((_active) && (waited < _splashTime)) {
                           sleep(100);
                                    if(_active) {
                                            waited += 100;
                                    }
                    }
            } catch(InterruptedException e) {
                    // An interrupt (the splash is destroyed) skips opening the next screen,
                    // though finally still finishes this one.
                    interrupt();
                    return;
            } finally {
                    finish();
                    // The catch block re-sets the interrupt flag, which lets this check tell an
                    // interrupted run from a completed wait.
                    if (!isInterrupted()) {
                            Intent i = new Intent(SplashScreen.this,
                                            MobileRechargeActivity.class);
                            startActivity(i);
                    }
                    }
            }
    };
    splashThread.start();

	}

	@Override
	protected void onDestroy() {
		splashThread.interrupt();
		super.onDestroy();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent evt){
            // Every touch event is consumed, but only a press-down ends the wait.
            if(evt.getAction() == MotionEvent.ACTION_DOWN) {
                   _active = false;
            }
            return true;
    }
}
