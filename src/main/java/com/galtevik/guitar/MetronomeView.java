package com.galtevik.guitar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The metronome screen; status is this view's copy of the activity status and starts at 2.
 */
public class MetronomeView extends View {
	int num_bar = 4;	//the number of beats per bar
	int bar = 0;
	int num_min = 60;	//the number of beats per minute
	LearnGuitarActivity father;
	TextView textView1;
	TextView textView2;
	MetronomeThread mt=null;
	SoundPool soundPool;
	HashMap<Integer, Integer> soundMap;
	SeekBar seekBar1 = null;
	SeekBar seekBar2 = null;
	int status;
	Button button;
	private float angle = 0;			//the angle of the 'hand'
    boolean fromLeft = true;			//the direction of the rotation of the 'hand'
    private boolean runing = false;		//the status of metronome
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case 1:
            		invalidate();
            		break;
            	default:
            		break;
            }
            super.handleMessage(msg);
        }
    };
	/**
	 * Only loads the dial and hand images; the two-argument constructor used by the layout adds
	 * the activity, sound and thread.
	 */
	public MetronomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources r = this.getContext().getResources();
        InputStream is = r.openRawResource(R.drawable.metronome1);
        dial = new BitmapDrawable(is);
        dialBitmap=dial.getBitmap();
        try { is.close(); } catch (IOException e) { }

        is = r.openRawResource(R.drawable.metronome2);
        hand = new BitmapDrawable(is);
        try { is.close(); } catch (IOException e) { }
        dialWidth = dial.getIntrinsicWidth();
        dialHeight = dial.getIntrinsicHeight();
	}
	public MetronomeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The context must be a LearnGuitarActivity, since the view uses its handler and window.
		father = (LearnGuitarActivity) context;
		initSound(father);
		status = 2;
		this.setBackgroundColor(Color.GRAY);
		mt=new MetronomeThread(this);
	}
	/*
	 * Two kind of functions to manipulate the sounds of the application.
	 * 1、initSound() loads the two click sounds into this view's
	 *        soundPool, which can play up to six streams at once.
	 * 2、playSound() use as the TAG, to indicate which sound will be
	 *        play, and the parameter loop decides whether you want to
	 * 		   let playing the sound loop forever, or not.
	 */
	public void initSound(LearnGuitarActivity father) {
		// Up to six overlapping streams on the music stream, which the activity's volume keys
		// control.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		int id = soundPool.load(father, R.raw.sound0, 1);
		soundMap.put(1, id);
		id = soundPool.load(father, R.raw.sound1, 1);
		soundMap.put(2, id);
	}
	public void playSound(int sound, int loop) {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

		float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Follows the music volume, e.g. level 7 of 15 plays at about 0.47.
		float volume = streamVolumeCurrent / streamVolumeMax;
		
		// Key 1 is the ordinary click and key 2 the bar's last beat; loop 0 plays once.
		soundPool.play(soundMap.get(sound), volume, volume, 1, loop, 1f);
	}
	
	

    /*
     * The method that manipulate the TouchEvent, it is NEEDED be public!
     * The 'status' is the status of the main Activity, when user touched
     * the bottom of the main Activity, the status will change. The touched
     * position is obtained by the parameter x and y. Attention this use of
     * DisplayUtil, because I must make the Controller depend less on devices.
     */
    public boolean myTouchEvent( int x,int y ){
    	
    	// Works in dip so the 100 dip tab bar and its three tabs match on any screen density.
    	int x1 = DisplayUtil.px2dip(father, x);
    	int y1 = DisplayUtil.px2dip(father, y);
    	float height = DisplayUtil.px2dip(father, father.getWindowManager().getDefaultDisplay().getHeight());
    	if(y1 > height - 100){
    		float width = DisplayUtil.px2dip(father, father.getWindowManager().getDefaultDisplay().getWidth());
    		// Three equal tabs inside 2 dip margins; on a 320 dip wide screen the splits fall near
    		// 107 and 213 dip.
    		if(x1 <= (width - 4)/3 + 2){
    			// Only a change of tab sends a message, so touching the current tab does not
    			// rebuild it.
    			if(status != 1){
    				status = 1;
    				father.myHandler.sendEmptyMessage(1);
    			}
    		}else if(x1 <= (width - 4)/3*2 + 2){
    			if(status != 2){
    				status = 2;
    				father.myHandler.sendEmptyMessage(2);
    			}
    		}else if(status != 3){
    			status = 3;
    			father.myHandler.sendEmptyMessage(3);
    		}
    	}
    	// Always false, so the activity's onTouchEvent returns false on this screen.
    	return false;
    }
    
    /*
	 * Draws the shared metronome screen (background and bottom tabs)
	 * without the hand.
	 */
    public void doDraw(Canvas canvas){
    	super.onDraw(canvas); 
		Paint p = new Paint(); 
		p.setColor(Color.WHITE); 
		p.setAntiAlias(true);
		BitmapManager.drawMetronomePublic(canvas, p, father, status);
    }
    
    BitmapDrawable dial;
    Bitmap dialBitmap;
    BitmapDrawable hand;
    int dialWidth;
    int dialHeight;
    @Override 
    protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		Paint p = new Paint(); 
		p.setColor(Color.WHITE); 
		p.setAntiAlias(true);
		BitmapManager.drawMetronomePublic(canvas, p, father, status);
		int WIDTH = father.getWindowManager().getDefaultDisplay().getWidth();
		int HEIGHT = father.getWindowManager().getDefaultDisplay().getHeight();
		int w;
		int h ;
		int x = WIDTH/2;
		// The hand pivots 145 dip above the bottom, centred horizontally.
		int y = HEIGHT - DisplayUtil.dip2px(father, 145);
    	w = dial.getIntrinsicWidth();
    	h = dial.getIntrinsicHeight();
    	// save and restore keep this scale and rotation from affecting later drawing.
    	canvas.save();

        // The factor fits the dial's size to the width and to the height less 180 dip; only the
        // hand is drawn with it.
        float sx = Math.min((float)WIDTH/w, (float)(HEIGHT - DisplayUtil.dip2px(father, 180))/h);
        canvas.scale(sx,  sx, x, y);
        canvas.rotate(angle, x, y);
        
        w = hand.getIntrinsicWidth();
        h = hand.getIntrinsicHeight();
        //the hand pivots near its lower end
        hand.setBounds(x-w/2, y-h*29/30, w/2+x, h/30+y);
        
        
        hand.draw(canvas);
        
        canvas.restore();
    }
    public void setNum_bar(int num){
    	num_bar = num;
    }
    
    public void setNum_min(int num) {
    	num_min = num;
    }
    
    public int getNum_min() {
    	return num_min;
    }
    
    public boolean getRuning(){
    	return runing;
    }
    public synchronized void stop(){
    	runing = false;
    	mt.setFlag(false);
    	angle = 0;
    	bar = 0;
    	fromLeft = true;
    	Message message = new Message();
        message.what = 1;
        // The reset hand is redrawn upright through the handler.
        mHandler.sendMessage(message);
    }
    public void start(){
    	runing = true;
		// A Thread can be started only once, so after the first start only its flag is set again.
		if(mt.isAlive())
			mt.setFlag(true);
		else mt.start();
    }
    /**
     * Called by MetronomeThread once per tick. The hand moves 5 degrees between -20 and 20, and
     * each end is one beat; multiples of 5 are exact in float, so the equality test holds.
     */
    public void run() {
    	if(fromLeft)
    		angle += 5;
    	else angle -= 5;
    	
    	if (angle == 20 || angle == -20) {
    		if(angle == 20)
    			fromLeft = false;
    		else fromLeft = true;
    		bar++;
    		// The num_bar-th beat plays sound 2 and the others sound 1; with 4 per bar, beats 1 to
    		// 3 click and beat 4 differs.
    		if (bar >= num_bar) {
    			bar = 0;
    			playSound(2, 0);
    		}
    		else playSound(1, 0);
        }
    }
    
}
