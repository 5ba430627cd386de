/*
 * Counts the user's steps in a started Android service and keeps today's total in a database, a
 * static counter and a foreground notification. onStartCommand loads today's saved total, restores
 * the last raw step-counter reading from preferences, and registers either the step detector and
 * step counter or, when no step counter exists, the accelerometer plus a one-second timer.
 * onSensorChanged turns each event into a new total, caps it at a daily maximum, inserts a row
 * through DBPassometerManager and broadcasts the total under SERVICE_NAME. The counting state
 * lives in static fields, so the static helpers and other code read and reset the same values the
 * running service updates. onDestroy saves the last counter reading and clears that state.
 */
package com.zz.dev.team.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.passometer.DBPedometerRowObject;
import com.zz.dev.team.receiver.MUBroadcastReceiver;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 만보기 서비스<br>
 * 만보기 카운트는 3가지 소스를 사용함. <br>
 * Sensor.TYPE_ACCELEROMETER (기본 만보기 데이터)<br>
 * Sensor.TYPE_STEP_DETECTOR (센서가 스템 감지시 데이터)<br>
 * Sensor.TYPE_STEP_COUNTER (가감속기를 사용한 데이터)<br>
 * 감지 센서 없을경우 Sensor.TYPE_ACCELEROMETER, 센서가 감지 됬을 경우 Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_STEP_COUNTER 를 등록해서 감지를 한다.<br>
 * 걸음수가 바뀌면 SERVICE_NAME 액션의 broadcast 로 전달한다.
 */
public class PassometerService extends Service implements SensorEventListener {

    private static final String TAG = "PassometerService";

	/* 만보기 기본켈러리 */
	public static final float PASSOMETER_ONE_WORING_CALORIE = 0.0334f;

	/**
	 * Intent extra key under which every SERVICE_NAME broadcast carries the current value of step.
	 */
	public static final String BROADCAST_PASSOMETER_SETP_KEY = "BROADCAST_PASSOMETER_SETP_KEY";

	/**
	 * Action string of every step broadcast this service sends; receivers must filter on this
	 * exact value.
	 */
	public static final String SERVICE_NAME = "team.dev.zz.com.zzyangtest1.service.PassometerService";

	public static final int PASSOMETER_STATE_START = 0;

	/**
	 * Today's total, static so getWorkStep, addWorkStep and the other static helpers see the value
	 * the service is updating; each database row and broadcast carries it.
	 */
	public static int step = 0;

	/**
	 * Fetched once in onStartCommand and kept for later starts; onDestroy unregisters the listener
	 * only if it was set.
	 */
	private SensorManager sensorManager;

	/**
	 * Last raw TYPE_STEP_COUNTER reading, which counts steps since device boot. onDestroy writes
	 * it to preferences and onStartCommand reads it back, so the next first counter event can use
	 * it as baseline and count the steps taken while the service was stopped.
	 */
	private static int mLastEventValue = 0;

	/**
	 * Sensors are looked up once and cached; stepSensorMode decides which branch of
	 * onSensorChanged runs.
	 */
	private Sensor stepDetector;
	private Sensor stepCounter;
	private Sensor accelerormeterSensor;
	private boolean stepSensorMode = false;

	/**
	 * True between onStartCommand and onDestroy; events arriving outside that span may still
	 * change the counters but are not stored or broadcast.
	 */
	private boolean isActive = false;

	/* 현재 날짜 */
	private static String currentDateHypen = null;

	/**
	 * Daily cap on step; 0 means not loaded yet, and each event path then reads it from the
	 * "Onedaymaxwalking" preference with 100000 as default.
	 */
	private static int onedaymaxwalking = 0;

	/* 가속도 센서 */
	private int restStep = 0;
	/**
	 * Starts at 0, so the first accelerometer sample sees a gap of the whole epoch time and a
	 * speed near zero; it mostly seeds lastX, lastY and lastZ.
	 */
	private long lastTime; // 마지막 탐색 시간
	private float speed; // 현재 속도
	private float lastX; // 마지막 측정된 x값
	private float lastY; // 마지막 측정된 y값
	private float lastZ; // 마지막 측정된 z값
	private float x, y, z; // 현재 측정된 x, y, z값

