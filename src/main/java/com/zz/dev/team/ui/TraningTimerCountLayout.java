/*
 * A countdown widget that drives an exercise timer through three phases: ready, exercise and rest.
 * Each phase has its own Runnable, which reposts itself every 50 ms on repeatHandler, measures the
 * elapsed milliseconds in the current count and sends that value to mHandler. mHandler moves the
 * progress ring, advances the matching counter and notifies the listener. The phases share the
 * timing fields (currentTime, preTime, lastCountTime, term, preRestTerm), so each init method
 * cancels the other phases' runnables before it resets them. setMode must be called first, because
 * it inflates the layout that every later view call relies on.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.ui.listener.OnTraningTimerCountListener;
import com.zz.dev.team.util.LogUtil;

public class TraningTimerCountLayout extends LinearLayout { 
	
	public static final String TAG = TraningTimerCountLayout.class.getSimpleName();
	
	/**
	 * Phase codes, used as Message.what values between the tick runnables and mHandler; STOP_MODE
	 * only ever arrives from stopExercise.
	 */
	public static final int READY_MODE = 1;
	public static final int EXERCISE_MODE = 2;
	public static final int REST_MODE = 3;
	public static final int STOP_MODE = 4;
	
	/**
	 * Fixed length in milliseconds of one rest count; ready counts use readyInterval and exercise
	 * counts use interval instead.
	 */
	public static final int READY_REST_INTERVAL_COUNT = 1000;
	
	private final int THREAD_DELAY = 50;
	
	private Context context = null;
	
	/**
	 * These view fields stay null until setMode inflates the layout; most methods below
	 * dereference them without a check.
	 */
	private TimerCircleProgressView progressBar = null;
	private TextView tvRunNRest = null;
	private TextView tvCurrentCounter = null;
	private TextView tvTrainingType = null;
	
	private int traningType = 0;
	
	private int interval = 0;
	private int readyInterval = 0;
	
	private int targetCount = 0;
	private int currentCount = 0;
	private int readyCurrentCount = 0;	
	
	/**
	 * Stored and returned only through setExerciseMode/getExerciseMode; nothing in this class
	 * branches on it.
	 */
	private int exerciseMode = READY_MODE;
	
	private OnTraningTimerCountListener listener = null;
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's looper, so the
	 * tick runnables and mHandler run on that same thread and never overlap.
	 */
	private Handler repeatHandler = new Handler();
	
	/**
	 * Both flags start true, so isRunning and isReadyRunning report false until a phase has been
	 * started.
	 */
	private boolean isTraningEnd = true;
	private boolean isReadyTraningEnd = true;	

	/**
	 * preTime is the previous tick's timestamp, used to accumulate the totals; lastCountTime is
	 * when the current count began; term is the milliseconds into that count; preRestTerm is an
	 * offset added to term and cleared whenever a count completes.
	 */
	private long currentTime = 0;
	private long preTime = 0;
	private long lastCountTime = 0;
	private long term = 0;	
	private long termRest = 0;
	private long preRestTerm = 0;
	private boolean running = false;
	private boolean readyRunning = false;
	
	/**
	 * Empty or "A" selects single-pass counting; any other value makes updateTimerThread count
	 * targetCount twice, pausing once between passes.
	 */
	private String type_lr = "";
	private int step = 0;
	
	/**
	 * Accumulated only while running is true, because updateTimerThread still advances preTime
	 * when paused.
	 */
	private long totalRunning = 0; //milliseconds
	private long totalRest = 0; //milliseconds
	
	/**
	 * Chooses the layout in initDefaultView: 15 inflates the setting layout, anything else the
	 * count layout.
	 */
	private int mode = 0;
	
	private long totalTimerRest = 0;
	private long totalTimerExerciseRest = 0;
	
	private int restCurrentCount = 0;
	private boolean restTimerFlag = false;
	
	private boolean isTimerActivity = false;
	
	public TraningTimerCountLayout(Context context) {
		super(context);		
		this.context = context;
		
		initDefaultData();
	}
	 
	public TraningTimerCountLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);
        this.context = context;
        
        initDefaultData();
    }
	
	private void initDefaultData() {
		interval = 1000;      
		readyInterval = 1000;
		targetCount = 0;
	}
	
	/**
	 * Both layouts must contain the same view ids, since the lookups below are shared. The tag is
	 * seeded with 0L because restTraning and stopExercise cast it back to Long.
	 */
	private void initDefaultView() {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		if(mode ==15) {
			vi.inflate(R.layout.view_traning_timer_setting, this, true);
		}else {
			vi.inflate(R.layout.view_traning_timer_count, this, true);
		}					
		
		progressBar = (TimerCircleProgressView)findViewById(R.id.view_traning_timer_count_progressbar);		
		progressBar.setTag(0L);
		
		tvRunNRest = (TextView)findViewById(R.id.view_traning_timer_count_run_n_rest);
		tvRunNRest.setTextColor(Color.parseColor("#b660ff"));
		tvRunNRest.setText(R.string.timer_ready);
		
		tvCurrentCounter = (TextView)findViewById(R.id.view_traning_timer_count_counter_txt);
		tvTrainingType = (TextView)findViewById(R.id.view_traning_timer_count_type);		
		
		// Calling setTraningType after inflation resets the unit label to seconds, whatever type
		// was set before setMode.
		setTraningType(1);		
	}
	
	public void setTypeLR(String lr) {
		type_lr = lr;
	}
	
	/**
	 * Each call inflates again with attachToRoot true, adding another copy of the layout;
	 * findViewById then returns the first matching view.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		initDefaultView();
	}
	
	public void setOnTraningTimerCountListener(OnTraningTimerCountListener listener) {
		this.listener = listener;
	}
	
	public void setTraningType(int type) {
		traningType = type;
		
		if(tvTrainingType != null) {
			// Type 1 labels the counter in seconds; any other value labels it in repetitions.
			if(1 == type) {
				tvTrainingType.setText(R.string.timer_sec);
			} else {
				tvTrainingType.setText(R.string.timer_times);
			}
		}
	}
	
	public void setInterval(int time) {
		interval = time;
		if(LogUtil.DEBUG) LogUtil.d(TAG, "setInterval::interval - "+interval);
	}
	
	public int getInterval() {
		if(LogUtil.DEBUG) LogUtil.d(TAG, "getInterval::interval - "+interval);
		return interval;
	}
	
	public void setReadyInterval(int ready) {
		readyInterval = ready;
		if(LogUtil.DEBUG) LogUtil.d(TAG, "setReadyInterval::readyInterval - "+readyInterval);
	}
	
	public int getReadyInterval() {
		if(LogUtil.DEBUG) LogUtil.d(TAG, "getReadyInterval::readyInterval - "+readyInterval);
		return readyInterval;
	}
	
	public void setTargetCount(int count) {
		targetCount = count;
		
		if(tvCurrentCounter != null) {
			// Pads to at least three digits: 5 shows "005" and 1234 shows "1234". A five-digit
			// value such as 12345 is printed in full, since %04d only sets a minimum width.
			if(4 > String.valueOf(count).length()) {
				tvCurrentCounter.setText(String.format("%03d", count));
			}else {
				tvCurrentCounter.setText(String.format("%04d", count));
			}			
		}
	}
	
	public int getTargetCount() {
		return targetCount;
	}
	
	public void setCurrentCount(int count) {
		currentCount = count;
	}	
	
	public int getCurrentCount() {
		return currentCount;
	}
	
	public void setReadyCurrentCount(int count) {
		readyCurrentCount = count;
	}	
	
	public void setExerciseMode(int mode) {
		exerciseMode = mode;
	}
	
	public int getExerciseMode() {
		return exerciseMode;
	}
	
	public void setStep(int step) {
		this.step = step;
	}	
	
	public int getStep() {
		return step;
	}
	
	/**
	 * Cancels the ready and rest loops so only updateTimerThread writes the shared timing fields.
	 * Both timestamps are set just before the first post, so the first tick measures from now.
	 */
	public void initTraning() {
		repeatHandler.removeCallbacks(readyTimerThread);
		repeatHandler.removeCallbacks(restTimerThread);
		
		isTraningEnd = false;
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		running = true;
		lastCountTime = System.currentTimeMillis();
		preTime = System.currentTimeMillis();
		repeatHandler.postDelayed(updateTimerThread, 0);		
		progressBar.setProgress(0); 
		invalidateCounterTxtView();
	}
	
	public boolean isRunning() {
		// Once a phase has ended this reports false even if running is still true.
		if(isTraningEnd) {
			return false;
		} else { 
			return running;
		}		
	}
	
	public boolean isReadyRunning() {
		if(isReadyTraningEnd) {
			return false;
		} else {
			return readyRunning;
		}
	}
	
	public void runningTraning() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "runningTraning::isTraningEnd = " + isTraningEnd);}
    	
    	progressBar.setProgressBarColorRun();
    	tvRunNRest.setTextColor(Color.parseColor("#63fd98"));
    	tvRunNRest.setText(R.string.timer_exercise);
    	initTraning();
	}
	
	public int getTotalRunningTime() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "getTotalRunningTime::"+totalRunning/1000);} 
		return (int)totalRunning/1000;
	}
	
	public void setTotalRunningTime(int time) {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "setTotalRunningTime::"+time);} 
		totalRunning = time * 1000;
	}
	
	public int getTotalRestTime() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "getTotalRestTime::"+totalRest/1000);} 
		return (int)totalRest/1000;
	}
	
	public void setTimerActivity(boolean isTimerActivity) {
		this.isTimerActivity = isTimerActivity;
	}
	
	public void setRestCurrentCount(int currentCount) {
		this.restCurrentCount = currentCount;
	}

	public void setRestTimerFlag(boolean flag) {
		this.restTimerFlag = flag;
	}
	
	public boolean isRestTimerFlag() {
		return this.restTimerFlag;
	}
	
	public int getTotalTimerExerciseRest() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "getTotalTimerExerciseRest::"+totalTimerExerciseRest/1000);} 
		return (int)totalTimerExerciseRest/1000;
	}
	
	public void setTotalTimerExerciseRest(int timerExerciseRest) {
		totalTimerExerciseRest = timerExerciseRest;
	}
	
	public int getTotalTimerRest() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "getTotalTimerRest::"+totalTimerRest/1000);} 
		return (int)totalTimerRest/1000;
	}
	
	/**
	 * With isRuning false, the timestamp reset and the first tick are both delayed 2 s. The reset
	 * is posted first, so it runs before the first tick and the 2 s wait is not counted as ready
	 * time.
	 */
	private void initReadyTraning(boolean isRuning) {
		repeatHandler.removeCallbacks(restTimerThread);
		repeatHandler.removeCallbacks(updateTimerThread);
		
		isReadyTraningEnd = false;
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		readyRunning = true;
		
		if(isRuning) {
			lastCountTime = System.currentTimeMillis();
			preTime = System.currentTimeMillis();
			repeatHandler.postDelayed(readyTimerThread, 0);
		}else {
			repeatHandler.postDelayed(new Runnable() {
				public void run() {
					lastCountTime = System.currentTimeMillis();
					preTime = System.currentTimeMillis();
				}
			}, 2*1000);
			repeatHandler.postDelayed(readyTimerThread, 2*1000);
		}				
		
		progressBar.setProgress(0);
		invalidateReadyCounterTxtView();
	}
	
	public void initRestTraning() {
		repeatHandler.removeCallbacks(updateTimerThread);
		repeatHandler.removeCallbacks(readyTimerThread);
		
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		lastCountTime = System.currentTimeMillis();
		preTime = System.currentTimeMillis();
		repeatHandler.postDelayed(restTimerThread, 0);	
		
		progressBar.setProgress(0);
		// Outside the timer activity the counter shows total rest seconds; inside it,
		// invalidateTimerRestCounterTxtView decides what is shown.
		if(!isTimerActivity) {
			invalidateRestCounterTxtView();
		}else {
			invalidateTimerRestCounterTxtView();
		}
	}	
	
	public void readyTraing(boolean isRuning) {
		progressBar.setProgressBarColorReady();
    	progressBar.invalidate();
    	tvRunNRest.setTextColor(Color.parseColor("#b660ff"));
    	tvRunNRest.setText(R.string.timer_ready);
    	// A ready phase that has not ended is resumed rather than reinitialised, so
    	// readyCurrentCount keeps its value. For a delayed restart the pending tick is removed
    	// first, so the loop is not posted twice.
    	if(isReadyTraningEnd) {
    		 initReadyTraning(isRuning);
    	}else {
    		readyRunning = true;
    		if(!isRuning) {
    			if(LogUtil.DEBUG) {LogUtil.d(TAG, "readyTraing::targetCount - "+targetCount);}
    			if(LogUtil.DEBUG) {LogUtil.d(TAG, "readyTraing::readyCurrentCount - "+readyCurrentCount);}
    			repeatHandler.removeCallbacks(readyTimerThread);
    			repeatHandler.postDelayed(new Runnable() {
    				public void run() {
    					lastCountTime = System.currentTimeMillis();
    					preTime = System.currentTimeMillis();
    				}
    			}, 2*1000);
    			repeatHandler.postDelayed(readyTimerThread, 2*1000);
    		}
    	}    	
	}
	
	public void restTraning() {
		running = false;
		// Records the milliseconds into the current exercise count, kept on the progress tag by
		// mHandler.
		preRestTerm = (Long)progressBar.getTag();
		progressBar.setProgressBarColorRest();
		progressBar.invalidate();
		tvRunNRest.setTextColor(Color.parseColor("#4bf0ff"));
    	tvRunNRest.setText(R.string.timer_rest);
    	tvTrainingType.setText(R.string.timer_sec);
    	initRestTraning();
	}
	
	public void stopReadyExercise() {
		readyRunning = false;
		preRestTerm = 0;
	}
	
	public void stopExercise() {
		running = false;
		preRestTerm = (Long)progressBar.getTag();	
		
		// Stopping goes through mHandler, so tick messages already in the queue are handled before
		// the loops are cancelled.
		Message msgStop = mHandler.obtainMessage();
		msgStop.what = STOP_MODE;
    	mHandler.sendMessage(msgStop);
	}
	
	public void endTraning() {
		isTraningEnd = true;
		repeatHandler.removeCallbacks(updateTimerThread);
		
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		
		// Clears the counters and totals; onCompleteTraning copies them before calling this.
		currentCount = 0;
		totalRunning = 0;
		totalRest = 0;
		
		restCurrentCount = 0;
		totalTimerRest = 0;
		
		progressBar.setProgress(0);
		invalidateCounterTxtView();
	}
	
	public void endReadyTraning() {
		isReadyTraningEnd = true;
		repeatHandler.removeCallbacks(readyTimerThread);			
		
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		
		readyCurrentCount = 0;
		
		progressBar.setProgress(0);
	}
	
	public void endRestTraning() {
		repeatHandler.removeCallbacks(restTimerThread);
		
		currentTime = 0; 
		preTime = 0;
		lastCountTime = 0; 
		term = 0;
		preRestTerm = 0;
		progressBar.setTag(0L);
		
		restCurrentCount = 0;
		
		progressBar.setProgress(0);
	}
	
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// In two-pass mode with targetCount 10, the first check fires when currentCount
			// reaches 10: step becomes 1, the listener is told, and the loop returns without
			// reposting. Completion then comes at 20. In single-pass mode completion comes at 10.
			if(!TextUtils.isEmpty(type_lr) && !type_lr.equals("A")) {
				if(step == 0 && currentCount == targetCount) {
					step++;
					onCompleteLeftOrRight();
					return;
				}
				
				if(currentCount >= (targetCount * 2)) {
					onCompleteTraning();
					return;
				}
			}else {
				if(currentCount >= targetCount) {
					onCompleteTraning();
					return;
				}
			}
			
			// The completion checks run before this test, so a loop reposted after endTraning can
			// still report completion once.
			if(isTraningEnd) return;
			currentTime = System.currentTimeMillis();
			
			// While paused, lastCountTime is not advanced, so the wall-clock time spent paused is
			// still measured into term once running resumes.
			if(running) {
				totalRunning = totalRunning + (currentTime - preTime);
				// With interval 1000, a count that began 1020 ms ago gives term 1020. The handler
				// counts it, and the next count starts from this tick.
				term = (currentTime - lastCountTime) + preRestTerm; 
				Message msg = mHandler.obtainMessage();
				msg.what = EXERCISE_MODE;
				msg.arg1 = (int)term;				
	        	mHandler.sendMessage(msg);
				
				// The same threshold test is made in mHandler. Both sides therefore agree on when
				// a count ends: this side restarts the timing and mHandler increments the counter.
				if(interval <= term) {
					lastCountTime = currentTime;
					preRestTerm = 0;
				}					
			}				
			preTime = currentTime;
			repeatHandler.postDelayed(this, THREAD_DELAY);
		}
	};
	
	private Runnable readyTimerThread = new Runnable() {
		public void run() {
			// The ready phase ends after targetCount ready counts. For example, targetCount 3 with
			// readyInterval 1000 gives about three seconds of ready time.
			if(readyCurrentCount >= targetCount) {	
				onReadyCompleteTraning();				
				return;
			}
			
			if(isReadyTraningEnd) return;
			
			currentTime = System.currentTimeMillis();
			if(readyRunning) {
				term = (currentTime - lastCountTime) + preRestTerm;
				if(LogUtil.DEBUG) {LogUtil.d(TAG, "updateTimerThread::running - term = " + term);}
				Message msgReady = mHandler.obtainMessage();
				msgReady.what = READY_MODE;
				msgReady.arg1 = (int)term;				
	        	mHandler.sendMessage(msgReady);
	        	
	        	if(readyInterval <= term) {
					lastCountTime = currentTime;
					preRestTerm = 0;
				}
			} else {
				lastCountTime = currentTime;
				if(LogUtil.DEBUG) {LogUtil.d(TAG, "updateTimerThread::lastCountTime = " + lastCountTime);}
			}
			repeatHandler.postDelayed(this, THREAD_DELAY);
		}
	};
	
	private Runnable restTimerThread = new Runnable() {
		public void run() {
			// With restTimerFlag set, rest is a countdown that ends at targetCount one-second
			// counts. Without it, rest runs until endRestTraning or a stop, adding up rest time.
			if(restTimerFlag) {
    			if(LogUtil.DEBUG) {LogUtil.d(TAG, "restCurrentCount - " + restCurrentCount);}    			
    			if(LogUtil.DEBUG) {LogUtil.d(TAG, "targetCount - " + targetCount);}
    			if(restCurrentCount >= targetCount) {	
    				onRestCompleteTraning();				
    				return;
    			}
    		}
			
			currentTime = System.currentTimeMillis();
			// Rest time goes to totalTimerRest for the flagged countdown; otherwise it goes to
			// both totalRest and totalTimerExerciseRest.
			if(restTimerFlag) {
				totalTimerRest = totalTimerRest + (currentTime - preTime);	
			}else {
				totalRest = totalRest + (currentTime - preTime);	
				totalTimerExerciseRest = totalTimerExerciseRest + (currentTime - preTime);
			}
			
			termRest = (currentTime - lastCountTime) + preRestTerm;
			if(LogUtil.DEBUG) {LogUtil.d(TAG, "restTimerThread::termX = " + termRest);}
			Message msgRest = mHandler.obtainMessage();
			msgRest.what = REST_MODE;
			msgRest.arg1 = (int)termRest;				
        	mHandler.sendMessage(msgRest);
        	
        	if(READY_REST_INTERVAL_COUNT <= termRest) {
				lastCountTime = currentTime;
				preRestTerm = 0;
			}
        	
        	preTime = currentTime;			
			repeatHandler.postDelayed(this, THREAD_DELAY);
		}
	};
	
	// Updates the progress ring and counters on the UI thread for each timer tick
	private final Handler mHandler = new Handler() {
	    // All progress values are percentages remaining. For example, interval 1000 and term 250
	    // give 100 - 25000/1000 = 75. The tag holds term as a Long so a pause can read the partial
	    // count back.
	    @Override 
	    public void handleMessage(Message msg) {	    	
	    	String strTemp = "";	    	
	    	long term;
            if(msg.what == EXERCISE_MODE) { 		
            	term = msg.arg1;
            	// A completed count empties the ring, bumps currentCount, refreshes the
            	// remaining-count text and passes the new count to the listener.
            	if(interval <= term) {
            		progressBar.setProgress(0);
	        		progressBar.setTag(0L);	            		
	        		currentCount++;            				
            		invalidateCounterTxtView();
            		preRestTerm = 0;
            		if(listener != null) listener.onCountUpdate(currentCount);
            	} else {
            		progressBar.setProgress((int)(100 - (term * 100) / interval));
	        		progressBar.setTag(term);
            	}
            }
            else if(msg.what == READY_MODE) {
            	term = msg.arg1;
            	if(readyInterval <= term) {
            		progressBar.setProgress(0);
	        		progressBar.setTag(0L);	            		
            		readyCurrentCount++;
            		invalidateReadyCounterTxtView();
            		preRestTerm = 0;
            		if(listener != null) listener.onCountUpdate(readyCurrentCount);
            	} else {
            		progressBar.setProgress((int)(100 - (term * 100) / readyInterval));
	        		progressBar.setTag(term);
            	}
            }
            else if(msg.what == REST_MODE) {
            	// Rest always uses the fixed 1000 ms count length, so restCurrentCount is roughly
            	// whole seconds of rest.
            	long termX = msg.arg1;
            	if(READY_REST_INTERVAL_COUNT <= termX) {
            		progressBar.setProgress(0);
	        		progressBar.setTag(0L);
	        		preRestTerm = 0;
	        		restCurrentCount++;
	        		if(!isTimerActivity) {
	        			invalidateRestCounterTxtView();
	        		}else {
	        			invalidateTimerRestCounterTxtView();
	        		}
            	} else {
            		progressBar.setProgress((int)(100 - (termX * 100) / READY_REST_INTERVAL_COUNT));
	        		progressBar.setTag(termX);
            	}
            }
            else if(msg.what == STOP_MODE) {
            	// Marks both ready and exercise as ended and removes all three runnables, so no
            	// phase keeps ticking after a stop.
            	preRestTerm = 0;
            	isTraningEnd = true;
        		
        		isReadyTraningEnd = true;
        		
				repeatHandler.removeCallbacks(updateTimerThread);
				repeatHandler.removeCallbacks(restTimerThread);
				repeatHandler.removeCallbacks(readyTimerThread);
            }
	    }
	};
	
	private void invalidateCounterTxtView() {
		int output = 0;
		// Shows the counts left in the current pass. With targetCount 10, currentCount 13 and step
		// 1, it shows 20 - 13 = 7, as "007".
		if(step == 0) {
			output = (targetCount - currentCount);
		}else {
			output = (targetCount*2 - currentCount);
		}
		
		if(4 > String.valueOf(output).length()) {
			tvCurrentCounter.setText(String.format("%03d", output));
		}else {
			tvCurrentCounter.setText(String.format("%04d", output));
		}
	}
	
	private void invalidateReadyCounterTxtView() {
		int output = (targetCount - readyCurrentCount);
		if(4 > String.valueOf(output).length()) {
			tvCurrentCounter.setText(String.format("%03d", output));
		}else {
			tvCurrentCounter.setText(String.format("%04d", output));
		}
	}
	
	private void invalidateRestCounterTxtView() {
		// Shows total rest in whole seconds rather than a remaining count. For example, 65400 ms
		// shows "065".
		if(4 > String.valueOf((int)totalRest/1000).length()) {
			tvCurrentCounter.setText(String.format("%03d", (int)totalRest/1000));
		}else {
			tvCurrentCounter.setText(String.format("%04d", (int)totalRest/1000));
		}
	}
	
	private void invalidateTimerRestCounterTxtView() {
		// The flagged rest countdown shows counts left; otherwise the display shows accumulated
		// exercise-rest seconds.
		if(restTimerFlag) {
			int temp = targetCount - restCurrentCount;
			if(LogUtil.DEBUG) {LogUtil.d(TAG, "invalidateTimerRestCounterTxtView::temp - "+temp);}
			if(4 > String.valueOf(temp).length()) {
				tvCurrentCounter.setText(String.format("%03d", temp));
			}else {
				tvCurrentCounter.setText(String.format("%04d", temp));
			}
		}else {
			if(4 > String.valueOf((int)totalTimerExerciseRest/1000).length()) {
				tvCurrentCounter.setText(String.format("%03d", (int)totalTimerExerciseRest/1000));
			}else {
				tvCurrentCounter.setText(String.format("%04d", (int)totalTimerExerciseRest/1000));
			}
		}		
	}
	
	private void onCompleteTraning() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "onCompleteTraning::totalRunning / 1000 = " + totalRunning/1000);} 
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "onCompleteTraning::totalRest / 1000 = " + totalRest/1000);} 
		
		// The values are copied before endTraning clears them. The listener then gets the count
		// and times converted to seconds, such as 42300 ms running reported as 42.
		int count = currentCount;
		long runningTime = totalRunning;
		long restTime = totalRest;
		endTraning();
		if(listener != null) listener.onCompleteTraning(count, runningTime/1000, restTime/1000);
	}
	
	private void onCompleteLeftOrRight() {
		if(LogUtil.DEBUG) {LogUtil.d(TAG, "onCompleteLeftOrRight::");} 
		if(listener != null) listener.onCompleteLeftOrRight();
	}
	
	/**
	 * The ready callback reuses onCompleteTraning with zero times. The count passed is the number
	 * of ready counts reached, copied before endReadyTraning resets it.
	 */
	private void onReadyCompleteTraning() {
		int count = readyCurrentCount;
		endReadyTraning();
		if(listener != null) listener.onCompleteTraning(count, 0, 0);
	}
	
	private void onRestCompleteTraning() {
		// Only rest seconds are reported. This does not clear the rest state; the loop has simply
		// stopped reposting itself.
		if(listener != null) listener.onCompleteTraning(0, 0, totalTimerRest/1000);
	}
}
