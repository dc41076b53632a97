/*
 * Runs the main thermostat screen. It shows one fragment at a time, chosen by the shared
 * QivivoApplication.CURRENT_STATE, and sends each user command to the heating server as a
 * form-encoded POST through PostTask. Executors post runnables to the UI thread that start
 * GetDataTask and GetProgTask; their JSON answers refresh static state in QivivoApplication, then
 * majFragment swaps the fragment and repaints the header tabs. An invalid-token answer stops
 * polling and starts UserReloginTask, which clears bTokenOK so PostTask queues the listed command
 * types; a successful login stores the new session, restarts polling and replays the queue with
 * the new token. GPS positions are posted on their own schedule and held in a separate list while
 * offline.
 */
package com.solravo.qivivo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.adapter.MenuItem;
import com.solravo.qivivo.adapter.MenuLazyAdapter;
import com.solravo.qivivo.fragment.AcceuilFragment;
import com.solravo.qivivo.fragment.JeRentreFragment;
import com.solravo.qivivo.fragment.LoadFragment;
import com.solravo.qivivo.fragment.MesProgrammesFragment;
import com.solravo.qivivo.fragment.MesVacancesFragment;
import com.solravo.qivivo.fragment.ProgTemporaireFragment;
import com.solravo.qivivo.tools.AlertQivivo;
import com.solravo.qivivo.tools.Logger;
import com.solravo.qivivo.tools.Network;
import com.solravo.qivivo.tools.ProgQivivo;
import com.solravo.qivivo.tools.RestJsonClientPOST;
import com.solravo.qivivo.util.GpsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class HomeActivity.
 */
public class HomeActivity extends ActionBarActivity {

	/** The Constant TAG. */
	private static String TAG = HomeActivity.class.getCanonicalName();

	/* Flag post */
	/** The Constant POST_TYPE. */
	private static final int POST_TYPE = 0;

	/** The Constant POST_NOTYPE. */
	private static final int POST_NOTYPE = 0;

	/** The Constant POST_SET_TEMPERATURE. */
	private static final int POST_SET_TEMPERATURE = 1;

	/** The Constant POST_SET_TEMPERATURE_RANGE. */
	private static final int POST_SET_TEMPERATURE_RANGE = 2;

	/** The Constant POST_CANCEL_TEMPERATURE_RANGE. */
	private static final int POST_CANCEL_TEMPERATURE_RANGE = 3;

	/** The Constant POST_SET_ARRIVING. */
	private static final int POST_SET_ARRIVING = 4;

	/** The Constant POST_CANCEL_ARRIVING. */
	private static final int POST_CANCEL_ARRIVING = 5;

	/** The Constant POST_SET_GPS. */
	private static final int POST_SET_GPS = 6;

	/** The Constant POST_DECONNEXIONS. */
	private static final int POST_DECONNEXIONS = 7;

	/** The Constant POST_SET_ABSENCE. */
	private static final int POST_SET_ABSENCE = 8;

	/** The Constant POST_CANCEL_ABSENCE. */
	private static final int POST_CANCEL_ABSENCE = 9;

	/** The Constant POST_CANCEL_PROG_TEMPORAIRE. */
	private static final int POST_CANCEL_PROG_TEMPORAIRE = 10;

	/** The Constant POST_SET_PROG_TEMPORAIRE. */
	private static final int POST_SET_PROG_TEMPORAIRE = 11;

	/** The Constant POST_CANCEL_MES_PROGRAMMES. */
	private static final int POST_CANCEL_MES_PROGRAMMES = 12;

	/** The Constant POST_SET_MES_PROGRAMMES. */
	private static final int POST_SET_MES_PROGRAMMES = 13;

	/** The Constant POST_CHANGE_TEMPERATURE. */
	private static final int POST_CHANGE_TEMPERATURE = 14;

	/* Drawable resource */
	/** The draw temp en chauff. */
	public static Drawable drawTempEnChauff = null;

	/** The draw temp en baisse. */
	public static Drawable drawTempEnBaisse = null;

	/** The draw absence. */
	public static Drawable drawAbsence = null;

	/** The draw absence select. */
	public static Drawable drawAbsenceSelect = null;

	/** The draw mes programmes. */
	public static Drawable drawMesProgrammes = null;

	/** The draw mes programmes select. */
	public static Drawable drawMesProgrammesSelect = null;

	/** The draw absence complet. */
	public static Drawable drawAbsenceComplet = null;

	/** The draw absence incomplet. */
	public static Drawable drawAbsenceIncomplet = null;

	/** The draw acceuil. */
	private static Drawable drawAcceuil = null;

	/** The draw acceuil select. */
	private static Drawable drawAcceuilSelect = null;

	/** The draw manuel. */
	private static Drawable drawManuel = null;

	/** The draw manuel select. */
	private static Drawable drawManuelSelect = null;

	/** The draw jarrive. */
	private static Drawable drawJarrive = null;

	/** The draw jarrive select. */
	private static Drawable drawJarriveSelect = null;

	/** The ActionBar. */
	private ActionBar bar;

	/** The Linear layout. */
	private LinearLayout ly_home;

	/** The Gps tracker. */
	private GpsTracker mGpsTracker;

	/** The Drawer. */
	private DrawerLayout drawer;

	/** The Actionbar settings. */
	private ImageView imgActionBarSettings;

	/** The Actionbar alert. */
	private ImageView imgActionBarAlert;

	/** The Drawer list. */
	private ListView mDrawerList;

	/** The is inDraw screen launching. */
	private boolean bLoading = true;

	/* Fragment list identifier */
	/** CURRENT_STATE == 1. */
	private Fragment frag_Acceuil = null;

	/** The frag_prog_temporaire. */
	private Fragment frag_prog_temporaire = null;

	/** The Je frag_rentre. */
	private Fragment frag_JeRentre = null;

	/** The Mes frag_vacances. */
	private Fragment frag_MesVacances = null;

	/** The Mes frag_programmes. */
	private Fragment frag_MesProgrammes = null;

	/** The frag_load. */
	private Fragment frag_Load = null;

	/** The fragment transaction. */
	private FragmentTransaction fragmentTransaction = null;

	/** The fragment manager. */
	private FragmentManager fragmentManager = null;

	/* Item identifier from header layout */
	/** The img_header_ accueill. */
	private ImageView img_header_Accueill = null;

	/** The img_header_prog_temporaire. */
	private ImageView img_header_prog_temporaire = null;

	/** The img_header_je_rentre. */
	private ImageView img_header_JeRentre = null;

	/** The img_header_mes_vacances. */
	public ImageView img_header_MesVacances = null;

	/** The img_header_mes_programmes. */
	private ImageView img_header_MesProgrammes = null;

	/** The img_header_prog_temporaire_alert. */
	private ImageView img_header_prog_temporaire_alert = null;

	/** The img_header_prog_je_rentre_alert. */
	private ImageView img_header_JeRentre_alert = null;

	/** The img_header_prog_mes_vacances_alert. */
	private ImageView img_header_MesVacances_alert = null;

	/** The Scheduler for GET DATA . */
	private ScheduledThreadPoolExecutor schedulerExecutorService_GET_DATA = null;

	/** The Scheduler for POST GPS DATA . */
	private ScheduledThreadPoolExecutor schedulerExecutorService_POST_GPS = null;

	/** The list sent to relaunch2. */
	private List<PostTaskParam> listSentToRelaunch = new ArrayList<PostTaskParam>();

	/** The list sent sleeping mode gps to relaunch. */
	private List<PostTaskParam> listSentSleepingModeGPSToRelaunch = new ArrayList<PostTaskParam>();

	/** The Runnable for GET DATA . */
	private Runnable mhRunnableGET_DATA = null;

	/** The Runnable for GET PROG . */
	private Runnable mhRunnableGET_PROG = null;

	/** The m h runnable post gps. */
	private Runnable mhRunnablePOST_GPS = null;

	/** The inflateur of custom action bar layout. */
	private View action_bar = null;

	/** The b token ok. */
	private boolean bTokenOK = true;

	/** The b question will rez already asked. */
	private boolean bQuestionRezoAlreadyAsked = false;

	/** The this activity. */
	private Activity thisAct = null;

