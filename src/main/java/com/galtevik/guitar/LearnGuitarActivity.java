package com.galtevik.guitar;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

/**
 * Hosts four screens in one activity; status says which is shown: 0 welcome, 1 tuner, 2 metronome,
 * 3 score. Only the view field for the current status is expected to be non-null.
 */
public class LearnGuitarActivity extends Activity {
	TunerView tv;
	WelcomeView wv;
	ScoreView sv;
	MetronomeView mv;
	View currentView;
	int status;
	protected boolean _active;
	int SPLASH_DISPLAY_LENGHT=3000; //毫秒
	private boolean _touched;
	Timer timer;
	private long startTime;
	SeekBar seekBar1 = null;
	SeekBar seekBar2 = null;
	TextView textView1;
    TextView textView2;
    Button button=null;
    boolean press_BACK = false;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Config for hide the activity's topbar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //load the shared bitmaps
        BitmapManager.loadSystemPublic(getResources());
        BitmapManager.loadTunerPublic(getResources());
        BitmapManager.loadWelcomePublic(getResources());
        
        wv = new WelcomeView(this);
        setContentView(wv);
        currentView = wv;
        status = 0;
        //initial the 'touched' flag
        _touched = false;
        //before we start, make the volume keys control the 'media' stream
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        /*
         * define a Timer for time duration to unactive the ActivityView
         * and go to the next ActivityView
         */
        timer = new Timer(true);
		startTime = System.currentTimeMillis();
		// The daemon timer polls every millisecond; the task leaves the welcome screen once the
		// splash time has passed or the screen was touched.
		timer.schedule(task, 0,1);
    }
    //define a Handler for important message hand
    Handler myHandler = new Handler() {  
		// Runs on the main thread, the only one allowed to swap content views; the timer task and
		// the views send what = 1 tuner, 2 metronome, 3 score. Each case builds the new screen,
		// releases the one named by the old status, then records the new status.
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case 1:
				tv = new TunerView(LearnGuitarActivity.this,null);
				setContentView(tv);
				currentView = tv;
				// setContentView drops every earlier view, including the ad, so the ad is added
				// again after each switch.
				showAD();
				if(status==0){
					wv = null;
					// Recycled only after the tuner has replaced the welcome view, so nothing
					// still draws these bitmaps.
					BitmapManager.recycleWelcome();
				}else if(status == 2){
					mv.stop();
					//stop play animation
					mv.mt.interrupt();
					mv.soundPool.release();
					//stop play sound
					mv.soundPool = null;
					mv = null;
					//clean back resource
					BitmapManager.recycleMetronome();
				}else if(status== 3) sv = null;
				//clean resource
				status=1;
				break;
			case 2:
				// Loaded before inflating, because the MetronomeView built by the layout draws
				// with these bitmaps.
				BitmapManager.loadMetronomePublic(getResources());
				//initial the resource
				setContentView(R.layout.metronome);
				//setContentView the layout xmlMetronome
				seekBar1 = findViewById(R.id.seekBar1);
				seekBar2 = findViewById(R.id.seekBar2);
				//find the two SeekBar
				SeekBarListener sbl = new SeekBarListener();  
				seekBar1.setOnSeekBarChangeListener(sbl);  
				seekBar2.setOnSeekBarChangeListener(sbl);  
				//SeekBar Listener
				textView1 = findViewById(R.id.TextView1);
				//TextView initial
				textView2 = findViewById(R.id.TextView2);
			   //TextView2 initial
				button=findViewById(R.id.button1);
			   button.setOnClickListener(new ButtonListener()); 
			   //button Listener
			   mv = findViewById(R.id.view2);
			   //Metronome view initial
			   currentView=mv;
			   // mv comes from the layout, so its two-argument constructor has already created its
			   // sound pool and timing thread.
			   showAD();
			   //change the locale view reference
			   if(status==1){
				   tv.soundPool.release();
				   //stop the original service
				   tv.soundPool = null;
				   tv = null;//just set the variant to null,
				   			// Java's GC roll will clean the Object tv
			   }else if(status==3) sv = null;
			   // status changes last, because the release branches above read the old value.
			   status=2;
				break;
			case 3:
				BitmapManager.loadScorePublic(getResources());
				//initial the resource
				sv = new ScoreView(LearnGuitarActivity.this);
				setContentView(sv);
				currentView = sv;
				showAD();
				if(status==1){
					tv.soundPool.release();
					tv.soundPool = null;
					tv = null;
				}else if(status==2){
					mv.stop();
					mv.mt.interrupt();
					mv.soundPool.release();
					mv.soundPool = null;
					mv = null;
					BitmapManager.recycleMetronome();
				}
				status=3;
				break;
			default:
				break;
			}
		}  
    };
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Only the finger lift acts; coordinates stay in pixels and each view converts them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if(status==0){
				// The splash timer task reads this flag and leaves the welcome screen on its next
				// poll.
				_touched = true;
				}else if(status==1){
					result=tv.myTouchEvent(x, y);
				}else if(status==2){
					result=mv.myTouchEvent(x, y);
				}else if(status==3){
					result=sv.myTouchEvent(x, y);
				}
		}
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch(status){
			case 0:
				break;
			case 1:
				tv.surfaceCreated(tv.getHolder());
				setContentView(tv);
				break;
			case 2:
				// The metronome layout is inflated again, so the old view is stopped and released
				// first; the new one starts from its field defaults, 4 beats per bar and 60 per
				// minute.
				mv.stop();
				mv.mt.interrupt();
				mv.soundPool.release();
				mv.soundPool = null;
				mv = null;
				BitmapManager.recycleMetronome();
				BitmapManager.loadMetronomePublic(getResources());
				//initial the resource
				setContentView(R.layout.metronome);
				//setContentView the layout xmlMetronome
				seekBar1 = findViewById(R.id.seekBar1);
				seekBar2 = findViewById(R.id.seekBar2);
				//find the two SeekBar
				SeekBarListener sbl = new SeekBarListener();  
				seekBar1.setOnSeekBarChangeListener(sbl);  
				seekBar2.setOnSeekBarChangeListener(sbl);  
				//SeekBar Listener
				textView1 = findViewById(R.id.TextView1);
				//TextView initial
				textView2 = findViewById(R.id.TextView2);
			   //TextView2 initial
				button=findViewById(R.id.button1);
			   button.setOnClickListener(new ButtonListener()); 
			   //button Listener
			   mv = findViewById(R.id.view2);
			   //Metronome view initial
			   currentView=mv;
				break;
			case 3:
				sv.surfaceCreated(sv.getHolder());
				setContentView(sv);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// After Back, exitApp has already nulled tv or mv, so calling them here would fail.
		if(!press_BACK){
			if(status==1){
				tv.stopSound();
			}else if(status==2){
				mv.stop();
				// The label is reset to play so it matches the stopped metronome.
				button.setText(getResources().getString(R.string.play));
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && !press_BACK){
				// Resources are released before super handles Back, once even when Back is held and
				// repeats; press_BACK tells onStop not to touch the released views.
				exitApp();
				press_BACK = true;
				}
			return super.onKeyDown(keyCode, event);
    }
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {  
        @Override   
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
            // progress 0 maps to 1 beat per bar.
            if (seekBar == seekBar1) {  
                mv.setNum_bar(progress+1);
                textView1.setText((progress+1)+"拍/小节");
            } else if (seekBar == seekBar2) {  
            	// progress 0 maps to 60 per minute, which keeps MetronomeThread's 7500/num_min
            	// divisor above zero.
            	mv.setNum_min(progress+60);
                textView2.setText((progress+60)+"拍/分");
            }  
        }  
        @Override   
        public void onStartTrackingTouch(SeekBar seekBar) {  
        }  
        @Override   
        public void onStopTrackingTouch(SeekBar seekBar) {  
        }  
    }
	
