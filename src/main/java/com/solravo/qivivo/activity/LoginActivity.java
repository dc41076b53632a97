/*
 * Runs the sign-in screen. On a launcher start with a complete saved session, onCreate goes
 * straight to the home screen; otherwise it inflates the form, looks up its views and wires
 * listeners. The Valider button, the demo button and the Enter key all lead to attemptLogin. That
 * method checks both fields, stores the credentials in the shared QivivoApplication.userInfo,
 * swaps the form for a status view and starts a UserLoginTask2. The task sends a GET built from
 * the stored name and password off the UI thread, then parses the JSON reply on the UI thread. A
 * full success saves the session and opens HomeActivity, a known error code flags the matching
 * field, and a null reply shows a blocking dialog. The mAuthTask field is the shared guard against
 * overlapping attempts.
 */
package com.solravo.qivivo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.tools.Logger;
import com.solravo.qivivo.tools.UserInfo;
import com.solravo.qivivo.tools.lyKeyBoardDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

///  =========================================================================== 
///     ACTIVITE CONNEXION 
///  =========================================================================== 

public class LoginActivity
	extends Activity
{

	//--- DEBUG TAG -----
	private String TAG = LoginActivity.class.getCanonicalName();

	// Values for identifiant and password at the time of the login attempt.
	private String msIdentifiant ;
	/**
	 * attemptLogin takes a fresh copy of both fields each time; the copies go into a new UserInfo,
	 * and the tasks read from that object, never from these fields.
	 */
	private String msPassword;

	//--- UI references. ----------------------------------------------------

	private lyKeyBoardDetector tr_id;  
	/**
	 * Row holding the password field; the password focus listener in initEvent recolours it, the
	 * same way tr_id is recoloured for the identifier.
	 */
	private TableRow tr_pswd;  

	/**
	 * Assigned in recupElemtUI; attemptLogin and the task callbacks use these without null checks,
	 * so the layout must define both ids.
	 */
	private EditText edTxt_Identifiant;
	private EditText edTxt_Password;
	private Button btn_Valider;
	private Button btn_Demo;
	/**
	 * Inline labels that UserLoginTask2 and UserLoginTaskApp show for a wrong password or an
	 * unknown user; attemptLogin hides both again at the start of every attempt.
	 */
	private TextView txt_msg_pswd_incorrect;
	private TextView txt_msg_user_incorrect;

	
	//--- Resultat du masquage du clavier virtuel ----------------------------------------------------
	
	private boolean bClavierMasque; 
	
	//--- Gestion Phase d'authentification ----------------------------------------------------

	private UserLoginTask2 mAuthTask = null;
	private View mLoginStatusView;				//--- Affichage statut pendant attente réponse serveur
	private View mLoginFormView;				//--- Affichage pendant saisie utilisateur
	private TextView mLoginStatusMessageView;

	protected boolean marginEffect = false;


	/// <summary>
	/// Called when the activity is first created. </summary>
	/// <param name="savedInstanceState"></param>
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Lancement de l'application avec une session enregistree complete : accueil direct
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && QivivoApplication.checkForInfoUserCompletude()) {
			// finish() inside goHome only marks the activity to close and does not leave onCreate,
			// so the layout below is still inflated and the listeners wired before the activity
			// goes away.
			goHome();
		}
		// Must come before recupElemtUI, because every findViewById there looks in this layout and
		// would return null without it.
		setContentView(R.layout.vu_login);

		// Views first, then listeners: initEvent attaches handlers to the fields that recupElemtUI
		// has just assigned.
		recupElemtUI() ;
		initEvent();
		
		//----------------------------------------------
		// Cache le clavier virtuel 
		//----------------------------------------------
		final InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly. The
		// boolean result goes into bClavierMasque. edTxt_Identifiant is read here without a check,
		// so it must exist in the layout.
		if (imm != null)
			bClavierMasque = imm.hideSoftInputFromWindow(edTxt_Identifiant.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY); 
	}

	/**
	 * Branche les evenements de l'UI.
	 */
	private void initEvent() {
		///  =========================================================================== 
		/// Set up the login form. 
		///  =========================================================================== 
		//--- Click du bouton "Valider" ----------------------------------------------------
		if (btn_Valider != null)
			btn_Valider.setOnClickListener(new View.OnClickListener() {
				// Every button path ends in attemptLogin; the mAuthTask guard in that method, not
				// these listeners, keeps two requests from overlapping.
				@Override
				public void onClick(View view) {
					attemptLogin();
				}
			});
		//--- Click du bouton "Compte Demo" ----------------------------------------------------
		if (btn_Demo != null) {
			btn_Demo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixed demo credentials are typed into the fields so that attemptLogin reads
					// them like user input, and the button takes its pressed colours.
					btn_Demo.setBackgroundColor(0xff6cceff);
					btn_Demo.setTextColor(Color.WHITE);
					edTxt_Identifiant.setText("demo") ;
					edTxt_Password.setText("123456") ;
					attemptLogin();
				}
			});

			//--- Appui / relache du bouton "Compte Demo" ----------------------------------------------------
			btn_Demo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The touch listener already starts a login on ACTION_DOWN. When the click
					// listener then calls attemptLogin while that task is still running, mAuthTask
					// is set and the call returns at once, so one press starts one request.
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						btn_Demo.setBackgroundColor(0xff6cceff);
						btn_Demo.setTextColor(Color.WHITE);
						edTxt_Identifiant.setText("demo") ;
						edTxt_Password.setText("123456") ;
						attemptLogin();
					}
					// On release the button returns to its resting drawable and its blue text
					// colour.
					if(event.getAction()==MotionEvent.ACTION_UP) {
						btn_Demo.setBackgroundResource(R.drawable.shape_btn_demo);
						btn_Demo.setTextColor(0xff6cceff);
					}
					// Returning false does not consume the event, so the button's own touch
					// handling still runs and still delivers the onClick above.
					return false;
				}
			});
		}

		///  =========================================================================== 
		/// <summary>
		/// Changement de focus : colore le container du champ identifiant.
		/// </summary>
		if (  edTxt_Identifiant != null ) {
			edTxt_Identifiant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus tints the identifier row light green and losing it restores
					// white, so only the row being edited stands out.
					if (hasFocus){
						tr_id.setBackgroundColor(LoginActivity.this.getResources().getColor(R.color.qivivo_vert_clair));
					}else {
						tr_id.setBackgroundColor(LoginActivity.this.getResources().getColor(R.color.qivivo_blanc));
					}
				}
			});
		}

		///  =========================================================================== 
		/// <summary>
		/// Focus du mot de passe et touche Entree du clavier - Appel login 
		/// </summary>
		if (edTxt_Password != null)	{
			edTxt_Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				//--------------------------------------------------------
				// Colore le container de la vue mot de passe 
				//--------------------------------------------------------
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Same highlight rule as the identifier row, applied to tr_pswd when the
					// password field gains or loses focus.
					if (hasFocus){
						tr_pswd.setBackgroundColor(LoginActivity.this.getResources().getColor(R.color.qivivo_vert_clair));
					}else{
						tr_pswd.setBackgroundColor(LoginActivity.this.getResources().getColor(R.color.qivivo_blanc));
					}
				}
			});
			edTxt_Password.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down half of Enter starts a login. Returning true consumes it
					// so the field handles it no further; every other key, and the Enter key-up,
					// goes on to normal editing.
					if ((event.getAction() == KeyEvent.ACTION_DOWN)	&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						attemptLogin();
						return true;
					} else
					{
						return false;    
					}
				}
			});
		}
	}  

	/**
	 * Recupere tous les elements de l'UI.
	 */
	private void recupElemtUI() {
		// Each cast assumes the view type declared in the layout; a mismatch throws
		// ClassCastException here while onCreate is still running.
		tr_id = (lyKeyBoardDetector) findViewById(R.id.tr_id); //--- forcer le formatage du champ id
		tr_pswd = (TableRow) findViewById(R.id.tr_pswd); //--- forcer le formatage du champ mot passe

		edTxt_Identifiant = (EditText) findViewById(R.id.edTxt_login_identifiant);  //--- Id Utilisateur
		edTxt_Password = (EditText) findViewById(R.id.edTxt_login_pswd);			//--- Mot de Passe

		btn_Valider = (Button) findViewById(R.id.btn_login_Valider);   			//--- bouton "Valider"
		btn_Demo = (Button) findViewById(R.id.btn_login_Demo);  					//--- bouton "COMPTE Demo"

		// showProgress swaps these two views: the form while the user types, the status view while
		// a request is running.
		mLoginFormView = findViewById(R.id.login_form);								// Id du formulaire pendant "saisie" 
		mLoginStatusView = findViewById(R.id.login_status);							// Id du statut pendant "authentification"

		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message); // Message de statut

		txt_msg_pswd_incorrect = (TextView) findViewById(R.id.txt_login_pswd_incorrect); // MOT DE PASSE INCORRECT 
		txt_msg_user_incorrect = (TextView) findViewById(R.id.txt_login_user_incorrect); // Identifiant INCONNU 

		// --- Fct qui permet de reagir a l'affichage du clavier -
		tr_id.setListener(new lyKeyBoardDetector.Listener(){
			// The callback is empty, so the keyboard shown/hidden events reported by tr_id have no
			// effect on screen. tr_id is dereferenced just above without a check.
			@Override
			public void onSoftKeyboardShown(
					boolean isShowing) {
				// TODO activer quelquechose si besoin  
			}
		});
	}
	///  =========================================================================== 
	///  FON (Event activite). 
	///  =========================================================================== 
	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * The system calls this instead of recreating the activity only for changes the manifest
	 * declares as handled. A visible hardware keyboard gives the identifier row a 5 px top margin,
	 * a hidden one 40 px, and any other value leaves the margins as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks whether a hardware keyboard is available
		if (tr_id != null){
			if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
				// The cast holds only if tr_id sits in a LinearLayout. Passing the params back
				// through setLayoutParams is what makes the new margin trigger a relayout.
				android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tr_id.getLayoutParams();
				layoutParams.setMargins(0, 5, 0, 0);
				tr_id.setLayoutParams(layoutParams);            	
			} 
			else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tr_id.getLayoutParams();
				layoutParams.setMargins(0, 40, 0, 0);
				tr_id.setLayoutParams(layoutParams);            
			}
		}
	}

	/**
	 * Returning true is what makes the menu inflated from R.menu.login appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate  the menu; this adds items  the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	///  =========================================================================== 
	/// <summary>
	/// Tente la connexion ; en cas d'erreur de saisie, le champ en erreur prend
	/// le focus et aucune connexion n'est tentee. 
	///  =========================================================================== 

	public void attemptLogin() {
		// A non-null mAuthTask means a request is in flight. Only onPostExecute and onCancelled
		// clear it, so repeated clicks, Enter presses or the demo touch-then-click pair start at
		// most one task.
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		edTxt_Identifiant.setError(null);
		// Errors and server-side labels left from the previous attempt are cleared first, so an
		// old failure never shows alongside a new result.
		edTxt_Password.setError(null);
		txt_msg_pswd_incorrect.setVisibility(View.INVISIBLE);
		txt_msg_user_incorrect.setVisibility(View.INVISIBLE);

		// Store values  the form.
		msIdentifiant = edTxt_Identifiant.getText().toString();
		msPassword = edTxt_Password.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if ( TextUtils.isEmpty(msPassword) ) {
			edTxt_Password.setError(getString(R.string.TAG_ERROR_chps_vide));  //"attention chmps vide"
			focusView = edTxt_Password;
			cancel = true;
		}


		// Check for a valid identifiant.
		if ( TextUtils.isEmpty(msIdentifiant) ) {
			// The identifier is checked after the password, so its focusView wins: with both
			// fields empty, both get the empty-field error but focus lands on the identifier.
			edTxt_Identifiant.setError(getString(R.string.TAG_ERROR_chps_vide));
			focusView = edTxt_Identifiant;
			cancel = true;
		}

		// focusView is never null here, because each branch that sets cancel also sets focusView.
		if (cancel) {
			// There was an error; don't attempt login and focus the first form field with an error.
			focusView.requestFocus();
		} else {
			//--------------------------------------------------------------------
			// Maj l'objet User et sauvegarde des infos dans le fichier PREF.
			//--------------------------------------------------------------------
			QivivoApplication.userInfo =  new UserInfo( msIdentifiant, msPassword);
			// Credentials are stored and saved before any network call, and the background task
			// reads them from QivivoApplication.userInfo. They stay saved even if the server later
			// rejects them.
			QivivoApplication.saveInfoConnexion();
			
			if (mLoginStatusMessageView != null)
				mLoginStatusMessageView.setText(R.string.Authentification);
			// Hides the form before the task starts; onPostExecute and onCancelled always undo
			// this with showProgress(false).
			showProgress(true);
			//--- Thread pour la d'accès REST via WebServer --------
			mAuthTask = new UserLoginTask2(this);
			// AsyncTask.execute may run only once per instance, so each attempt builds a new task.
			// Passing this gives the task resources and the context for its dialog.
			mAuthTask.execute((Void) null);
		}
	}

	///  =========================================================================== 
	/// <summary>
	/// Affiche le statut pendant le processus authentification. Shows the progress UI
	/// and hides the login form. 
	/// </summary>
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// From API 13 both views are made VISIBLE and cross-faded over the system short animation
		// time. The end listeners then set the final state, so the hidden view leaves the layout
		// only after its fade. Example: show = true fades status to alpha 1 and the form to 0,
		// then sets the form GONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// A view that is GONE cannot be seen fading in, so it is set VISIBLE before the alpha
			// animation starts.
			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate()
			.setDuration(shortAnimTime)
			.alpha(show ? 1 : 0)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate()
			.setDuration(shortAnimTime)
			.alpha(show ? 0 : 1)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show and hide the relevant UI components.
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			// Below API 13 the same final visibilities are applied at once, with no fade.
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	///  =========================================================================== 
	/// <summary>
	/// Represente une tache asynchrone dans la phase de "Authenfification" ex
	/// ecute la REST call - execute() can be called only once per AsyncTask object. 
	/// </summary>
	private class UserLoginTask extends AsyncTask<Void, Void, String> 
	{
		//--- Construction Intialisation et REST ----------------------------------------------------
		@Override
		protected void onPreExecute ()
		{
			// Reads QivivoApplication.userInfo, so attemptLogin must already have set it; only the
			// user id is logged.
			super.onPreExecute();
			Logger.debug(TAG," <> <> UserLoginTask .... <> <> <><> <> <>");	
			Logger.debug(TAG," ID   = "+QivivoApplication.userInfo.getsUserID());	

		}

		/**
		 * Builds the URL as base string, user id and password, joined by slashes with no encoding.
		 * The request and reading of the reply are left to QivivoApplication.jsonFromURI; the null
		 * locals are just the starting values passed to it.
		 */
		@Override
		protected String  doInBackground(Void... params) 
		{
		String jsonToReturn = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		URI uriToKick = null;
		HttpResponse httpResponse = null;

		//--- Compose la requete http du login ----------
		StringBuilder sURL =  new StringBuilder() ;
		sURL.append(getString(R.string.URL_Connexion_DEV)).append("/").append(QivivoApplication.userInfo.getsUserID()).append("/").append(QivivoApplication.userInfo.getsPswD()) ;
		// Le mot de passe n'est pas ecrit dans le log
		Logger.debug(TAG," Url  ="+getString(R.string.URL_Connexion_DEV)+"/"+QivivoApplication.userInfo.getsUserID()+"/****---");	


		return QivivoApplication.jsonFromURI(jsonToReturn,
				httpClient, uriToKick, httpResponse, sURL);

		} 

		/**
		 * Parses like UserLoginTask2.onPostExecute with three differences: upDateUserInfo receives
		 * the username instead of the customer id, wrong credentials show as setError messages on
		 * the fields, and a null reply is dropped without a dialog.
		 */
		@Override
		protected void onPostExecute(final String sReponse) 
		{
			mAuthTask = null;
			showProgress(false);

			if (sReponse != null){
				///--------------------------------------------------------------------
				// On logue la reponse a des fins de controle
				///--------------------------------------------------------------------
				Logger.debug(TAG,"Reponse UserLoginTask JSON :");	
				Logger.debug(TAG,sReponse);	

				///--------------------------------------------------------------------
				// Analyse de la réponse quand status = OK ...
				///--------------------------------------------------------------------
				JSONObject jSonResponse;
				try {
					jSonResponse = new JSONObject(sReponse);

					if (jSonResponse != null) 	{
						String sValid = jSonResponse.getString(LoginActivity.this.getString(R.string.TAG_status));   
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_success) )	) 	{
							String sUserName = null,  sUserID = null, sUserHouseID = null, 
									sServeurURL = null, sToken = null;
							//--- Identifiant utilisateur (Genre : demo.login) ----------
							if ( jSonResponse.has( LoginActivity.this.getString(R.string.TAG_username) ) )
								sUserName = jSonResponse.getString( LoginActivity.this.getString(R.string.TAG_username) );  
							//--- ID UTILISATEUR ("customerId") --------------------
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_customerid) ) )
								sUserID = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_customerid)  );  
							//--- ID MAISON ("housingId") --------------------
							if (jSonResponse.has(LoginActivity.this.getString(R.string.TAG_housingid)))
								sUserHouseID = jSonResponse.getString( LoginActivity.this.getString (R.string.TAG_housingid)  );  

							//-------------------------------------------------------------------------- 
							//--- URL SERVEUR ("serverUrl")  
							//--- TOKEN ("token")  
							//-------------------------------------------------------------------------- 
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_serverurl )) )
								sServeurURL = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_serverurl));  
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_token )) )
								sToken = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_token));  

							///-------------------------------------------------------------------------- 
							/// Toutes les infos doivent etre presentes et non vides
							///-------------------------------------------------------------------------- 
							if (	(	sUserName != null && sUserName.length() > 0   &&	
									sUserID != null && sUserID.length() > 0   &&
									sUserHouseID != null && sUserHouseID.length() > 0 &&
									sServeurURL != null && sServeurURL.length() > 0 &&
									sToken != null && sToken.length() > 0 ) ) 	
							{
								//---- Met a jour le bean utilisateur -----------
								QivivoApplication.userInfo .upDateUserInfo(sUserName, sUserHouseID, sServeurURL, sToken);
								//--- Sauvegarde les infos du WEBSERVER ds PREF -----------
								QivivoApplication.saveInfoUserToPREF();
								goHome();
							}
						}

						//-------------------------------------------------------------------------- 
						///-----------------------------------------------------------------------------
						//--- ERROR_MESSAGE -------------------------------------------------
						///-----------------------------------------------------------------------------
						//-------------------------------------------------------------------------- 
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_error) )	) 	
						{

							String sERROR = null; 	//TAG_error
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_error )) )
								sERROR = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_error ) );  

							if ( sERROR != null ) {
								//-------------------------------------------------------------------------- 
								// * WRONG_PASSWORD
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_WRONG_PASSWORD) ) )
								{
									edTxt_Password.setError( getString( R.string.TAG_ERROR_WRONG_PASSWORD_msg ) );
									edTxt_Password.requestFocus();
								} 	
								//-------------------------------------------------------------------------- 
								// * ID UNKNOWN_USER 
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_UNKNOWN_USER) ) )
								{
									edTxt_Identifiant.setError( getString( R.string.TAG_ERROR_UNKNOWN_USER_msg ) );
									edTxt_Identifiant.requestFocus();
								}
							} 	
						}
					}  	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}

		/**
		 * Cancelling must release the guard and bring the form back just as completion does;
		 * otherwise attemptLogin would stay blocked and the status view would stay on screen.
		 */
		@Override
		protected void onCancelled() 
		{
			mAuthTask = null;
			showProgress(false);
		}
	}

	///  =========================================================================== 
	/// <summary>
	/// Represente une tache asynchrone dans la phase de "Authenfification" ex
	/// ecute la REST call - execute() can be called only once per AsyncTask object. 
	/// </summary>
	private class UserLoginTaskApp extends QivivoApplication.UserLoginTask<Void, Void, String> 
	{
		//--- Construction Intialisation et REST ----------------------------------------------------
		public UserLoginTaskApp(Activity acti) {
			// Only the UI-thread callbacks are overridden here; the activity passed in goes to the
			// QivivoApplication.UserLoginTask constructor.
			super(acti);
		}

		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();

		}
		/**
		 * Same parsing and field handling as UserLoginTask2.onPostExecute, except that a null
		 * reply shows a fixed connection-problem message from resources instead of the gathered
		 * error text.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(final String sReponse) 
		{
			mAuthTask = null;
			showProgress(false);

			if (sReponse != null){
				///--------------------------------------------------------------------
				// On logue la reponse a des fins de controle
				///--------------------------------------------------------------------
				Logger.debug(TAG,"Reponse UserLoginTasKK JSON :"+sReponse);	

				///--------------------------------------------------------------------
				// Analyse de la réponse quand status = OK ...
				///--------------------------------------------------------------------
				JSONObject jSonResponse;
				try {
					jSonResponse = new JSONObject(sReponse);

					if (jSonResponse != null) 	{
						String sValid = jSonResponse.getString(LoginActivity.this.getString(R.string.TAG_status));   
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_success) )	) 	{
							String sUserName = null,  sUserID = null, sUserHouseID = null, 
									sServeurURL = null, sToken = null;
							//--- Identifiant utilisateur (Genre : demo.login) ----------
							if ( jSonResponse.has( LoginActivity.this.getString(R.string.TAG_username) ) )
								sUserName = jSonResponse.getString( LoginActivity.this.getString(R.string.TAG_username) );  
							//--- ID UTILISATEUR ("customerId") --------------------
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_customerid) ) )
								sUserID = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_customerid)  );  
							//--- ID MAISON ("housingId") --------------------
							if (jSonResponse.has(LoginActivity.this.getString(R.string.TAG_housingid)))
								sUserHouseID = jSonResponse.getString( LoginActivity.this.getString (R.string.TAG_housingid)  );  

							//-------------------------------------------------------------------------- 
							//--- URL SERVEUR ("serverUrl")  
							//--- TOKEN ("token")  
							//-------------------------------------------------------------------------- 
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_serverurl )) )
								sServeurURL = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_serverurl));  
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_token )) )
								sToken = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_token));  

							///-------------------------------------------------------------------------- 
							/// Toutes les infos doivent etre presentes et non vides
							///-------------------------------------------------------------------------- 
							if (	(	sUserName != null && sUserName.length() > 0   &&	
									sUserID != null && sUserID.length() > 0   &&
									sUserHouseID != null && sUserHouseID.length() > 0 &&
									sServeurURL != null && sServeurURL.length() > 0 &&
									sToken != null && sToken.length() > 0 ) ) 	
							{
								//---- Met a jour le bean utilisateur -----------
								QivivoApplication.userInfo .upDateUserInfo(sUserID, sUserHouseID, sServeurURL, sToken);
								//--- Sauvegarde les infos du WEBSERVER ds PREF -----------
								QivivoApplication.saveInfoUserToPREF();
								goHome();
							}
						}

						//-------------------------------------------------------------------------- 
						///-----------------------------------------------------------------------------
						//--- ERROR_MESSAGE -------------------------------------------------
						///-----------------------------------------------------------------------------
						//-------------------------------------------------------------------------- 
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_error) )	) 	
						{

							String sERROR = null; 	
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_error )) )
								sERROR = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_error ) );  

							if ( sERROR != null ) {

								//-------------------------------------------------------------------------- 
								// * WRONG_PASSWORD
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_WRONG_PASSWORD) ) )
								{
									edTxt_Password.requestFocus();
									txt_msg_pswd_incorrect.setVisibility(View.VISIBLE);
									txt_msg_user_incorrect.setVisibility(View.INVISIBLE);
								} 	
								//-------------------------------------------------------------------------- 
								// * ID UNKNOWN_USER 
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_UNKNOWN_USER) ) )
								{
									edTxt_Identifiant.requestFocus();
									txt_msg_pswd_incorrect.setVisibility(View.INVISIBLE);
									txt_msg_user_incorrect.setVisibility(View.VISIBLE);
								}
							} 	
						}
					}  	
				} catch (JSONException e) {
					Logger.e(TAG, e);
				}
			} 
			// ERREUR DE CONNEXION 
			else {
				Logger.e(TAG,"onPostExecute // sReponse is  NULL !");	
				AlertDialog.Builder alert ;
				if(Build.VERSION.SDK_INT>10)  
					alert =	new AlertDialog.Builder(actFrom, AlertDialog.THEME_HOLO_LIGHT);
				else 
					alert =	new AlertDialog.Builder(actFrom);

				alert
				.setTitle(R.string.msg_pb_connexion )
				.setMessage(R.string.msg_pb_connexiondetail)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With setCancelable(false), OK is the only way out of the dialog, and it
						// closes the login screen.
						LoginActivity.this.finish();	
					}
				})
				.create()
				.show();
			}

		}

		@Override
		protected void onCancelled() 
		{
			mAuthTask = null;
			showProgress(false);
		}
	}

	///  =========================================================================== 
	/// <summary>
	/// Represente une tache asynchrone dans la phase de "Authenfification" ex
	/// ecute la REST call - execute() can be called only once per AsyncTask object. 
	/// </summary>
	private class UserLoginTask2 extends AsyncTask<Void, Void, String> 
	{
		/**
		 * actFrom supplies resources and the dialog context. messageError collects, in order,
		 * every failure text from doInBackground and is shown only when the reply is null.
		 */
		protected Activity actFrom;
		protected String messageError;

		//--- Construction Intialisation et REST ----------------------------------------------------
		public UserLoginTask2(Activity acti) {
			actFrom = acti;
			// Starting from an empty string lets each failure be appended with plain
			// concatenation.
			messageError = "";
		}
		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread, so it only reads shared state and touches no views. It returns
		 * the response body, or null when no URI could be built or no response arrived; a
		 * non-success HTTP status still returns its body.
		 */
		@Override
		protected String  doInBackground(Void... params) 
		{
			String jsonToReturn = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			URI uriToKick = null;
			HttpResponse httpResponse = null;

			//--- Compose la requete http du login : nom et mot de passe encodes, un segment chacun ----------
			StringBuilder sURL =  new StringBuilder() ;
			// Uri.encode percent-escapes the name and password so that characters such as slash or
			// space stay inside their own path segment. Example: a name a/b becomes a%2Fb, so
			// exactly two segments follow the base.
			sURL.append(actFrom.getResources().getString(R.string.URL_Connexion_DEV)).append("/").append(Uri.encode(QivivoApplication.userInfo.getsUserName())).append("/").append(Uri.encode(QivivoApplication.userInfo.getsPswD())) ;
			// Le mot de passe n'est pas ecrit dans le log
			Logger.e(TAG," Url  ="+actFrom.getResources().getString(R.string.URL_Connexion_DEV)+"/"+QivivoApplication.userInfo.getsUserName()+"/****---");	

			// Going from URL to URI catches a malformed base or an invalid URI. Either exception
			// leaves uriToKick null, which the check below turns into the " -- URI IS NULL"
			// message.
			try {
				URL url = new URL(sURL.toString());
				uriToKick = url.toURI();
			} catch (MalformedURLException e) {
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (uriToKick != null) {
				HttpGet httpGet = new HttpGet(uriToKick); 
				if (httpClient != null && httpGet != null) { 
					try {
						// Each caught exception adds its localized message and leaves httpResponse
						// null. Example: an IOException with message X makes messageError read "X
						// -- httpResponse IS NULL", which the dialog shows after "Erreur : ".
						httpResponse = httpClient.execute(httpGet);
					} catch (ClientProtocolException e) {
						messageError =messageError+ e.getLocalizedMessage();
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						messageError =messageError+ e.getLocalizedMessage();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						messageError =messageError+ e.getLocalizedMessage();
					}

					if (httpResponse != null) {
						/// 2. get response from HttpResponse object ---
						httpResponse.getEntity(); 
						///3. read the response body into a String 
						String result= "";
						InputStream inputStream = null;
						try {
							// A response with no entity or no content stream yields an empty
							// string, not null.
							if (httpResponse.getEntity() != null){
								inputStream = httpResponse.getEntity().getContent();
							}
							// Read response to string ---
							if (inputStream != null) {
								BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
								String line1;

								// Lines are joined without separators, which leaves a JSON body
								// parsing the same way.
								while ((line1 = bufferedReader.readLine()) != null) {
									result += line1;
								}
								inputStream.close();
							}else{ 
								result = "";
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
							messageError =messageError+ e1.getLocalizedMessage();
						} catch (IOException e1) {
							e1.printStackTrace();
							messageError =messageError+ e1.getLocalizedMessage();
						}
						// The body is returned even after a read exception. A partial or empty
						// body therefore reaches onPostExecute as a non-null string; an empty one
						// fails JSON parsing and ends in the JSONException log, not the dialog.
						jsonToReturn = result;


						messageError =messageError+ "["+ uriToKick + "] httpResponse : " + httpResponse.toString() + " - " + httpResponse.getStatusLine() + " "+ result;

					}
					else{
						Logger.e(TAG," ... httpResponse IS NULL !!! KO !!");
						messageError =messageError+ " -- httpResponse IS NULL";
					}
				}else{
					Logger.e(TAG," ... httpClient ou httpget IS NULL !!! KO !!");
					messageError =messageError+ " -- httpClient ou httpget IS NULL";
				}
			}else{
				Logger.e(TAG," ... URI IS NULL !!! KO !!");
				messageError =messageError+ " -- URI IS NULL";
			}
			return jsonToReturn;
		} 

		/**
		 * Runs on the UI thread once doInBackground returns. The guard is released and the form
		 * restored before any parsing, so every outcome, parse failures included, leaves the form
		 * usable again.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(final String sReponse) 
		{
			mAuthTask = null;
			showProgress(false);

			if (sReponse != null){
				///--------------------------------------------------------------------
				// On logue la reponse a des fins de controle
				///--------------------------------------------------------------------
				Logger.debug(TAG,"Reponse UserLoginTasKK JSON :"+sReponse);	

				///--------------------------------------------------------------------
				// Analyse de la réponse quand status = OK ...
				///--------------------------------------------------------------------
				JSONObject jSonResponse;
				try {
					jSonResponse = new JSONObject(sReponse);

					if (jSonResponse != null) 	{
						// getString throws JSONException when the status key is missing, which
						// sends the whole reply to the catch below and shows no message.
						String sValid = jSonResponse.getString(LoginActivity.this.getString(R.string.TAG_status));   
						// Status values are compared to resource strings ignoring case, so the
						// server's exact wording is set in resources, not here.
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_success) )	) 	{
							String sUserName = null,  sUserID = null, sUserHouseID = null, 
									sServeurURL = null, sToken = null;
							//--- Identifiant utilisateur (Genre : demo.login) ----------
							if ( jSonResponse.has( LoginActivity.this.getString(R.string.TAG_username) ) )
								sUserName = jSonResponse.getString( LoginActivity.this.getString(R.string.TAG_username) );  
							//--- ID UTILISATEUR ("customerId") --------------------
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_customerid) ) )
								sUserID = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_customerid)  );  
							//--- ID MAISON ("housingId") --------------------
							if (jSonResponse.has(LoginActivity.this.getString(R.string.TAG_housingid)))
								sUserHouseID = jSonResponse.getString( LoginActivity.this.getString (R.string.TAG_housingid)  );  

							//-------------------------------------------------------------------------- 
							//--- URL SERVEUR ("serverUrl")  
							//--- TOKEN ("token")  
							//-------------------------------------------------------------------------- 
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_serverurl )) )
								sServeurURL = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_serverurl));  
							if (  jSonResponse.has( LoginActivity.this.getString(R.string.TAG_token )) )
								sToken = jSonResponse.getString(  LoginActivity.this.getString(  R.string.TAG_token));  

							///-------------------------------------------------------------------------- 
							/// Toutes les infos doivent etre presentes et non vides
							///-------------------------------------------------------------------------- 
							if (	(	sUserName != null && sUserName.length() > 0   &&	
									sUserID != null && sUserID.length() > 0   &&
									sUserHouseID != null && sUserHouseID.length() > 0 &&
									sServeurURL != null && sServeurURL.length() > 0 &&
									sToken != null && sToken.length() > 0 ) ) 	
							{
								//---- Met a jour le bean utilisateur -----------
								QivivoApplication.userInfo .upDateUserInfo(sUserID, sUserHouseID, sServeurURL, sToken);
								//--- Sauvegarde les infos du WEBSERVER ds PREF -----------
								QivivoApplication.saveInfoUserToPREF();
								// Reached only when all five values are non-empty; a success reply
								// missing any of them ends on the restored form with no message.
								// goHome finishes this activity, so it comes after the user info
								// has been updated and saved.
								goHome();
							}
						}

						//-------------------------------------------------------------------------- 
						///-----------------------------------------------------------------------------
						//--- ERROR_MESSAGE -------------------------------------------------
						///-----------------------------------------------------------------------------
						//-------------------------------------------------------------------------- 
						if ( sValid != null &&  sValid.equalsIgnoreCase(LoginActivity.this.getString(R.string.TAG_status_error) )	) 	
						{

							String sERROR = null; 	
							if ( jSonResponse.has(LoginActivity.this.getString(R.string.TAG_error )) )
								sERROR = jSonResponse.getString( LoginActivity.this.getString(  R.string.TAG_error ) );  

							// An error reply without the error key, or with a code other than the
							// two handled below, changes nothing on screen.
							if ( sERROR != null ) {
								//-------------------------------------------------------------------------- 
								// * WRONG_PASSWORD
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_WRONG_PASSWORD) ) )
								{
									// The wrong-password label is shown and the unknown-user one
									// hidden, so at most one inline label is visible at a time.
									edTxt_Password.requestFocus();
									txt_msg_pswd_incorrect.setVisibility(View.VISIBLE);
									txt_msg_user_incorrect.setVisibility(View.INVISIBLE);
								} 	
								//-------------------------------------------------------------------------- 
								// * ID UNKNOWN_USER 
								//-------------------------------------------------------------------------- 
								if (	sERROR.equalsIgnoreCase(getString(R.string.TAG_ERROR_UNKNOWN_USER) ) )
								{
									edTxt_Identifiant.requestFocus();
									txt_msg_pswd_incorrect.setVisibility(View.INVISIBLE);
									txt_msg_user_incorrect.setVisibility(View.VISIBLE);
								}
							} 	
						}
					}  	
				} catch (JSONException e) {
					// Malformed JSON, an empty body included, is only logged; the form is already
					// back on screen.
					Logger.e(TAG, e);
				}
			} 
			// ERREUR DE CONNEXION 
			else {
				Logger.e(TAG,"onPostExecute // sReponse is  NULL !");	
				AlertDialog.Builder alert ;
				// The themed AlertDialog.Builder constructor exists only from API 11, hence the
				// check against 10.
				if(Build.VERSION.SDK_INT>10)  
					alert =	new AlertDialog.Builder(actFrom, AlertDialog.THEME_HOLO_LIGHT);
				else 
					alert =	new AlertDialog.Builder(actFrom);

				// messageError holds the texts gathered in doInBackground, so the dialog shows the
				// actual cause, such as the exception text or the URI message.
				alert
				.setTitle(R.string.msg_pb_connexion )
				.setMessage("Erreur : "+messageError)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.this.finish();	
					}
				})
				.create()
				.show();
			}

		}

		@Override
		protected void onCancelled() 
		{
			mAuthTask = null;
			showProgress(false);
		}
	}
	///  =========================================================================== 
	/// <summary>
	/// Lance l'ecran d'accueil (HomeActivity) et ferme l'ecran de connexion. 
	/// </summary>
	private void goHome() 
	{
		// Starts HomeActivity and finishes this one, so Back from home does not return to the
		// login form. It is called from onCreate for a saved session and after a successful reply.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();				
	}
}