	// Dialog popup date and heure
	/** The DatePickerDialog.OnDateSetListener mDateSetListenerDialogDEPART. */
	private DatePickerDialog.OnDateSetListener mDateSetListenerDialogDEPART = new DatePickerDialog.OnDateSetListener() {

		// Writes the picked day into the shared departure Calendar and keeps its hour and minute,
		// so this picker and listenerHeureDepart edit the same object. The logs that follow are
		// debug traces only and change nothing.
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based, as Calendar.MONTH expects, so it is stored
			// unchanged: March arrives as 2 and is stored as 2.
			QivivoApplication.dateDepart.set(Calendar.YEAR, year);
			QivivoApplication.dateDepart.set(Calendar.MONTH, monthOfYear);
			QivivoApplication.dateDepart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The "hh" in this pattern is the 12-hour clock, so these debug lines print 14:30 as
			// 02:30 with no AM or PM marker.
			SimpleDateFormat formatDateJour2 = new SimpleDateFormat(
					"dd MMM yyy hh:mm", Locale.FRANCE);

			if (QivivoApplication.dateDepart != null) {
				Logger.debug(TAG,
						"*** > date debut SET  : "
								+ formatDateJour2
										.format(QivivoApplication.dateDepart
												.getTime()));
			}

			if (QivivoApplication.Date_depart_Min != null) {

				Logger.debug(TAG,
						"*** > date min        : "
								+ formatDateJour2
										.format(QivivoApplication.Date_depart_Min
												.getTime()));
			}

			if (QivivoApplication.dateRetour != null) {
				Logger.debug(TAG,
						"*** > date Retour def : "
								+ formatDateJour2
										.format(QivivoApplication.dateRetour
												.getTime()));
			}
			// Redraws the holidays fragment from the shared Calendars. The cast relies on
			// frag_MesVacances being the MesVacancesFragment that initFragment created.
			if (QivivoApplication.dateDepart != null) {
				((MesVacancesFragment) frag_MesVacances).updateDate();
			}
		}
	};

	/** The DatePickerDialog.OnDateSetListener mDateSetListenerDialogRETOUR. */
	private DatePickerDialog.OnDateSetListener mDateSetListenerDialogRETOUR = new DatePickerDialog.OnDateSetListener() {

		// Same flow as the departure listener for the return date, plus two bounds. The return may
		// not be before the departure, and it may not be before Date_depart_Min. A failed bound
		// shows an alert and sets dateRetour to null, which also skips the later bound and the
		// fragment refresh.
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			QivivoApplication.dateRetour.set(Calendar.YEAR, year);
			QivivoApplication.dateRetour.set(Calendar.MONTH, monthOfYear);
			QivivoApplication.dateRetour.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Date-only French format, used for the date quoted in the alert text. The second
			// format, with the time, is used for the logs.
			SimpleDateFormat formatDateJour = new SimpleDateFormat(
					"dd MMM yyy", Locale.FRANCE);

			SimpleDateFormat formatDateJour2 = new SimpleDateFormat(
					"dd MMM yyy hh:mm", Locale.FRANCE);

			if (QivivoApplication.dateRetour != null) {
				Logger.debug(TAG,
						"*** > date retour SET : "
								+ formatDateJour2
										.format(QivivoApplication.dateRetour
												.getTime()));
			}
			if (QivivoApplication.Date_retour_Min != null) {

				Logger.debug(TAG,
						"*** > date min        : "
								+ formatDateJour2
										.format(QivivoApplication.Date_depart_Min
												.getTime()));
			}

			if (QivivoApplication.dateDepart != null) {
				Logger.debug(TAG,
						"*** > date depar      : "
								+ formatDateJour2
										.format(QivivoApplication.dateDepart
												.getTime()));
			}

			// Calendar.before compares whole instants, time included. Example: departure on the
			// 10th at 08:00 and return on the 10th at 07:00 fails too, and so does a return on the
			// 8th. The alert quotes the departure date.
			if (QivivoApplication.dateDepart != null
					&& QivivoApplication.dateRetour
							.before(QivivoApplication.dateDepart)) {
				AlertDialog.Builder alertDateMinInfDateJour;

				// The builder that takes a theme argument exists from API 11, so older devices get
				// the default-themed builder. The same test recurs for every alert in this class.
				if (Build.VERSION.SDK_INT > 10)
					alertDateMinInfDateJour = new AlertDialog.Builder(
							HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				else
					alertDateMinInfDateJour = new AlertDialog.Builder(
							HomeActivity.this);

				alertDateMinInfDateJour.setIcon(R.drawable.picto_menu_alerte);

				alertDateMinInfDateJour
						.setMessage("Selectionner une date sup\u00e9rieure ou \u00e9gale au "
								+ formatDateJour
										.format(QivivoApplication.dateDepart
												.getTime()));
				alertDateMinInfDateJour
						.setNeutralButton(R.string.OK, QivivoApplication.oclRien);
				alertDateMinInfDateJour.setCancelable(true);
				alertDateMinInfDateJour.show();
				// Clearing the return date makes the next bound and the updateDate call below
				// skip, because both require a non-null dateRetour.
				QivivoApplication.dateRetour = null;
			}
			// Second bound, checked only when the first left dateRetour set: the return may not
			// fall before Date_depart_Min. A failure is handled the same way, alert then null.
			if (QivivoApplication.dateRetour != null
					&& QivivoApplication.Date_depart_Min != null
					&& QivivoApplication.dateRetour
							.before(QivivoApplication.Date_depart_Min)) {
				AlertDialog.Builder alertDateMinInfDateJour;

				if (Build.VERSION.SDK_INT > 10)
					alertDateMinInfDateJour = new AlertDialog.Builder(
							HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				else
					alertDateMinInfDateJour = new AlertDialog.Builder(
							HomeActivity.this);

				alertDateMinInfDateJour.setIcon(R.drawable.picto_menu_alerte);

				alertDateMinInfDateJour
						.setMessage("Selectionner une date sup\u00e9rieure ou \u00e9gale au "
								+ formatDateJour
										.format(QivivoApplication.Date_depart_Min
												.getTime()));
				alertDateMinInfDateJour
						.setNeutralButton(R.string.OK, QivivoApplication.oclRien);
				alertDateMinInfDateJour.setCancelable(true);
				alertDateMinInfDateJour.show();
				QivivoApplication.dateRetour = null;
			}

			// Only a return date that passed both bounds reaches the fragment.
			if (QivivoApplication.dateRetour != null) {
				((MesVacancesFragment) frag_MesVacances).updateDate();

			}
		}
	};

	/** The TimePickerDialog.OnTimeSetListener listenerHeureDepart. */
	private TimePickerDialog.OnTimeSetListener listenerHeureDepart = new TimePickerDialog.OnTimeSetListener() {

		// Sets hour and minute on the shared departure Calendar. The picker reports them in
		// 24-hour form, for example 18 and 30. The day is left untouched, then the holidays
		// fragment is redrawn.
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			QivivoApplication.dateDepart.set(Calendar.HOUR_OF_DAY, hourOfDay);
			QivivoApplication.dateDepart.set(Calendar.MINUTE, minutes);
			if (QivivoApplication.dateDepart != null) {
				((MesVacancesFragment) frag_MesVacances).updateDate();
			}
		}
	};

	/** The TimePickerDialog.OnTimeSetListener listenerHeureRetour. */
	private TimePickerDialog.OnTimeSetListener listenerHeureRetour = new TimePickerDialog.OnTimeSetListener() {

		// Same as the departure time listener, applied to the shared return Calendar.
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			QivivoApplication.dateRetour.set(Calendar.HOUR_OF_DAY, hourOfDay);
			QivivoApplication.dateRetour.set(Calendar.MINUTE, minutes);
			if (QivivoApplication.dateRetour != null) {
				((MesVacancesFragment) frag_MesVacances).updateDate();
			}
		}
	};

	/** The TimePickerDialog.OnTimeSetListener listenerDecalagePlage. */
	private TimePickerDialog.OnTimeSetListener listenerDecalagePlage = new TimePickerDialog.OnTimeSetListener() {

		// dateDecalage holds the time that setJeRentre sends and that the POST_SET_ARRIVING
		// success branch turns into a label. updateTiming(false) redraws the comeback fragment
		// with it.
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			QivivoApplication.dateDecalage.set(Calendar.HOUR_OF_DAY, hourOfDay);
			QivivoApplication.dateDecalage.set(Calendar.MINUTE, minutes);
			if (QivivoApplication.dateDecalage != null) {
				((JeRentreFragment) frag_JeRentre).updateTiming(false);
			}
		}
	};

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init steps run in this order because each uses what an earlier one built.
		// initActionBar inflates action_bar, where recupElemtUI finds the settings and alert
		// icons. initMenu uses the drawer list and those icons. The first majUI needs the header
		// views, the drawables and the fragments.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		thisAct = HomeActivity.this;
		initActionBar();
		recupElemtUI();
		initMenu();
		initDrawable();
		initFragment();
		initEvent();
		// Disables the five header tabs and, through its false branch, sets STATE_LOADING and
		// draws the loading fragment. The first successful GetDataTask turns the tabs back on.
		setActionEnableShowVentilo(false);
		// Builds the runnables before onResume schedules them, so the executors never post a null
		// runnable.
		initRunnableAndTrackerGPS();
		majUI();
	}

	/**
	 * Each runnable does nothing while QivivoApplication.checkForInfoUserCompletude() returns
	 * false. They are always posted to the UI thread through runOnUiThread in
	 * launchServiceNetAndGPS, which is where AsyncTasks must be started.
	 */
	private void initRunnableAndTrackerGPS() {
		mhRunnableGET_DATA = new Runnable() {

			@Override
			public void run() {

				if (QivivoApplication.checkForInfoUserCompletude()) {
					// A new task is built at every tick, because an AsyncTask instance can run
					// only once.
					new GetDataTask().execute();
				}
			}
		};

		mhRunnableGET_PROG = new Runnable() {

			@Override
			public void run() {
				if (QivivoApplication.checkForInfoUserCompletude()) {
					new GetProgTask().execute();
				}
			}
		};

		// Reads a position and builds a form with token, customer, housing, date, longitude and
		// latitude. It posts the form when online and otherwise keeps it for later.
		mhRunnablePOST_GPS = new Runnable() {

			@Override
			public void run() {
				if (QivivoApplication.checkForInfoUserCompletude()
						&& mGpsTracker != null) {
					// Without a location source, the tracker's settings alert is shown instead,
					// once per tick, and nothing is sent.
					if (mGpsTracker.canGetLocation()) {
						double latitude = mGpsTracker.getLatitude();
						double longitude = mGpsTracker.getLongitude();

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						// The token is always the first pair, as in every form built in this
						// class. reinitTokenInNameValuePairs replaces element 0 when a queued post
						// is replayed.
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_token),
										QivivoApplication.userInfo.getsToken()));
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_customer_uid),
										QivivoApplication.userInfo.getsUserID()));
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_housing_uid),
										QivivoApplication.userInfo.getsUserHouseID()));
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_date),
										QivivoApplication.getformatedDate()));
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_longitude),
										String.valueOf(longitude)));
						nameValuePairs
								.add(new BasicNameValuePair(
										getString(R.string.TAG_latitude),
										String.valueOf(latitude)));

						// Network state is checked here, before PostTask runs, so an offline
						// position is queued here rather than cancelled by PostTask.onPreExecute.
						if (Network.isConnected(QivivoApplication
								.getAppContext())) {

							// Positions held while offline are sent before the current one, each
							// with its token pair swapped for the current token; the list is then
							// cleared. All additions and this loop run on the UI thread.
							if (listSentSleepingModeGPSToRelaunch != null
									&& listSentSleepingModeGPSToRelaunch.size() > 0) {
								int i = 1;
								for (PostTaskParam postToRelaunch : listSentSleepingModeGPSToRelaunch) {
									Logger.e(TAG, i
											+ " ++++ ++ +++ RELAUNCHHHHHH GPS TASK");
									new PostTask(
											reinitTokenInNameValuePairs(postToRelaunch.nameValuePairs),
											postToRelaunch.iTypePost,
											postToRelaunch.sParams)
											.execute(postToRelaunch.sParams);
								}
								listSentSleepingModeGPSToRelaunch.clear();
							}

							// PostTask receives the URL twice. The constructor copy is kept only
							// for requeuing, while the execute argument is the address actually
							// posted to; every caller in this class passes the same string to
							// both.
							new PostTask(
									nameValuePairs,
									POST_SET_GPS,
									QivivoApplication.userInfo.getsServeurURL()
											+ getString(R.string.TAG_URL_GeoLoc))
									.execute(QivivoApplication.userInfo
											.getsServeurURL()
											+ getString(R.string.TAG_URL_GeoLoc));
						} else {
							// Offline: the form is kept with the token it was built with. That
							// token is replaced at replay time, here or after a successful
							// re-login.
							Logger.e(TAG, "NO NETWORK !! ");
							listSentSleepingModeGPSToRelaunch
									.add(new PostTaskParam(
											nameValuePairs,
											POST_SET_GPS,
											QivivoApplication.userInfo
													.getsServeurURL()
													+ getString(R.string.TAG_URL_GeoLoc)));
							Logger.debug(TAG, " GPS Post mis en attente ...");
						}

					} else {
						mGpsTracker.showSettingsAlert();
					}
				}
			}
		};

		// The tracker is created last, after the runnables, yet still before onResume starts the
		// schedules; the GPS runnable checks it for null anyway.
		mGpsTracker = new GpsTracker(this);
	}

	/**
	 * Inits the action bar.
	 */
	private void initActionBar() {
		// Inflates the custom bar layout with no parent. The LayoutParams below make it fill the
		// bar, aligned left.
		action_bar = LayoutInflater.from(this).inflate(
				R.layout.action_bar_qivivo, null);
		ActionBar.LayoutParams layoutParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
		// getSupportActionBar returns null when the theme has no action bar. The custom view is
		// then never attached, but action_bar is still inflated, so recupElemtUI can search it.
		bar = this.getSupportActionBar();
		if (bar != null) {
			bar.setDisplayUseLogoEnabled(false);
			// setDisplayOptions with one flag replaces every display option at once, turning off
			// home, title and logo. The setters that follow restate the same choice.
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			bar.setDisplayShowCustomEnabled(true);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowTitleEnabled(false);
			bar.setCustomView(action_bar, layoutParam);
			bar.setHomeButtonEnabled(false);

			// set IMG logo
			bar.setIcon(QivivoApplication.getAppContext().getResources()
					.getDrawable(R.drawable.logo_header));
			bar.show();
		}
	}

	/**
	 * Inits the menu.
	 */
	private void initMenu() {
		// Rebuilds the drawer list from scratch on each call, so calls from GetDataTask pick up
		// the latest alerts. The rows are the user name when known, one row per alert, then
		// logout.
		List<MenuItem> listItemMenu = new ArrayList<MenuItem>();
		if (QivivoApplication.userInfo != null
				&& QivivoApplication.userInfo.getsUserName() != null) {
			listItemMenu.add(new MenuItem(
					QivivoApplication.userInfo.getsUserName(),
					R.color.qivivo_blanc, R.color.qivivo_noir, 17, "", null, 0));
		}

		// Alert rows pass 1 as the last MenuItem argument, the name row 0 and logout 2.
		// DrawerItemClickListener acts on view tags 1 and 2.
		for (AlertQivivo alert : QivivoApplication.listAlert) {
			listItemMenu.add(new MenuItem(alert.getsLabel(),
					R.color.qivivo_blanc, R.color.qivivo_orange, 3, "", null, 1));
		}

		listItemMenu.add(new MenuItem("Deconnexion",
				R.color.qivivo_noir, R.color.qivivo_blanc, 3,
				"deconnexion", null, 2));

		MenuLazyAdapter mAdapter = new MenuLazyAdapter(this, listItemMenu);
		// A new adapter and click listener replace the previous ones on each call.
		if (mDrawerList != null) {
			mDrawerList.setAdapter(mAdapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		}

		// The action-bar alert icon is visible only while at least one alert exists. invalidate
		// asks for a redraw with the new visibility.
		if (imgActionBarSettings != null) {
			if (QivivoApplication.listAlert != null
					&& QivivoApplication.listAlert.size() > 0) {
				imgActionBarAlert.setVisibility(View.VISIBLE);
			} else {
				imgActionBarAlert.setVisibility(View.INVISIBLE);
			}
			imgActionBarAlert.invalidate();
		}
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		// Restarts polling on every resume, since onPause stops the poll executor whenever no
		// re-login is running.
		Logger.debug(TAG, " <><><><><><><> ON RESUME () <><><><><><><>");
		launchServiceNetAndGPS();
		super.onResume();
	}

	/**
	 * Launch service net and gps. Asynchronous task launching for refresh (GET)
	 * informations user and heating informations.
	 * 
	 */

	private void launchServiceNetAndGPS() {
		Logger.debug(TAG,
				" <><><><><><><> launchServiceNetAndGPS () <><><><><><><> this.hasWindowFocus()="
						+ this.hasWindowFocus());

		// *** LECTURE SERVEUR ***

		// COMPLETUDE INFO UTILISATEUR
		if (schedulerExecutorService_GET_DATA != null) {
			schedulerExecutorService_GET_DATA.shutdownNow();
		}
		// Two core threads, one for each of the two schedules below. Their bodies only post
		// runnables to the UI thread, so the threads stay busy for a very short time.
		schedulerExecutorService_GET_DATA = new ScheduledThreadPoolExecutor(2);
		// The pool threads only hand the runnables to the UI thread, because the runnables create
		// and execute AsyncTasks, which Android requires on the main thread. The data poll runs at
		// once and then 29 s after each run ends. The programme poll below starts after 1 s and
		// repeats every 30 s. A new executor is built on every resume, and one that onPause left
		// running (it stops it only while bTokenOK is true) is stopped first.
		schedulerExecutorService_GET_DATA.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				runOnUiThread(mhRunnableGET_DATA);
			}
		}, 0, 29, TimeUnit.SECONDS);

		// COMPLETUDE PROGRAMME
		schedulerExecutorService_GET_DATA.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				runOnUiThread(mhRunnableGET_PROG);
			}
		}, 1, 30, TimeUnit.SECONDS);


		// The GPS executor is reused while it is alive, since onPause leaves it running. It is
		// built only when the window has focus; otherwise onWindowFocusChanged starts it once
		// focus arrives.
		if (schedulerExecutorService_POST_GPS == null
				|| schedulerExecutorService_POST_GPS.isShutdown()
				|| schedulerExecutorService_POST_GPS.isTerminated()) {
			// lancement du GPS en ecoute
			if (this.hasWindowFocus()) {
				schedulerExecutorService_POST_GPS = new ScheduledThreadPoolExecutor(1);
				// iGeoLoc_call is a count of minutes, turned into seconds: a value of 5 gives 300
				// s between the end of one run and the start of the next. scheduleWithFixedDelay
				// throws IllegalArgumentException for a delay of zero or less.
				schedulerExecutorService_POST_GPS.scheduleWithFixedDelay(new Runnable() {
							public void run() {
								runOnUiThread(mhRunnablePOST_GPS);
							}
						}, 0, QivivoApplication.iGeoLoc_call * 60,
						TimeUnit.SECONDS);
			}
		}


	}

	/**
	 * The window gets its focus after onResume: GPS posting starts then.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Acts only on gaining focus while no GPS executor exists. It first stops the poll
		// executor, then calls launchServiceNetAndGPS, which now has focus, builds the GPS
		// schedule and restarts polling.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && schedulerExecutorService_POST_GPS == null) {
			shutDownNetServices(false);
			launchServiceNetAndGPS();
		}
	}

	/**
	 * On pause.
	 */
	@Override
	protected void onPause() {
		// Passes false, so only the poll executor stops and GPS posts continue while the activity
		// is paused.
		Logger.debug(TAG, " <><><><><><><> ON PAUSE () <><><><><><><>");
		shutDownNetServices(false);
		super.onPause();
	}

	/**
	 * On destroy: the polling and the GPS posts end with the activity.
	 */
	@Override
	protected void onDestroy() {
		// Passes true, so both executors stop, provided no re-login is running at that moment.
		shutDownNetServices(true);
		super.onDestroy();
	}

	/**
	 * shutDown scheduledService and GPS.
	 * 
	 */
	private void shutDownNetServices(boolean bAllTask) {
		// bAllTask chooses whether the GPS executor stops as well: onPause passes false, and the
		// teardown and logout paths pass true. shutdownNow interrupts the workers and drops
		// pending ticks, and purge clears cancelled entries. Setting the fields to null lets
		// launchServiceNetAndGPS and onWindowFocusChanged treat them as absent.
		Logger.debug(TAG, " shutDownNetService() () () () () () () () ");
		if (schedulerExecutorService_GET_DATA != null && bTokenOK) {
			schedulerExecutorService_GET_DATA.shutdownNow();
			Logger.debug(TAG, " schedulerExecutorService_GET_DATA ....shutdownNow OK ");
			schedulerExecutorService_GET_DATA.purge();
			schedulerExecutorService_GET_DATA = null;
		}
		if (schedulerExecutorService_POST_GPS != null && bTokenOK &&	bAllTask ) {
			schedulerExecutorService_POST_GPS.shutdownNow();
			schedulerExecutorService_POST_GPS.purge();
			Logger.debug(TAG, " schedulerExecutorService_POST_GPS ....shutdownNow OK ");
			schedulerExecutorService_POST_GPS = null;
		}
	}


	/**
	 * Sets the temperature on press of the plus / minus buttons.
	 *
	 * @param v            the pressed view
	 */
	public void setTemperature(View v) {

		// Does nothing unless QivivoApplication.isQTC() returns true. A running comeback or manual
		// range is cancelled on the server first, then the set point moves by one iTemperatureStep
		// inside the min and max bounds.
		if (QivivoApplication.isQTC()) {
			/* cancel prog & jeRentre */
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
				// These cancels only post to the server. CURRENT_PROG is not changed here, and
				// POST_CANCEL_TEMPERATURE_RANGE has no success branch in PostTask.
				sentCancelJarrive();
			}
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
				sentCancelTemperatureRange();
			}

			// The bound is tested before stepping. Example with step 1 and minimum 7: at 8, a
			// minus press sets and sends 7; at 7, nothing is changed or sent.
			if (v.getId() == R.id.ll_moins) {
				if (QivivoApplication.iTemperatureCONSIGNE > QivivoApplication.iMinTemperature) {
					QivivoApplication.iTemperatureCONSIGNE = QivivoApplication.iTemperatureCONSIGNE
							- QivivoApplication.iTemperatureStep;
					sentTemperatureConsigne();
				}
			}

			// Same rule upward. Example with step 1 and maximum 28: at 27, a plus press sends 28,
			// and a further press does nothing.
			if (v.getId() == R.id.ll_plus) {
				if (QivivoApplication.iTemperatureCONSIGNE < QivivoApplication.iMaxTemperature) {
					QivivoApplication.iTemperatureCONSIGNE = QivivoApplication.iTemperatureCONSIGNE
							+ QivivoApplication.iTemperatureStep;
					sentTemperatureConsigne();
				}
			}

		}

	}

	/**
	 * Sends the given step as the manual temperature field to the change-temperature URL without
	 * changing iTemperatureCONSIGNE. The home fragment is refreshed first. A success answer
	 * redraws and reloads programmes through GetProgTask.
	 */
	public void sendTemperatureChange(int step) {
		((AcceuilFragment) frag_Acceuil).updateUI_Temp(true);
		Logger.debug(TAG, "setTemperature iTempCons = "
				+ QivivoApplication.iTemperatureCONSIGNE);
		// Token first, as reinitTokenInNameValuePairs expects when a queued post is replayed.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
				.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_manual_temperature),
				String.valueOf(step)));
		new PostTask(
				nameValuePairs,
				POST_CHANGE_TEMPERATURE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Change_Temperature))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Change_Temperature));

	}

	/**
	 * Sent temperature in async task.
	 * 
	 */
	private void sentTemperatureConsigne() {
		((AcceuilFragment) frag_Acceuil).updateUI_Temp(true);
		// The home fragment was refreshed just above, before any answer. The POST carries the
		// already changed iTemperatureCONSIGNE, and PostTask has no success branch for
		// POST_SET_TEMPERATURE.
		Logger.debug(TAG, "setTemperature iTempCons = "
				+ QivivoApplication.iTemperatureCONSIGNE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_manual_temperature),
				String.valueOf(QivivoApplication.iTemperatureCONSIGNE)));
		new PostTask(
				nameValuePairs,
				POST_SET_TEMPERATURE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Temperature))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Temperature));

	}

	/**
	 * Sets the action enable show ventilo.
	 * 
	 * @param bEnable
	 *            the new action enable show ventilo
	 */
	public void setActionEnableShowVentilo(boolean bEnable) {
		// Enables or disables all five header tabs together, skipping any view that was not found.
		if (img_header_Accueill != null) {
			img_header_Accueill.setEnabled(bEnable);
			img_header_Accueill.invalidate();
		}
		if (img_header_prog_temporaire != null) {
			img_header_prog_temporaire.setEnabled(bEnable);
			img_header_prog_temporaire.invalidate();
		}
		if (img_header_JeRentre != null) {
			img_header_JeRentre.setEnabled(bEnable);
			img_header_JeRentre.invalidate();
		}
		if (img_header_MesVacances != null) {
			img_header_MesVacances.setEnabled(bEnable);
			img_header_MesVacances.invalidate();
		}
		if (img_header_MesProgrammes != null) {
			img_header_MesProgrammes.setEnabled(bEnable);
			img_header_MesProgrammes.invalidate();
		}

		// Disabling also forces the loading screen. Enabling leaves CURRENT_STATE to the caller;
		// GetDataTask picks it right after.
		if (!bEnable) {
			QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_LOADING;
			majUI();
		}
	}

	/**
	 * GetProgTask.
	 * 
	 */
	public class GetProgTask extends AsyncTask<Void, Void, String> {
		String sTokenUtilised = "";

		/**
		 * Cancels itself when the thermostat type is null or is not QivivoThermostatConnected,
		 * when offline, or while bTokenOK is false. A cancel in onPreExecute means doInBackground
		 * never runs and onCancelled is called instead of onPostExecute.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (QivivoApplication.sThermostatType == null
					|| !QivivoApplication.sThermostatType
							.equalsIgnoreCase(QivivoApplication.QivivoThermostatConnected)) {
				cancel(true);
			}
			if (!Network.isConnected(QivivoApplication.getAppContext())) {
				Logger.e(TAG,
						"NOT CONNECTED --> GetProgTask No NeTWorKK ;-(( !");
				// The network dialog appears once. bQuestionRezoAlreadyAsked stays true until
				// Reessayer clears it, so later polls without network cancel silently. Answering
				// no stops every poll, GPS included, and closes the activity.
				if (!bQuestionRezoAlreadyAsked) {
					AlertDialog.Builder alert;
					if (Build.VERSION.SDK_INT > 10)
						alert = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					else
						alert = new AlertDialog.Builder(HomeActivity.this);

					alert.setTitle(R.string.msg_network_disactivated)
							.setMessage(R.string.msg_network_activation)
							.setCancelable(false)
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											shutDownNetServices(true);
											HomeActivity.this.finish();
										}
									})
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int id) {

											// Yes only opens the wireless settings screen. The
											// dialog closes, polling continues, and the next tick
											// tests the network again.
											startActivity(new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS));
										}
									}).create().show();
					bQuestionRezoAlreadyAsked = true;
				}
				cancel(true);
			} else {
				Logger.debug(TAG,
						"CONNECTED --> GetProgTask NeTWorKK OK !  bTokenOK = "
								+ bTokenOK);
			}
			if (!bTokenOK) {
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Builds server/GET_PROG/token/housing/customer from userInfo and lets
			// QivivoApplication.jsonFromURI fetch it; the null locals are passed to it unchanged.
			// Example: server S, token T, housing H and customer C give S/<GET_PROG path>/T/H/C.
			String jsonToReturn = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			URI uriToKick = null;
			HttpResponse httpResponse = null;

			/* generation Url with userInfo */
			StringBuilder sURLgetPROG = new StringBuilder();
			sURLgetPROG.append(QivivoApplication.userInfo.getsServeurURL())
					.append("/")
					.append(getString(R.string.TAG_URL_GET_PROG))
					.append("/")
					.append(QivivoApplication.userInfo.getsToken())
					.append("/")
					.append(QivivoApplication.userInfo.getsUserHouseID())
					.append("/")
					.append(QivivoApplication.userInfo.getsUserID());
			Logger.debug(TAG, " GetProgTask-->Url built");
			sTokenUtilised = QivivoApplication.userInfo.getsToken();
			return QivivoApplication.jsonFromURI(jsonToReturn, httpClient,
					uriToKick, httpResponse, sURLgetPROG);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String sReponse) {
			// A null body is only logged. getString on the status key throws JSONException when
			// the key is missing, and the catch prints it, so a body without status changes
			// nothing.
			if (sReponse != null) {
				Logger.debug(TAG, "Reponse JSON GetProgTask : " + sReponse);
				try {

					JSONObject jSonResponse = new JSONObject(sReponse);
					if (jSonResponse != null) {
						String sValid = jSonResponse
								.getString(getString(R.string.TAG_status));
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_success))) {
							Logger.debug(TAG, " --> GetProgTask : SUCCESS ;-) INIT FLUX PROG");
							// The shared programme data is reloaded from the answer. The home
							// fragment's showSpinner(true) is called only when at least one
							// programme is known afterwards.
							QivivoApplication.initDataFromProgFlux(jSonResponse);
							if (QivivoApplication.dicoProgramme != null && QivivoApplication.dicoProgramme.size() > 0) {
								((AcceuilFragment) frag_Acceuil).showSpinner(true);
							}

						}
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_error))) {
							String sERROR = null;
							if (jSonResponse
									.has(getString(R.string.TAG_error))) {
								sERROR = jSonResponse
										.getString(getString(R.string.TAG_error));
							}

							if (sERROR != null) {
								Logger.e(TAG,
										" --> GetProgTask :  ERROR = "
												+ sERROR);
								// Re-login starts only while bTokenOK is true, and
								// UserReloginTask.onPreExecute clears it, so repeated errors start
								// one login. Polling stops first, and the login success path
								// restarts it.
								if (sERROR
										.equalsIgnoreCase(getString(R.string.TAG_ERROR_TOKEN_INVALID))
										&& bTokenOK) {
									shutDownNetServices(true);
									new UserReloginTask(HomeActivity.this)
											.execute((Void) null);
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Logger.e(TAG, "onPostExecute // sReponse is  NULL !");
			}

		}

		/**
		 * Maj menu.
		 */
		private void majMenu() {
		}

		/**
		 * On cancelled.
		 */
		@Override
		protected void onCancelled() {
			Logger.debug(TAG, " -->    GetDataTask() Canceled");
		}

	}

	/**
	 * GetDataTask.
	 * 
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String> {
		String sTokenUtilised = "";

		/**
		 * Unlike GetProgTask, it checks neither the thermostat type nor bTokenOK; only a missing
		 * network cancels it.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Network.isConnected(QivivoApplication.getAppContext())) {
				Logger.e(TAG,
						"NOT CONNECTED --> GetDataTask No NeTWorKK ;-(( !");
				if (!bQuestionRezoAlreadyAsked) {

					// A custom dialog instead of the AlertDialog used by the other tasks. The
					// retry button clears bQuestionRezoAlreadyAsked and nothing else, so the next
					// offline tick may show the dialog again. The other button stops all polling
					// and closes the activity.
					final Dialog dialog = new Dialog(HomeActivity.this,
							R.style.CustomDialogTheme);
					dialog.setContentView(R.layout.dialog_custom);

					Button btn_reessayer = (Button) dialog.findViewById(R.id.btn_reessayer);
					btn_reessayer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bQuestionRezoAlreadyAsked = false;
						}
					});

					Button btn_deconnecter = (Button) dialog.findViewById(R.id.btn_deconnecter);
					btn_deconnecter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							shutDownNetServices(true);
							HomeActivity.this.finish();
						}
					});

					dialog.show();
					bQuestionRezoAlreadyAsked = true;
				}
				cancel(true);
			} else {
				Logger.debug(TAG,
						"CONNECTED --> GetDataTask NeTWorKK OK !  bTokenOK = "
								+ bTokenOK);
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonToReturn = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			URI uriToKick = null;
			HttpResponse httpResponse = null;

			/* generation Url with userInfo */
			StringBuilder sURLgetDATA = new StringBuilder();
			// Same URL shape as GetProgTask, with the data path segment in second place.
			sURLgetDATA.append(QivivoApplication.userInfo.getsServeurURL())
					.append("/")
					.append(getString(R.string.TAG_URL_GET_DATA))
					.append("/")
					.append(QivivoApplication.userInfo.getsToken())
					.append("/")
					.append(QivivoApplication.userInfo.getsUserHouseID())
					.append("/")
					.append(QivivoApplication.userInfo.getsUserID());
			Logger.debug(TAG, " GetDataTask-->Url built");
			sTokenUtilised = QivivoApplication.userInfo.getsToken();
			return QivivoApplication.jsonFromURI(jsonToReturn, httpClient,
					uriToKick, httpResponse, sURLgetDATA);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String sReponse) {
			if (sReponse != null) {
				Logger.debug(TAG, "Reponse JSON GetDataTask : " + sReponse);
				try {

					JSONObject jSonResponse = new JSONObject(sReponse);
					if (jSonResponse != null) {
						String sValid = jSonResponse
								.getString(getString(R.string.TAG_status));
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_success))) {
							Logger.debug(TAG, " --> GetDataTask : SUCCESS ;-) ");
							// Shared state is refreshed from the answer before the screen choice
							// below reads CURRENT_PROG.
							QivivoApplication.initDataFromFlux(jSonResponse);
							// bLoading makes the first success the only one that re-enables the
							// header tabs.
							if (bLoading) {
								bLoading = false;
								setActionEnableShowVentilo(true);
							}
							// The screen is picked from the programme only while loading: manual
							// opens the shown-range view, comeback opens the comeback view, and
							// anything else opens home. Example: a first answer with PROG_JARRIVE
							// opens STATE_JE_RENTRE, and later answers keep whichever tab the user
							// chose.
							if (QivivoApplication.CURRENT_STATE == QivivoApplication.STATE_LOADING) {
								if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
									QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire_show;
								} else if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
									QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_JE_RENTRE;
								} else {
									QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ACCEUIL;
								}
							}

							// The programmes screen is not redrawn on refresh, because majFragment
							// would replace it with a new MesProgrammesFragment. Every other
							// screen is redrawn, and the drawer menu is rebuilt.
							if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_MesProgrammes) {
								majUI();
								initMenu();
							}

						}
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_error))) {
							String sERROR = null;
							if (jSonResponse
									.has(getString(R.string.TAG_error))) {
								sERROR = jSonResponse
										.getString(getString(R.string.TAG_error));
							}

							if (sERROR != null) {
								Logger.e(TAG,
										" --> GetDataTask :  ERROR = "
												+ sERROR);
								if (sERROR
										.equalsIgnoreCase(getString(R.string.TAG_ERROR_TOKEN_INVALID))
										&& bTokenOK) {
									shutDownNetServices(true);
									new UserReloginTask(HomeActivity.this)
											.execute((Void) null);
								}

							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Logger.e(TAG, "onPostExecute // sReponse is  NULL !");
			}

		}

		/**
		 * Maj menu.
		 */
		private void majMenu() {
		}

		/**
		 * On cancelled.
		 */
		@Override
		protected void onCancelled() {
			Logger.debug(TAG, " -->    GetDataTask() Canceled");
		}

	}

	/**
	 * Sets the temperature range.
	 * 
	 * 
	 */
	public void setTemperatureRange(View v) {

		/* Si un JE RENTRE est actif on pretend son annulation */
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
			// Only the server cancel is sent here. CURRENT_PROG is set to PROG_MANUEL at the end
			// of this method anyway.
			sentCancelJarrive();

		}
		QivivoApplication.iTemperatureCONSIGNE = QivivoApplication.iManualTemperature;
		Logger.debug(TAG, "setTemperatureRange iTempCons = "
				+ QivivoApplication.iTemperatureCONSIGNE + " <><><>  duration = "
				+ QivivoApplication.iManualTimingManuel);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_manual_temperature),
				String.valueOf(QivivoApplication.iManualTemperature)));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_manual_duration),
				String.valueOf(QivivoApplication.iManualTimingManuel)));

		// Queued for replay after a new login, like the other commands. Its success changes
		// nothing more locally: the state switches below, before the answer.
		new PostTask(
				nameValuePairs,
				POST_SET_TEMPERATURE_RANGE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Temperature_range))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Temperature_range));
		Logger.debug(TAG, "SETMANU>>>>>>QivivoApplication.iTemperatureCONSIGNE="+ QivivoApplication.iTemperatureCONSIGNE);
		Logger.debug(TAG, "SETMANU>>>>>>QivivoApplication.iManualTimingManuel="+ QivivoApplication.iManualTimingManuel);
		QivivoApplication.iTemperatureCONSIGNE = QivivoApplication.iManualTemperature;
		QivivoApplication.CURRENT_PROG = QivivoApplication.PROG_MANUEL;
		QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire_show;
		majFragment(false);
	}

	/**
	 * Sets mes vacances, or cancels them when already running.
	 * 
	 * 
	 */
	public void SetMesVacances(View v) {
		// Works as a toggle: with holidays running it cancels them, and otherwise it posts the
		// departure and return instants.
		if (QivivoApplication.has_vacances_encours) {
			cancelMesVacances();
		} else {

			// Twelve digits, year to minute, on a 24-hour clock: 20:05 on the 10th of month 8 of
			// year YYYY becomes YYYY08102005.
			SimpleDateFormat formatDateXchServeur = new SimpleDateFormat(
					"yyyyMMddHHmm", Locale.FRANCE);

			Logger.debug(TAG, "SetMesVacances ................");

			// Requires both dateDepart and dateRetour to be non-null.
			String sFromDate = formatDateXchServeur
					.format(QivivoApplication.dateDepart.getTime());
			Logger.debug(
					TAG,
					" sFromDate="
							+ formatDateXchServeur
									.format(QivivoApplication.dateDepart
											.getTime()));
			String sToDate = formatDateXchServeur
					.format(QivivoApplication.dateRetour.getTime());
			Logger.debug(
					TAG,
					" sToDate="
							+ formatDateXchServeur
									.format(QivivoApplication.dateRetour
											.getTime()));
			BasicNameValuePair bnvpStart = new BasicNameValuePair(
					getString(R.string.TAG_prog_absence_fromdate), sFromDate);
			BasicNameValuePair bnvpEnd = new BasicNameValuePair(
					getString(R.string.TAG_prog_absence_todate), sToDate);

			Logger.debug(TAG, "SetMesVacances ................");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_token),
					QivivoApplication.userInfo.getsToken()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_customer_uid),
					QivivoApplication.userInfo.getsUserID()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_housing_uid),
					QivivoApplication.userInfo.getsUserHouseID()));

			nameValuePairs.add(bnvpStart);
			nameValuePairs.add(bnvpEnd);

			// Nothing changes locally before the answer. Success sets has_vacances_encours,
			// redraws and starts GetDataTask.
			new PostTask(
					nameValuePairs,
					POST_SET_ABSENCE,
					QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Absence))
					.execute(QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Absence));
		}
	}

	/**
	 * Unlike setting holidays, cancelling clears the flag and redraws at once, before the server
	 * answers.
	 */
	public void cancelMesVacances() {
		sentCancelMesVacances();
		QivivoApplication.has_vacances_encours = false;
		majFragment(false);
	}

	/**
	 * Sent cancel mes vacances.
	 * 
	 * 
	 */
	private void sentCancelMesVacances() {
		// Posts to the absence-cancel URL under the type POST_CANCEL_MES_PROGRAMMES. That type has
		// no success branch and is in neither replay list, so its answer changes nothing locally,
		// and it is dropped during a re-login.
		Logger.debug(TAG, "sentCancelMesProgrammes ");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		new PostTask(
				nameValuePairs,
				POST_CANCEL_MES_PROGRAMMES,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Absence))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Absence));
	}

	/**
	 * Sets the current programme selected on screen.
	 * 
	 * 
	 */
	public void SetMesProgrammes() {

		// Looks up the programme named sselectedProgName_SCREEN. When it is found, its id becomes
		// indexProgEncours_screen and its name the selected name.
		Logger.debug(TAG, "SetMesProgrammes sselectedProgName_SCREEN = "
				+ QivivoApplication.sselectedProgName_SCREEN);

		ProgQivivo newProgToSet;
		if (QivivoApplication.dicoProgramme != null
				&& QivivoApplication.dicoProgramme
						.containsKey(QivivoApplication.sselectedProgName_SCREEN)) {
			newProgToSet = QivivoApplication.dicoProgramme
					.get(QivivoApplication.sselectedProgName_SCREEN);
			QivivoApplication.indexProgEncours_screen = newProgToSet.getId();
			QivivoApplication.sselectedProgName = QivivoApplication.sselectedProgName_SCREEN;
			Logger.debug(TAG, " ++++++ QivivoApplication.sselectedProgName  = "
					+ QivivoApplication.sselectedProgName);
		}
		// The post goes out only when the index is below 999. If the lookup missed, the index
		// still holds whatever an earlier selection left.
		if (QivivoApplication.indexProgEncours_screen < 999) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_token), QivivoApplication.userInfo
							.getsToken()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_customer_uid),
					QivivoApplication.userInfo.getsUserID()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_housing_uid),
					QivivoApplication.userInfo.getsUserHouseID()));

			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_current),
					String.valueOf(QivivoApplication.indexProgEncours_screen)));

			// Success copies the screen index into indexProgEncours_flux, redraws and reloads
			// programmes with GetProgTask.
			new PostTask(
					nameValuePairs,
					POST_SET_MES_PROGRAMMES,
					QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Current_Planning))
					.execute(QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Current_Planning));

		}
	}

	/**
	 * Sent Prog temporaire with params. PARAM =
	 * QivivoApplication.iManualTimingManuel / QivivoApplication.iManualTemperature
	 * 
	 */
	public void SetProgTemporaire(View v) {

		// Works as a toggle: a running manual programme is cancelled; otherwise any comeback is
		// cancelled first and a range is posted.
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
			cancelProgTemporaire();

		} else {

			/* Si un JE RENTRE est active on pretend son annulation */
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
				// cancelJarrive picks the cancel endpoint from the thermostat type and posts it;
				// CURRENT_PROG changes only through that post's answer.
				cancelJarrive(v);
			}

			QivivoApplication.iTemperatureCONSIGNE = QivivoApplication.iManualTemperature;
			Logger.debug(
					TAG,
					"setTemperatureRange iTempCons = "
							+ QivivoApplication.iTemperatureCONSIGNE
							+ " <><><>  duration = "
							+ QivivoApplication.iManualTimingManuel);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_token),
					QivivoApplication.userInfo.getsToken()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_customer_uid),
					QivivoApplication.userInfo.getsUserID()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_housing_uid),
					QivivoApplication.userInfo.getsUserHouseID()));

			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_manual_temperature), String
							.valueOf(QivivoApplication.iManualTemperature)));
			// iManualTimingManuel is a Double, and intValue drops the fraction: 150.0 is sent as
			// 150, and 90.7 as 90.
			nameValuePairs.add(new BasicNameValuePair(
							getString(R.string.TAG_manual_duration), String
									.valueOf(QivivoApplication.iManualTimingManuel
											.intValue())));

			// The values just sent are copied into the _flux fields before the server answers.
			QivivoApplication.iManualTemperature_flux = QivivoApplication.iManualTemperature;
			QivivoApplication.iManualTimingManuel_flux = QivivoApplication.iManualTimingManuel;

			// Unlike setTemperatureRange, CURRENT_PROG and the state change only on the success
			// answer, which also starts GetDataTask.
			new PostTask(
					nameValuePairs,
					POST_SET_PROG_TEMPORAIRE,
					QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Temperature_range))
					.execute(QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Set_Temperature_range));
			Logger.debug(TAG, "SETMANU>>>>>>QivivoApplication.iTemperatureCONSIGNE="
							+ QivivoApplication.iTemperatureCONSIGNE);
			Logger.debug(TAG, "SETMANU>>>>>>QivivoApplication.iManualTimingManuel="
							+ QivivoApplication.iManualTimingManuel);
		}
	}

	/**
	 * Local state goes to NO_PROG and to the temporary-programme edit screen at once, before the
	 * server answers.
	 */
	public void cancelProgTemporaire() {
		sentCancelProgTemporaire();
		QivivoApplication.CURRENT_PROG = QivivoApplication.NO_PROG;
		QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire;
		majFragment(false);
	}

	/**
	 * Sent cancel prog temporaire.
	 * 
	 * 
	 */
	private void sentCancelProgTemporaire() {
		Logger.debug(TAG, "sentCancelProgTemporaire ");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));
		// Same URL as sentCancelTemperatureRange, but a different type. This one has a success
		// branch in PostTask that ends with a GetDataTask refresh.
		new PostTask(
				nameValuePairs,
				POST_CANCEL_PROG_TEMPORAIRE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Temperature_range))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Temperature_range));

	}

	/**
	 * Cancel temperature range.
	 * 
	 * @param v
	 *            the new cancel temperature range
	 */
	public void cancelTemperatureRange(View v) {
		// Also resets CURRENT_PROG and returns to the temporary-programme edit state at once,
		// because a POST_CANCEL_TEMPERATURE_RANGE answer triggers nothing locally.
		sentCancelTemperatureRange();
		QivivoApplication.CURRENT_PROG = QivivoApplication.NO_PROG;
		QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire;
		majFragment(false);
	}

	/**
	 * Sent cancel temperature range.
	 */
	private void sentCancelTemperatureRange() {
		Logger.debug(TAG, "sentCancelTemperatureRange ");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));
		// POST_CANCEL_TEMPERATURE_RANGE has no success branch, so callers update local state
		// themselves.
		new PostTask(
				nameValuePairs,
				POST_CANCEL_TEMPERATURE_RANGE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Temperature_range))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Temperature_range));

	}

	/**
	 * Sent je rentre param, or its cancellation.
	 * 
	 * 
	 */
	public void setJarrive(View v) {
		// A running manual programme is cancelled on the server before anything else, whichever
		// button was pressed.
		Logger.debug(TAG, "setJarrive ");
		// annulation du cancel temp si en cours
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
			sentCancelProgTemporaire();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		// The cancel button delegates to cancelJarrive, and the form built above is not sent.
		if (v.getId() == R.id.btn_vu_je_rentre_annuler_qtc) {
			cancelJarrive(v);
		} else {

			// Each button id adds one duration value, 30, 60, 120 or 180, and keeps it in
			// iManualTimingJarrive. A view matching none of the four ids posts the form without a
			// duration.
			if (v.getId() == R.id.btn_vu_je_rentre_trente_min) {
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_manual_duration), "30"));
				QivivoApplication.iManualTimingJarrive = 30d;
			}
			if (v.getId() == R.id.btn_vu_je_rentre_une_heure) {
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_manual_duration), "60"));
				QivivoApplication.iManualTimingJarrive = 60d;
			}
			if (v.getId() == R.id.btn_vu_je_rentre_deux_heures) {
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_manual_duration), "120"));
				QivivoApplication.iManualTimingJarrive = 120d;
			}
			if (v.getId() == R.id.btn_vu_je_rentre_trois_heures) {
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_manual_duration), "180"));
				QivivoApplication.iManualTimingJarrive = 180d;
			}

			new PostTask(
					nameValuePairs,
					POST_SET_ARRIVING,
					QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Jarrive))
					.execute(QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_Jarrive));

			// The programme is flagged before the answer; success then also sets STATE_JE_RENTRE
			// and the shift label.
			QivivoApplication.CURRENT_PROG = QivivoApplication.PROG_JARRIVE;
			majFragment(false);
		}
	}

	/**
	 * Sent je rentre param, or its cancellation.
	 * 
	 * 
	 */
	public void setJeRentre(View v) {
		Logger.debug(TAG, "setJeRentre ");

		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
			// annulation du je rentre s'il est en cours
			cancelJarrive(v);

		} else {

			// annulation du cancel temp si en cours
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
				// Goes through cancelProgTemporaire, so the local state moves to the edit screen
				// before being set to STATE_JE_RENTRE below.
				cancelProgTemporaire();
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_token), QivivoApplication.userInfo
							.getsToken()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_housing_uid),
					QivivoApplication.userInfo.getsUserHouseID()));
			nameValuePairs.add(new BasicNameValuePair(
					getString(R.string.TAG_customer_uid),
					QivivoApplication.userInfo.getsUserID()));

			// Zero-pads hour and minute into HHmm: 7:05 becomes "0705", and 18:30 becomes "1830".
			String sHeure = String
					.valueOf(QivivoApplication.dateDecalage
							.get(Calendar.HOUR_OF_DAY));
			String sMinute = String.valueOf(QivivoApplication.dateDecalage
					.get(Calendar.MINUTE));

			String sParamDate = new StringBuilder()
					.append(sHeure.length() == 1 ? "0" + sHeure : sHeure)
					.append(sMinute.length() == 1 ? "0" + sMinute : sMinute)
					.toString();

			nameValuePairs.add(new BasicNameValuePair("hi", sParamDate));

			// State and programme are set before posting, so the comeback screen can show at once.
			// Success rebuilds next_periode_start_hm_SHIFT from the same dateDecalage.
			QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_JE_RENTRE;
			QivivoApplication.CURRENT_PROG = QivivoApplication.PROG_JARRIVE;
			new PostTask(
					nameValuePairs,
					POST_SET_ARRIVING,
					QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_shift_Next_Timeslot))
					.execute(QivivoApplication.userInfo.getsServeurURL()
							+ getString(R.string.TAG_URL_shift_Next_Timeslot));

		}
	}

	/**
	 * Cancel jarrive.
	 * 
	 * @param v
	 *            the new cancel jarrive
	 */
	public void cancelJarrive(View v) {

		// Chooses the cancel endpoint by thermostat type, and any other type sends nothing.
		// Requires sThermostatType to be non-null.
		if (QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoThermostatConnected)) {
			Logger.debug(TAG, "^^^^^^^^^ cancelJarrive ");
			sentCancelJarrive();
		} else if (QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoSmartThermostat)) {
			Logger.debug(TAG, "^^^^^^^^^ cancelJarrive OLD");
			sentCancelJarriveOLD();
		}

	}

	/**
	 * Sent cancel jarrive.
	 */
	private void sentCancelJarrive() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		// Success resets CURRENT_PROG, rebuilds the shift label, redraws and refreshes data, but
		// only while the comeback screen is shown; otherwise the answer changes nothing locally.
		new PostTask(nameValuePairs, POST_CANCEL_ARRIVING,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Cancel_shift_Next_Timeslot))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Cancel_shift_Next_Timeslot));

	}

	/**
	 * Sent change type qtc.
	 */
	public void sentChangeTypeQTC() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));
		// Posts the fixed value "QST" to a fixed address instead of the userInfo server URL.
		// POST_NOTYPE has no success branch and is dropped during a re-login.
		nameValuePairs.add(new BasicNameValuePair("type", "QST"));

		new PostTask(
				nameValuePairs,
				POST_NOTYPE,
				"https://api.heating-service.example/api/v1/update_thermostattype")
				.execute("https://api.heating-service.example/api/v1/update_thermostattype");
	}

	/**
	 * Sent cancel jarrive old.
	 */
	private void sentCancelJarriveOLD() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));

		// Same form and type as sentCancelJarrive, on the TAG_URL_Cancel_Jarrive path, so the same
		// success handling applies.
		new PostTask(nameValuePairs, POST_CANCEL_ARRIVING,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Jarrive)).execute(QivivoApplication.userInfo
				.getsServeurURL()
				+ getString(R.string.TAG_URL_Cancel_Jarrive));

	}

	/**
	 * Sets the absence.
	 * 
	 * @param bnvpStart
	 *            the bnvp start
	 * @param bnvpEnd
	 *            the bnvp end
	 */
	public void setAbsence(BasicNameValuePair bnvpStart,
			BasicNameValuePair bnvpEnd) {
		// When gcFromDate and gcToDate are both set, a cancel is posted first, and both posts
		// start back to back. The set uses POST_NOTYPE, so its success changes nothing locally,
		// and it is dropped during a re-login while the cancel is queued.
		if (QivivoApplication.gcFromDate != null
				&& QivivoApplication.gcToDate != null) {
			cancelAbsence();
		}

		Logger.e(TAG, "setAbsence  ------------------");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
				.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));
		nameValuePairs.add(bnvpStart);
		nameValuePairs.add(bnvpEnd);
		new PostTask(
				nameValuePairs,
				POST_NOTYPE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Set_Absence)).execute(QivivoApplication.userInfo
				.getsServeurURL()
				+ getString(R.string.TAG_URL_Set_Absence));
	}

	/**
	 * Cancel absence.
	 */
	public void cancelAbsence() {

		// Success clears has_vacances_encours, redraws and starts GetDataTask. During a re-login
		// this type is queued for replay.
		Logger.e(TAG, "cancelAbsence  ------------------");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_token), QivivoApplication.userInfo
						.getsToken()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_customer_uid),
				QivivoApplication.userInfo.getsUserID()));
		nameValuePairs.add(new BasicNameValuePair(
				getString(R.string.TAG_housing_uid),
				QivivoApplication.userInfo.getsUserHouseID()));
		new PostTask(
				nameValuePairs,
				POST_CANCEL_ABSENCE,
				QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Absence))
				.execute(QivivoApplication.userInfo.getsServeurURL()
						+ getString(R.string.TAG_URL_Cancel_Absence));
	}

	/**
	 * Re init token in num pair.
	 * 
	 * @param nameValuePairs
	 *            the name value pairs
	 * @return the list< name value pair>
	 */
	public List<NameValuePair> reinitTokenInNameValuePairs(
			List<NameValuePair> nameValuePairs) {
		// Assumes the token is the first pair, as every builder here puts it, and edits the list
		// in place. Example: [token=old, customer=C, housing=H] becomes [token=new, customer=C,
		// housing=H]. An empty list throws IndexOutOfBoundsException.
		nameValuePairs.remove(0);
		nameValuePairs
				.add(0,
						new BasicNameValuePair(
								getString(R.string.TAG_token),
								QivivoApplication.userInfo.getsToken()));
		return nameValuePairs;
	}

	/**
	 * InitFragment.
	 */
	private void initFragment() {
		// Creates each fragment once for majFragment to reuse, except the programmes one, which
		// majFragment rebuilds on each visit. Each gets a "pos" argument, and the load fragment
		// carries the same 7 as the programmes one.
		fragmentManager = getSupportFragmentManager();

		/* Fragment ACCUEIL */
		frag_Acceuil = new AcceuilFragment();
		if (frag_Acceuil != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 1);
				frag_Acceuil.setArguments(args);
			}
		}

		/* Fragment MANUEL */
		frag_prog_temporaire = new ProgTemporaireFragment();
		if (frag_prog_temporaire != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 2);
				frag_prog_temporaire.setArguments(args);
			}
		}
		/* Fragment JEN REVIENS */
		frag_JeRentre = new JeRentreFragment();
		if (frag_JeRentre != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 4);
				frag_JeRentre.setArguments(args);
			}
		}

		/* Fragment MES VACANCES */
		frag_MesVacances = new MesVacancesFragment();
		if (frag_MesVacances != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 6);
				frag_MesVacances.setArguments(args);
			}
		}

		/* Fragment MES PROGRAMMES */
		frag_MesProgrammes = new MesProgrammesFragment();
		if (frag_MesProgrammes != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 7);
				frag_MesProgrammes.setArguments(args);
			}
		}

		/* Fragment LOAD */
		frag_Load = new LoadFragment();
		if (frag_Load != null) {
			Bundle args = new Bundle();
			if (args != null) {
				args.putInt("pos", 7);
				frag_Load.setArguments(args);
			}
		}

	}

	/**
	 * Maj ui from different fragment.
	 */
	private void majUI() {
		majFragment(false);
	}

	/**
	 * Maj fragment.
	 */
	synchronized private void majFragment(boolean bForceProgUpdate) {
		// Replaces the content of fragment_container with the fragment for CURRENT_STATE, then
		// repaints the header. commitAllowingStateLoss lets callbacks from finished tasks swap
		// fragments after onSaveInstanceState without throwing, and such a change is lost if the
		// activity is restored.
		try {
			fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentTransaction != null) {
				switch (QivivoApplication.CURRENT_STATE) {
				case QivivoApplication.STATE_ACCEUIL:
					fragmentTransaction.replace(R.id.fragment_container,
							frag_Acceuil);
					fragmentTransaction.commitAllowingStateLoss();
					// The commit runs later on the main thread, so a fragment shown for the first
					// time is not yet added and its direct refresh is skipped. When it is already
					// attached, it is refreshed at once.
					if (frag_Acceuil.isAdded()) {
						((AcceuilFragment) frag_Acceuil).updateUI_Temp(true);
					}
					break;
				case QivivoApplication.STATE_ProgTemporaire_show:
				case QivivoApplication.STATE_ProgTemporaire:
					fragmentTransaction.replace(R.id.fragment_container,
							frag_prog_temporaire);
					fragmentTransaction.commitAllowingStateLoss();
					if (frag_prog_temporaire.isAdded()) {
						((ProgTemporaireFragment) frag_prog_temporaire)
								.updateUI();
					}
					break;
				case QivivoApplication.STATE_JE_RENTRE:
					fragmentTransaction.replace(R.id.fragment_container,
							frag_JeRentre);
					fragmentTransaction.commitAllowingStateLoss();
					if (frag_JeRentre.isAdded()) {
						((JeRentreFragment) frag_JeRentre).updateUI();
					}
					break;
				case QivivoApplication.STATE_MesVacances:
					fragmentTransaction.replace(R.id.fragment_container,
							frag_MesVacances);
					fragmentTransaction.commitAllowingStateLoss();
					if (frag_MesVacances.isAdded()) {
						((MesVacancesFragment) frag_MesVacances).initUI();
					}
					break;
				case QivivoApplication.STATE_LOADING:
					fragmentTransaction.replace(R.id.fragment_container,
							frag_Load);
					fragmentTransaction.commitAllowingStateLoss();
					break;

				case QivivoApplication.STATE_MesProgrammes:

					// A new instance on every visit, so each time the programmes screen is shown
					// it starts from a fresh fragment.
					frag_MesProgrammes = new MesProgrammesFragment();
					if (frag_MesProgrammes != null) {
						Bundle args = new Bundle();
						if (args != null) {
							args.putInt("pos", 7);
							frag_MesProgrammes.setArguments(args);
						}
					}

					fragmentTransaction.replace(R.id.fragment_container,
							frag_MesProgrammes);
					fragmentTransaction.commitAllowingStateLoss();
					break;

				default:
					break;
				}
				// The header is repainted after every state switch, including states the switch
				// does not handle.
				majIconHeaderMenu();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inits the drawable.
	 */
	private void initDrawable() {
		// Must run before the first majUI, which sets these drawables on the header views.
		// drawAbsenceComplet and drawAbsenceIncomplet load the same resource.
		drawAcceuilSelect = getResources().getDrawable(R.drawable.pictos_actuellement);
		drawAcceuil = getResources().getDrawable(R.drawable.pictos_actuellement_2);
		drawManuelSelect = getResources().getDrawable(R.drawable.picto_chauffage_temporaire);
		drawManuel = getResources().getDrawable(R.drawable.picto_chauffage_temporaire_2);
		drawJarriveSelect = getResources().getDrawable(R.drawable.picto_je_rentre);
		drawJarrive = getResources().getDrawable(R.drawable.picto_je_rentre_2);
		drawAbsence = getResources().getDrawable(R.drawable.picto_mes_vacances_2);
		drawAbsenceSelect = getResources().getDrawable(R.drawable.picto_mes_vacances);
		drawAbsenceComplet = getResources().getDrawable(R.drawable.picto_mes_programmes);
		drawAbsenceIncomplet = getResources().getDrawable(R.drawable.picto_mes_programmes);
		drawTempEnBaisse = getResources().getDrawable(R.drawable.heatdown);
		drawTempEnChauff = getResources().getDrawable(R.drawable.heatup);
		drawMesProgrammes = getResources().getDrawable(R.drawable.picto_mes_programmes_2);
		drawMesProgrammesSelect = getResources().getDrawable(R.drawable.picto_mes_programmes);
	}

	/**
	 * Maj icon header tabway from current State.
	 */
	private void majIconHeaderMenu() {

		switch (QivivoApplication.CURRENT_STATE) {
			
		// The active tab gets its ...Select drawable, the resource without the "_2" suffix, and
		// the others get the "_2" variant. State 7 highlights home, like state 1.
		case QivivoApplication.STATE_LOADING:
		case QivivoApplication.STATE_ACCEUIL:
			img_header_Accueill.setImageDrawable(drawAcceuilSelect);
			img_header_prog_temporaire.setImageDrawable(drawManuel);
			img_header_JeRentre.setImageDrawable(drawJarrive);
			img_header_MesProgrammes.setImageDrawable(drawMesProgrammes);
			img_header_MesVacances.setImageDrawable(drawAbsence);
			break;
		case QivivoApplication.STATE_ProgTemporaire_show:
		case QivivoApplication.STATE_ProgTemporaire:
			img_header_Accueill.setImageDrawable(drawAcceuil);
			img_header_prog_temporaire.setImageDrawable(drawManuelSelect);
			img_header_JeRentre.setImageDrawable(drawJarrive);
			img_header_MesProgrammes.setImageDrawable(drawMesProgrammes);
			img_header_MesVacances.setImageDrawable(drawAbsence);
			break;
		case QivivoApplication.STATE_JE_RENTRE:
			img_header_Accueill.setImageDrawable(drawAcceuil);
			img_header_prog_temporaire.setImageDrawable(drawManuel);
			img_header_JeRentre.setImageDrawable(drawJarriveSelect);
			img_header_MesProgrammes.setImageDrawable(drawMesProgrammes);
			img_header_MesVacances.setImageDrawable(drawAbsence);
			break;
		case QivivoApplication.STATE_MesVacances:
			img_header_Accueill.setImageDrawable(drawAcceuil);
			img_header_prog_temporaire.setImageDrawable(drawManuel);
			img_header_JeRentre.setImageDrawable(drawJarrive);
			img_header_MesProgrammes.setImageDrawable(drawMesProgrammes);
			img_header_MesVacances.setImageDrawable(drawAbsenceSelect);
			break;

		case QivivoApplication.STATE_MesProgrammes:
			img_header_Accueill.setImageDrawable(drawAcceuil);
			img_header_prog_temporaire.setImageDrawable(drawManuel);
			img_header_JeRentre.setImageDrawable(drawJarrive);
			img_header_MesProgrammes.setImageDrawable(drawMesProgrammesSelect);
			img_header_MesVacances.setImageDrawable(drawAbsence);
			break;

		default:
			break;

		}

		// The header views must exist here, since recupElemtUI fills them and this method does not
		// check them for null.
		img_header_Accueill.invalidate();
		img_header_prog_temporaire.invalidate();
		img_header_JeRentre.invalidate();
		img_header_MesProgrammes.invalidate();
		img_header_MesVacances.invalidate();

		// The programmes tab is shown and enabled only for the QivivoThermostatConnected type, the
		// same type GetProgTask requires; otherwise it is removed from the layout.
		if (img_header_MesProgrammes != null) {
			if (QivivoApplication.sThermostatType != null
					&& QivivoApplication.sThermostatType
							.equals(QivivoApplication.QivivoThermostatConnected)) {
				img_header_MesProgrammes.setVisibility(View.VISIBLE);
				img_header_MesProgrammes.setEnabled(true);
			} else {
				img_header_MesProgrammes.setVisibility(View.GONE);
				img_header_MesProgrammes.setEnabled(false);
			}
			img_header_MesProgrammes.invalidate();
		}

		// Badges follow CURRENT_PROG: manual lights the temporary-programme badge and comeback
		// lights the comeback badge. NO_PROG hides both, and any other value leaves them as they
		// were.
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.NO_PROG) {
			img_header_JeRentre_alert.setVisibility(View.INVISIBLE);
			img_header_prog_temporaire_alert.setVisibility(View.INVISIBLE);
		} else if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
			img_header_JeRentre_alert.setVisibility(View.INVISIBLE);
			img_header_prog_temporaire_alert.setVisibility(View.VISIBLE);
		}
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
			img_header_JeRentre_alert.setVisibility(View.VISIBLE);
			img_header_prog_temporaire_alert.setVisibility(View.INVISIBLE);
		}

		if (QivivoApplication.has_vacances_encours) {
			img_header_MesVacances_alert.setVisibility(View.VISIBLE);
		} else {
			img_header_MesVacances_alert.setVisibility(View.INVISIBLE);
		}

		// bringToFront keeps each badge drawn over its tab icon within the parent layout.
		img_header_JeRentre_alert.bringToFront();
		img_header_prog_temporaire_alert.bringToFront();
		img_header_MesVacances_alert.bringToFront();

		img_header_JeRentre_alert.invalidate();
		img_header_prog_temporaire_alert.invalidate();
		img_header_MesVacances_alert.invalidate();

	}

	/**
	 * Inits the event.
	 */
	private void initEvent() {

		// The settings icon opens or closes the drawer on the right edge, depending on its current
		// state.
		if (imgActionBarSettings != null) {
			imgActionBarSettings.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (drawer != null) {
						if (drawer.isDrawerOpen(Gravity.RIGHT))
							drawer.closeDrawer(Gravity.RIGHT);
						else
							drawer.openDrawer(Gravity.RIGHT);
					}
				}
			});
		}

		// Each tab switches CURRENT_STATE and redraws only when that state is not already current.
		// Home also calls updateUI_Temp(false) when its fragment is attached.
		if (img_header_Accueill != null) {
			img_header_Accueill.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_ACCEUIL) {
						QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ACCEUIL;
						majFragment(false);

						if (frag_Acceuil.isAdded())
							((AcceuilFragment) frag_Acceuil)
									.updateUI_Temp(false);
					}
				}
			});
		}

		if (img_header_prog_temporaire != null) {
			img_header_prog_temporaire.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					// Tapping this tab opens the edit state STATE_ProgTemporaire, also when the
					// shown-range state STATE_ProgTemporaire_show is current.
					if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_ProgTemporaire) {
						QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire;

						majFragment(false);
					}
				}
			});
		}

		if (img_header_JeRentre != null) {
			img_header_JeRentre.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_JE_RENTRE) {
						QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_JE_RENTRE;
						majFragment(false);
					}
				}
			});
		}

		if (img_header_MesVacances != null) {
			img_header_MesVacances.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_MesVacances) {
						QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_MesVacances;
						majFragment(false);
					}
				}
			});
		}

		if (img_header_MesProgrammes != null) {
			img_header_MesProgrammes.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					if (QivivoApplication.CURRENT_STATE != QivivoApplication.STATE_MesProgrammes) {
						QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_MesProgrammes;
						majFragment(false);
					}
				}
			});
		}

	}

	/**
	 * Recup elemt ui.
	 */
	private void recupElemtUI() {
		ly_home = (LinearLayout) findViewById(R.id.ly_home);
		// The settings and alert icons are searched in action_bar, not in the content view, so
		// initActionBar must run before this.
		imgActionBarSettings = (ImageView) action_bar
				.findViewById(R.id.img_header_settings);
		imgActionBarAlert = (ImageView) action_bar
				.findViewById(R.id.img_header_alert);
		mDrawerList = (ListView) findViewById(R.id.drawer);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		img_header_Accueill = ((ImageView) findViewById(R.id.img_header_Actuellement));
		img_header_prog_temporaire = ((ImageView) findViewById(R.id.img_header_prog_temporaire));
		img_header_JeRentre = ((ImageView) findViewById(R.id.img_header_je_rentre));
		img_header_MesVacances = ((ImageView) findViewById(R.id.img_header_mes_vacances));
		img_header_MesProgrammes = ((ImageView) findViewById(R.id.img_header_mes_programmes));

		img_header_prog_temporaire_alert = ((ImageView) findViewById(R.id.img_header_prog_temporaire_alert));
		img_header_JeRentre_alert = ((ImageView) findViewById(R.id.img_header_prog_je_rentre_alert));
		img_header_MesVacances_alert = ((ImageView) findViewById(R.id.img_header_prog_mes_vacances_alert));

	}

	@SuppressLint("NewApi")
	public void showDialogDTPStart() {

		// Opens on the stored departure date. From API 11 the picker's minimum is that same
		// instant, so the departure can only move later.
		DatePickerDialog dpd;
		dpd = new DatePickerDialog(HomeActivity.this,
				mDateSetListenerDialogDEPART, QivivoApplication.dateDepart
						.get(Calendar.YEAR),
				QivivoApplication.dateDepart.get(Calendar.MONTH),
				QivivoApplication.dateDepart.get(Calendar.DAY_OF_MONTH));
		dpd.setTitle(getString(R.string.Date_Depart));

		if (Build.VERSION.SDK_INT >= 11) {
			dpd.getDatePicker().setMinDate(
					QivivoApplication.dateDepart.getTime().getTime());
		}

		else {
			Logger.debug(TAG,
					"API Level < 11 so not restricting date range...");
		}
		dpd.show();

	}

	@SuppressLint("NewApi")
	public void showDialogDTPRetour() {
		DatePickerDialog dpdFin;
		// The return picker's minimum is the departure instant. Below API 11 no minimum is set,
		// and only the listener's checks apply.
		dpdFin = new DatePickerDialog(HomeActivity.this,
				mDateSetListenerDialogRETOUR, QivivoApplication.dateRetour
						.get(Calendar.YEAR),
				QivivoApplication.dateRetour.get(Calendar.MONTH),
				QivivoApplication.dateRetour.get(Calendar.DAY_OF_MONTH));
		dpdFin.setTitle(getString(R.string.Date_Retour));
		if (Build.VERSION.SDK_INT >= 11) {
			dpdFin.getDatePicker().setMinDate(
					QivivoApplication.dateDepart.getTimeInMillis());
		}

		else {
			Logger.debug(TAG,
					"API Level < 11 so not restricting date range...");
		}

		dpdFin.show();

	}

	public void showDialogDTPStartHeure() {
		TimePickerDialog tpdd = null;
		// 24-hour picker seeded from the departure hour and minute; the result goes to
		// listenerHeureDepart.
		tpdd = new TimePickerDialog(HomeActivity.this, listenerHeureDepart,
				QivivoApplication.dateDepart.get(Calendar.HOUR_OF_DAY),
				QivivoApplication.dateDepart.get(Calendar.MINUTE), true);
		tpdd.show();

	}

	public void showDialogDTPRetourHeure() {
		TimePickerDialog tpdd = null;
		tpdd = new TimePickerDialog(HomeActivity.this, listenerHeureRetour,
				QivivoApplication.dateRetour.get(Calendar.HOUR_OF_DAY),
				QivivoApplication.dateRetour.get(Calendar.MINUTE), true);
		tpdd.show();

	}

	public void showDialogDecalageJeRentre() {
		TimePickerDialog tpdd = null;
		// Seeded from dateDecalage; listenerDecalagePlage writes the result back into it.
		tpdd = new TimePickerDialog(HomeActivity.this, listenerDecalagePlage,
				QivivoApplication.dateDecalage.get(Calendar.HOUR_OF_DAY),
				QivivoApplication.dateDecalage.get(Calendar.MINUTE), true);
		tpdd.show();

	}

	/**
	 * Generic POST request sent in async task.
	 * 
	 */
	public class PostTask extends AsyncTask<String, Integer, JSONObject> {
		List<NameValuePair> nameValuePairs = null;
		int iTypePost = 0;
		String sTokenUsed = "";
		String sUrlUsed = "";

		/**
		 * Instantiates a new post task.
		 * 
		 * @param list
		 *            the list
		 * @param iAction
		 *            the action
		 * @param sURL
		 *            the url
		 */
		public PostTask(List<NameValuePair> list, int iAction, String sURL) {
			// Stores the form, the request type that drives onPostExecute, and the URL kept for
			// requeuing; the list is held by reference.
			nameValuePairs = list;
			if (nameValuePairs != null) {
				Logger.debug(
						"PostTask ",
						"iTypePost = " + iTypePost);
			}

			iTypePost = iAction;
			sUrlUsed = sURL;

		}

		/**
		 * On preExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An offline post is cancelled. While the token is flagged bad it is still queued
			// below when its type is listed.
			if (!Network.isConnected(QivivoApplication.getAppContext())) {
				cancel(true);
			}

			// With the token flagged bad, only the listed types are kept in listSentToRelaunch
			// for replay after the next login. Any other type is cancelled.
			if (!bTokenOK) {
				if ((iTypePost == POST_SET_TEMPERATURE_RANGE
						|| iTypePost == POST_CANCEL_TEMPERATURE_RANGE
						|| iTypePost == POST_CHANGE_TEMPERATURE
						|| iTypePost == POST_SET_ARRIVING
						|| iTypePost == POST_SET_TEMPERATURE
						|| iTypePost == POST_CANCEL_ARRIVING
						|| iTypePost == POST_SET_ABSENCE
						|| iTypePost == POST_CANCEL_ABSENCE
						|| iTypePost == POST_SET_PROG_TEMPORAIRE || iTypePost == POST_CANCEL_PROG_TEMPORAIRE)) {
					Logger.e(TAG, "+++++ Liste ... ReLaunch  ");
					listSentToRelaunch.add(new PostTaskParam(nameValuePairs,
							iTypePost, sUrlUsed));
				} else {
					cancel(true);
				}
			}

		}

		/**
		 * Sends the POST request and parses the JSON answer.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			// Starts from an empty object, so a network error, a missing body or an unparsable
			// body all return an object without a status key, which onPostExecute ignores.
			JSONObject jsonToReturn = new JSONObject();

			// Posts to params[0]; sUrlUsed is only stored for requeuing.
			String sURLparam = params[0];
			sTokenUsed = QivivoApplication.userInfo.getsToken();
			Logger.debug(TAG,
					"iTypePost = " + iTypePost + " <> PostTask On url -"
							+ sURLparam + "-");

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(sURLparam);
			try {
				// Encodes the pairs as a UTF-8 form body: token=T and hi=0705 become
				// token=T&hi=0705.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Execute HTTP Post Request
				HttpResponse httpResponse = httpclient.execute(httppost);
				if (httpResponse != null) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						if (instream != null) {
							String result = RestJsonClientPOST
									.convertStreamToString(instream);
							Logger.debug("PostTask",
									"iTypePost = " + iTypePost
											+ "\t <>  result = " + result);
							try {
								jsonToReturn = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							instream.close();
						}
					} else {
						Logger.e("PostTask", " <> httpResponse.getEntity() = NULL");
					}
				} else {
					Logger.e("PostTask", " <> httpResponse = NULL");
				}
			} catch (ClientProtocolException e) {
				Logger.e("PostTask", e);
			} catch (IOException e) {
				Logger.e("PostTask", e);
			}
			return jsonToReturn;
		}

		/**
		 * On post execute.
		 * 
		 * @param jSonResponse
		 *            the result
		 */
		@Override
		protected void onPostExecute(JSONObject jSonResponse) {
			// Dispatches on the status key. Success runs the follow-up for the post type, and
			// error handles token, housing and customer errors. A separate state key is only
			// logged.
			try {
				if (jSonResponse != null) {
					Logger.debug(TAG, "->PostTask : jSonResponse ;-) "
							+ jSonResponse.toString());

					String sReponse;
					if (jSonResponse.has(getString(R.string.TAG_status))) {
						sReponse = jSonResponse
								.getString(getString(R.string.TAG_status));
						if (sReponse != null
								&& sReponse
										.equalsIgnoreCase(getString(R.string.TAG_status_success))) {
							Logger.debug(TAG,
									"  iTypePost="
											+ iTypePost
											+ "->PostTask : SUCCESS ;-) ");
							// Manual range confirmed: show its screen, flag PROG_MANUEL, redraw
							// and reload data.
							if (iTypePost == POST_SET_PROG_TEMPORAIRE) {

								QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire_show;
								QivivoApplication.CURRENT_PROG = QivivoApplication.PROG_MANUEL;
								majFragment(false);
								new GetDataTask().execute();
							}

							// The manual defaults are set back to 150 and 19 only while the
							// shown-range screen is current. The data reload runs in every case.
							if (iTypePost == POST_CANCEL_PROG_TEMPORAIRE) {
								QivivoApplication.CURRENT_PROG = QivivoApplication.NO_PROG;

								if (QivivoApplication.CURRENT_STATE == QivivoApplication.STATE_ProgTemporaire_show) {
									QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_ProgTemporaire;

									QivivoApplication.iManualTimingManuel = 150d;
									QivivoApplication.iManualTemperature = 19d;
									majFragment(false);

								}
								new GetDataTask().execute();
							}

							// Comeback confirmed. The label is built as H:MM from dateDecalage,
							// with the minute padded and the hour not: 7:05 gives "7:05" and 18:30
							// gives "18:30".
							if (iTypePost == POST_SET_ARRIVING) {
								QivivoApplication.CURRENT_STATE = QivivoApplication.STATE_JE_RENTRE;
								QivivoApplication.CURRENT_PROG = QivivoApplication.PROG_JARRIVE;

								String sMinutes = String
										.valueOf(QivivoApplication.dateDecalage
												.get(Calendar.MINUTE));

								QivivoApplication.next_periode_start_hm_SHIFT = new StringBuilder()
										.append(QivivoApplication.dateDecalage
												.get(Calendar.HOUR_OF_DAY))
										.append(":")
										.append(sMinutes.length() == 1 ? "0"
												+ sMinutes
												: sMinutes).toString();

								// The shifted period reuses the next period's temperature as it is
								// currently known.
								QivivoApplication.next_periode_temperature_SHIFT = QivivoApplication.next_periode_temperature;
								majFragment(false);
							}

							// A cancel answer acts only while the comeback screen is shown. It
							// rebuilds the same label, then redraws and refreshes.
							if (iTypePost == POST_CANCEL_ARRIVING && QivivoApplication.CURRENT_STATE == QivivoApplication.STATE_JE_RENTRE) {
									QivivoApplication.CURRENT_PROG = QivivoApplication.NO_PROG;

									String sMinutes = String
											.valueOf(QivivoApplication.dateDecalage
													.get(Calendar.MINUTE));

									QivivoApplication.next_periode_start_hm_SHIFT = new StringBuilder()
											.append(QivivoApplication.dateDecalage
													.get(Calendar.HOUR_OF_DAY))
											.append(":")
											.append(sMinutes.length() == 1 ? "0"
													+ sMinutes
													: sMinutes).toString();
									majFragment(false);

									new GetDataTask().execute();
							}

							// Holiday set and cancel answers update the flag that drives the
							// holidays badge, then redraw and refresh.
							if (iTypePost == POST_SET_ABSENCE) {
								QivivoApplication.has_vacances_encours = true;
								majFragment(false);
								new GetDataTask().execute();

							}
							if (iTypePost == POST_CANCEL_ABSENCE) {
								QivivoApplication.has_vacances_encours = false;
								majFragment(false);
								new GetDataTask().execute();
								
							}

							// The screen index becomes the stored current index once the server
							// accepts it.
							if (iTypePost == POST_SET_MES_PROGRAMMES) {
								QivivoApplication.indexProgEncours_flux = QivivoApplication.indexProgEncours_screen;
								
								majFragment(true);
								new GetProgTask().execute();
								
								
							}
							// A confirmed change triggers a redraw and a programme reload, since
							// this post does not update local values itself.
							if (iTypePost == POST_CHANGE_TEMPERATURE) {
								majFragment(true);
								new GetProgTask().execute();
								
							}
						}
						if (sReponse != null
								&& sReponse
										.equalsIgnoreCase(getString(R.string.TAG_status_error))) {
							String sERROR = null;
							if (jSonResponse
									.has(getString(R.string.TAG_error))) {
								sERROR = jSonResponse
										.getString(getString(R.string.TAG_error));
							}

							// Several error checks follow, each on its own error code.
							if (sERROR != null) {
								if (sERROR
										.equalsIgnoreCase(getString(R.string.TAG_ERROR_TOKEN_INVALID))) {
									Logger.e(
											TAG,
											"  iTypePost="
													+ iTypePost
													+ "-->PostTasK PB TOKEN ");
									// A re-login starts only when none is running.
									if (bTokenOK) {
										shutDownNetServices(true);
										new UserReloginTask(HomeActivity.this)
												.execute((Void) null);
									}
									// Only these seven types are queued for replay with the new
									// token. Any other type, the GPS post included, is dropped.
									if (iTypePost == POST_SET_TEMPERATURE
											|| iTypePost == POST_SET_TEMPERATURE_RANGE
											|| iTypePost == POST_CANCEL_TEMPERATURE_RANGE
											|| iTypePost == POST_SET_ARRIVING
											|| iTypePost == POST_CANCEL_ARRIVING
											|| iTypePost == POST_SET_ABSENCE
											|| iTypePost == POST_CANCEL_ABSENCE) {
										Logger.e(
												TAG,
												" -->   +++++ ListeReLaunch  ");
										listSentToRelaunch
												.add(new PostTaskParam(
														nameValuePairs,
														iTypePost, sUrlUsed));
									} else {
										Logger.e(TAG,
												" -->  PostTaskGPS Cancelled  ");
										cancel(true);
									}

								}
								// Housing or customer not found: all polling stops and the login
								// screen opens in place of this activity.
								if (sERROR
										.equalsIgnoreCase(getString(R.string.TAG_ERROR_HOUSING_NOT_FOUND))) {
									Logger.e(
											TAG,
											" -->    PB TAG_ERROR_HOUSING_NOT_FOUND --> Fermetrure Activity retour Login Connexion = ");
									shutDownNetServices(true);
									Intent intent = new Intent(
											HomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
									HomeActivity.this.finish();
								}

								if (sERROR
										.equalsIgnoreCase(getString(R.string.TAG_ERROR_CUSTOMER_NOT_FOUND))) {
									Logger.e(
											TAG,
											" -->    PB TAG_ERROR_CUSTOMER_NOT_FOUND --> Fermetrure Activity retour Login Connexion = ");
									shutDownNetServices(true);
									Intent intent = new Intent(
											HomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
									HomeActivity.this.finish();
								}

							}

						}

					}

					// A separate state key, tested on the same success value, is only logged.
					if (jSonResponse.has(getString(R.string.TAG_state))) {
						sReponse = jSonResponse
								.getString(getString(R.string.TAG_state));
						if (sReponse != null
								&& sReponse
										.equalsIgnoreCase(getString(R.string.TAG_status_success))) {
							Logger.debug(TAG, "PostTask GPS : SUCCESS ;-) ");

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * On cancelled.
		 */
		@Override
		protected void onCancelled() {

			Logger.e(TAG, " -->    PostTask Canceled");
		}
	}

	/**
	 * Click listener for the drawer menu items.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		/**
		 * On item click.
		 * 
		 * @param parent
		 *            the parent
		 * @param view
		 *            the view
		 * @param position
		 *            the position
		 * @param id
		 *            the id
		 */
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			// The row's view tag chooses the action: 2 logs out, and 1 shows the alert text stored
			// under id_message_alert. Any other tag, such as that of the name row, does nothing.
			if (((Integer) view.getTag()) == 2) {
				Logger.debug(TAG, "Deconnexion = ");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_token),
						QivivoApplication.userInfo.getsToken()));
				nameValuePairs.add(new BasicNameValuePair(
						getString(R.string.TAG_customer_uid),
						QivivoApplication.userInfo.getsUserID()));
				nameValuePairs
						.add(new BasicNameValuePair(
								getString(R.string.TAG_URL_Deconnexion_origin),
								getString(R.string.TAG_origine_MOBILE)));
				// The logout post is started and the activity finishes at once without waiting for
				// it; POST_DECONNEXIONS has no success branch.
				new PostTask(
						nameValuePairs,
						POST_DECONNEXIONS,
						QivivoApplication.userInfo.getsServeurURL()
								+ getString(R.string.TAG_URL_Deconnexion))
						.execute(QivivoApplication.userInfo.getsServeurURL()
								+ getString(R.string.TAG_URL_Deconnexion));

				// Stored credentials are removed before the login screen opens.
				QivivoApplication.deleteInfoConnexionInPref();

				shutDownNetServices(true);
				Intent intent = new Intent(HomeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				HomeActivity.this.finish();

			} else if (((Integer) view.getTag()) == 1) {
				AlertDialog.Builder alertEncours;

				if (Build.VERSION.SDK_INT > 10)
					alertEncours = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				else
					alertEncours = new AlertDialog.Builder(HomeActivity.this);

				alertEncours.setIcon(R.drawable.picto_menu_alerte);

				// The alert text comes from the view tag under id_message_alert, through
				// String.valueOf.
				alertEncours.setMessage(String.valueOf(view
						.getTag(R.id.id_message_alert)));
				alertEncours
						.setNeutralButton(R.string.OK, QivivoApplication.oclRien);
				alertEncours.setCancelable(true);
				alertEncours.show();

				// Only the alert branch closes the drawer; logout finishes the activity instead.
				if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT))
					drawer.closeDrawer(Gravity.RIGHT);
			}
		}
	}

	/**
	 * Holds the caller's list by reference, not a copy. reinitTokenInNameValuePairs edits that same list
	 * when the post is replayed.
	 */
	public class PostTaskParam {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		int iTypePost = 0;
		String sParams = "";

		public PostTaskParam(List<NameValuePair> nameValuePairs, int iTypePost,
				String sParams) {
			this.nameValuePairs = nameValuePairs;
			this.iTypePost = iTypePost;
			this.sParams = sParams;
		}

	}

	private class UserReloginTask extends
			QivivoApplication.UserLoginTask<Void, Void, String> {

		public UserReloginTask(Activity thisAct) {
			super(thisAct);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Logger.e(TAG,
					"  UserLoginTasKK recup new TOKEN ! .../... bTokenOK="
							+ bTokenOK);
			// Shows the same one-time network dialog as GetProgTask, then cancels itself.
			if (!Network.isConnected(QivivoApplication.getAppContext())) {
				Logger.e(TAG, "No NeTWorKK ;-(( !");
				if (!bQuestionRezoAlreadyAsked) {
					AlertDialog.Builder alert;
					if (Build.VERSION.SDK_INT > 10)
						alert = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					else
						alert = new AlertDialog.Builder(HomeActivity.this);

					alert.setTitle(R.string.msg_network_disactivated)
							.setMessage(R.string.msg_network_activation)
							.setCancelable(false)
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											shutDownNetServices(true);
											HomeActivity.this.finish();
										}
									})
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int id) {

											startActivity(new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS));
										}
									}).create().show();
					bQuestionRezoAlreadyAsked = true;
				}
				cancel(true);
			}
			if (!bTokenOK) {
				cancel(true);
			}
			// From here until a complete successful login answer, bTokenOK stays false. The check
			// just above runs first, so a second login started in the meantime sees false and
			// cancels itself, and only one login is in flight. While the flag is false,
			// shutDownNetServices stops nothing, PostTask queues or cancels posts, and GetProgTask
			// cancels itself. A login cancelled for want of network leaves the flag as it was, so
			// the next invalid token starts one again.
			if (!isCancelled()) {
				bTokenOK = false;
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String sReponse) {
			// A null answer gets an informational dialog. A parsed answer is accepted only on
			// success, with all five keys present.
			if (sReponse != null) {
				Logger.e(TAG, "Reponse UserLoginTasKK JSON received");
				try {

					JSONObject jSonResponse = new JSONObject(sReponse);
					if (jSonResponse != null) {
						String sValid = jSonResponse
								.getString(getString(R.string.TAG_status));
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_success))) {
							if (jSonResponse
									.has(getString(R.string.TAG_username))
									&& jSonResponse
											.has(getString(R.string.TAG_customerid))
									&& jSonResponse
											.has(getString(R.string.TAG_housingid))
									&& jSonResponse
											.has(getString(R.string.TAG_token))
									&& jSonResponse
											.has(getString(R.string.TAG_serverurl))) {

								String sUserName = jSonResponse
										.getString(getString(R.string.TAG_username));
								String sUserID = jSonResponse
										.getString(getString(R.string.TAG_customerid));
								String sUserHouseID = jSonResponse
										.getString(getString(R.string.TAG_housingid));
								String sServeurURL = jSonResponse
										.getString(getString(R.string.TAG_serverurl));
								String sToken = jSonResponse
										.getString(getString(R.string.TAG_token));

								// An "NA" token is only logged here; the test below refuses it.
								if (sToken != null
										&& sToken.equalsIgnoreCase("NA")) {
									Logger.e(TAG,
											" TOKEN  NA TOKEN NA !!!! Why ?");
								}

								// Every field must be non-empty and the token not "NA". Otherwise
								// nothing is stored, and polling, stopped before the login, is not
								// restarted.
								if (sUserName != null && sUserName.length() > 0
										&& sUserID != null
										&& sUserID.length() > 0
										&& sUserHouseID != null
										&& sUserHouseID.length() > 0
										&& sServeurURL != null
										&& sServeurURL.length() > 0
										&& sToken != null
										&& sToken.length() > 0
										&& !sToken.equalsIgnoreCase("NA")) {

									// New ids, server and token go to userInfo and preferences
									// before any replay, so reinitTokenInNameValuePairs reads the
									// new token.
									QivivoApplication.userInfo
											.upDateUserInfo(sUserID,
													sUserHouseID, sServeurURL,
													sToken);

									QivivoApplication.saveInfoUserToPREF();

									// bTokenOK goes back to true before the queued posts are
									// replayed. execute() runs PostTask.onPreExecute at once on
									// this thread, and while the flag is false that method appends
									// to listSentToRelaunch, which is the list the loop below is
									// walking.
									bTokenOK = true;
									launchServiceNetAndGPS();

									if (listSentToRelaunch != null
											&& listSentToRelaunch.size() > 0) {
										int i = 1;
										// Each queued post is re-sent with its stored type and
										// URL; only the token pair is refreshed. The list is
										// cleared after the loop.
										for (PostTaskParam postToRelaunch : listSentToRelaunch) {
											Logger.e(
													TAG,
													i
															+ " ++++ ++ +++ RELAUNCHHHHHH TASK TO LIST ////////////////////////////////////////////////////////////////////");
											new PostTask(
													reinitTokenInNameValuePairs(postToRelaunch.nameValuePairs),
													postToRelaunch.iTypePost,
													postToRelaunch.sParams)
													.execute(postToRelaunch.sParams);
										}
										listSentToRelaunch.clear();
									}

									// Positions held while offline are sent as well, with the same
									// token refresh.
									if (listSentSleepingModeGPSToRelaunch != null
											&& listSentSleepingModeGPSToRelaunch
													.size() > 0) {
										int i = 1;
										for (PostTaskParam postToRelaunch : listSentSleepingModeGPSToRelaunch) {
											Logger.e(TAG, i
													+ " ++++ ++ +++ RELAUNCHHHHHH GPS TASK");
											new PostTask(
													reinitTokenInNameValuePairs(postToRelaunch.nameValuePairs),
													postToRelaunch.iTypePost,
													postToRelaunch.sParams)
													.execute(postToRelaunch.sParams);
										}
										listSentSleepingModeGPSToRelaunch
												.clear();
									}

									// Redraws with whatever state the session now has.
									majFragment(false);

								}
							}
						}
						if (sValid != null
								&& sValid
										.equalsIgnoreCase(getString(R.string.TAG_status_error))) {
							String sERROR;
							if (jSonResponse
									.has(getString(R.string.TAG_error))) {
								sERROR = jSonResponse
										.getString(getString(R.string.TAG_error));
								// A wrong password or an unknown user ends the session here, stops
								// all polling and opens the login screen.
								if (sERROR != null
										&& (sERROR
												.equalsIgnoreCase(getString(R.string.TAG_ERROR_WRONG_PASSWORD)) || sERROR
												.equalsIgnoreCase(getString(R.string.TAG_ERROR_UNKNOWN_USER)))) {

									/*
									 * Fermetrure Activity retour Login
									 * Connexion
									 */
									shutDownNetServices(true);
									Intent intent = new Intent(
											HomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
									HomeActivity.this.finish();
								}
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A missing answer gets a non-cancelable dialog whose single button only closes
				// it.
				Logger.e(TAG, "onPostExecute // sReponse is  NULL !");
				AlertDialog.Builder alert;
				if (Build.VERSION.SDK_INT > 10)
					alert = new AlertDialog.Builder(actFrom, AlertDialog.THEME_HOLO_LIGHT);
				else
					alert = new AlertDialog.Builder(actFrom);

				alert.setTitle(R.string.msg_pb_connexion)
						.setMessage(R.string.msg_pb_connexiondetail)
						.setCancelable(false)
						.setNeutralButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create().show();

			}
		}
	}

}