	/**
	 * Indices of the x, y and z axes in the accelerometer's event values.
	 */
	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;

	/**
	 * Samples no more than this many milliseconds after the last used one are skipped, so fewer
	 * than seven samples per second reach the speed check.
	 */
	private static final int GAP_TIME = 150; // 센서 오차로 판단되는 시간
	/**
	 * Size of the ring buffer that recordDelay fills.
	 */
	private static final int EVENT_QUEUE_LENGTH = 10;
	/**
	 * Offset added to step-counter growth: today's total as it stood when counting restarted,
	 * taken from the database on start and on a day change.
	 */
	private static int mPreviousCounterSteps = 0; // 센서로 부터 추출한 만보수 임시저장
	/**
	 * 0 means the next counter event must take a new baseline.
	 */
	private static int mCounterSteps = 0; // 앱끄고 다시 켜졌을때 초기 시작카운트
	/**
	 * Number of filled slots in mEventDelays, never above EVENT_QUEUE_LENGTH.
	 */
	private static int mEventLength = 0; // 센서가 체크되는 갯수
	private static float[] mEventDelays = new float[EVENT_QUEUE_LENGTH]; // 센서
																			// 카운팅
																			// 체크시
																			// 배열초기화
	private int mEventData = 0;

	/**
	 * Runs the day-change check once a second; only started in accelerometer mode and cancelled by
	 * stopTimer.
	 */
	private Timer timer;

