/*
 * Shows and edits one vacation period kept in shared application state. The departure and return
 * calendars are QivivoApplication.dateDepart and dateRetour, and the has_vacances_encours flag
 * decides whether the screen can be edited. onCreateView inflates the layout, looks up its views,
 * wires the click handlers, writes the dates and times into the texts, and then sets up the button
 * and the enabled state. Clicks on a date or a time open pickers on the host HomeActivity. The
 * button checks the period before passing it to HomeActivity.SetMesVacances. updateDate and initUI
 * are public and read the shared state again on every call, so calling them again redraws the
 * current values.
 */
package com.solravo.qivivo.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MesVacancesFragment extends Fragment {

	/*********************************************************************************************/
	private static final String TAG = MesVacancesFragment.class.getCanonicalName();
	/*********************************************************************************************/

	// variable
	private View viewtoInflate = null;
	/**
	 * Views of the departure block. actionEnable repaints all of them, and the calendar icon, date
	 * text and time text also carry click handlers.
	 */
	private LinearLayout ly_titre_depart;
	private RelativeLayout rl_titre_depart_marge;
	private TextView txt_depart;
	private LinearLayout ly_depart;
	private ImageView img_calendrier_depart = null;
	private TextView txt_date_depart_vacances = null;
	private TextView txt_heure_depart_vacances = null;
	private RelativeLayout rl_img_calendrier_depart;
	private TextView txt_a_depart;
	private RelativeLayout rl_depart_marge_droite;

	/**
	 * Views of the return block, which mirror the departure block one for one so that actionEnable
	 * can paint both the same way.
	 */
	private LinearLayout ly_titre_retour;
	private RelativeLayout rl_titre_retour_marge;

	private TextView txt_retour;

	private LinearLayout ly_retour;
	private ImageView img_calendrier_retour = null;
	private TextView txt_date_retour_vacances = null;
	private TextView txt_heure_retour_vacances = null;
	private RelativeLayout rl_img_calendrier_retour;
	private TextView txt_a_retour;
	private RelativeLayout rl_retour_marge_droite;

	/**
	 * One button for both actions: with no vacation running it validates a new period, and during
	 * a vacation it cancels the running one. initUI restyles it from has_vacances_encours.
	 */
	private Button btn_valider_annuler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself. The four calls below must stay in this order: each later step reads
		// the view fields that recupElmtUI fills, and updateDate uses the text views without null
		// checks.
		viewtoInflate = inflater.inflate(R.layout.vu_mes_vacances, container, false);

		// Recup des elmt graphique
		recupElmtUI();

		// initialisation des evenements
		initEvent();

		// Initialisation de la date
		updateDate();

		// initialisation du bouton selon la sate du flag
		initUI();

		return viewtoInflate;
	}

	/**
	 * Reads has_vacances_encours on every call, so it can be called again after the flag changes
	 * to bring the button and the editable state back in line with it.
	 */
	public void initUI() {
		if (btn_valider_annuler != null) {
			// A running vacation shows "Annuler" in light green on the shaped background and locks
			// the date and time fields. Otherwise the button shows "Valider" in white on light
			// green and the fields stay editable.
			if (QivivoApplication.has_vacances_encours == true) {
				// TODO: vérifier les couleurs de la date grise
				btn_valider_annuler.setText(QivivoApplication.getAppContext().getString(R.string.Annuler));
				btn_valider_annuler.setTextColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_vert_clair));
				btn_valider_annuler.setBackgroundResource(R.drawable.shape_btn_valider);
				actionEnable(false);
			} else {
				btn_valider_annuler.setText(QivivoApplication.getAppContext().getString(R.string.Valider));
				btn_valider_annuler.setTextColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				btn_valider_annuler.setBackgroundResource(R.color.qivivo_vert_clair);
				actionEnable(true);
			}
		}
	}

	/**
	 * Each handler casts getActivity() to HomeActivity, so this fragment must be hosted by
	 * HomeActivity or a click throws ClassCastException. A view that the layout lacks is skipped
	 * without error.
	 */
	private void initEvent() {
		// The departure icon and the departure date text open the same start date picker, so
		// either one can be tapped.
		if (img_calendrier_depart != null) {
			img_calendrier_depart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPStart();
				}
			});
		}
		if (txt_date_depart_vacances != null) {
			txt_date_depart_vacances.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPStart();
				}
			});
		}
		// The return icon and the return date text share the return date picker in the same way.
		if (img_calendrier_retour != null) {
			img_calendrier_retour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPRetour();
				}
			});
		}
		if (txt_date_retour_vacances != null) {
			txt_date_retour_vacances.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPRetour();
				}
			});
		}
		// The time texts open separate hour pickers, so the date and the time of each bound are
		// chosen one after the other.
		if (txt_heure_depart_vacances != null) {
			txt_heure_depart_vacances.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPStartHeure();
				}
			});
		}
		if (txt_heure_retour_vacances != null) {
			txt_heure_retour_vacances.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((HomeActivity) getActivity()).showDialogDTPRetourHeure();
				}
			});
		}
		if (btn_valider_annuler != null) {
			btn_valider_annuler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the milliseconds on both bounds lets equals() and the comparisons
					// below depend only on the picked fields, and not on leftover milliseconds
					// from when each calendar was created.
					QivivoApplication.dateDepart.set(Calendar.MILLISECOND, 0);
					QivivoApplication.dateRetour.set(Calendar.MILLISECOND, 0);
					// si la date départ est < ou = maintenant (sauf pour annuler des vacances en cours)
					GregorianCalendar maintenant = new GregorianCalendar();
					// A new period must start in the future, so a departure equal to or earlier
					// than now is refused. When cancelling a running vacation this check is
					// skipped, because that departure is normally already past. Example: now 10:00
					// and departure today at 09:30 with no vacation running gives the alert.
					if (!QivivoApplication.has_vacances_encours && (QivivoApplication.dateDepart.equals(maintenant) || //
							QivivoApplication.dateDepart.before(maintenant))) {
						/*
						 * L'utilisateur ne peut pas partir avant la date du jour
						 */
						AlertDialog.Builder alertConfirmSuppVacances = new AlertDialog.Builder(MesVacancesFragment.this.getActivity());
						alertConfirmSuppVacances.setIcon(R.drawable.picto_menu_alerte);
						alertConfirmSuppVacances.setMessage(QivivoApplication.getAppContext().getString(R.string.msg_DateRetourSuppDateDepart));
						alertConfirmSuppVacances.setNeutralButton(R.string.OK, QivivoApplication.oclRien);
						alertConfirmSuppVacances.setCancelable(true);
						alertConfirmSuppVacances.show();
					}
					// sinon si date retour < ou = date départ
					else if (QivivoApplication.dateDepart.after(QivivoApplication.dateRetour) || //
							QivivoApplication.dateDepart.equals(QivivoApplication.dateRetour)) {
						/* L'utilisateur ne peut pas revenir avant la date de départ */
						AlertDialog.Builder alertConfirmSuppVacances = new AlertDialog.Builder(MesVacancesFragment.this.getActivity());
						// Reached when the return is not strictly after the departure, which is
						// checked on both validate and cancel. Example: departure on 10/07 at
						// 08:00 and return on 10/07 at 08:00 are equal and give the alert; with a
						// return of 08:01 the call goes on to SetMesVacances.
						alertConfirmSuppVacances.setIcon(R.drawable.picto_menu_alerte);
						alertConfirmSuppVacances.setMessage(QivivoApplication.getAppContext().getString(R.string.msg_DateRetourSuppDateDepart));
						alertConfirmSuppVacances.setNeutralButton(R.string.OK, QivivoApplication.oclRien);
						alertConfirmSuppVacances.setCancelable(true);
						alertConfirmSuppVacances.show();
					} else {
						((HomeActivity) getActivity()).SetMesVacances(btn_valider_annuler);
					}
				}
			});
		}

	}

	/** app desactivation
	 * @param isToEnable pass to false to disable the fragment action
	 */
	protected void actionEnable(boolean isToEnable) {
		// Disabled views stop delivering clicks, so no picker can open while a vacation is
		// running.
		if (img_calendrier_depart != null) img_calendrier_depart.setEnabled(isToEnable);
		if (txt_date_depart_vacances != null) txt_date_depart_vacances.setEnabled(isToEnable);
		if (img_calendrier_retour != null) img_calendrier_retour.setEnabled(isToEnable);
		if (txt_date_retour_vacances != null) txt_date_retour_vacances.setEnabled(isToEnable);
		if (txt_heure_depart_vacances != null) txt_heure_depart_vacances.setEnabled(isToEnable);
		if (txt_heure_retour_vacances != null) txt_heure_retour_vacances.setEnabled(isToEnable);

		/*couleur Element depart*/
		if (ly_depart != null && ly_retour != null && txt_depart != null && txt_retour != null) {
			// si on active le fragment
			if (isToEnable == true) {
				// Enabling paints every departure and return view in qivivo_grisv2, and disabling
				// (the branch below) paints them in qivivo_blanc.
				ly_titre_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_titre_depart_marge.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				txt_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				ly_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));

				img_calendrier_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				txt_a_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_img_calendrier_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_depart_marge_droite.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));

				ly_titre_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_titre_retour_marge.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));

				txt_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));

				ly_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				img_calendrier_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				txt_a_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_img_calendrier_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
				rl_retour_marge_droite.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_grisv2));
			} else {
				ly_titre_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_titre_depart_marge.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				txt_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				ly_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));

				img_calendrier_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				txt_a_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_img_calendrier_depart.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_depart_marge_droite.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));

				ly_titre_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_titre_retour_marge.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));

				txt_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));

				ly_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				img_calendrier_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				txt_a_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_img_calendrier_retour.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				rl_retour_marge_droite.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));

			}
		}
	}

	/**
	 * Must run after viewtoInflate is inflated, since every lookup goes through it. Each cast
	 * assumes the widget type that vu_mes_vacances declares for that id.
	 */
	private void recupElmtUI() {
		ly_titre_depart = (LinearLayout) viewtoInflate.findViewById(R.id.ly_calendrier_vacances_depar_titre_mvf);
		rl_titre_depart_marge = (RelativeLayout) viewtoInflate.findViewById(R.id.rl1_calendrier_vacances_depar_titre_mvf);
		txt_depart = (TextView) viewtoInflate.findViewById(R.id.txt_depart_titre_mvf);
		ly_depart = (LinearLayout) viewtoInflate.findViewById(R.id.ly_calendrier_vacances_depart_mvf);
		img_calendrier_depart = (ImageView) viewtoInflate.findViewById(R.id.img_calendrier_vacances_depart_mvf);
		rl_img_calendrier_depart = (RelativeLayout) viewtoInflate.findViewById(R.id.rl2_calendrier_vacances_depart_mvf);
		txt_date_depart_vacances = (TextView) viewtoInflate.findViewById(R.id.txt_calendrier_vacances_depart_mvf);
		txt_heure_depart_vacances = (TextView) viewtoInflate.findViewById(R.id.txt_calendrier_heure_vacances_depart_mvf);
		txt_a_depart = (TextView) viewtoInflate.findViewById(R.id.txt_a_depart);
		rl_depart_marge_droite = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_depart_marge_droite);

		ly_titre_retour = (LinearLayout) viewtoInflate.findViewById(R.id.ly_calendrier_vacances_Retour_titre_mvf);
		rl_titre_retour_marge = (RelativeLayout) viewtoInflate.findViewById(R.id.rl1_calendrier_vacances_Retour_titre_mvf);
		txt_retour = (TextView) viewtoInflate.findViewById(R.id.txt_retour_titre_mvf);
		ly_retour = (LinearLayout) viewtoInflate.findViewById(R.id.rl_calendrier_vacances_retour_mvf);
		img_calendrier_retour = (ImageView) viewtoInflate.findViewById(R.id.img_calendrier_vacances_retour_mvf);
		rl_img_calendrier_retour = (RelativeLayout) viewtoInflate.findViewById(R.id.rl2_calendrier_vacances_retour_mvf);
		txt_date_retour_vacances = (TextView) viewtoInflate.findViewById(R.id.txt_calendrier_vacances_retour_mvf);
		txt_heure_retour_vacances = (TextView) viewtoInflate.findViewById(R.id.txt_calendrier_heure_vacances_retour_mvf);
		txt_a_retour = (TextView) viewtoInflate.findViewById(R.id.txt_a_retour);
		rl_retour_marge_droite = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_retour_marge_droite);

		btn_valider_annuler = (Button) viewtoInflate.findViewById(R.id.btn_vu_prog_temp_valider_annuler);
	}

	public void updateDate() {
		// Dates are shown day/month/year with French locale. The same formatter serves both
		// bounds.
		SimpleDateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyy", Locale.FRENCH);
		if (QivivoApplication.dateDepart != null) {
			Logger.debug(TAG, "*** > date debut SET  : " + formatDateJour.format(QivivoApplication.dateDepart.getTime()));
		}

		if (QivivoApplication.dateDepart != null) {
			txt_date_depart_vacances.setText(formatDateJour.format(QivivoApplication.dateDepart.getTime()));

			// Hours and minutes are padded to two digits by hand. Example: 7 h and 5 min give "7"
			// and "5", which become "07:05", while 14 h 30 stays "14:30".
			String sHeures = String.valueOf(QivivoApplication.dateDepart.get(Calendar.HOUR_OF_DAY));
			String sMinutes = String.valueOf(QivivoApplication.dateDepart.get(Calendar.MINUTE));

			txt_heure_depart_vacances.setText((sHeures.length() == 1 ? "0" + sHeures : sHeures) + ":" + (sMinutes.length() == 1 ? "0" + sMinutes : sMinutes));
		}
		// A null calendar leaves its texts as the layout set them, so either bound can be shown
		// alone.
		if (QivivoApplication.dateRetour != null) {
			txt_date_retour_vacances.setText(formatDateJour.format(QivivoApplication.dateRetour.getTime()));

			String sHeures = String.valueOf(QivivoApplication.dateRetour.get(Calendar.HOUR_OF_DAY));
			String sMinutes = String.valueOf(QivivoApplication.dateRetour.get(Calendar.MINUTE));

			txt_heure_retour_vacances.setText((sHeures.length() == 1 ? "0" + sHeures : sHeures) + ":" + (sMinutes.length() == 1 ? "0" + sMinutes : sMinutes));
		}

	}

}
