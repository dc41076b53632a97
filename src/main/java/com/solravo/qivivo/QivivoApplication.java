/*
 * Holds the app's shared state in static fields of an Application subclass and fills those fields
 * from a thermostat server's JSON. onCreate stores the application context, which every static
 * helper reads through getAppContext. It also measures the screen, loads the typeface and rebuilds
 * userInfo from saved preferences, so it must run before any other member is used. UserLoginTask
 * builds a login URL from userInfo and fetches it through jsonFromURI. initDataFromFlux and
 * initDataFromProgFlux take a parsed JSONObject and overwrite the temperature, heating, holiday,
 * alert and planning fields. The remaining helpers map heating state or temperature to colors,
 * drawables and strings, save or clear credentials in the default SharedPreferences, and convert
 * between px and dp.
 */
package com.solravo.qivivo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.solravo.qivivo.custom.graphics.QivivoTypeFace;
import com.solravo.qivivo.tools.AlertQivivo;
import com.solravo.qivivo.tools.Logger;
import com.solravo.qivivo.tools.Network;
import com.solravo.qivivo.tools.ProgQivivo;
import com.solravo.qivivo.tools.RawTimingProg;
import com.solravo.qivivo.tools.UserInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Class QivivoApplication
@SuppressLint("ShowToast")
@SuppressWarnings("deprecation")
public class QivivoApplication extends Application {
	