	/**
	 * Only logs; sensors, counts and the notification are set up in onStartCommand.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "-----------------------------");
		}
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "PassometerService.onCreate()");
		}
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, SERVICE_NAME);
		}
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "-----------------------------");
		}
	}

	/**
	 * Stops counting, keeps the raw counter reading for the next start, sends a final broadcast
	 * and clears the static state; any throwable is logged so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.onDestroy()");
			}

			// Cleared before anything else so an event delivered during shutdown is not stored or
			// broadcast.
			isActive = false;

			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
			stopTimer();

			// While the pedometer is switched on, the last counter reading is kept so the next
			// onStartCommand can count the steps taken meanwhile; otherwise 0 makes the next start
			// take a fresh baseline.
			boolean isPassometerOn = getSharedPreferences("HomeTraining", 0)
					.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false);
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "onDestroy::isPassometerOn = " + isPassometerOn);
			}
			if (isPassometerOn) {
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "onDestroy::mLastEventValue = " + mLastEventValue);
				}
				App.setAppPreferences(getBaseContext(), "PASSOMETER_LAST_EVENT_VALUE", mLastEventValue);
			} else {
				App.setAppPreferences(getBaseContext(), "PASSOMETER_LAST_EVENT_VALUE", 0);
			}

			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "onDestroy::브로드캐스트 샌드::" + step);
			}
			Intent broadcastIntent;
			broadcastIntent = new Intent(SERVICE_NAME);
			broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
			// Sent before the reset below, so receivers get the final total rather than 0.
			sendBroadcast(broadcastIntent);

			// Statics outlive the service instance, so without this reset old values would carry
			// into the next start in the same process.
			step = 0;
			mPreviousCounterSteps = 0;
			mCounterSteps = 0;
			mEventLength = 0;
			mEventDelays = new float[EVENT_QUEUE_LENGTH];
			mLastEventValue = 0;
		} catch (Throwable e) {
			LogUtil.e(e);
		}

		super.onDestroy();
	}

	/**
	 * 만보기 서비스 시작시 호출 됨.
	 * 
	 * @param intent
	 * @param startId
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.onStart(" + intent + ", " + startId + ")");
			}
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 만보기 서비스 시작시 호출 됨.
	 * 
	 * @param intent
	 * @param flags
	 * @param startId
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.onStartCommand(" + intent + ", " + flags + ", " + startId + ")");
			}

			MUBroadcastReceiver.setAlarm24Reset(this);

			// Set before any listener is registered below, so the first events are already stored.
			isActive = true;

			// Fixes the date the current count belongs to; the event paths compare it with today
			// to spot a day change.
			currentDateHypen = DateUtil.getDateHyphen();

			// Marks the pedometer as on, which onDestroy checks when deciding whether to keep the
			// counter reading.
			SharedPreferences.Editor editor = getSharedPreferences("HomeTraining", 0).edit();
			editor.putBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", true);
			editor.apply();

			// Today's saved total becomes both the shown count and the offset for counter growth,
			// and clearing mCounterSteps makes the next counter event take a new baseline.
			int saveStep = DBPassometerManager.getInstance(this).selectWorkingNumber(DateUtil.getDateHyphen());
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "onStartCommand::saveStep = " + saveStep);
			}
			step = saveStep;
			mPreviousCounterSteps = saveStep;
			mCounterSteps = 0;
			mEventLength = 0;
			mEventDelays = new float[EVENT_QUEUE_LENGTH];

			// The stored reading is used once and then cleared in preferences. Example: stored
			// 12000, saved total 500, first counter event 12030: the baseline is 12000 and step
			// becomes 30 + 500 = 530.
			int tempLastEventValue = App.getAppPreferences(getBaseContext(), "PASSOMETER_LAST_EVENT_VALUE", 0);
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "onStartCommand::tempLastEventValue = " + tempLastEventValue + "//mLastEventValue = " + mLastEventValue);
			}
			if (tempLastEventValue > 0) {
				mLastEventValue = tempLastEventValue;
				App.setAppPreferences(getBaseContext(), "PASSOMETER_LAST_EVENT_VALUE", 0);
			} else {
				mLastEventValue = 0;
			}

			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "onStartCommand::브로드캐스트 샌드::BROADCAST_PASSOMETER_SETP_KEY::" + step);
			}
			Intent broadcastIntent;
			broadcastIntent = new Intent(SERVICE_NAME);
			broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
			sendBroadcast(broadcastIntent);

			if (sensorManager == null) {
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			}
			if (accelerormeterSensor == null) {
				accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}

			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.stepSensorMode = (" + stepSensorMode + ")");
			}
			if (stepDetector == null) {
				stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
				if (stepDetector != null) {
					stepSensorMode = true;
				} else {
					stepSensorMode = false;
				}
			}

			// This check runs last, so the step counter alone decides the mode, on every start. A
			// device with a detector but no counter ends up in accelerometer mode.
			if (stepCounter == null) {
				stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
			}
			if (stepCounter != null) {
				stepSensorMode = true;
			} else {
				stepSensorMode = false;
			}

			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.stepSensorMode = (" + stepSensorMode + ")");
			}
			if (stepSensorMode) {
				// From API 19 the four-argument registerListener also sets the maximum report
				// latency; passing SENSOR_DELAY_FASTEST, which is 0, there asks for events without
				// batching.
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					sensorManager.registerListener(this, stepDetector,
							SensorManager.SENSOR_DELAY_FASTEST,
							SensorManager.SENSOR_DELAY_FASTEST);
					sensorManager.registerListener(this, stepCounter,
							SensorManager.SENSOR_DELAY_FASTEST,
							SensorManager.SENSOR_DELAY_FASTEST);
				} else {
					sensorManager.registerListener(this, stepDetector,
							SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(this, stepCounter,
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			} else {
				// Without a step counter, steps are inferred from accelerometer shakes and the
				// timer takes over day-change handling.
				sensorManager.registerListener(this, accelerormeterSensor,
						SensorManager.SENSOR_DELAY_GAME);
				startTimer();
			}

			// On Android O and later this puts the service in the foreground with the current
			// total.
			showNotification();
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		// START_STICKY asks the system to recreate the service after it is killed; it is returned
		// even when set-up threw.
		return START_STICKY;
	}

	@Override
	public boolean stopService(Intent intent) {
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.stopService(" + intent + ")");
			}
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		return super.stopService(intent);
	}

	/**
	 * Returns null, so the service cannot be bound; clients follow it only through the broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.onBind(" + intent + ")");
			}
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		try {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "PassometerService.onRebind(" + intent + ")");
			}
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Sensor.TYPE_ACCELEROMETER (기본 정보 흐름 값)<br>
	 * Sensor.TYPE_STEP_DETECTOR (센서가 스템 감지시 데이터 넘어옴.)<br>
	 * Sensor.TYPE_STEP_COUNTER (만보계 알고리즘 사용)<br>
	 * 이 3가지에 대해 각각 처리함. 각각 패턴별로 다르게 처리해야됨.<br>
	 * Sensor.TYPE_STEP_DETECTOR , Sensor.TYPE_STEP_COUNTER 중에 하나 선택해서 사용 Sensor.TYPE_ACCELEROMETER 는
	 * 기본 값
	 * 
	 * @param event
	 */
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		// In step-sensor mode detector, counter and accelerometer events are handled separately;
		// otherwise only accelerometer events are read. The method is synchronized on the service,
		// as the timer task is, so a day-change reset cannot interleave with a step update.
		if (stepSensorMode) {
			// Every event in this mode goes into the delay ring buffer, whatever its type.
			recordDelay(event);

			if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
				// The day check runs before adding, so the first step of a new day is added to
				// that day's saved total and not to the old one.
				checkNextDay(this, event.sensor.getType());
				LogUtil.i("센서 모드 스텝 New step detected by STEP_DETECTOR sensor. event.values.length: "
						+ event.values.length);
				if (onedaymaxwalking == 0) {
					onedaymaxwalking = App.getAppPreferences(this, "Onedaymaxwalking", 100000);
				}
				// Each detector event adds event.values.length steps and the total is clamped to
				// the cap. Example: cap 100000, step 99999, one value gives 100000, and the next
				// event takes the else branch and adds nothing.
				if (step < onedaymaxwalking) {
					step += event.values.length;
					if (step > onedaymaxwalking) {
						step = onedaymaxwalking;
					}
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "onSensorChanged::step = " + step);
					}
				} else {
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "onSensorChanged::step is Max Limit.. " + step);
					}
				}
				if (!isActive) {
					return;
				}
				// Rows carry regUpStep -1 and the date the count belongs to, falling back to today
				// when currentDateHypen is empty.
				DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
				tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
				tempDBPedometerRowObject.setRegStep(step);
				tempDBPedometerRowObject.setRegUpStep(-1);
				if (TextUtils.isEmpty(currentDateHypen)) {
					tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
				} else {
					tempDBPedometerRowObject.setRegStepDate(currentDateHypen);
				}
				DBPassometerManager.getInstance(this).insertWorkingRowData(tempDBPedometerRowObject);
				LogUtil.d("브로드캐스트 샌드");
				Intent broadcastIntent = new Intent(PassometerService.SERVICE_NAME);
				broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
				sendBroadcast(broadcastIntent);
				showNotification();
				LogUtil.i("센서 모드 스텝 New step detected by STEP_DETECTOR sensor. Total step count: "
						+ step);
			} else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "onSensorChanged::TYPE_STEP_COUNTER::mCounterSteps = " + mCounterSteps);
				}
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "onSensorChanged::TYPE_STEP_COUNTER::event.values[0] = " + event.values[0]);
				}
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "onSensorChanged::TYPE_STEP_COUNTER::mPreviousCounterSteps = " + mPreviousCounterSteps);
				}
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "onSensorChanged::TYPE_STEP_COUNTER::mLastEventValue = " + mLastEventValue);
				}
				// A baseline is taken only when none is set. The reading kept from the last run is
				// used unless the counter is now below it, as when the counter restarted after a
				// device reboot; example: kept 12000 but reading 40 gives baseline 40.
				if (mCounterSteps < 1) {
					// initial value
					if (mLastEventValue != 0) {
						if ((int) event.values[0] >= mLastEventValue) {
							mCounterSteps = mLastEventValue;
						} else {
							mCounterSteps = (int) event.values[0];
						}
					} else {
						mCounterSteps = (int) event.values[0];
					}
				}

				// Calculate steps taken based on first counter value received.
				step = (int) event.values[0] - mCounterSteps;
				// The total is counter growth since the baseline plus the offset. Example:
				// baseline 40, offset 500, reading 70 gives 30 + 500 = 530.
				step = step + mPreviousCounterSteps;
				// Updated before the isActive check, so the reading is current even for events
				// that are not stored.
				mLastEventValue = (int) event.values[0];
				if (!isActive) {
					return;
				}
				if (onedaymaxwalking == 0) {
					onedaymaxwalking = App.getAppPreferences(this, "Onedaymaxwalking", 100000);
				}
				// The cap only limits the stored and broadcast total; mCounterSteps and
				// mLastEventValue keep the raw counter values.
				if (step < onedaymaxwalking) {
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "onSensorChanged::step = " + step);
					}
				} else {
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "onSensorChanged::step is Max Limit.. " + step);
					}
					if (step > onedaymaxwalking) {
						step = onedaymaxwalking;
					}
				}
				DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
				tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
				tempDBPedometerRowObject.setRegStep(step);
				tempDBPedometerRowObject.setRegUpStep(-1);
				if (TextUtils.isEmpty(currentDateHypen)) {
					tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
				} else {
					tempDBPedometerRowObject.setRegStepDate(currentDateHypen);
				}
				DBPassometerManager.getInstance(this).insertWorkingRowData(tempDBPedometerRowObject);

				LogUtil.d("브로드캐스트 샌드");
				Intent broadcastIntent = new Intent(PassometerService.SERVICE_NAME);
				broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
				sendBroadcast(broadcastIntent);
				showNotification();
				LogUtil.i("센서 모드 스텝 New step detected by STEP_COUNTER sensor. Total step count: " + step);
			} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				LogUtil.i("Sensor.TYPE_ACCELEROMETER");
				if (!isActive) {
					return;
				}
				// Accelerometer events in this mode never add steps. On a new date they load
				// today's saved total as both step and offset, clear the counter baseline and
				// write a row before the broadcast.
				if (!currentDateHypen.equals(DateUtil.getDateHyphen())) {
					currentDateHypen = DateUtil.getDateHyphen();
					int saveStep = DBPassometerManager.getInstance(this).selectWorkingNumber(DateUtil.getDateHyphen());
					LogUtil.i("센서 모드 스텝 DateUtil.getDateHyphen()=" + DateUtil.getDateHyphen());
					LogUtil.i("saveStep = " + saveStep);
					step = saveStep;
					mPreviousCounterSteps = saveStep;
					mCounterSteps = 0;
					mEventLength = 0;
					mEventDelays = new float[EVENT_QUEUE_LENGTH];
					if (onedaymaxwalking == 0) {
						onedaymaxwalking = App.getAppPreferences(this, "Onedaymaxwalking", 100000);
					}
					if (step < onedaymaxwalking) {
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "onSensorChanged::step = " + step);
						}
					} else {
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "onSensorChanged::step is Max Limit.. " + step);
						}
						if (step > onedaymaxwalking) {
							step = onedaymaxwalking;
						}
					}
					DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
					tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
					tempDBPedometerRowObject.setRegStep(step);
					tempDBPedometerRowObject.setRegUpStep(-1);
					if (TextUtils.isEmpty(currentDateHypen)) {
						tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
					} else {
						tempDBPedometerRowObject.setRegStepDate(currentDateHypen);
					}
					DBPassometerManager.getInstance(this).insertWorkingRowData(tempDBPedometerRowObject);
					// 날짜가 바뀌었으므로 홈 화면의 오늘 기록을 초기화
					if (DT2HomeActivity.mainHomeUserData != null) {
						DT2HomeActivity.mainHomeUserData.set_todayExerciseTime("0");
						DT2HomeActivity.mainHomeUserData.set_todayWalk("0");
						DT2HomeActivity.mainHomeUserData.set_todayActiveSecond("0");
						DT2HomeActivity.mainHomeUserData.set_todayDistance("0");
						DT2HomeActivity.mainHomeUserData.set_todayCalorie("0");
					}
					Intent broadcastIntent = new Intent(PassometerService.SERVICE_NAME);
					broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
					sendBroadcast(broadcastIntent);
				}
			}
		} else {
			// Accelerometer mode: a step is one sample whose change in x+y+z per unit time exceeds
			// App.SHAKE_THRESHOLD.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				long currentTime = System.currentTimeMillis();
				long gabOfTime = (currentTime - lastTime);
				if (gabOfTime > GAP_TIME) {
					lastTime = currentTime;

					x = event.values[SensorManager.DATA_X];
					y = event.values[SensorManager.DATA_Y];
					z = event.values[SensorManager.DATA_Z];

					// Example: x+y+z going from 9.8 to 13.8 over a 200 ms gap gives 4 / 200 *
					// 10000 = 200.
					speed = Math.abs(x + y + z - lastX - lastY - lastZ)
							/ gabOfTime * 10000;

					if (speed > App.SHAKE_THRESHOLD) {
						if (onedaymaxwalking == 0) {
							onedaymaxwalking = App.getAppPreferences(this, "Onedaymaxwalking", 100000);
						}
						// At the cap the method returns before lastX, lastY and lastZ are updated,
						// so the next sample is still compared with the older values.
						if (step >= onedaymaxwalking) {
							if (BuildConfig.LOGING) {
								LogUtil.d(TAG, "onSensorChanged::step is Max Limit.. " + step);
							}
							return;
						}
						// One step per accepted sample, so at most one step per GAP_TIME window.
						step++;
						if (step > onedaymaxwalking) {
							step = onedaymaxwalking;
						}
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "onSensorChanged::step = " + step);
						}
						if (!isActive) {
							return;
						}
						DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
						tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
						tempDBPedometerRowObject.setRegStep(step);
						tempDBPedometerRowObject.setRegUpStep(-1);
						// Rows here are dated by today's date directly; in this mode the timer
						// handles the day change.
						tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
						DBPassometerManager.getInstance(this).insertWorkingRowData(tempDBPedometerRowObject);
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "onSensorChanged::브로드캐스트 샌드::BROADCAST_PASSOMETER_SETP_KEY::" + step);
						}

						/** 브로드 캐스트 전송 **/
						Intent broadcastIntent;
						broadcastIntent = new Intent(SERVICE_NAME);
						broadcastIntent.putExtra(
								BROADCAST_PASSOMETER_SETP_KEY, step);
						sendBroadcast(broadcastIntent);
						showNotification();
					}
					// Updated for every sample past the gap, whether or not it counted as a step.
					lastX = event.values[DATA_X];
					lastY = event.values[DATA_Y];
					lastZ = event.values[DATA_Z];
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 다음날 날짜로 변경되었을 경우 오늘 날짜의 저장된 만보기 값으로 초기화 하고 디비에 저장한다.
	 */
	public static void checkNextDay(Context context, int sensorType) {
		// Nothing happens while the stored date equals today. On a new day, or when no date is
		// set, today's database total becomes both step and offset and the counter baseline is
		// cleared. mLastEventValue is kept, so the next counter event measures from the last
		// reading before the change. sensorType only appears in the log text.
		if (currentDateHypen == null
				|| !currentDateHypen.equals(DateUtil.getDateHyphen())) {
			currentDateHypen = DateUtil.getDateHyphen();
			int saveStep = DBPassometerManager.getInstance(context)
					.selectWorkingNumber(DateUtil.getDateHyphen());
			LogUtil.i("checkNextDay::" + sensorType
					+ "::날짜가 변경됨::센서 모드 스텝 DateUtil.getDateHyphen()="
					+ DateUtil.getDateHyphen());
			LogUtil.i("checkNextDay::" + sensorType
					+ "::날짜가 변경됨::saveStep = " + saveStep);
			step = saveStep;
			mPreviousCounterSteps = saveStep;
			mCounterSteps = 0;
			mEventLength = 0;
			mEventDelays = new float[EVENT_QUEUE_LENGTH];
			DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
			tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
			tempDBPedometerRowObject.setRegStep(step);
			tempDBPedometerRowObject.setRegUpStep(-1);
			tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
			DBPassometerManager.getInstance(context).insertWorkingRowData(tempDBPedometerRowObject);
			Intent broadcastIntent = new Intent(PassometerService.SERVICE_NAME);
			broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
			context.sendBroadcast(broadcastIntent);
		}
	}

	/**
	 * Reads the shared static total, which holds whatever the service or the static helpers last
	 * set.
	 */
	public static int getWorkStep() {
		return step;
	}

	/**
	 * Clears only step; in step-counter mode the next counter event recomputes step from baseline
	 * and offset, so the zero lasts only until then.
	 */
	public static void initWorkStep() {
		step = 0;
	}

	/** Adds steps counted elsewhere to today's count; later counter readings keep adding to it. */
	public static void addWorkStep(int steps) {
		// Example: step 530 and offset 500, adding 20 gives 550 and 520; a later reading 40 above
		// the baseline then yields 40 + 520 = 560.
		step += steps;
		mPreviousCounterSteps += steps;
	}

	/**
	 * Does nothing when no timer exists; the field is nulled after cancel so startTimer creates a
	 * new one.
	 */
	public void stopTimer() {
		if (timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}

	private void startTimer() {
		// Any earlier timer is cancelled first so repeated starts do not leave two timers running.
		stopTimer();

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// Locks the service as onSensorChanged does, so the day change cannot
					// interleave with a step update.
					synchronized (PassometerService.this) {
					// On a day change the final total is stored under the old date, then step
					// restarts at 0 and a zero row is written for the new date, unlike
					// checkNextDay, which starts from the database total. onStartCommand sets
					// currentDateHypen before starting the timer.
					if (!currentDateHypen.equals(DateUtil.getDateHyphen())) {
						DBPedometerRowObject tempDBPedometerRowObject = new DBPedometerRowObject();
						tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
						tempDBPedometerRowObject.setRegStep(step);
						tempDBPedometerRowObject.setRegUpStep(-1);
						tempDBPedometerRowObject.setRegStepDate(currentDateHypen);
						DBPassometerManager.getInstance(PassometerService.this).insertWorkingRowData(tempDBPedometerRowObject);
						step = 0;

						currentDateHypen = DateUtil.getDateHyphen();
						tempDBPedometerRowObject = new DBPedometerRowObject();
						tempDBPedometerRowObject.setRegAccount(App.getUserData().get_userData_Dt_NickIdx());
						tempDBPedometerRowObject.setRegStep(step);
						tempDBPedometerRowObject.setRegUpStep(-1);
						tempDBPedometerRowObject.setRegStepDate(DateUtil.getDateHyphen());
						DBPassometerManager.getInstance(PassometerService.this).insertWorkingRowData(tempDBPedometerRowObject);

						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "startTimer::브로드캐스트 샌드::BROADCAST_PASSOMETER_SETP_KEY::" + step);
						}
						Intent broadcastIntent = new Intent(SERVICE_NAME);
						broadcastIntent.putExtra(BROADCAST_PASSOMETER_SETP_KEY, step);
						sendBroadcast(broadcastIntent);
					}
					}
				} catch (Throwable e) {
					LogUtil.e(e);
				}
			}
		}, 0, 1000);
	}

	/**
	 * Like onStartCommand, the saved count becomes the offset, but the saved counter value is
	 * dropped. The next counter event takes a new baseline and adds its growth to the saved count.
	 */
	public static void initStaticData(Context context, int saveStep) {
		// Example: saveStep 800, the next counter reading 15000 becomes the baseline so step stays
		// 800, and a reading of 15010 gives 810.
		step = saveStep;
		mPreviousCounterSteps = saveStep;
		mCounterSteps = 0;
		mEventLength = 0;
		mEventDelays = new float[EVENT_QUEUE_LENGTH];
		mLastEventValue = 0;
	}

	/**
	 * A nonzero value is used from the next event on, since the event paths reload from
	 * preferences only while the static is 0; storing it lets a new process load it.
	 */
	public static void setOnedaymaxwalking(Context context, int onedaymaxwalking) {
		PassometerService.onedaymaxwalking = onedaymaxwalking;
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "setOnedaymaxwalking::onedaymaxwalking = " + PassometerService.onedaymaxwalking);
		}
		App.setAppPreferences(context, "Onedaymaxwalking", PassometerService.onedaymaxwalking);
	}

	/**
	 * 현재 걸음수로 Notification 객체 리턴
	 */
	public static Notification getNotification(Context context) {
		// Builds an ongoing notification whose title shows step when it is above 0, otherwise a
		// waiting message; tapping it opens IntroActivity.
		if (BuildConfig.LOGING) {
			LogUtil.d("getNotification");
		}
		context.getSharedPreferences("pedometer", 0).getInt("goal", 10000);

		NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// The channel is created once, with default importance and without vibration, badge or
			// sound; later calls reuse it.
			if (nm.getNotificationChannel(App.CHANNEL_ID_PEDOMETER) == null) {
				NotificationChannel channelMessage = new NotificationChannel(
						App.CHANNEL_ID_PEDOMETER, "만보계",
						NotificationManager.IMPORTANCE_DEFAULT);
				channelMessage.enableVibration(false);
				channelMessage.setShowBadge(false);
				channelMessage.setSound(null, null);
				nm.createNotificationChannel(channelMessage);
			}
			builder = new NotificationCompat.Builder(context, App.CHANNEL_ID_PEDOMETER);
		} else {
			builder = new NotificationCompat.Builder(context, App.CHANNEL_ID_PEDOMETER);
		}

		if (step > 0) {
			// 걸음수 출력
			builder.setContentTitle(String.valueOf(step) + " 걸음");
		} else {
			builder.setContentTitle("준비중 입니다.");
		}
		builder.setPriority(Notification.PRIORITY_DEFAULT)
				.setShowWhen(false).setContentIntent(PendingIntent.getActivity(
				context, 0, new Intent(context, IntroActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(R.mipmap.gcm)
				.setOngoing(true);
		return builder.build();
	}

	/**
	 * Called after each counted change; startForeground with the same id 1 replaces the shown
	 * notification with the new total. Below Android O nothing is shown.
	 */
	private void showNotification() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForeground(1, PassometerService.getNotification(this));
		}
	}

	/**
	 * Records in a ring of EVENT_QUEUE_LENGTH slots how far each event's timestamp lags the wall
	 * clock; the timestamp is in nanoseconds, so dividing by 1000000 gives milliseconds.
	 */
	private void recordDelay(SensorEvent event) {
		mEventDelays[mEventData] = System.currentTimeMillis()
				- event.timestamp / 1000000L;

		// mEventLength grows to 10 and stays there, while mEventData wraps from 9 back to 0 so the
		// oldest delay is overwritten.
		mEventLength = Math.min(EVENT_QUEUE_LENGTH, mEventLength + 1);
		mEventData = (mEventData + 1) % EVENT_QUEUE_LENGTH;
	}
}
