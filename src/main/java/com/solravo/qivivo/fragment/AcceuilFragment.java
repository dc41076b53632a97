/*
 * Shows the current state of the heating: inside, set-point and outside temperatures, wind, a
 * weather icon, a heating indicator, a forced-timing countdown and a program selector, all read
 * from static fields of QivivoApplication. onCreateView inflates the layout, caches the views with
 * recupElmtUI, fills them with updateUI_Temp and wires the selector with initEvent. updateUI_Temp
 * is public, so it can be run again to refresh the screen. QivivoApplication.isQTC() picks between
 * two presentations: a numeric set-point split into whole and decimal parts, or a state text with
 * its color and picture. The plus and minus buttons and a program choice hand their action to
 * HomeActivity, which is cast directly, so the host must be that activity.
 */
package com.solravo.qivivo.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.tools.ProgQivivo;

import java.util.ArrayList;
import java.util.List;

public class AcceuilFragment extends Fragment {

	private View viewtoInflate = null;
	private TextView txt_TemperatureOut = null;
	private TextView txt_nomProg = null;
	private TextView txtVent = null;
	private ImageView img_Header_Weather = null;
	private TextView txt_Temperatureconsigne = null;
	private TextView txt_Temperatureconsigne_dec = null;
	private TextView txt_consigneforced = null;
	private TextView txt_consigneforced_hhmm = null;
	private TextView txt_TemperatureIn = null;
	private TextView txt_TemperatureIn_dec = null;
	private ImageView img_Fleche = null;
	/**
	 * Drop-down list of the other programs. It stays hidden until rl_raw_prog is tapped, and its
	 * adapter is rebuilt by showQTCmode.
	 */
	private ListView listProg;
	private TextView txtvInfoMessage = null;
	private TextView txtvLblConsigne = null;
	private RelativeLayout rond_central = null;
	private LinearLayout ll_moins = null;
	private LinearLayout ll_plus = null;
	private LinearLayout ly_moins = null;
	private LinearLayout ly_plus = null;
	private RelativeLayout rl_ly_plus = null;
	private LinearLayout rlTin = null;
	private RelativeLayout rl_ly_moins = null;
	private TableRow tr_fusion_temp_centrale = null;
	private TableRow tr_fusion_temp = null;
	private RelativeLayout rltout = null;
	private RelativeLayout rlChauffe = null;
	private RelativeLayout rl_raw_prog = null;
	private ImageView img_chauffe = null;
	private ImageView imgvPictoConsigne = null;
	private RelativeLayout rlPlusMoins = null;
	protected String selectedProgName;
	
	private Double iTempMemo = 99.0;
	/**
	 * Backing list for listProg's adapter. showQTCmode clears and refills this same instance on
	 * each call.
	 */
	List<String> list = new ArrayList<String>();
	private boolean isFirst = true;
	/**
	 * Mirrors whether listProg is currently shown. A tap on rl_raw_prog toggles it, and picking an
	 * item resets it to false.
	 */
	private boolean bShowListprog = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		viewtoInflate = inflater.inflate(R.layout.view_actuellement2, container,false);
		
		// recup pointeurs elmt UI
		recupElmtUI();
		// Must come after recupElmtUI, since updateUI_Temp reads rl_raw_prog, txtvInfoMessage,
		// rlPlusMoins, rlChauffe and imgvPictoConsigne without null checks.
		updateUI_Temp(true);		

		// The screen works on its own copies of the current program index and name, so a choice in
		// the selector (which writes sselectedProgName_SCREEN) leaves the _flux values and
		// sselectedProgName as they were.
		QivivoApplication.indexProgEncours_screen = QivivoApplication.indexProgEncours_flux;
		QivivoApplication.sselectedProgName_SCREEN = QivivoApplication.sselectedProgName;
		