	// *****************************************************************************************************************************************
	private static final String TAG=QivivoApplication.class.getCanonicalName();
	// *****************************************************************************************************************************************
	public static final int STATE_ACCEUIL  = 1;
	/**
	 * Screen identifiers, compared against CURRENT_STATE; compare by constant rather than by raw
	 * number, since the values are not contiguous.
	 */
	public static final int STATE_ProgTemporaire  = 2;
	public static final int STATE_JE_RENTRE  = 3;
	public static final int STATE_MesVacances  = 4;
	public static final int STATE_ProgTemporaire_show  = 5;
	public static final int STATE_LOADING  = 7;
	public static final int STATE_MesProgrammes  = 8;
	// *****************************************************************************************************************************************
	// valeurs des differents types de programmes possibles
	public static final int NO_PROG 					  = 0;	// Aucun programmes.
	/**
	 * initDataFromFlux assigns these to CURRENT_PROG. PROG_MANUEL is used when the manual block
	 * has both duration and temperature, NO_PROG when it lacks either, and PROG_JARRIVE when the
	 * shift or coming-soon block qualifies.
	 */
	public static final int PROG_MANUEL  				  = 1; 	// temperature et temps défini par l'utilisateur
	public static final int PROG_JARRIVE  				  = 2;	// Mode Je rentre de maniere immediate
	public static final int PROG_ABSENCE  				  = 3;  // vacances
	// *****************************************************************************************************************************************
	public static final String QivivoSmartThermostat  = "QST";		// thermostat QIVIVO.
	public static final String QivivoThermostatConnected  = "QTC";	// thermostat QIVIVO CONNECTE
	// valeurs des différents états de chauffe du thermostat
	public static final int QST_HEATING_OFF  = 0;
	public static final int QST_HEATING_ON  = 1;
	public static final int QST_HEATING_REGULATE  = 2;
	// *****************************************************************************************************************************************
	public static final int HVGA_W = 320;
	public static final int HVGA_H = 480;
	/**
	 * Read once when the class loads; the runtime API level cannot change while the process lives.
	 */
	public static final int currentapiVersion = Build.VERSION.SDK_INT;
	// *****************************************************************************************************************************************
	/**
	 * Full screen width and height.
	 */
	public static int screenWidth = 0,screenHeight = 0; 
	// ****************************************************************************************************************************************
	public static Typeface 	typeFaceOxygen  = null;
	// *****************************************************************************************************************************************	
	public static int iActualTemperature = 17;
	/**
	 * The fields around here are plain static state that any code in the process can read or
	 * change. Nothing in this class guards them across threads, including UserLoginTask's
	 * background thread.
	 */
	public static Double iManualTemperature = 0.0;
	public static Double iMaxTemperature = 35.0;	
	/**
	 * initDataFromFlux replaces the default floor of 7.0 with the "hg" entry of the temperatures
	 * block whenever that entry arrives. A flux without it keeps the last floor received.
	 */
	public static Double iMinTemperature = 7.0;		
	// *****************************************************************************************************************************************	
	public static GregorianCalendar gcFromDate = null;
	public static GregorianCalendar gcToDate = null;
	// *****************************************************************************************************************************************
	public static int iActualtiming = 150;
	/**
	 * iManualTimingManuel_flux takes the manual block's duration, read as an int and widened, so
	 * 90 becomes 90.0. It falls back to 150.0 when the manual block lacks duration or temperature.
	 */
	public static Double iManualTimingManuel = 150.0;
	public static Double iManualTimingManuel_flux = 150.0;
	/**
	 * Set from the coming-soon duration when present. When the coming-soon block exists without a
	 * duration, it becomes iMaxTiming, 360.0 by default.
	 */
	public static Double iManualTimingJarrive = 150.0;
	/**
	 * Bounds of 15.0 and 360.0 for timing values. The code shows no unit for them.
	 */
	public static Double iMaxTiming = 360.0;
	public static Double iMinTiming = 15.0;
	// *****************************************************************************************************************************************
	public static UserInfo userInfo  = null;
	// *****************************************************************************************************************************************
	public static Double   iTemperatureIN  = 0.0;
	/**
	 * Read with JSONObject.getInt, which truncates a fractional number through intValue, so 12.7
	 * becomes 12.
	 */
	public static int 	 iTemperatureOUT   = 0;
	/**
	 * Rounded to one decimal. Updated only when the same flux reports processing as false and
	 * bFirstLoad is false; otherwise the previous set point stays.
	 */
	public static Double iTemperatureCONSIGNE = 0.0;
	public static String sWheather = "";
	public static String sWind_direction  = "";
	public static int iWind_speed = 0;
	public static int iTime_step = 0;
	/**
	 * Default step of 0.5, replaced by the parameter block's temperature step when that block
	 * supplies one.
	 */
	public static double iTemperatureStep = 0.5;
	/**
	 * initDataFromFlux sets this to true before reading the key. A flux without the key therefore
	 * counts as processing, and the set point is not updated.
	 */
	public static boolean bProcessingTemp;
	/**
	 * Default of 5 until the parameter block supplies a geoloc call value.
	 */
	public static int iGeoLoc_call = 5;
	/**
	 * sParametre and sDicoTemperature keep the raw JSON text of their blocks next to the parsed
	 * fields. Both are re-read only when their key is present.
	 */
	public static String sParametre;
	public static String sDicoTemperature;
	/**
	 * Keyed by the resource tag strings, not by fixed literals. Each temperatures block clears the
	 * map before refilling it, so a preset missing from the newest flux disappears.
	 */
	public static HashMap<String,Double>  dicoTemperature= new HashMap<String,Double>();
	public static String sAlerts;
	/**
	 * Cleared at every initDataFromFlux call, even when the flux has no alerts key. A flux without
	 * alerts therefore leaves it empty.
	 */
	public static List<AlertQivivo > listAlert = new ArrayList<AlertQivivo>();
	public static String sProgAbsence;
	public static String sThermostatType;
	/**
	 * Keeps its previous value when the key holds something getInt cannot turn into a number. The
	 * exception is swallowed and only logged.
	 */
	public static int iCntDayAbsenceAlert=0;
	public static int indexToShow;
	// *****************************************************************************************************************************************
	private static String sStatusProg;
	private static String sCurrentPlanning;
	private static String sPlannings;
	/**
	 * Raw JSON text of the program data block, refreshed on every initDataFromProgFlux call that
	 * carries the data key.
	 */
	public static String sDataProg;
	/**
	 * Keyed by program name, so two plannings with the same name keep only the later one in array
	 * order. A planning without a name is stored under whatever getsNom returns when no name was
	 * set.
	 */
	public static HashMap<String, ProgQivivo> dicoProgramme = new HashMap<String,ProgQivivo>();
	/**
	 * Scratch field that initDataFromProgFlux reassigns to a fresh list for each day of each
	 * planning. Every day therefore owns its own list even though they pass through one static
	 * field.
	 */
	private static List<RawTimingProg> listTiming;
	// ****************************************************************************************************************************************
	//Progra,me en cours.
	public static int indexProgEncours_flux = 999;	// Index qui me dit quel est le prog en cours d'éxécution lu sur le flux.
	/**
	 * Screen-side copy of the running program index, kept apart from indexProgEncours_flux so the
	 * display can differ from the last parsed value. This class never writes it after
	 * initialization.
	 */
	public static int indexProgEncours_screen = 999;	// Index qui me dit quel est le prog en cours d'éxécution à afficher dans l'IHM
	// ****************************************************************************************************************************************
	// Programme Manuel
	public static Double iManualDuration_flux = 999.99;
	/**
	 * The manual block sets iManualTemperature_flux from its temperature, or to
	 * iTemperatureCONSIGNE when duration or temperature is missing. iManualDuration_flux, just
	 * above, comes from the coming-soon block instead.
	 */
	public static Double iManualTemperature_flux = 999.99;
	// ****************************************************************************************************************************************
	public static Boolean bManualControlTemp;
	/**
	 * Raw JSON text of the manual block, kept whenever the key is present, whether or not its
	 * fields are complete.
	 */
	public static String sManual;
	// ****************************************************************************************************************************************
	public static String sInfoMessage;
	/**
	 * Becomes true only when the heating status value, read as a string, equals "true" ignoring
	 * case. A JSON boolean true also matches because getString renders it as "true". The field
	 * stays null until a flux carries the key.
	 */
	public static Boolean bHeatingStatus ;
	/**
	 * Starts at 0, which equals QST_HEATING_OFF, until a flux reports a recognized heating state.
	 */
	public static int iQstHeatingState;	
	// ****************************************************************************************************************************************
	public static String next_periode_start_hm;
	/**
	 * Reset to an empty start and 15.0 at every initDataFromFlux call before the next-period block
	 * is read. A flux without that block therefore shows those defaults.
	 */
	public static double next_periode_temperature;
	// ****************************************************************************************************************************************
	public static String next_periode_start_hm_SHIFT;
	/**
	 * Unlike the next-period fields, the SHIFT pair is never reset. A flux without the shift block
	 * keeps the values from the last one that had it.
	 */
	public static double next_periode_temperature_SHIFT;
	// ****************************************************************************************************************************************
	public static double next_periode_end_hm;
	/**
	 * Reset to an empty string on each parse, then replaced by the raw coming-soon JSON text when
	 * present.
	 */
	public static String sComingSoon;	
	// ****************************************************************************************************************************************
	// PROGRAMME DE VACANCES
	public static boolean   has_vacances_encours 	= false;
	/**
	 * initDataFromFlux replaces dateDepart and dateRetour with calendars parsed from the absence
	 * block, or with new current-time calendars when the block lacks either date.
	 */
	public static GregorianCalendar dateDepart = new GregorianCalendar();
	public static GregorianCalendar dateRetour = new GregorianCalendar();
	public static GregorianCalendar dateDecalage = new GregorianCalendar();
	/**
	 * Hour fields for the holiday start and return; initDataFromFlux does not set them.
	 */
	public static int dateDepartHour = 0;
	public static int dateRetourHour = 0;
	/**
	 * Dialog ids 1 and 2 must stay distinct so a dialog callback can tell the departure picker
	 * from the return picker.
	 */
	public static  final int  DATE_DIALOG_DEPART_ID = 1;
	public static  final int  DATE_DIALOG_RETOUR_ID = 2;
	public static GregorianCalendar Date_depart_Min;
	public static GregorianCalendar Date_depart_Max;
	public static GregorianCalendar Date_retour_Min;
	public static GregorianCalendar Date_retour_Max;
	public static GregorianCalendar calendarToday;
	public static GregorianCalendar calendarDemain;
	public static GregorianCalendar calendarDeuxJours;
	public static GregorianCalendar calendarTroisJours;
	// ****************************************************************************************************************************************
	public static int CURRENT_STATE = 0;
	/**
	 * Blocks run in order manual, shift, coming-soon, and a later block overwrites an earlier one.
	 * A manual block with both fields gives PROG_MANUEL, then a shift block with both keys turns
	 * it into PROG_JARRIVE. If none of the three blocks appears, the previous value stays.
	 */
	public static int CURRENT_PROG = 0;
	public static int old_selectionPROG  = 0;
	/**
	 * Programs keyed by an Integer, unlike dicoProgramme, which is keyed by name.
	 */
	public static HashMap<Integer,ProgQivivo > MesProgrammes = new HashMap<Integer,ProgQivivo>();
	// *****************************************************************************************************************************************
	private static Context context;
	/**
	 * Click listener that does nothing, for dialog buttons that only need to close the dialog.
	 */
	public static DialogInterface.OnClickListener oclRien = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	// *****************************************************************************************************************************************
	private static int iCurrentPlanning = 0;
	/**
	 * initDataFromProgFlux sets this to the name of the planning whose id equals
	 * indexProgEncours_flux. If no planning matches, the previous name stays.
	 */
	public static String sselectedProgName = "";	// programme courament utilisé dans le popup
	public static String sselectedProgName_SCREEN = "";	// programme courament utilisé dans popup
	/**
	 * When true, initDataFromFlux skips one set-point update and then clears the flag. Every parse
	 * ends with the flag false.
	 */
	private static boolean bFirstLoad = false;	// empecher la mise a jour de la temperature si elle est en train d'etre changée
	// *****************************************************************************************************************************************
	// gestion asynchrone des envois / commande.
	public static boolean upOK = true;
	/**
	 * Classe interne de type AsyncTask, permettant l'appel du server Qivivo via et de manière asynchrone. 
	 */
	public static class UserLoginTask<Params,Progress,Result> extends AsyncTask <Params,Progress,Result> {
		/**
		 * The activity passed in owns the offline dialog. An activity is needed here because the
		 * dialog is built from it, not from the application context.
		 */
		protected Activity actFrom;
		public UserLoginTask(Activity acti) 
		{
			this.actFrom = acti;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Logger.debug(TAG," <> <> UserLoginTask .... <> <> <><> <> <>");
			// Reads userInfo directly, so the task must not start before userInfo has been built,
			// for example by checkForCompletudeAndInitInfoUser.
			Logger.debug(TAG,"<>ID="+userInfo.getsUserName()+"<>");
			// control réseau
			if(!Network.isConnected(getAppContext())){		
				Logger.e(TAG,"NOT CONNECTED  --> UserLoginTask No NeTWorKK ;-(( !");
				AlertDialog.Builder alert = null;
				// Above API 10 the builder takes the Holo light theme constant, which older
				// builders cannot accept. Older devices get the default builder.
				if (Build.VERSION.SDK_INT > 10){
					alert = new AlertDialog.Builder(actFrom, AlertDialog.THEME_HOLO_LIGHT);
				}
				else {
					alert = new AlertDialog.Builder(actFrom);
				}				
				// setCancelable(false) means back cannot dismiss the dialog; the user must pick
				// one of the two buttons.
				alert.setTitle(R.string.msg_network_disactivated)  
				.setMessage(R.string.msg_network_activation)
				.setCancelable(false)
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() // ouverture des paramètres réseau
				{		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starting an activity from the application context rather than from an
						// Activity requires FLAG_ACTIVITY_NEW_TASK; without it the system throws.
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getAppContext().startActivity(intent);
						
					}
				})
				.create()
				.show();
				// Cancelling in onPreExecute means doInBackground does not run, and the framework
				// calls onCancelled instead of onPostExecute.
				this.cancel(true);
			}else{
				Logger.debug(TAG,"CONNECTED ");	
			}			
		}
		@SuppressLint("NewApi")
		@Override
		protected Result doInBackground(Params... params) {
			// On fait l'appel webservice
			String jsonToReturn = null;
			// A new client is created for every call, so no connection or cookie state carries
			// from one login to the next.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			URI uriToKick = null; 
			HttpResponse httpResponse = null;  
			StringBuilder sURL = new StringBuilder();
			// The URL is the base resource string, then the username, then the password, each
			// joined by "/". Uri.encode escapes "/" as well, so a username "a/b" becomes "a%2Fb"
			// and each value stays one path segment.
			sURL.append(getAppContext().getResources().getString(R.string.URL_Connexion_DEV)).append("/").append(Uri.encode(userInfo.getsUserName())).append("/").append(Uri.encode(userInfo.getsPswD()));
			Logger.e(TAG," Url  ="+getAppContext().getResources().getString(R.string.URL_Connexion_DEV)+"---");
			// The three placeholder arguments are null. jsonFromURI builds the URI and response
			// itself and returns null when any step fails.
			return (Result) jsonFromURI(jsonToReturn,httpClient, uriToKick, httpResponse, sURL);
		}
		/**
		 * Does nothing in this class, so a response is only acted on if a subclass overrides this
		 * method.
		 */
		protected  void onPostExecute(Result sReponse) {

		}
		@Override 
		protected void onCancelled()
		{
			// Runs on the UI thread after the cancel in onPreExecute or any other cancel. It only
			// logs.
			Logger.e(TAG," -->    UserLoginTask Canceled");
		}

	}
	// *****************************************************************************************************************************************
	/**
	 * Constructor Default Empty 
	 */
	public QivivoApplication() {
		// Android creates the Application through this no-argument constructor, before onCreate
		// runs.
		super();
	}	
	// ****************************************************************************************************************************************** 
	/**
	 * Initialisation de la dimension d'écran et affichage de données liées au mobile.
	 */

	@SuppressLint("NewApi")	@Override
	public void onCreate() {
		Logger.debug(TAG," <> <> <> <> Creation -- > QivivoApplication <> <> <> <>");
		// Stored first, because checkForCompletudeAndInitInfoUser and every getAppContext caller
		// read this field.
		context = getApplicationContext();
		String versionName;

		// Initilisation de la dimension d'écran
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Below API 14 the older getWidth and getHeight calls are used; newer devices fill a Point
		// through getSize. Both give the full display size in pixels.
		if (Build.VERSION.SDK_INT < 14 )
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();	
		}
		else
		{
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		
		Logger.debug(TAG, "<> <> Screen Size = "+screenWidth+"px X "+screenHeight+"px (Width x Heigh)");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// metrics.density is a scale factor relative to 160 dpi, so a factor of 2.0 logs as 320
		// dpi.
		int density   = (int)(metrics.density * 160);
		Logger.debug(TAG, " <> <> Screen Density = "+density+" dpi");
		// ************************************************************************************************
		Logger.debug(TAG," <> <> Phone Version : "+Build.MODEL+" / Android "+android.os.Build.VERSION.RELEASE+" / API "+android.os.Build.VERSION.SDK_INT);
		// ************************************************************************************************
		Logger.debug(TAG," <> <> Phone Lang : "+Locale.getDefault().getDisplayLanguage()+ " / "+Locale.getDefault().getLanguage());

		// ************************************************************************************************
		// affichage de la version application
		try
		{
			// If the package lookup throws NameNotFoundException, the catch below swallows it and
			// only the version log line is skipped.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			Logger.debug(TAG," <> <> Application Version : "+this.getPackageName()+" => "+versionName);
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{} 
		// ************************************************************************************************
		typeFaceOxygen = QivivoTypeFace.getTypeFace(this, "fonts/Oxygen-Regular.ttf");
		// restauration de la session enregistree
		checkForCompletudeAndInitInfoUser();
		// A null typeface only skips this log line. Views reading typeFaceOxygen must handle null
		// themselves.
		if (typeFaceOxygen  != null)
		{
			Logger.debug(TAG,"<> <> Loading Oxygen TypeFace OK  ");
		}
		// super.onCreate runs after all static state is set up, so the whole initialization
		// happens before the framework continues.
		super.onCreate();
	}// fin implentation onCreate
	// ****************************************************************************************************************************************** 
	/**
	 * retourne le context global 
	 */
	public static Context getAppContext() {
		// Returns null until onCreate has run, so static helpers called earlier would fail on the
		// null context.
		return context;
	}
	@SuppressLint("InlinedApi") @TargetApi(14)
	// ****************************************************************************************************************************************
	@Override
	public void onLowMemory()
	{
		Logger.debug(TAG, "onLowMemory()");
		super.onLowMemory();
		// On API 14 and up, low memory is forwarded to onTrimMemory, which passes it to the
		// framework. System.gc afterwards is only a hint to the runtime.
		if( Build.VERSION.SDK_INT >= 14)
		{
			this.onTrimMemory(80);
		}
		// A request, not a guarantee; the runtime may ignore it.
		System.gc();
	}
	// ****************************************************************************************************************************************
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		Logger.debug(TAG, "onTerminate()");
		// onTerminate is not called on devices, so this log and gc only happen in emulated
		// processes.
		System.gc();
	}
	// ****************************************************************************************************************************************
	@SuppressLint("InlinedApi") @TargetApi(14)
	@Override
	public void onTrimMemory(int level) {
		Logger.debug(TAG, "onTrimMemory("+level+")");
		// super.onTrimMemory exists only from API 14. The guard keeps older devices from calling a
		// method their framework lacks.
		if( Build.VERSION.SDK_INT >= 14) 
		{
			super.onTrimMemory(level);
		}
	}
	// ****************************************************************************************************************************************
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// The super call must stay first; Application forwards configuration changes to registered
		// callbacks there.
		super.onConfigurationChanged(newConfig);
		Logger.debug(TAG,"onConfigurationChanged()");
	}
	//****************************************************************************************************
	
	//****************************************************************************************************
	/**
	 * Test pour indiquer si on est  ou non en présence d'un QivivoConnected
	 * @return boolean type Qivivo Connected TRUE, FALSE 
	 */
	public static Boolean isQTC()
	{
		// Throws NullPointerException if no flux has set sThermostatType yet, since the field has
		// no default. The boolean result is auto-boxed to Boolean.
		return sThermostatType.equalsIgnoreCase(QivivoThermostatConnected) ;
	}
	//****************************************************************************************************
	/**
	 * Couleur associée à l'état de chauffe courant.
	 */
	public static int colorForState(){
		// ARGB colors with full alpha. REGULATE and any unrecognized state share the default
		// branch.
		switch(iQstHeatingState)
		{
		case QivivoApplication.QST_HEATING_OFF:			
			return 0xFFB2D329;
		case QivivoApplication.QST_HEATING_ON:			
			return 0xFFFF9C09;
		case QivivoApplication.QST_HEATING_REGULATE:			
		default:										
			return 0xFFFBB829;
		}
	}
	/**
	 * Same mapping as colorForState, returning drawable resource ids, with REGULATE as the
	 * default.
	 */
	public static int imageForState(){
		switch(iQstHeatingState)
		{		
		case QivivoApplication.QST_HEATING_OFF:			
			return R.drawable.picto_feuille;
		case QivivoApplication.QST_HEATING_ON:			
			return R.drawable.picto_chauffage;
		case QivivoApplication.QST_HEATING_REGULATE:			
		default:										
			return R.drawable.picto_maintien;
		}
	}
	/**
	 * Same mapping again for string resource ids, so the three methods together describe one state
	 * consistently.
	 */
	public static int textForState(){
		switch(iQstHeatingState)
		{
		case QivivoApplication.QST_HEATING_OFF:			
			return R.string.qst_heating_off;				
		case QivivoApplication.QST_HEATING_ON:			
			return R.string.qst_heating_on;			
		case QivivoApplication.QST_HEATING_REGULATE:			
		default:										
			return R.string.qst_heating_regulate;
		}
	}
	/**
	 * Returns the color of the band holding temp. Below 18 the tests use strict "<", from 18 up
	 * they use "<=". For example, 17.9 takes the fourth band, exactly 18.0 takes the fifth, 18.2
	 * takes the 18.5 band, and 26.01 falls through to the last color.
	 */
	public static int colForTemp(float temp){
		if (temp<10.0f){
			return 0xFF99FAFF;
		}
		if (temp<14.0f){
			return 0xFF88EEFF;
		}
		if (temp<16.0f) {
			return 0xFF78DCFF;
		}
		if (temp<18.0f) {
			return 0xFF99BEFF;//Bleu clair
		}
		// Only exactly 18.0 can reach this test, since every smaller value has already returned.
		if (temp<=18f ) {
			return 0xFFA1A1FF;//Bleu clair
		}
		// The float is widened to double against 18.5. Halves are exact in binary, so the boundary
		// does not drift.
		if (temp<=18.5 ) {
		return 	0xFF8DA0FF;
		}
		if (temp<=19.0f) {
		return 	0xFFFFE966;//jaune.
		}
		if (temp<=19.5) {
		return 	0xFFFFDF57;
		}
		if (temp<=20.0f) {
		return 	0xFFFFD44D; //orange clair
		}
		if (temp<=20.5) {
		return 	0xFFFFC73B;
		}
		if (temp<=21.0f) {
			return 0xFFFFB948;//orange 
		}
		if (temp<=21.5) {
		return 	0xFFFFB048;//orange
		}
		if (temp<=22.0f) {
		return 	0xFFFFA143;
		}
		if (temp<=22.5) {
		return 0xFFFF8D40;
		}
		if (temp<=23.0f) {
			 return 0xFFFF8048;
		}
		if (temp<=23.5) {
			return 0xFFFF6F43;
		}
		if (temp<=24.0f) {
		return 0xFFFF6050;
		}
		if (temp<=25.0f) {
		return 0xFFFF4945;
		}
		if (temp<=26.0f) {
		return 0xFFFF3939;//Rouge moyen
		}
		// Every temperature above 26.0 gets this color.
		return 0xFFF43737;

	}
	
