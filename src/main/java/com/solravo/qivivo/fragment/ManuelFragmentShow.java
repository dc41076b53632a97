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
import com.solravo.qivivo.activity.HomeActivity;

/** 
* @ClassName: ManuelFragmentShow 
* @Description:   gère un fragment pour le sous sous menu
* Différent d'avec le ManuelFragment, on l'utilise juste et sert à montrer les valeurs actuelles.
*/
public class ManuelFragmentShow extends Fragment {
	
	private ImageView imgChauffBaisse;
	private TextView txtChauffBaisse;
	
	private View viewtoInflate=null;
	private TextView	txt_Temperature=null;
	private TextView	txt_Timing_heure=null;
	private TextView	txt_Timing_Min=null;
	
	boolean isCreation = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Read-only view with no listeners. It shows the manual values that ManuelFragment left in
		// QivivoApplication.
		viewtoInflate = inflater.inflate(R.layout.view_manuel_show, container, false);
		
		//récup des éléments de l'interface
		this.recupElmtUI();
		//mise à jour l'UI
		this.updateUI();
		
		return viewtoInflate;
	}
	
	
	
	/**
	* @Title: 		updateUI 
	* @Description: mise à jour de l'UI entière
	 */
	public void  updateUI(){
		this.updateUI_Temp();
		this.updateUI_Timing();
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
		
		// The indicator is changed only when both the image and its label exist.
		if ((imgChauffBaisse!=null)&& (txtChauffBaisse != null)){

			// Compares the indoor temperature with the setpoint, not with the displayed manual
			// value. When they are equal, it shows "en baisse".
			if (QivivoApplication.iTemperatureIN<QivivoApplication.iTemperatureCONSIGNE){
				imgChauffBaisse.setImageDrawable(HomeActivity.drawTempEnChauff);
				// getString needs the fragment attached to an activity, so the public updateUI
				// must not be called after detach.
				txtChauffBaisse.setText(getString(R.string.En_chauffe));
			}
			else {
				imgChauffBaisse.setImageDrawable(HomeActivity.drawTempEnBaisse);
				txtChauffBaisse.setText(getString(R.string.En_baisse));
			}

			imgChauffBaisse.invalidate();
			txtChauffBaisse.invalidate();
		}
		
	}
	
	
	/**
	* @Title: 		updateUI_Timing 
	* @Description: mise à jour du timing dans le contexte de l'UI
	 */
	private void updateUI_Timing(){
	// Same split as in ManuelFragment: 150 minutes gives 2h and 30.
	int minute = (int) (QivivoApplication.iManualTimingManuel % 60);
		int hour = (int) (QivivoApplication.iManualTimingManuel / 60);
		
		if (txt_Timing_heure != null){
			txt_Timing_heure.setText(String.valueOf(hour)+"h");
			txt_Timing_heure.invalidate();
		}
		
		if (txt_Timing_Min != null){
			// Minutes below 10 are zero-padded, so 65 minutes shows "1h" and "05".
			txt_Timing_Min.setText( (minute<10?"0"+String.valueOf(minute):String.valueOf(minute)));
			txt_Timing_Min.invalidate();
		}
	}
	
	
	/**
	* @Title: 		recupElmtUI 
	* @Description: Ranger les éléments de l'UI dans des variables privées
	 */
	private void recupElmtUI(){
		this.imgChauffBaisse= (ImageView) viewtoInflate.findViewById(R.id.img_sub_en_chauffe);
		this.txtChauffBaisse= (TextView) viewtoInflate.findViewById(R.id.txt_Chauffe_baisse);
		this.txt_Temperature = (TextView) viewtoInflate.findViewById(R.id.txt_sub_jarriveShow_temperature);
		this.txt_Timing_heure = (TextView) viewtoInflate.findViewById(R.id.txt_sub_manuelShow_timing_heure);
		this.txt_Timing_Min = (TextView) viewtoInflate.findViewById(R.id.txt_sub_manuelShow_timing_min);
	}
	
	
}