/**
	 * define a TimerTask for Splash Screen
	 * unactive the Activity View after the splash time or a touch
	 * and go to the next Activity View
	 */
	private final TimerTask task= new TimerTask(){
		@Override
		public void run() {
			// Compares the planned run time with the start, so the welcome screen gives way 3000
			// ms after onCreate.
			if(task.scheduledExecutionTime() - startTime >= SPLASH_DISPLAY_LENGHT || _touched){
				Message message = new Message();  
	            message.what = 1;  
	            myHandler.sendMessage(message);
	            // Cancelling both the timer and the task means message 1 is sent only once.
	            timer.cancel(); 
	            cancel();
			}
		}
	};
	private class ButtonListener implements View.OnClickListener {  
        @Override   
        public void onClick(View v) {  
        	
        	// The label shows the next action: stop while running, play while stopped.
        	if(mv.getRuning()){
        		button.setText(getResources().getString(R.string.play));
        		mv.stop();
        	}
        	else{
        		button.setText(getResources().getString(R.string.stop));
        		mv.start();
        	}
        	
        }
       
    };
    
	/**
	 * Frees whatever the current screen holds before the activity finishes.
	 */
	private void exitApp(){
		switch(status){
			case 0:
				timer.cancel();
				wv=null;
				BitmapManager.recycleWelcome();
				break;
			case 1:
				tv.soundPool.release();
				tv.soundPool = null;
				tv = null;
				//Java's GC will clear this objects automatically
				break;
			case 2:
				mv.stop();
				mv.mt.interrupt();
				mv.soundPool.release();
				mv.soundPool = null;
				mv = null;
				break;
			case 3:
				sv=null;
				break;
			default:
				break;
		}
	}
    /**
     * Each call adds another full-width ad view at the top, over the current content.
     */
    private void showAD() {
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		AdView adView = new AdView(this);  
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.FILL_PARENT,  
		FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		addContentView(adView, params);  
		}
}