//****************************************************************************************************
	/**
	 * Supprimer les préférences utilisateurs et réinitialiser le model de données associé. 
	 */
	public static void deleteInfoConnexionInPref(){
		// clear() removes every key in the default preferences, including those written by
		// saveInfoUserToPREF and saveInfoConnexion, not just the login values.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref!=null){
			SharedPreferences.Editor editorSP = sharedPref.edit(); 		
			if(editorSP!=null)
			{	// reset des préférences.
				editorSP.clear();
				editorSP.commit();
				// Runs after the commit, so the preferences are empty before the in-memory model
				// is reset. userInfo must be non-null here, and LogUserInfo below needs it too.
				userInfo.deleteInfoConnexion(); // reset du model data
				Logger.debug(TAG," <> >>>>> deleleteInfoconnexionInPref ! OK ");
				LogUserInfo();
			}
		}
	}
	// ***************************************************************************************************************************************
	/**
	 * Verification de l'integralité des données pour initialisation du modèle de données dédiées aux informations utilisateur.
	 * @return boolean TRUE
	 */
	public static boolean checkForCompletudeAndInitInfoUser() {
		// Builds userInfo only when username, user id, house id, server URL and token are all
		// non-empty; the password may be empty. On failure userInfo keeps its previous value,
		// which is null at first start.
		boolean b_success = false;
		//initialisation du UserINFO model 
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref!=null){
			// récupération des 6 paramètres de la connexion a partir des préférences
			String sUserName   = sharedPref.getString(getAppContext().getString(R.string.PREF_username), "");
			String sUserID     = sharedPref.getString(getAppContext().getString(R.string.PREF_userID), "");
			String sUserPswD   = sharedPref.getString(getAppContext().getString(R.string.PREF_userPSWD), "");
			String sUserHouseID = sharedPref.getString(getAppContext().getString(R.string.PREF_userHouseID), "");
			String sServeurURL = sharedPref.getString(getAppContext().getString(R.string.PREF_serverURL), "");
			String sToken = sharedPref.getString(getAppContext().getString(R.string.PREF_userToken), "");

			// A single empty value, for example a missing token, makes the method return false
			// without touching userInfo.
			if ((sUserName!=null)&&(sUserName.length()>0)&&(sUserID!=null)&& (sUserID.length()>0)
					&&(sUserHouseID!=null)&& (sUserHouseID.length()>0)&&(sServeurURL!=null)&&(sServeurURL.length()>0) 
					&& (sToken!=null)&& (sToken.length()>0))
			{
				// init OK
				userInfo = new UserInfo(sUserName, sUserID,sUserHouseID,sServeurURL,sToken,sUserPswD);
				b_success=true;
			}
		}
		return b_success;
	}
	// ***************************************************************************************************************************************
	/**
	 *  Initialisation du model de données concernant l'utilisateur à partir des préférences.
	 * @return boolean TRUE
	 */
	public static boolean checkForCompletudeAndInitConnexion() {
		// Uses the literal keys "USER_ID" and "USER_PSWD", which saveInfoConnexion writes. These
		// are separate from the resource-string keys read by checkForCompletudeAndInitInfoUser.
		// Both values must be non-empty.
		boolean b_success = false;
		// init du UserINFO
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref!=null){
			// get des 2 paramètres de la connexion
			String sUserID   = sharedPref.getString("USER_ID", "");
			String sUserPSWD = sharedPref.getString("USER_PSWD", "");
			if ((sUserID!=null)&&(sUserID.length()>0)&&(sUserPSWD!=null)&& (sUserPSWD.length()>0))
			{
				// init OK
				userInfo = new UserInfo(sUserID, sUserPSWD);
				b_success=true;
			}
		}
		return b_success;
	}
	// ***************************************************************************************************************************************
	/**
	 * Vérification de l'intérité des données utilisateur 
	 * @return boolean TRUE
	 */
	public static boolean checkForInfoUserCompletude() {
		// Checks the same five fields as checkForCompletudeAndInitInfoUser, but on the in-memory
		// userInfo, and returns false when userInfo is null. The password is not checked.
		boolean b_success = false;	
		if ((userInfo!=null)&&(userInfo.getsUserName()!=null)&&(userInfo.getsUserName().length()>0)
				&&(userInfo.getsToken()!=null)&&(userInfo.getsToken().length()>0)&&(userInfo.getsUserHouseID()!=null)
				&& (userInfo.getsUserHouseID().length()>0)&&(userInfo.getsUserID()!=null)&& (userInfo.getsUserID().length()>0)
				&&(userInfo.getsServeurURL()!=null)&&(userInfo.getsServeurURL().length()>0)){

			b_success = true;
		}
		return b_success;
	}
	// ***************************************************************************************************************************************
	/**
	 * Stockage des données connexion au sein des préférences système.
	 */
	public static void saveInfoUserToPREF(){

		// Writes all six userInfo values under the same resource-string keys that
		// checkForCompletudeAndInitInfoUser reads, so a later startup can rebuild the session.
		// userInfo must be non-null.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref!=null){
			SharedPreferences.Editor editorSP = sharedPref.edit();
			if(editorSP!=null)
			{		
				editorSP.putString(getAppContext().getString(R.string.PREF_username), userInfo.getsUserName());
				editorSP.putString(getAppContext().getString(R.string.PREF_userID), userInfo.getsUserID());
				editorSP.putString(getAppContext().getString(R.string.PREF_userPSWD), userInfo.getsPswD());
				editorSP.putString(getAppContext().getString(R.string.PREF_userHouseID), userInfo.getsUserHouseID());
				editorSP.putString(getAppContext().getString(R.string.PREF_serverURL), userInfo.getsServeurURL());
				editorSP.putString(getAppContext().getString(R.string.PREF_userToken), userInfo.getsToken());
				// commit writes synchronously on the calling thread. Its boolean result is not
				// checked, so a failed write only shows on the next restore.
				editorSP.commit();
				Logger.debug(TAG," // NEW ! >>>>> saveInfoUserToPREF ! OK ");
				LogUserInfo();
			}
		}
	}
	// ***************************************************************************************************************************************
	/**
	 * Stocker les données de connexion dans les préférences système de l'OS
	 */
	public static void saveInfoConnexion(){

		// Writes only the id and password under the literal keys read by
		// checkForCompletudeAndInitConnexion.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if(sharedPref!=null){
			SharedPreferences.Editor editorSP = sharedPref.edit();
			if(editorSP!=null)
			{		
				editorSP.putString("USER_ID", userInfo.getsUserID());
				editorSP.putString("USER_PSWD", userInfo.getsPswD());
				editorSP.commit();
				Logger.debug(TAG," <> >>>>> StoreInfoCONNEXIONInsharedPref ! OK ");
			}
		}
	}
	// ****************************************************************************************************************************************
	public static void LogUserInfo()
	{
		// Logs username, ids and server, leaving out password and token.
		Logger.debug(TAG,"UserName="+userInfo.getsUserName()+" User_ID="+userInfo.getsUserID()+" House_ID="+userInfo.getsUserHouseID()+
				" Server="+userInfo.getsServeurURL());
	}
	// ****************************************************************************************************************************************

	public static String getformatedDate() {
		// Twelve digits, from year through minute, with no separators, in the device's default
		// time zone. Locale.FRANCE only fixes how the digits are rendered.
		SimpleDateFormat formatDatePostGPS = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
		return formatDatePostGPS.format(new Date());
	}
	// ***************************************************************************************************************************************
	// ************************************************************************************************************************************************
	@SuppressLint("NewApi")
	public static String jsonFromURI(String json, DefaultHttpClient httpClient, URI uriToKick, HttpResponse httpResponse, StringBuilder sb){
		// The json argument is the result on failure. uriToKick and httpResponse only serve as
		// starting values: after a URI syntax error the passed uriToKick is used as is, and after
		// an execute failure the passed httpResponse is read.
		String jsonToReturn = json;
		try {
			// Throws URISyntaxException for text that is not a valid URI, such as an unescaped
			// space in the base URL. The exception is only printed.
			uriToKick = new URI(sb.toString());
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
		}
		if(uriToKick != null)
		{			
			HttpGet httpGet = new HttpGet(uriToKick);
			if(httpClient!=null && httpGet!=null)
			{
				try {
					// Runs synchronously on the calling thread, so this must not be called from
					// the UI thread. UserLoginTask calls it from doInBackground.
					httpResponse = httpClient.execute(httpGet);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} 
				if(httpResponse!=null)
				{		
					// The body is read whatever the HTTP status, so an error page's text is
					// returned the same way as a successful JSON body.
					HttpEntity entity = httpResponse.getEntity();
					try {
						jsonToReturn = EntityUtils.toString(entity);
					} catch (ParseException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} 
				}else{
					Logger.e(TAG," ... httpResponse IS NULL !!! KO !!");
				}
			}else{
				Logger.e(TAG," ... httpClient ou httpget IS NULL !!! KO !!");
			}			
		}else{
			Logger.e(TAG," ... URI IS NULL !!! KO !!");
		}
		return jsonToReturn;
	}
	// *****************************************************************************************************************************************
	/**
	 * Initialisation des données courantes à partir du flux Json traité. 
	 * @param jSonResponse Result
	 */

	public static void initDataFromFlux(JSONObject jSonResponse)  throws JSONException
	{
		// Reused in turn for the manual, coming-soon and absence blocks; each block reassigns it
		// before use.
		JSONObject jSonObjParam;
		// get température intérieure...
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_tin))){
			double tIN = jSonResponse.getDouble(getAppContext().getString(R.string.TAG_tin));
			// Rounds to one decimal. For 19.46, multiplying by 10 gives 194.6, Math.round gives
			// 195, and dividing gives 19.5.
			iTemperatureIN  = Math.round(tIN * Math.pow(10, 1)) / Math.pow(10, 1);
		}
		// get température extérieure...
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_tout))){
			 iTemperatureOUT = jSonResponse.getInt(getAppContext().getString(R.string.TAG_tout));
		}
		// get l'état de chauffe...
		
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_qst_heating_state))){
			// The match is case-sensitive. A value such as "on" or "AUTO" leaves iQstHeatingState
			// unchanged.
			String valHeating = jSonResponse.getString(getAppContext().getString(R.string.TAG_qst_heating_state));
			if (valHeating.equals("ON")){
				 iQstHeatingState = QivivoApplication.QST_HEATING_ON;
			}
			if (valHeating.equals("OFF")){
				
				 iQstHeatingState = QivivoApplication.QST_HEATING_OFF;
			}
			if (valHeating.equals("REGULATE")){
				iQstHeatingState = QivivoApplication.QST_HEATING_REGULATE;
			}
		}
		// get heating status
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_heating_status))){
			 bHeatingStatus = jSonResponse.getString(getAppContext().getString(R.string.TAG_heating_status)).equalsIgnoreCase("true");				
		}
		// InFo Message
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_info_message))){
			 sInfoMessage =jSonResponse.getString(getAppContext().getString(R.string.TAG_info_message));
		}
		// get MODE MANUAL CONTROL TEMPERATURE
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_manualcontrol_enable))){
			 // Only the integer 1 enables manual control. Any other number gives false, and a
			 // value getInt cannot convert throws JSONException.
			 bManualControlTemp = jSonResponse.getInt(getAppContext().getString(R.string.TAG_manualcontrol_enable))==1;				
		}		
		// get PROCESSING TEMPERATURE STATUS
		bProcessingTemp = true;
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_processing_temp))){
			bProcessingTemp = jSonResponse.getBoolean(getAppContext().getString(R.string.TAG_processing_temp));				
		}
		// get température de consigne
		if(!bProcessingTemp&& !bFirstLoad)	{
			if(jSonResponse.has(getAppContext().getString(R.string.TAG_tcons))){
				double tcons = jSonResponse.getDouble(getAppContext().getString(R.string.TAG_tcons));
				iTemperatureCONSIGNE = Math.round(tcons * Math.pow(10, 1)) / Math.pow(10, 1);
			}
		}
		// Cleared after the check, so any skip caused by bFirstLoad lasts for one parse only.
		bFirstLoad = false;
		// get wind_direction
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_winddir))){
			 sWind_direction  =jSonResponse.getString(getAppContext().getString(R.string.TAG_winddir));
		}
		// get wind_speed
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_windspeed))){
			 iWind_speed  =jSonResponse.getInt(getAppContext().getString(R.string.TAG_windspeed));
		}
		// wheater
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_weather))){
			 sWheather  =jSonResponse.getString(getAppContext().getString(R.string.TAG_weather));
		}
		//   PARAMETRES
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_parameter)))
		{
			// The raw text is stored first. getJSONObject then throws JSONException if the value
			// is not an object, which ends the whole parse before the later blocks run.
			sParametre = jSonResponse.getString(getAppContext().getString(R.string.TAG_parameter));
		
			JSONObject jso = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_parameter));
			if(jso!=null){

				if(jso.has(getAppContext().getString(R.string.TAG_parameter_time_step))){
					iTime_step = jso.getInt(getAppContext().getString(R.string.TAG_parameter_time_step));
				}
				if(jso.has(getAppContext().getString(R.string.TAG_parameter_geoloc_call))){
					iGeoLoc_call = jso.getInt(getAppContext().getString(R.string.TAG_parameter_geoloc_call));
				}
				if(jso.has(getAppContext().getString(R.string.TAG_parameter_temperature_step))){
					iTemperatureStep = jso.getDouble(getAppContext().getString(R.string.TAG_parameter_temperature_step));
				}
			}
		}
		//   TEMPERATURES
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_temperatures)))
		{
			sDicoTemperature = jSonResponse.getString(getAppContext().getString(R.string.TAG_temperatures));
			JSONObject jso = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_temperatures));
			if(jso!=null){
				// Clearing first means a key dropped by the server leaves the map. Keys still
				// present are re-put with their new values.
				dicoTemperature.clear();

				if(jso.has(getAppContext().getString(R.string.TAG_pres_1))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_pres_1), jso.getDouble(getAppContext().getString(R.string.TAG_pres_1)));
				}
				if(jso.has(getAppContext().getString(R.string.TAG_pres_2))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_pres_2), jso.getDouble(getAppContext().getString(R.string.TAG_pres_2)));

				}
				if(jso.has(getAppContext().getString(R.string.TAG_pres_3))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_pres_3), jso.getDouble(getAppContext().getString(R.string.TAG_pres_3)));

				}
				if(jso.has(getAppContext().getString(R.string.TAG_pres_4))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_pres_4), jso.getDouble(getAppContext().getString(R.string.TAG_pres_4)));

				}
				if(jso.has(getAppContext().getString(R.string.TAG_nuit))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_nuit), jso.getDouble(getAppContext().getString(R.string.TAG_nuit)));

				}
				if(jso.has(getAppContext().getString(R.string.TAG_absence))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_absence), jso.getDouble(getAppContext().getString(R.string.TAG_absence)));

				}
				if(jso.has(getAppContext().getString(R.string.TAG_confort))){
					dicoTemperature.put(getAppContext().getString(R.string.TAG_confort), jso.getDouble(getAppContext().getString(R.string.TAG_confort)));

				}				
				if(jso.has(getAppContext().getString(R.string.TAG_hg))){

					dicoTemperature.put(getAppContext().getString(R.string.TAG_hg), jso.getDouble(getAppContext().getString(R.string.TAG_hg)));

				}	
				// iMinTemperature follows the "hg" entry only when it is present in the map just
				// rebuilt.
				if(dicoTemperature.containsKey(getAppContext().getString(R.string.TAG_hg)))
				{
					iMinTemperature = dicoTemperature.get(getAppContext().getString(R.string.TAG_hg));
				}
			}
		}
		// Manual program
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_manual))){
			sManual = jSonResponse.getString(getAppContext().getString(R.string.TAG_manual));
			 jSonObjParam = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_manual));
			// Both duration and temperature must be present to count as a running manual program.
			// With either missing, the else branch reports no program and resets the manual
			// values.
			if(jSonObjParam.has(getAppContext().getString(R.string.TAG_manual_duration))&&(jSonObjParam.has(getAppContext().getString(R.string.TAG_manual_temperature))))
			{
				CURRENT_PROG = PROG_MANUEL;
				iManualTimingManuel_flux =(double) jSonObjParam.getInt(getAppContext().getString(R.string.TAG_manual_duration));
				iManualTemperature_flux = jSonObjParam.getDouble(getAppContext().getString(R.string.TAG_manual_temperature));
			}
			else
			{
				CURRENT_PROG = NO_PROG;
				iManualTimingManuel_flux = 150.0;
				// With no manual program, the manual temperature falls back to the set point as it
				// stands after the set-point step above.
				iManualTemperature_flux = iTemperatureCONSIGNE;
			}
		}
		// Next période
		next_periode_start_hm = "";
		next_periode_temperature = 15.0;

		if(jSonResponse.has(getAppContext().getString(R.string.TAG_next_period))){

			JSONObject jso = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_next_period));
			if(jso!=null){

				if(jso.has(getAppContext().getString(R.string.TAG_next_period_begin_hm))){
					next_periode_start_hm = jso.getString(getAppContext().getString(R.string.TAG_next_period_begin_hm));						
				}
				if(jso.has(getAppContext().getString(R.string.TAG_next_period_temperature))){
					next_periode_temperature = jso.getDouble(getAppContext().getString(R.string.TAG_next_period_temperature));												
				}
			}
		}				
		// SHIFT période
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_shift_period))){
			JSONObject jso = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_shift_period));
			if(jso!=null){
				if(jso.has(getAppContext().getString(R.string.TAG_next_period_begin_hm))){
					next_periode_start_hm_SHIFT = jso.getString(getAppContext().getString(R.string.TAG_next_period_begin_hm));						
				}
				if(jso.has(getAppContext().getString(R.string.TAG_next_period_temperature))){
					next_periode_temperature_SHIFT = jso.getDouble(getAppContext().getString(R.string.TAG_next_period_temperature));												
				}		
				if((jso.has(getAppContext().getString(R.string.TAG_next_period_begin_hm)))&&(jso.has(getAppContext().getString(R.string.TAG_next_period_temperature)))
						)
				{
					CURRENT_PROG = PROG_JARRIVE;
					
				}
			}
		}					
		// coming_soon
		sComingSoon = "";
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_comming_soon))){
			sComingSoon = jSonResponse.getString(getAppContext().getString(R.string.TAG_comming_soon));
			 jSonObjParam = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_comming_soon));	
			// A duration makes it the immediate-return timing and marks PROG_JARRIVE, after the
			// manual and shift blocks. Without one, the timing falls back to iMaxTiming and
			// CURRENT_PROG is not touched.
			if(jSonObjParam.has(getAppContext().getString(R.string.TAG_manual_duration))){
					iManualDuration_flux  = jSonObjParam.getDouble(getAppContext().getString(R.string.TAG_manual_duration));
					iManualTimingJarrive = iManualDuration_flux;
					CURRENT_PROG = PROG_JARRIVE;
				}
			else
			{
				iManualTimingJarrive = iMaxTiming;				
			}
		}
		//   PROG d'absence..
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_prog_absence)))
		{
			// The dates are expected as "yyyy-MM-dd HH:mm:ss". getCalendarFromstring reads them by
			// fixed character positions.
			sProgAbsence =jSonResponse.getString(getAppContext().getString(R.string.TAG_prog_absence));
			jSonObjParam = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_prog_absence));
			if(jSonObjParam.has(getAppContext().getString(R.string.TAG_prog_absence_fromdate))&&jSonObjParam.has(getAppContext().getString(R.string.TAG_prog_absence_todate)))
			{
				String sFROM = jSonObjParam.getString(getAppContext().getString(R.string.TAG_prog_absence_fromdate));
				dateDepart = getCalendarFromstring(sFROM);
				String sTO = jSonObjParam.getString(getAppContext().getString(R.string.TAG_prog_absence_todate));
				dateRetour = getCalendarFromstring(sTO);
				// getCalendarFromstring returns null only for null input, so with string values
				// both dates are set and the holiday is flagged as running.
				if((dateDepart!=null)&&(dateRetour!=null)){
						has_vacances_encours = true;
				}else{
					has_vacances_encours = false;
				}
			}
			else{
				// Without both dates, the two calendars become the current time and the holiday
				// flag goes off.
				dateDepart = new GregorianCalendar();;
				dateRetour = new GregorianCalendar();
				has_vacances_encours = false;
			}
		}
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_thermostat_type))){
			sThermostatType=jSonResponse.getString(getAppContext().getString(R.string.TAG_thermostat_type));
		}
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_cnt_day_abs_alert))){
			// getInt accepts numbers and numeric strings, so "3" works. Text like "abc" throws, is
			// caught here, and leaves the previous count in place.
			try{
			iCntDayAbsenceAlert=jSonResponse.getInt(getAppContext().getString(R.string.TAG_cnt_day_abs_alert));
			}catch(Exception e) {
				Logger.debug(TAG," BBAADD FFOORRMMAATT ! ");
			}

		}
		// ALERTS
		listAlert.clear();
		if (jSonResponse.has(getAppContext().getString(R.string.TAG_alerts))){
			sAlerts = jSonResponse.getString(getAppContext().getString(R.string.TAG_alerts));
			
			JSONObject jSonObjAlrt =jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_alerts));
			// Every key in the alerts object is visited. An alert missing its code or label is
			// skipped, and a value that is not an object makes getJSONObject throw, ending the
			// parse.
			for (Iterator<String> iterator = jSonObjAlrt.keys(); iterator.hasNext();){
				String key = iterator.next();
				if(jSonObjAlrt.has(key)){
					JSONObject jsoAlert = jSonObjAlrt.getJSONObject(key);
					if ((jsoAlert.has(getAppContext().getString(R.string.TAG_alerts_alert_code)))&&(jsoAlert.has(getAppContext().getString(R.string.TAG_alerts_alert_label)))){
						listAlert.add(new AlertQivivo(jsoAlert.getString(getAppContext().getString(R.string.TAG_alerts_alert_code)),
												jsoAlert.getString(getAppContext().getString(R.string.TAG_alerts_alert_label))));											
					}
				}
			}		
		}		
	}// --------------END Flux Parser ---------------
	// ****************************************************************************************************************************************	
	/**
	 * Recupération des période associée au programme courant.
	 * @param jSonResponse
	 * @throws JSONException
	 */
	public static void initDataFromProgFlux(JSONObject jSonResponse)  throws JSONException
	{
		// Day keys "0" to "6", looked up as strings in each planning's days object. Every planning
		// ends up with exactly these seven entries.
		List<String> listeIndexJour = new ArrayList<String>();
		listeIndexJour.add("0");
		listeIndexJour.add("1");
		listeIndexJour.add("2");
		listeIndexJour.add("3");
		listeIndexJour.add("4");
		listeIndexJour.add("5");
		listeIndexJour.add("6");
		// DATA PROGRAMME
		if(jSonResponse.has(getAppContext().getString(R.string.TAG_data))){
			sDataProg = jSonResponse.getString(getAppContext().getString(R.string.TAG_data));
			JSONObject jso = jSonResponse.getJSONObject(getAppContext().getString(R.string.TAG_data));
			if(jso!=null){
				if(jso.has(getAppContext().getString(R.string.TAG_status))){
					sStatusProg = jso.getString(getAppContext().getString(R.string.TAG_status));						
				}
				if(jso.has(getAppContext().getString(R.string.TAG_current_planning))){
					// The current planning id read here is later compared against each planning's
					// id to set sselectedProgName.
					indexProgEncours_flux = jso.getInt(getAppContext().getString(R.string.TAG_current_planning));   						
				}
				if(jso.has(getAppContext().getString(R.string.TAG_plannings))){
					sPlannings = jso.getString(getAppContext().getString(R.string.TAG_plannings));						
										
					JSONArray planningsARRAY = null;
					try{
						// If plannings is not an array, the ClassCastException is caught and
						// logged. planningsARRAY stays null, and dicoProgramme keeps the previous
						// programs.
						planningsARRAY = (JSONArray)jso.get(getAppContext().getString(R.string.TAG_plannings));	
					}catch(Exception e)
					{
						Logger.debug(TAG," BAD ++++++ initDataFromProgFlux catch prog ex :  "+ e.toString());
					}
					if(planningsARRAY!=null&&planningsARRAY.length()>0)
					{
						// Cleared only when a non-empty array arrived. An empty plannings array
						// leaves the old programs in place.
						dicoProgramme.clear();
						Integer indexProgramme = 0;
						for( indexProgramme = 0;indexProgramme <planningsARRAY.length(); indexProgramme++){
							ProgQivivo newProg = new ProgQivivo();
							JSONObject jProg = null;
							try{
								// A non-object element is caught and leaves jProg null. The
								// program is still stored, with no name, id or days.
								jProg= planningsARRAY.getJSONObject(indexProgramme);
							}catch(Exception e){
								Logger.debug(TAG,"BAD ++++++ initDataFromProgFlux catch prog +++++++++++++++++++++++++++++++++++++++++ ");
							}
							if(jProg!=null && jProg.has(getAppContext().getString(R.string.TAG_name))){
								newProg.setsNom(jProg.getString(getAppContext().getString(R.string.TAG_name)));
								Logger.debug(TAG,"-------->  = "+ newProg.getsNom());
							}
							if(jProg!=null &&jProg.has(getAppContext().getString(R.string.TAG_id))){
								newProg.setId(jProg.getInt(getAppContext().getString(R.string.TAG_id)));
								Integer keyProg = jProg.getInt(getAppContext().getString(R.string.TAG_id));

								// init programme name en cours.
								Logger.debug(TAG,"+++QivivoApplication.sselectedProgName  = "+ sselectedProgName);
								// keyProg is an Integer compared with an int, so it is unboxed and
								// compared by value, not by reference.
								if(keyProg == indexProgEncours_flux){
									sselectedProgName = newProg.getsNom();
									Logger.debug(TAG,"+++QivivoApplication.sselectedProgName  = "+ sselectedProgName);
								}
							}
							
							if(jProg != null && jProg.has(getAppContext().getString(R.string.TAG_days )))
							{
								JSONObject jsoDAYS = jProg.getJSONObject(getAppContext().getString(R.string.TAG_days));
								for(String indexJournee : listeIndexJour)
								{
									// A fresh list for every day, so a day missing from the days
									// object still gets an empty list in MapProg.
									listTiming = new ArrayList <RawTimingProg> ();
									if(jsoDAYS.has(indexJournee))
									{
										JSONArray planningsRaw = (JSONArray)jsoDAYS.get(indexJournee);	
										if(planningsRaw!= null && planningsRaw.length()>0)
										{
											for(int y=0; y<planningsRaw.length();y++)
											{
												String sIndexProg = planningsRaw.getString(y);
												// getString on a nested array returns its JSON text,
												// e.g. ["6","30","8","0","k"]. Stripping brackets
												// and quotes and splitting on commas gives
												// 6,30,8,0,k, which becomes "06:30  -  08:00" with
												// key "k". An entry with fewer than five parts
												// throws ArrayIndexOutOfBoundsException out of the
												// method.
												String[] rawh_heure = (sIndexProg.replace("[", "").replace("]", "").replace("\"", "")).split(Pattern.quote(","));
												String sHeureDepart= ((rawh_heure[0].length()==1)? ("0"+rawh_heure[0]): (rawh_heure[0]))
															+":"+((rawh_heure[1].length()==1)?("0"+rawh_heure[1]):(rawh_heure[1]));
												String sHeureFin=((rawh_heure[2].length()==1)? ("0"+rawh_heure[2]): (rawh_heure[2]))
														+":"+((rawh_heure[3].length()==1)?("0"+rawh_heure[3]):(rawh_heure[3]));
												String sKeyTemperature = rawh_heure[4];
												listTiming.add(new RawTimingProg(sHeureDepart+"  -  "+sHeureFin,sKeyTemperature));													
											}
										}
									}
									newProg.MapProg.put(indexJournee, listTiming);											
								}
							} // end JSON ARRAY DAYS....
							// Stored under its name, so a later planning with the same name
							// replaces an earlier one.
							dicoProgramme.put(newProg.getsNom(), newProg);
						}

					}
				}
			}				
		}						
		Logger.debug(TAG," -->    indexProgEncours_flux = "+indexProgEncours_flux);
	}// -----------------END PROG Parser -----------------------
	// ****************************************************************************************************************************************
	// yyyy-MM-dd HH:mm:ss
    private static GregorianCalendar getCalendarFromstring(String sDate)
	{
		// Reads fixed positions: year at 0–3, month at 5–6, day at 8–9, hour at 11–12, minute at
		// 14–15. Seconds are ignored. Input shorter than 16 characters throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		GregorianCalendar gc = null;
		if(sDate!=null){
			String year = sDate.substring(0,4);
			String month = sDate.substring(5,7);
			String day  = sDate.substring(8,10);
			String hour  = sDate.substring(11,13);
			String min  = sDate.substring(14,16); 
			// Calendar months are zero-based, so "03" becomes 2. The calendar is lenient, so an
			// out-of-range month rolls over into the next year instead of failing.
			gc = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(min));
		}
		return gc;
	}

		
	// *****************************************************************************************************************************************
	/**
	 * <p>The density pixels (dp) is 1/160 of an inch, or about 0.00625"</p>
	 * Convert pixels unit to density pixels unit.
	 * <pre>
	 * dp = px / (dpi / 160)
	 * </pre>
	 * @param px pixels unit value.
	 * @return dp unit value.
	 */
	public static float convertPixelsToDp(float px, Context context)
	{	
		// Uses densityDpi, the device's density bucket, while onCreate logs density times 160. For
		// example, 300 px at 480 dpi gives 100 dp.
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
	
	// *****************************************************************************************************************************************
	/**
	 * Convert density pixels unit to pixels unit.
	 * <pre>
	 * px = dp * (dpi / 160)
	 * </pre>
	 * @param dp density pixels unit value.
	 * @return px pixels unit value.
	 */
	public static float convertDpToPixel(float dp, Context context)
	{	
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The inverse of convertPixelsToDp, with no rounding. For example, 10 dp at 240 dpi gives
		// 15.0 px, and callers must round when they need whole pixels.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	// ******************************************************************************************************************************************	

}// ----------------------------------------------END QivivoApplication--------------------------------------------------------------------------------------------
