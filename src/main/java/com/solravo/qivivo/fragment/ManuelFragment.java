package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;

/** 
* @ClassName:  ManuelFragment 
* @Description:   gère un fragment pour le sous menu
*/
public class ManuelFragment extends Fragment {
	
	private View viewtoInflate=null;
	
	private ImageView img_Plus_Temp=null;
	private ImageView img_Moins_Temp=null;
	private ImageView img_Plus_Timing=null;
	private ImageView img_Moins_Timing=null;
	
	private TextView	txt_Temperature=null;
	private TextView	txt_Timing_heure=null;
	private TextView	txt_Timing_Min=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viewtoInflate = inflater.inflate(R.layout.view_manuel2, container, false);
		
		// Each time the view is created, the manual temperature restarts from the current setpoint
		// and the timer from 150 minutes (2h30), so earlier edits in this screen are lost.
		QivivoApplication.iManualTemperature = QivivoApplication.iTemperatureCONSIGNE;
		QivivoApplication.iManualTimingManuel = 150d;
		
		//récup des éléments
		this.recupElmtUI();
		//Init des events
		this.initEvent();
		//mise à jour UI
		this.updateUI();
		
		return viewtoInflate;
	}
	
	
	
	/**
	* @Title: 		updateUI 
	* @Description: Mise à jour UI complète
	 */
	public void updateUI(){
		this.updateUI_Temp();
		this.updateUI_Timing();
	}
	
//	=== INTERFACE ====/

	/**
	* @Title: 		initEvent 
	* @Description: Initialisaiton des clic listener
	 */
	private void initEvent(){
		
		if (img_Plus_Temp != null){
			img_Plus_Temp.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addTemperature( QivivoApplication.iTemperatureStep );
				}
			});
		}
		
		
		if (img_Moins_Temp != null){
			img_Moins_Temp.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addTemperature( -QivivoApplication.iTemperatureStep);
				}
			});
		}
		
		
		if (img_Plus_Timing != null){
			img_Plus_Timing.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addTiming( QivivoApplication.iTime_step );
				}
			});
		}
		
		
		if (img_Moins_Timing != null){
			img_Moins_Timing.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addTiming( -QivivoApplication.iTime_step);
				}
			});
		}
		
	}
	
	/**
	 * 
	* @Title: 		addTiming 
	* @Description: Modif du timer manuel
	* @Parameters:  @param mins
	 */
	protected void addTiming(int mins) {
		// The step is added first and then clamped to [iMinTiming, iMaxTiming]. The min check runs
		// last, so it wins if the min is above the max.
		QivivoApplication.iManualTimingManuel = QivivoApplication.iManualTimingManuel+mins;
		if (QivivoApplication.iManualTimingManuel > QivivoApplication.iMaxTiming)
			QivivoApplication.iManualTimingManuel = QivivoApplication.iMaxTiming;
		
		if (QivivoApplication.iManualTimingManuel  < QivivoApplication.iMinTiming)
			QivivoApplication.iManualTimingManuel = QivivoApplication.iMinTiming;
		
		updateUI_Timing();
	}
	
	/**
	 * 
	* @Title: 		addTemperature 
	* @Description: Gestion de la température manuelle
	* @Parameters:  @param degres 
	 */
	private void addTemperature(double degres) {
		// The result is clamped the same way as the timer, and the minimum bound is applied last.
		QivivoApplication.iManualTemperature = QivivoApplication.iManualTemperature+degres;
		if (QivivoApplication.iManualTemperature > QivivoApplication.iMaxTemperature)
			QivivoApplication.iManualTemperature = QivivoApplication.iMaxTemperature;
		
		if (QivivoApplication.iManualTemperature < QivivoApplication.iMinTemperature)
			QivivoApplication.iManualTemperature = QivivoApplication.iMinTemperature;
		
		updateUI_Temp();
	}

	
	/**
	* @Title: 		updateUI_Temp 
	* @Description: mise à jour de la température dans le contexte de l'UI 
	 */
	private void updateUI_Temp(){
		if (txt_Temperature != null){
			txt_Temperature.setText(""+QivivoApplication.iManualTemperature+"°");
			txt_Temperature.invalidate();
		}
	}
	
	
	/**
	* @Title: 		updateUI_Timing 
	* @Description: mise à jour du timing dans le contexte de l'UI
	 */
	private void updateUI_Timing(){
		// The timer is a double in minutes. For example, 150 gives 150 % 60 = 30 minutes and (int)
		// 2.5 = 2 hours. Any fractional minutes are dropped.
		int minute = (int) (QivivoApplication.iManualTimingManuel % 60);
		int hour = (int) (QivivoApplication.iManualTimingManuel / 60);
		
		if (txt_Timing_heure != null){
			txt_Timing_heure.setText(String.valueOf(hour)+"h");
			txt_Timing_heure.invalidate();
		}
		
		if (txt_Timing_Min != null){
			// Minutes below 10 are zero-padded, so 5 minutes shows as "05".
			txt_Timing_Min.setText(minute<10?"0"+String.valueOf(minute):String.valueOf(minute));
			txt_Timing_Min.invalidate();
		}
	}
	
	
	/**
	* @Title: 		recupElmtUI 
	* @Description: Ranger les éléments de l'UI dans des variables privées
	 */
	private void recupElmtUI(){
		
		// findViewById returns null when an id is missing from the layout. The null checks in
		// initEvent and the update methods then skip that control.
		this.txt_Temperature = (TextView) viewtoInflate.findViewById(R.id.txt_sub_jarriveShow_temperature);
		
		this.img_Plus_Temp = (ImageView) viewtoInflate.findViewById(R.id.img_sub_manuel_PlusTemp);
		this.img_Moins_Temp= (ImageView) viewtoInflate.findViewById(R.id.img_sub_manuel_MoinsTemp);
		
		this.txt_Timing_heure = (TextView) viewtoInflate.findViewById(R.id.txt_sub_manuelShow_timing_heure);
		this.txt_Timing_Min = (TextView) viewtoInflate.findViewById(R.id.txt_sub_manuelShow_timing_min);
		
		this.img_Plus_Timing = (ImageView) viewtoInflate.findViewById(R.id.img_sub_manuel_PlusTiming);
		this.img_Moins_Timing = (ImageView) viewtoInflate.findViewById(R.id.img_sub_manuel_MoinsTiming);
	}
	
	
}
