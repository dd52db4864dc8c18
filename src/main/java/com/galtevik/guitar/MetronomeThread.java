package com.galtevik.guitar;

import android.text.format.Time;

/**
 * One tick every 7500/num_min ms and eight ticks per swing, so a beat takes 60000/num_min ms, e.g.
 * 1 s at 60 per minute.
 */
public class MetronomeThread extends Thread {
	MetronomeView father;
	int sleepSpan = 500;
	long time;
	volatile boolean flag;
	long now;
	Time t = new Time();
	
	public MetronomeThread(MetronomeView father) {
		this.father = father;
		flag = true;
	}
	@Override
	public void run() {
		// While flag is false the thread sleeps in 500 ms steps, so resuming can lag up to half a
		// second; it ends when interrupted as its view is released.
		while (true) {
			 time = System.currentTimeMillis();
			 while(flag){
				now = System.currentTimeMillis(); 
				if(now - time >= 7500/father.getNum_min()){
					// stop() holds the same lock, so once it returns no tick runs or plays.
					synchronized (father) {
						if(flag) father.run();
					}
					father.postInvalidate();	
					time = now;	
				}
			 }
			 try {
					Thread.sleep(sleepSpan);
					/*
					 * this Thread will sleep at background unless 
					 * the user press the button "Play".
					 */
				} catch (InterruptedException e) {
					return;
				}
		}
	}
	public void setFlag(boolean b){
		flag = b;
	}
}