		// This visibility is provisional: showQTCmode two lines below sets rl_raw_prog again from
		// the program list and the thermostat type.
		if(QivivoApplication.dicoProgramme.size() > 0 || QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoSmartThermostat))
			rl_raw_prog.setVisibility(View.INVISIBLE);
		
		isFirst = true;
		showQTCmode(true);
		initEvent();
	
		return viewtoInflate;
	}

	/**
	 * Wires the fake spinner. The header row toggles the list, and choosing a row hides the list,
	 * shows the chosen name and lets HomeActivity apply it.
	 */
	private void initEvent() {
		if(rl_raw_prog != null)
			rl_raw_prog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listProg!=null)
					{
						if(bShowListprog){
							listProg.setVisibility(View.INVISIBLE);
							bShowListprog = false;
						}
						else{
							listProg.setVisibility(View.VISIBLE);
							// bringToFront draws the list above its siblings in the same parent,
							// so the opened list is not covered by the layout beneath it.
							listProg.bringToFront();
							bShowListprog = true;
						}
					}
					
				}
			});
		
		if(listProg != null)
			listProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					 listProg.setVisibility(View.INVISIBLE);
					 bShowListprog = false;
					// The row view is cast to TextView, which holds as long as the
					// R.layout.raw_prog_spinner_choix row used by the adapter is a TextView.
					TextView txtNewProg = (TextView)arg1;
					if(txtNewProg!=null)
					{
						String ss = txtNewProg.getText().toString();
						QivivoApplication.sselectedProgName_SCREEN = ss;
						if(txt_nomProg!=null)
							if(QivivoApplication.sselectedProgName_SCREEN!=null)
							txt_nomProg.setText(QivivoApplication.sselectedProgName_SCREEN);
					
						
						((HomeActivity)getActivity()).SetMesProgrammes();
					}
				}});
	}

	@SuppressLint("NewApi")
	public void updateUI_Temp(boolean bUpdate) {
		
		// The selector row is shown here only for QTC with at least one program; showQTCmode at
		// the end of this method decides it again.
		if(QivivoApplication.dicoProgramme.size() > 0 && QivivoApplication.isQTC())
			rl_raw_prog.setVisibility(View.VISIBLE);
		else
			rl_raw_prog.setVisibility(View.INVISIBLE);
			
	
		if(txt_consigneforced !=null && txt_consigneforced_hhmm !=null)
		{
			// The timing value is a count of minutes. For example 125 gives minute 5 and hour 2,
			// shown as "2h05 min"; the leading zero keeps two digits for minutes under 10.
			if(QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL)
			{
				txt_consigneforced.setVisibility(View.VISIBLE);
				txt_consigneforced_hhmm.setVisibility(View.VISIBLE);
					int minute = (int)(QivivoApplication.iManualTimingManuel_flux % 60);
					int hour = (int)(QivivoApplication.iManualTimingManuel_flux / 60);
					
					String s = (minute < 10) ? "0"+String.valueOf(minute) : String.valueOf(minute);
					
					if(txt_consigneforced_hhmm!=null)
					{
						txt_consigneforced_hhmm.setText(String.valueOf(hour) +"h"+s+" min");
						txt_consigneforced_hhmm.invalidate();
					}
				
				
			}
			
			else
			{
				txt_consigneforced.setVisibility(View.INVISIBLE);
				txt_consigneforced_hhmm.setVisibility(View.INVISIBLE);
			}
		}
			
		if(txt_TemperatureOut !=null)
		{
			txt_TemperatureOut.setText(String.valueOf(QivivoApplication.iTemperatureOUT) + "°");
			txt_TemperatureOut.invalidate();
		}
		// On QTC the message is pushed 330 dp down from its parent's top; otherwise the margin
		// from the layout is kept. An empty message removes the view with GONE, so it takes no
		// space.
		if(QivivoApplication.sInfoMessage.length() > 0)
		{
			txtvInfoMessage.setText(QivivoApplication.sInfoMessage);
			txtvInfoMessage.setVisibility(View.VISIBLE);
			
			if(QivivoApplication.isQTC()){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txtvInfoMessage.getLayoutParams();
		        
		        params.topMargin = (int)QivivoApplication.convertDpToPixel(330, getActivity());
		        txtvInfoMessage.setLayoutParams(params);
			}
		}
        else
        	txtvInfoMessage.setVisibility(View.GONE);

		if(txtVent !=null)
		{
			txtVent.setText(String.valueOf(QivivoApplication.iWind_speed));
			txtVent.invalidate();
		}
		
		
		if(img_Fleche!=null)
		{
			
			// The arrow is hidden for "var" or a zero speed, but the rotation below is still
			// applied, so it is ready once the arrow shows again.
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("var") || QivivoApplication.iWind_speed == 0)
			{
				img_Fleche.setVisibility(View.INVISIBLE);
			}
			else
			{
				img_Fleche.setVisibility(View.VISIBLE);	
			}
			
			
			// Each known code sets a fixed angle in 45-degree steps, e.g. "E" 0, "SE" 45, "S" 90,
			// "N" 270. "cloud" gets the same 90 as "S". Any other code keeps the previous
			// rotation.
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("cloud")) {img_Fleche.setRotation(90);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("N")) {img_Fleche.setRotation(270);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("NE")) {img_Fleche.setRotation(315);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("O")) {img_Fleche.setRotation(180);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("SE")) {img_Fleche.setRotation(45);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("S")) {img_Fleche.setRotation(90);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("SO")) {img_Fleche.setRotation(135);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("E")) {img_Fleche.setRotation(0);};
			if(QivivoApplication.sWind_direction.equalsIgnoreCase("NO")) {img_Fleche.setRotation(225);};
			img_Fleche.invalidate();
		}
	
		if(img_Header_Weather!=null)
		{
			// Each known weather code picks its icon. A value that matches none keeps whatever
			// drawable the view already had.
			if(QivivoApplication.sWheather.equalsIgnoreCase("cloud")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.cloud));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("fog")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.fog));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("rain")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.rain));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("soleil")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.sun));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("storm")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.storm));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("brightness")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.brightness));
				
			};
			if(QivivoApplication.sWheather.equalsIgnoreCase("snow")) 
			{
				img_Header_Weather.setImageDrawable(getResources().getDrawable(R.drawable.snow));
			};
			
			img_Header_Weather.invalidate();
		}
		

		if(txt_Temperatureconsigne !=null && txt_Temperatureconsigne_dec !=null)
		{
			if(QivivoApplication.isQTC())
			{
				// The set-point is split over two views. For 19.5 the first shows "19." and the
				// second "5°"; for 20.0 they show "20." and "0°", since a finite Double's text
				// always carries a dot.
				txt_Temperatureconsigne.setText(String.valueOf(QivivoApplication.iTemperatureCONSIGNE.intValue()) + ".");
				txt_Temperatureconsigne.invalidate();
				
				String sDec = String.valueOf(QivivoApplication.iTemperatureCONSIGNE);
				int decsep = sDec.indexOf(".");

				String to = sDec.substring(decsep+1);
				txt_Temperatureconsigne_dec.setText(to+"°");
				txt_Temperatureconsigne_dec.invalidate();
				
				txt_Temperatureconsigne.setTextSize(75);
				txt_Temperatureconsigne_dec.setVisibility(View.VISIBLE);
			}
			else
			{
				
				// Outside QTC the set-point view holds a state text instead of a number, and the
				// state also sets the color and picture. The central row is lifted 80 dp,
				// presumably to make room for that picture.
				txt_Temperatureconsigne.setText(QivivoApplication.textForState());
				txt_Temperatureconsigne.setTextSize(25);
				txt_Temperatureconsigne_dec.setVisibility(View.GONE);
				// This color reaches the plus and minus buttons too, but for non-QTC setCouleurIN
				// later in this method paints them again with the inside-temperature color.
				setCouleur(QivivoApplication.colorForState());
				
				
				imgvPictoConsigne.setImageResource(QivivoApplication.imageForState());
				
				RelativeLayout.LayoutParams paramsCenter = (RelativeLayout.LayoutParams) tr_fusion_temp_centrale.getLayoutParams();
		        paramsCenter.bottomMargin = (int)QivivoApplication.convertDpToPixel(80, getActivity());
		        tr_fusion_temp_centrale.setLayoutParams(paramsCenter);

				
			}
		}
		
		
		if(!QivivoApplication.isQTC())
		{
			if(txtvLblConsigne!=null)
				txtvLblConsigne.setVisibility(View.GONE);
		
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. With clipping off, a child can draw
			// past the 40 dp side and 15 dp top/bottom padding, such as a button enlarged while
			// pressed.
			RelativeLayout.LayoutParams paramsPlusMoins = new RelativeLayout.LayoutParams(-1, -2);
			paramsPlusMoins.topMargin = (int)QivivoApplication.convertDpToPixel(25, getActivity());
	        rlPlusMoins.setLayoutParams(paramsPlusMoins);
	        
	        int rl = (int)QivivoApplication.convertDpToPixel(40, getActivity());
		    int tb = (int)QivivoApplication.convertDpToPixel(15, getActivity());
	        rlPlusMoins.setClipToPadding(false);
	        rlPlusMoins.setClipChildren(false);
		    rlPlusMoins.setPadding(rl, tb, rl, tb);
	        
	        
		}
		else
			{
				imgvPictoConsigne.setVisibility(View.GONE);
			}
		
		// bManualControlTemp alone decides whether the plus/minus block is shown, whatever the
		// mode.
		if(!QivivoApplication.bManualControlTemp)
			rlPlusMoins.setVisibility(View.GONE);
		else
			rlPlusMoins.setVisibility(View.VISIBLE);
		
		if(txt_TemperatureIn !=null && txt_TemperatureIn_dec !=null)
		{
			txt_TemperatureIn.setText(String.valueOf(QivivoApplication.iTemperatureIN.intValue()) + ".");
			txt_TemperatureIn.invalidate();
			
			// Same whole/decimal split as the set-point: 21.3 gives "21." and "3°".
			String sDec = String.valueOf(QivivoApplication.iTemperatureIN);
			int decsep = sDec.indexOf(".");
			String to = sDec.substring(decsep+1);
			txt_TemperatureIn_dec.setText(to+"°");
			txt_TemperatureIn_dec.invalidate();

		}
		

		if(QivivoApplication.bHeatingStatus)
		{
			rlChauffe.setVisibility(View.VISIBLE);
		}
		
		else
		{
			
			rlChauffe.setVisibility(View.GONE);
		}
		
		// On QTC the set-point temperature picks the shared color through colForTemp, which also
		// recolors the plus and minus buttons via setCouleur.
		if(rond_central!=null && QivivoApplication.isQTC()){
		int colorMesure = QivivoApplication.colForTemp(QivivoApplication.iTemperatureCONSIGNE.floatValue());
			setCouleur(colorMesure);
		}
		
		if(rlTin!=null)
		{
			int colorMesure = QivivoApplication.colForTemp(QivivoApplication.iTemperatureIN.floatValue());
			setCouleurIN(colorMesure);
		}
		// Runs last, so the selector's visibility set here overrides the rl_raw_prog choice made
		// at the top of this method.
		showQTCmode(bUpdate);

		
		
	
	}
	
	/**
	 * Paints the inside-temperature block. Outside QTC it also repaints the plus and minus
	 * buttons, so there they follow the inside temperature rather than the state color. Each
	 * background must be a GradientDrawable, or the cast throws.
	 */
	private void setCouleurIN(int color)
	{
		if(rlTin!=null)
		{
			GradientDrawable bgShapeIN = (GradientDrawable)rlTin.getBackground();
			bgShapeIN.setColor(color);
			rlTin.invalidate();
			
		}
		if(!QivivoApplication.isQTC()){
			if(ll_moins!=null)
			{
				GradientDrawable bg_lll = (GradientDrawable)ll_moins.getBackground();
				bg_lll.setColor(color);
				ll_moins.invalidate();
			}
			if(ll_plus!=null)
			{
				GradientDrawable bg_lll = (GradientDrawable)ll_plus.getBackground();
				bg_lll.setColor(color);
				ll_plus.invalidate();
			}
		}
		
	}
	
	
	/**
	 * Rebuilds the selector list from every program except the one named in sselectedProgName,
	 * compared by its text. A choice sets sselectedProgName too (HomeActivity.SetMesProgrammes),
	 * so the _SCREEN copy, which a read of the service leaves as it was, takes no part.
	 */
	public void showQTCmode(boolean bShow)
	{
		// Records the flag given by the caller, whether or not the list is rebuilt.
		isFirst = bShow;
		boolean bLoadOK = false;
		 // M a j de la combo
		 if(QivivoApplication.dicoProgramme!=null && QivivoApplication.dicoProgramme.size() > 0)
		 {

			    list.clear();
				int i=0;
				// After the loop this holds the map index of the last program added to the list,
				// in the iteration order of dicoProgramme.values(), or 0 if none was added.
				QivivoApplication.indexToShow = 0;
				for(ProgQivivo prog : QivivoApplication.dicoProgramme.values())
				{
					
					
					if(prog.getsNom().equals(QivivoApplication.sselectedProgName))
					{

					}
					else
					{
						
						QivivoApplication.indexToShow = i;
						list.add(prog.getsNom());
					}bLoadOK =true;
					i++;	
				}
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(QivivoApplication.getAppContext(), R.layout.raw_prog_spinner_choix, list);
		        listProg.setDivider(new ColorDrawable(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray)));
		        listProg.setDividerHeight(1);
		        listProg.setAdapter(dataAdapter);
		        
		        // The row is shown only when at least one other program exists and the thermostat
		        // type is QivivoThermostatConnected. A map holding only the selected program
		        // leaves list empty and hides the row.
		        if(list!=null && list.size()> 0 && bLoadOK && QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoThermostatConnected))
		        {
		        	rl_raw_prog.setVisibility(View.VISIBLE);
		        	if(txt_nomProg!=null && QivivoApplication.sselectedProgName!=null)
		        		txt_nomProg.setText(QivivoApplication.sselectedProgName);
		        }
		        else
		        	rl_raw_prog.setVisibility(View.INVISIBLE);

		 }
		 else
		 {
			 rl_raw_prog.setVisibility(View.INVISIBLE);
		 }
		
	}
	
	/**
	 * Applies one color to the heating block, its image, the central circle and both buttons. The
	 * last three cast their background to GradientDrawable, so the layout must give them shape
	 * drawables.
	 */
	private void setCouleur(int color)
	{
		if(rlChauffe!=null)
		{
			rlChauffe.setBackgroundColor(color);
			rlChauffe.invalidate();
		}
		
		if(img_chauffe != null)
		{
			img_chauffe.setBackgroundColor(color);
			img_chauffe.invalidate();
		}
		
		if(rond_central!=null){
			GradientDrawable bg = (GradientDrawable)rond_central.getBackground();
			bg.setColor(color);
			rond_central.invalidate();
		}
		if(ll_moins!=null)
		{
			GradientDrawable bg_lll = (GradientDrawable)ll_moins.getBackground();
			bg_lll.setColor(color);
			ll_moins.invalidate();
		}
		if(ll_plus!=null)
		{
			GradientDrawable bg_lll = (GradientDrawable)ll_plus.getBackground();
			bg_lll.setColor(color);
			ll_plus.invalidate();
		}
	}

	

	private void recupElmtUI()
	{
		
		txtVent = (TextView)viewtoInflate.findViewById(R.id.txt_actuellement_vent_footer);
		txt_TemperatureOut = (TextView)viewtoInflate.findViewById(R.id.txt_actuellement_tempOut_footer);
		txt_Temperatureconsigne = (TextView)viewtoInflate.findViewById(R.id.txt_temp_consigne);
		txt_TemperatureIn = (TextView)viewtoInflate.findViewById(R.id.txt_temp_interieur);
		txt_Temperatureconsigne_dec = (TextView)viewtoInflate.findViewById(R.id.txt_temp_consigne_dec);
		txt_TemperatureIn_dec = (TextView)viewtoInflate.findViewById(R.id.txt_temp_interieur_dec);
		img_Header_Weather = (ImageView)viewtoInflate.findViewById(R.id.img_actuellement_meteo_footer);
		txtvLblConsigne = (TextView)viewtoInflate.findViewById(R.id.txtv_lbl_consigne);
		img_Fleche = (ImageView)viewtoInflate.findViewById(R.id.img_header_weather);
		rond_central = (RelativeLayout)viewtoInflate.findViewById(R.id.tr_middle_actuellement);
		rlPlusMoins = (RelativeLayout)viewtoInflate.findViewById(R.id.rl_plus_moins);
		
		rl_ly_moins = (RelativeLayout)viewtoInflate.findViewById(R.id.rl_middle_actuellement_moins);
		rl_ly_plus = (RelativeLayout)viewtoInflate.findViewById(R.id.rl_middle_actuellement_plus);
		
		ll_plus = (LinearLayout)viewtoInflate.findViewById(R.id.ll_plus);
		ll_moins = (LinearLayout)viewtoInflate.findViewById(R.id.ll_moins);
		
	
		  // Read once at setup and shared by both buttons. It is the declared width in the layout
		  // params at inflation time, in pixels, used to grow and restore both plus and minus.
		  final int w = ll_plus.getLayoutParams().width;
		  ll_plus.setOnTouchListener(new View.OnTouchListener() {

		      @Override
		      public boolean onTouch(View v, MotionEvent event) {

		    	  RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) ll_plus.getLayoutParams();
		    	  if(event.getAction() == MotionEvent.ACTION_DOWN){
					  // Growing by 30 px while moving the right and top margins by 15 (half of 30)
					  // keeps the button centered on the same point. Each press sends one step:
					  // QTC hands the view to setTemperature, other modes send +1.
					  lp.width = w+30;
		              lp.height = w+30;
					  lp.rightMargin=lp.rightMargin-15;
					  lp.topMargin=lp.topMargin-15;
					  ll_plus.setLayoutParams(lp);

					  HomeActivity a = (HomeActivity) getActivity();
					  if(QivivoApplication.isQTC())
					   a.setTemperature(v);
					  else
					   a.sendTemperatureChange(1);
					  

		    	  }
		    	  // Release, or a cancelled gesture, undoes exactly the press-down changes. Other
		    	  // actions leave the size as it is.
		    	  if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

		               lp.width = w;
		               lp.height = w;
		               lp.rightMargin = lp.rightMargin+15;
		               lp.topMargin=lp.topMargin+15;
		               ll_plus.setLayoutParams(lp);
		             }

		          // Returning true consumes the gesture, which is what lets the later UP or CANCEL
		          // reach this listener and restore the size.
		          return true;
		      }

		  });
		  
		  // Mirror of the plus button, anchored by its left margin instead of the right, and
		  // sending -1 outside QTC.
		  ll_moins.setOnTouchListener(new View.OnTouchListener() {

		      @Override
		      public boolean onTouch(View v, MotionEvent event) {

		    	  RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) ll_moins.getLayoutParams();
		    	  
		    	  if(event.getAction() == MotionEvent.ACTION_DOWN){
					  lp.width = w+30;
		              lp.height = w+30;
					  lp.leftMargin=lp.leftMargin-15;
					  lp.topMargin=lp.topMargin-15;
					  ll_moins.setLayoutParams(lp);

					  HomeActivity a = (HomeActivity) getActivity();
					  if(QivivoApplication.isQTC())
					   a.setTemperature(v);
					  else
					   a.sendTemperatureChange(-1);
					  
		    	  }
		    	  if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

		                lp.width = w;
		                lp.height = w;
		                lp.leftMargin = lp.leftMargin+15;
		                lp.topMargin=lp.topMargin+15;
		                ll_moins.setLayoutParams(lp);
		             }
		          return true;
		      }

		  });
		
		
		// These lookups come after the touch listeners, which reach the views only through fields
		// when an event fires, so the order within this method does not matter to them.
		rltout= (RelativeLayout)viewtoInflate.findViewById(R.id.allllllez);
		rlTin= (LinearLayout)viewtoInflate.findViewById(R.id.tr_middle_top_actuellement);
		rlChauffe = (RelativeLayout)viewtoInflate.findViewById(R.id.rl_actuellement_chauffe);
		img_chauffe = (ImageView)viewtoInflate.findViewById(R.id.img_chauffe);
		tr_fusion_temp = (TableRow)viewtoInflate.findViewById(R.id.tr_fusion_temp);
		tr_fusion_temp_centrale = (TableRow)viewtoInflate.findViewById(R.id.tr_fusion_temp_central);
		
		
		txt_consigneforced= (TextView)viewtoInflate.findViewById(R.id.txt_actuellement_consigne_forced);
		txt_consigneforced_hhmm= (TextView)viewtoInflate.findViewById(R.id.txt_actuellement_consigne_forced_HHmm);
		
		
		txt_nomProg= (TextView)viewtoInflate.findViewById(R.id.tatoo);
		listProg= (ListView)viewtoInflate.findViewById(R.id.liste_choix_prog_acceuil);
		
		rl_raw_prog= (RelativeLayout)viewtoInflate.findViewById(R.id.faux_spinner_mes_programmes_actuellement);
		imgvPictoConsigne = (ImageView)viewtoInflate.findViewById(R.id.imgv_picto_consigne);
		txtvInfoMessage = (TextView)viewtoInflate.findViewById(R.id.txtv_infoMessage);
	}
	
	/**
	 * Rebuilding runs only while the fragment is added to its activity. Hiding needs no such
	 * check, but it relies on recupElmtUI having already set rl_raw_prog.
	 */
	public void showSpinner(boolean bShow)
	{
		if(bShow)
		{
			if(isAdded())
				showQTCmode(true);
		}
		else
			rl_raw_prog.setVisibility(View.INVISIBLE);
	}

}
