/*
 * Runs an absence-period picker where twelve toggle buttons choose a departure and a return day
 * (two relative days or a date from a dialog) and a time slot of 6, 12 or 18 hours. The chosen
 * values live in static fields of QivivoApplication: setDate writes dateDepart, dateDepartHour,
 * dateRetour and dateRetourHour from keyed button tags, and initEtatBtnFromFlux fills them from
 * the server's gcFromDate and gcToDate. After each click, goAction runs
 * checkCompletudeAndUpdateAlerte, which sets the footer image and, once the return falls after the
 * departure, sends both instants to HomeActivity as yyyyMMddHHmm strings. It then runs
 * checkImpossible, which disables and deselects choices that would put the return at or before the
 * departure. onCreateView must find the buttons before any other step, because every later step
 * dereferences them.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class AbsenceFragment extends Fragment
{
	/**
	 * Values of the id_TypeDate tag; setDate compares them case-insensitively to pick which of the
	 * four static fields a click writes.
	 */
	private static final String DATE_DEPART_VALUE 	= "DATE_DEPART_VALUE";
	private static final String DATE_RETOUR_VALUE 	= "DATE_RETOUR_VALUE";
	private static final String TIME_DEPART_VALUE 	= "TIME_DEPART_VALUE";
	private static final String TIME_RETOUR_VALUE 	= "TIME_RETOUR_VALUE";
	private static final String				TAG 			= AbsenceFragment.class.getCanonicalName();

	/**
	 * Footer states passed to setEtatValiseLaunchIfOK: nothing chosen, partly chosen or
	 * contradictory, and fully chosen and consistent.
	 */
	private static int etat_rien 	= 0;
	private static int etat_incomplet = 1;
	private static int etat_complet 	= 2;

	/**
	 * The full format is for logs only, the short one is for the other-date button labels, and the
	 * compact one builds the strings sent to the server.
	 */
	private SimpleDateFormat formatDateComplet;
	private SimpleDateFormat formatDateBouton;
	private SimpleDateFormat formatDateXchServeur;

	private View 		viewtoInflate=null;

	private ImageView img_Footer_Absence=null;


	private Button btn_Depart_Demain=null;
	private Button btn_Depart_DeuxJours=null;
	private Button btn_Depart_AutreDate=null;
	private Button btn_Depart_Matin=null;
	private Button btn_Depart_ApresMidi=null;
	private Button btn_Depart_Soir=null;

	private Button btn_Retour_Demain=null;
	private Button btn_Retour_DeuxJours2=null;
	private Button btn_Retour_AutreDate=null;
	private Button btn_Retour_Matin=null;
	private Button btn_Retour_ApresMidi=null;
	private Button btn_Retour_Soir=null;
	
	/**
	 * Filled once by btnInliste with the twelve button references so that razAllValue can reset
	 * them in one loop.
	 */
	private List<Button> list_All_Btn = new ArrayList<Button>();

	private Date dateDepart1=null;
	private Date dateDepart2=null;
	private Date dateDepart3=null;
	
	/**
	 * Departure and return instants (midnight plus the slot hour), written by
	 * checkCompletudeAndUpdateAlerte and checkImpossible and read by setAbsence.
	 */
	private GregorianCalendar dateDepartFinal = null;
	private GregorianCalendar dateRetourFinal = null;


	/**
	 * Single listener shared by all twelve buttons, created in initEvent.
	 */
	private OnClickListener OCLbtn= null;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The order below matters: buttons are looked up before btnInliste copies their
		// references, initDateAndBouton sets the reference days and formats that
		// initEtatBtnFromFlux reads, and razAllValue clears selection first because
		// setSelectedDoUnSelect toggles rather than sets.
		viewtoInflate =inflater.inflate(R.layout.view_absence2, container, false);
		this.recupElmtUI();

		this.btnInliste();
		this.initDateAndBouton();
		this.initEvent();
		this.razAllValue();
		this.initEtatBtnFromFlux();
		// Runs last so that the enabled state reflects the selection just restored from the
		// server.
		checkImpossible();


		return viewtoInflate;
	}

	/**
	 * Clears selection and re-enables every button; it does not reset the other-date labels or the
	 * static date and hour fields.
	 */
	public void razAllValue()
	{

		Iterator<Button> it = list_All_Btn.iterator();
		while(it.hasNext())
		{
			Button btn = it.next();
			btn.setSelected(false);
			btn.setEnabled(true);
		}

	}
	
	/**
	 * Holds null for any button the layout lacks, since recupElmtUI stores whatever findViewById
	 * returned.
	 */
	private void btnInliste()
	{
		list_All_Btn.add(btn_Depart_Demain);
		list_All_Btn.add(btn_Depart_DeuxJours);
		list_All_Btn.add(btn_Depart_AutreDate);
		list_All_Btn.add(btn_Depart_Matin);	
		list_All_Btn.add(btn_Depart_ApresMidi);
		list_All_Btn.add(btn_Depart_Soir);
		list_All_Btn.add(btn_Retour_Demain);
		list_All_Btn.add(btn_Retour_DeuxJours2);
		list_All_Btn.add(btn_Retour_AutreDate);
		list_All_Btn.add(btn_Retour_Matin);
		list_All_Btn.add(btn_Retour_ApresMidi);
		list_All_Btn.add(btn_Retour_Soir);
	}
	
	/**
	 * Reset comes first because the toggle in setSelectedDoUnSelect would deselect a button that
	 * was already selected instead of selecting it.
	 */
	public void majEtatBtnFromFlux()
	{
		this.razAllValue();
		this.initEtatBtnFromFlux();
	}
	
	// Restores the button selection from the absence dates received from the server
	public void initEtatBtnFromFlux()
	{

		// Does nothing unless both server bounds are present, so a half-known absence leaves every
		// button unselected.
		if ( (QivivoApplication.gcFromDate!=null) && (QivivoApplication.gcToDate!=null))
		{
			// Strips the time so the comparison with the midnight reference days below can match
			// exactly, because compareTo compares instants.
			QivivoApplication.dateDepart= new GregorianCalendar( QivivoApplication.gcFromDate.get(Calendar.YEAR)
														,QivivoApplication.gcFromDate.get(Calendar.MONTH)
														,QivivoApplication.gcFromDate.get(Calendar.DAY_OF_MONTH),0,0);

			if(QivivoApplication.dateDepart.compareTo(QivivoApplication.calendarDemain)==0)
			{
				this.setSelectedDoUnSelect(btn_Depart_Demain, btn_Depart_DeuxJours, btn_Depart_AutreDate);
			}
			else
			{
				if(QivivoApplication.dateDepart.compareTo(QivivoApplication.calendarDeuxJours)==0)
				{
					this.setSelectedDoUnSelect(btn_Depart_DeuxJours, btn_Depart_Demain, btn_Depart_AutreDate);
				}
				else
				{
					this.setSelectedDoUnSelect(btn_Depart_AutreDate, btn_Depart_DeuxJours, btn_Depart_Demain);
					// Overwrites the label that setSelectedDoUnSelect just set with the server
					// date in the short format.
					btn_Depart_AutreDate.setText(formatDateBouton.format(QivivoApplication.gcFromDate.getTime()));
				}
			}
			// Keeps the raw server hour, so later steps add exactly this hour to midnight even
			// when it is not one of the three slots.
			QivivoApplication.dateDepartHour=QivivoApplication.gcFromDate.get(Calendar.HOUR_OF_DAY);
			// Only 6 and 12 are matched, so every other hour selects the evening button; for
			// example, a server hour of 9 shows as evening while dateDepartHour stays 9.
			if(QivivoApplication.dateDepartHour==6)
			{
				this.setSelectedDoUnSelect(btn_Depart_Matin, btn_Depart_ApresMidi, btn_Depart_Soir);
			}
			else
			{
				if(QivivoApplication.dateDepartHour==12)
				{
					this.setSelectedDoUnSelect(btn_Depart_ApresMidi, btn_Depart_Matin, btn_Depart_Soir);
				}
				else
				{
					this.setSelectedDoUnSelect(btn_Depart_Soir, btn_Depart_ApresMidi, btn_Depart_Matin);
				}
			}

			// Same mapping as for the departure: day stripped to midnight, then matched against
			// the two reference days, with the other-date button as the fallback.
			QivivoApplication.dateRetour=new GregorianCalendar( QivivoApplication.gcToDate.get(Calendar.YEAR)
					,QivivoApplication.gcToDate.get(Calendar.MONTH)
					,QivivoApplication.gcToDate.get(Calendar.DAY_OF_MONTH),0,0);
			if(QivivoApplication.dateRetour.compareTo(QivivoApplication.calendarDemain)==0)
			{
				this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
			}
			else
			{
				if(QivivoApplication.dateRetour.compareTo(QivivoApplication.calendarDeuxJours)==0)
				{
					this.setSelectedDoUnSelect(btn_Retour_DeuxJours2, btn_Retour_Demain, btn_Retour_AutreDate);
				}
				else
				{
					this.setSelectedDoUnSelect(btn_Retour_AutreDate, btn_Retour_DeuxJours2, btn_Retour_Demain);
					btn_Retour_AutreDate.setText(formatDateBouton.format(QivivoApplication.gcToDate.getTime()));
				}
			}
			// As for the departure, any hour other than 6 or 12 lands on the evening button.
			QivivoApplication.dateRetourHour=QivivoApplication.gcToDate.get(Calendar.HOUR_OF_DAY);
			if(QivivoApplication.dateRetourHour==6)
			{
				this.setSelectedDoUnSelect(btn_Retour_Matin, btn_Retour_ApresMidi, btn_Retour_Soir);
			}
			else
			{
				if(QivivoApplication.dateRetourHour==12)
				{
					this.setSelectedDoUnSelect(btn_Retour_ApresMidi, btn_Retour_Matin, btn_Retour_Soir);
				}
				else
				{
					this.setSelectedDoUnSelect(btn_Retour_Soir, btn_Retour_Matin, btn_Retour_ApresMidi);
				}
			}
		}

	}
	
	private void initDateAndBouton()
	{
		formatDateComplet 		=new SimpleDateFormat("dd MMM yyyy - HH:mm",Locale.FRANCE);
		formatDateBouton 		=new SimpleDateFormat("dd MMM yy",Locale.FRANCE);
		formatDateXchServeur	=new SimpleDateFormat("yyyyMMddHHmm",Locale.FRANCE);
		
		// The three-argument GregorianCalendar constructor yields midnight, so calendarDemain is
		// the current day at 00:00; if the current day is the 10th, calendarDeuxJours is the 11th
		// and calendarTroisJours the 12th.
		QivivoApplication.calendarToday=new GregorianCalendar();
		QivivoApplication.calendarDemain=new GregorianCalendar(QivivoApplication.calendarToday.get(Calendar.YEAR)
															  ,QivivoApplication.calendarToday.get(Calendar.MONTH)
															  ,QivivoApplication.calendarToday.get(Calendar.DAY_OF_MONTH));
		QivivoApplication.calendarDeuxJours=new GregorianCalendar(QivivoApplication.calendarToday.get(Calendar.YEAR)
																 ,QivivoApplication.calendarToday.get(Calendar.MONTH)
																 ,QivivoApplication.calendarToday.get(Calendar.DAY_OF_MONTH));
		// Adding to DAY_OF_YEAR lets Calendar roll over month and year ends.
		QivivoApplication.calendarDeuxJours.add(Calendar.DAY_OF_YEAR,1);

		QivivoApplication.calendarTroisJours=new GregorianCalendar(QivivoApplication.calendarToday.get(Calendar.YEAR)
																  ,QivivoApplication.calendarToday.get(Calendar.MONTH)
																  ,QivivoApplication.calendarToday.get(Calendar.DAY_OF_MONTH));
		QivivoApplication.calendarTroisJours.add(Calendar.DAY_OF_YEAR,2);

		// Both minimums refer to the same calendar object, so a change made through one is seen
		// through the other.
		QivivoApplication.Date_depart_Min = QivivoApplication.calendarTroisJours;
		QivivoApplication.Date_retour_Min = QivivoApplication.calendarTroisJours;

		
		// Each date button carries the shared calendar object itself, so setDate stores that same
		// reference in dateDepart or dateRetour, and the equals checks in checkImpossible can
		// match it.
		btn_Depart_Demain.setTag(R.id.id_TypeDate, DATE_DEPART_VALUE);
		btn_Depart_Demain.setTag(R.id.id_value, QivivoApplication.calendarDemain);

		btn_Depart_DeuxJours.setTag(R.id.id_TypeDate, DATE_DEPART_VALUE);
		btn_Depart_DeuxJours.setTag(R.id.id_value, QivivoApplication.calendarDeuxJours);

		// Slot tags are boxed Integers of 6, 12 and 18 that setDate casts back; the other-date
		// buttons get no keyed tags at all.
		btn_Depart_Matin.setTag(R.id.id_TypeDate, TIME_DEPART_VALUE);
		btn_Depart_Matin.setTag(R.id.id_value, 6);

		btn_Depart_ApresMidi.setTag(R.id.id_TypeDate, TIME_DEPART_VALUE);
		btn_Depart_ApresMidi.setTag(R.id.id_value, 12);

		btn_Depart_Soir.setTag(R.id.id_TypeDate, TIME_DEPART_VALUE);
		btn_Depart_Soir.setTag(R.id.id_value, 18);

		btn_Retour_Demain.setTag(R.id.id_TypeDate, DATE_RETOUR_VALUE);
		btn_Retour_Demain.setTag(R.id.id_value, QivivoApplication.calendarDemain);

		btn_Retour_DeuxJours2.setTag(R.id.id_TypeDate, DATE_RETOUR_VALUE);
		btn_Retour_DeuxJours2.setTag(R.id.id_value, QivivoApplication.calendarDeuxJours);

		btn_Retour_Matin.setTag(R.id.id_TypeDate, TIME_RETOUR_VALUE);
		btn_Retour_Matin.setTag(R.id.id_value, 6);

		btn_Retour_ApresMidi.setTag(R.id.id_TypeDate, TIME_RETOUR_VALUE);
		btn_Retour_ApresMidi.setTag(R.id.id_value, 12);

		btn_Retour_Soir.setTag(R.id.id_TypeDate, TIME_RETOUR_VALUE);
		btn_Retour_Soir.setTag(R.id.id_value, 18);

	}
			
	/**
	 * Sorts the current choice into one of three footer states; only the complete state sends the
	 * absence.
	 */
	public void checkCompletudeAndUpdateAlerte()
	{	
		// Complete needs both days and both hours, with an hour counting as set only when above
		// zero.
		if( ( QivivoApplication.dateDepart != null && QivivoApplication.dateDepartHour>0 ) && ( QivivoApplication.dateRetour != null && QivivoApplication.dateRetourHour>0 ) )
		{
			// Works on clones because dateDepart and dateRetour are often the very calendars
			// tagged on the buttons; adding hours to them in place would shift those reference
			// days.
			this.dateDepartFinal = (GregorianCalendar) QivivoApplication.dateDepart.clone();
			dateDepartFinal.add(Calendar.HOUR_OF_DAY ,QivivoApplication.dateDepartHour);
			this.dateRetourFinal = (GregorianCalendar) QivivoApplication.dateRetour.clone();
			dateRetourFinal.add(Calendar.HOUR_OF_DAY ,QivivoApplication.dateRetourHour);
			
			Logger.debug(TAG, " dateDepartFinal = " +formatDateComplet.format(dateDepartFinal.getTime()));
			Logger.debug(TAG, " dateRetourFinal = " +formatDateComplet.format(dateRetourFinal.getTime()));

			// Strictly after, so equal instants count as incomplete; for example, a departure and
			// a return on the same day, both at 12, give incomplete.
			if(this.dateRetourFinal.after(this.dateDepartFinal))
			{
				Logger.debug(TAG, " SELECT DATE COMPLET and OK.../...");

				this.setEtatValiseLaunchIfOK(etat_complet);
			}
			else
			{
				Logger.debug(TAG, " SELECT DATE INCOMPLET ");

				this.setEtatValiseLaunchIfOK(etat_incomplet);
			}
		}
		else if( QivivoApplication.dateDepart == null && QivivoApplication.dateDepartHour==0  
				&& QivivoApplication.dateRetour == null && QivivoApplication.dateRetourHour==0)
		{
			this.setEtatValiseLaunchIfOK(etat_rien);
		}
		else if( ( QivivoApplication.dateDepart != null || QivivoApplication.dateDepartHour>0 )  
				||( QivivoApplication.dateRetour != null || QivivoApplication.dateRetourHour>0) )
		{
			this.setEtatValiseLaunchIfOK(etat_incomplet);
		}
	}

	/**
	 * Does nothing when the footer image was not found, and that includes not sending the absence.
	 */
	private void setEtatValiseLaunchIfOK(final int iEtat)
	{
		if(img_Footer_Absence!=null)
		{
			if(iEtat==etat_complet)
			{
				img_Footer_Absence.setImageDrawable(HomeActivity.drawAbsenceComplet);	
				// Depends on dateDepartFinal and dateRetourFinal, which
				// checkCompletudeAndUpdateAlerte sets just before it calls this method.
				this.setAbsence();		
			}
			else
			{
				if(iEtat==etat_rien)
				{
					img_Footer_Absence.setImageDrawable(HomeActivity.drawAbsenceSelect);
				}
				else
				{
					if(iEtat==etat_incomplet)
					{
						img_Footer_Absence.setImageDrawable(HomeActivity.drawAbsenceIncomplet);
					}
				}
			}

		}
	}

	// Disables the choices that would put the return before the departure
	public void checkImpossible()
	{

		if(QivivoApplication.dateDepart != null)
		{
			// Re-enables the three return days first so that the constraints below are rebuilt
			// from the current departure rather than piling up on earlier clicks.
			btn_Retour_Demain.setEnabled(true);
			btn_Retour_DeuxJours2.setEnabled(true);
			btn_Retour_AutreDate.setEnabled(true);

			// An evening departure on a reference day leaves no later slot that day, so a return
			// on that day is disabled; a selected one is toggled off and dateRetour is cleared.
			if(QivivoApplication.dateDepartHour>=18)
			{
				if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDemain) )
				{
					if(btn_Retour_Demain.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
						QivivoApplication.dateRetour=null;
					}
					btn_Retour_Demain.setEnabled(false);
				}

				if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDeuxJours) )
				{
					if(btn_Retour_Demain.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
						QivivoApplication.dateRetour=null;
					}

					btn_Retour_Demain.setEnabled(false);

					if(btn_Retour_DeuxJours2.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_DeuxJours2, btn_Retour_Demain, btn_Retour_AutreDate);
						QivivoApplication.dateRetour=null;
					}
					btn_Retour_DeuxJours2.setEnabled(false);
				}				
			}

			// Any departure after the first reference day rules out returning on it; for example,
			// a departure on calendarDeuxJours disables the first return button.
			if(QivivoApplication.dateDepart.after(QivivoApplication.calendarDemain))
			{
				if(btn_Retour_Demain.isSelected())
				{
					this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
					QivivoApplication.dateRetour=null;
				}
				btn_Retour_Demain.setEnabled(false);
			}

			if(QivivoApplication.dateDepart.after(QivivoApplication.calendarDeuxJours))
			{
				if(btn_Retour_DeuxJours2.isSelected())
				{
					this.setSelectedDoUnSelect(btn_Retour_DeuxJours2, btn_Retour_Demain, btn_Retour_AutreDate);
					QivivoApplication.dateRetour=null;
				}
				btn_Retour_DeuxJours2.setEnabled(false);
			}

		}

		// The mirror rule for the departure days: a return on a reference day disables departure
		// choices that could come after it.
		if(QivivoApplication.dateRetour != null)
		{
			if(QivivoApplication.dateRetour.equals(QivivoApplication.calendarDeuxJours))
			{
				if(btn_Depart_AutreDate.isSelected())
				{
					this.setSelectedDoUnSelect(btn_Depart_AutreDate, btn_Depart_Demain, btn_Depart_DeuxJours);
					QivivoApplication.dateDepart=null;
				}
				btn_Depart_AutreDate.setEnabled(false);
			}
			else
			{
				if(QivivoApplication.dateRetour.equals(QivivoApplication.calendarDemain))
				{
					if(btn_Depart_AutreDate.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Depart_AutreDate, btn_Depart_Demain, btn_Depart_DeuxJours);
						QivivoApplication.dateDepart=null;
					}
					// The button is disabled before its selection check; setSelectedDoUnSelect
					// still toggles a disabled button, so the deselection below still happens.
					btn_Depart_DeuxJours.setEnabled(false);

					if(btn_Depart_DeuxJours.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Depart_DeuxJours, btn_Depart_AutreDate, btn_Depart_Demain);
						QivivoApplication.dateDepart=null;
					}
					btn_Depart_AutreDate.setEnabled(false);
				}
				else
				{
					// A return beyond both reference days leaves every departure day possible, so
					// all three are re-enabled.
					if(QivivoApplication.dateRetour.after(QivivoApplication.calendarDeuxJours))
					{
						btn_Depart_Demain.setEnabled(true);
						btn_Depart_DeuxJours.setEnabled(true);
						btn_Depart_AutreDate.setEnabled(true);
					}
				}
			}
		}
		
		// Rebuilds the return slots from scratch whenever the departure day and hour are known.
		if((QivivoApplication.dateDepartHour>0) && (QivivoApplication.dateDepart != null))
		{
			btn_Retour_Matin.setEnabled(true);
			btn_Retour_ApresMidi.setEnabled(true);
			btn_Retour_Soir.setEnabled(true);

			// On a same-day absence, each return slot at or before the departure hour is disabled;
			// for example, a departure at 12 disables morning and afternoon and leaves evening.
			if(QivivoApplication.dateDepart.equals(QivivoApplication.dateRetour) )
			{
				if(QivivoApplication.dateDepartHour>=6)
				{
					if(btn_Retour_Matin.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Matin, btn_Retour_ApresMidi, btn_Retour_Soir);
					}
					btn_Retour_Matin.setEnabled(false);
				}

				if(QivivoApplication.dateDepartHour>=12)
				{
					if(btn_Retour_ApresMidi.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_ApresMidi, btn_Retour_Matin, btn_Retour_Soir);
					}
					btn_Retour_ApresMidi.setEnabled(false);
				}

				// An evening departure leaves no slot on the same day, so the return day is also
				// dropped when it is a reference day.
				if(QivivoApplication.dateDepartHour>=18)
				{
					if(btn_Retour_Soir.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Soir, btn_Retour_Matin, btn_Retour_ApresMidi);
					}
					btn_Retour_Soir.setEnabled(false);

					if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDemain) && btn_Retour_Demain.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
						btn_Retour_Demain.setEnabled(false);
					}

					if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDeuxJours) && btn_Retour_DeuxJours2.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_DeuxJours2, btn_Retour_Demain, btn_Retour_AutreDate);
						btn_Retour_DeuxJours2.setEnabled(false);
					}				
				}
			}
			else
			{
				// Departure on the first reference day in the evening with a return already set
				// rules out returning that same first day.
				if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDemain) 
						&& QivivoApplication.dateRetour!=null && QivivoApplication.dateDepartHour>=18)
				{
					if(btn_Retour_Demain.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);
						QivivoApplication.dateRetour=null;
					}
					btn_Retour_Demain.setEnabled(false);
				}
				else
				{
					if(QivivoApplication.dateDepart.equals(QivivoApplication.calendarDeuxJours) 
							&& QivivoApplication.dateRetour!=null && QivivoApplication.dateDepartHour>=18)
					{}
				}
			}
		}

		// Last check on the full instants: when the departure is at or after the return, the whole
		// return side is wiped.
		if(QivivoApplication.dateDepart != null && QivivoApplication.dateDepartHour>0 
				&& QivivoApplication.dateRetour != null && QivivoApplication.dateRetourHour>0)
		{
			this.dateDepartFinal = (GregorianCalendar) QivivoApplication.dateDepart.clone();
			dateDepartFinal.add(Calendar.HOUR_OF_DAY ,QivivoApplication.dateDepartHour);
			this.dateRetourFinal = (GregorianCalendar) QivivoApplication.dateRetour.clone();
			dateRetourFinal.add(Calendar.HOUR_OF_DAY ,QivivoApplication.dateRetourHour);
			
			Logger.debug(TAG, " dateDepartFinal = " +formatDateComplet.format(dateDepartFinal.getTime()));
			Logger.debug(TAG, " dateRetourFinal = " +formatDateComplet.format(dateRetourFinal.getTime()));

			// Example: departure on calendarDemain at 18 and return on the same day at 12 gives
			// 18:00 after 12:00, so the return day, slot and label are reset and dateRetourHour
			// goes back to 0.
			if(this.dateDepartFinal.after(this.dateRetourFinal)||this.dateDepartFinal.equals(this.dateRetourFinal))
			{			
				btn_Retour_Demain.setEnabled(true);
				btn_Retour_DeuxJours2.setEnabled(true);
				btn_Retour_AutreDate.setEnabled(true);
				btn_Retour_Demain.setSelected(false);
				btn_Retour_DeuxJours2.setSelected(false);
				btn_Retour_AutreDate.setSelected(false);
				
				btn_Retour_AutreDate.setText(getResources().getString(R.string.Autre_date));
				
				QivivoApplication.dateRetour =  null;
				
				btn_Retour_Matin.setEnabled(true);
				btn_Retour_ApresMidi.setEnabled(true);
				btn_Retour_Soir.setEnabled(true);
				btn_Retour_Matin.setSelected(false);
				btn_Retour_ApresMidi.setSelected(false);
				btn_Retour_Soir.setSelected(false);
				QivivoApplication.dateRetourHour = 0;
			}
		}

		// With one side empty there is nothing to clash with, so its opposite date buttons are all
		// re-enabled and earlier disables do not persist.
		if(QivivoApplication.dateRetour == null)
		{
			btn_Depart_Demain.setEnabled(true);
			btn_Depart_DeuxJours.setEnabled(true);
			btn_Depart_AutreDate.setEnabled(true);
		}

		if(QivivoApplication.dateDepart == null)
		{
			btn_Retour_Demain.setEnabled(true);
			btn_Retour_DeuxJours2.setEnabled(true);
			btn_Retour_AutreDate.setEnabled(true);
		}	
	}

	/**
	 * The compact format yields twelve digits ending in hours and minutes; a departure at 18 ends
	 * in 1800. The keys come from string resources and the pair goes to HomeActivity.
	 */
	private void setAbsence()
	{
		String sFromDate = formatDateXchServeur.format(dateDepartFinal.getTime());
		Logger.debug(TAG, " sFromDate="+ formatDateComplet.format(dateDepartFinal.getTime()));
		String sToDate = formatDateXchServeur.format(dateRetourFinal.getTime());
		Logger.debug(TAG, " sToDate="+ formatDateComplet.format(dateRetourFinal.getTime()));

		((HomeActivity) getActivity()).setAbsence(new BasicNameValuePair(getString(R.string.TAG_prog_absence_fromdate), sFromDate) ,
				new BasicNameValuePair(getString(R.string.TAG_prog_absence_todate), sToDate) );
	}

	/**
	 * Dispatches on the clicked id: each day or slot button toggles within its group of three, and
	 * then setDate records the result.
	 */
	private void goAction(final View view)
	{

		if(view.getId()==R.id.btn_absence_dep_demain_va2)
		{			
			this.setSelectedDoUnSelect(btn_Depart_Demain, btn_Depart_DeuxJours, btn_Depart_AutreDate);
			this.setDate(view);
		}
		else
		{
			if(view.getId()==R.id.btn_absence_dep_deux_jours_va2)
			{
				this.setSelectedDoUnSelect(btn_Depart_DeuxJours, btn_Depart_Demain, btn_Depart_AutreDate);
				this.setDate(view);
			}
			else
			{
				if(view.getId()==R.id.btn_absence_dep_autreDate_va2)
				{
					// A second tap on the other-date button clears the departure date; a first tap
					// opens the date dialog in HomeActivity, which supplies the date later.
					if(view.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Depart_AutreDate, btn_Depart_DeuxJours, btn_Depart_Demain);
						QivivoApplication.dateDepart=null;
						this.checkCompletudeAndUpdateAlerte();
						this.checkImpossible();
					}
					else
					{
						((HomeActivity) getActivity()).showDialogDTPStart();
					}
					
				}
				else
				{
					if(view.getId()==R.id.btn_absence_dep_matin_va2)
					{
						this.setSelectedDoUnSelect(btn_Depart_Matin, btn_Depart_ApresMidi, btn_Depart_Soir);
						this.setDate(view);
					}	
					else
					{
						if(view.getId()==R.id.btn_absence_dep_apresmidi_va2)
						{
							this.setSelectedDoUnSelect(btn_Depart_ApresMidi, btn_Depart_Matin, btn_Depart_Soir);
							this.setDate(view);
						}	
						else
						{
							if(view.getId()==R.id.btn_absence_dep_soir_va2)
							{
								this.setSelectedDoUnSelect(btn_Depart_Soir, btn_Depart_ApresMidi, btn_Depart_Matin);
								this.setDate(view);
							}	
						}
					}
				}
			}
		}
		
		// The return group is checked independently of the departure chain above; an id matches at
		// most one group.
		if(view.getId()==R.id.btn_absence_ret_demain_va2)
		{
			this.setSelectedDoUnSelect(btn_Retour_Demain, btn_Retour_DeuxJours2, btn_Retour_AutreDate);

			// A return tomorrow leaves the morning slot out: a chosen morning is given up, hour
			// and all.
			if(btn_Retour_Demain.isSelected())
			{
				if(btn_Retour_Matin.isSelected())
				{
					this.setSelectedDoUnSelect(btn_Retour_Matin, btn_Retour_ApresMidi, btn_Retour_Soir);
					this.setDate(btn_Retour_Matin);
				}
				btn_Retour_Matin.setEnabled(false);
			}
			else
			{
				btn_Retour_Matin.setEnabled(true);
			}
				
			// Called after the morning handling so that the return day is stored from the button's
			// new selection state.
			this.setDate(view);
		}
		else
		{
			if(view.getId()==R.id.btn_absence_ret_deux_jours_va2)
			{
				this.setSelectedDoUnSelect(btn_Retour_DeuxJours2, btn_Retour_Demain, btn_Retour_AutreDate);
				this.setDate(view);
			}
			else
			{
				if(view.getId()==R.id.btn_absence_ret_autreDate_va2)
				{
					// Same two-tap behaviour as the departure other-date button, using the return
					// dialog and clearing dateRetour.
					if(view.isSelected())
					{
						this.setSelectedDoUnSelect(btn_Retour_AutreDate, btn_Retour_Demain, btn_Retour_DeuxJours2);
						QivivoApplication.dateRetour=null;
						this.checkCompletudeAndUpdateAlerte();
						this.checkImpossible();
					}
					else
					{
						((HomeActivity) getActivity()).showDialogDTPRetour();
					}
				}
				else
				{
					if(view.getId()==R.id.btn_absence_ret_matin_va2)
					{
						this.setSelectedDoUnSelect(btn_Retour_Matin, btn_Retour_ApresMidi, btn_Retour_Soir);
						this.setDate(view);
					}	
					else
					{
						if(view.getId()==R.id.btn_absence_ret_apresmidi_va2)
						{
							this.setSelectedDoUnSelect(btn_Retour_ApresMidi, btn_Retour_Matin, btn_Retour_Soir);
							this.setDate(view);
						}	
						else
						{
							if(view.getId()==R.id.btn_absence_ret_soir_va2)
							{
								this.setSelectedDoUnSelect(btn_Retour_Soir, btn_Retour_ApresMidi, btn_Retour_Matin);
								this.setDate(view);
							}	
						}
					}
				}
			}
		}

		// Other-date clicks either already ran the completeness check or only opened a dialog, so
		// they skip it here; checkImpossible runs for every click.
		if ( ! (view.getId()==R.id.btn_absence_ret_autreDate_va2 || view.getId()==R.id.btn_absence_dep_autreDate_va2 ) )
		{
			this.checkCompletudeAndUpdateAlerte();
		}
		
		this.checkImpossible();
	}
	
	/**
	 * Uses the keyed tags set in initDateAndBouton; the other-date buttons have none,
	 * String.valueOf turns the missing tag into the text "null", no branch matches, and the method
	 * only logs.
	 */
	private void setDate(final View view)
	{
		if(String.valueOf(view.getTag(R.id.id_TypeDate)).equalsIgnoreCase(DATE_DEPART_VALUE))
		{
			// A value is stored only when the button is both selected and enabled; otherwise the
			// field is cleared to null or 0, so a toggled-off button always removes its value.
			if((view.isSelected() && view.isEnabled()))
			{				
				QivivoApplication.dateDepart=(GregorianCalendar) view.getTag(R.id.id_value);
			}
			else
			{
				QivivoApplication.dateDepart=null;
			}
		}

		if(String.valueOf(view.getTag(R.id.id_TypeDate)).equalsIgnoreCase(TIME_DEPART_VALUE))
		{
			if((view.isSelected() && view.isEnabled()))
			{
				// Unboxes the Integer tag; the only values tagged are 6, 12 and 18.
				QivivoApplication.dateDepartHour=(Integer) view.getTag(R.id.id_value);
			}
			else
			{
				QivivoApplication.dateDepartHour=0;
			}
		}

		if(String.valueOf(view.getTag(R.id.id_TypeDate)).equalsIgnoreCase(DATE_RETOUR_VALUE))
		{
			if((view.isSelected() && view.isEnabled()))
			{
				QivivoApplication.dateRetour=(GregorianCalendar) view.getTag(R.id.id_value);
			}
			else
			{
				QivivoApplication.dateRetour=null;

			}
		}
		
		if(String.valueOf(view.getTag(R.id.id_TypeDate)).equalsIgnoreCase(TIME_RETOUR_VALUE))
		{
			if((view.isSelected() && view.isEnabled()))
			{
				QivivoApplication.dateRetourHour=(Integer) view.getTag(R.id.id_value);
			}
			else
			{
				QivivoApplication.dateRetourHour=0;

			}
		}

		Logger.debug(TAG, "dateDepart      :"+( QivivoApplication.dateDepart!=null?formatDateComplet.format(QivivoApplication.dateDepart.getTime()):" ")+"  Hour  :"+QivivoApplication.dateDepartHour);
		Logger.debug(TAG, "dateRetour      :"+( QivivoApplication.dateRetour!=null?formatDateComplet.format(QivivoApplication.dateRetour.getTime()):" ")+"  Hour  :"+QivivoApplication.dateRetourHour);
	}

	/**
	 * Looks up the three buttons by id in the inflated view and delegates to the Button overload;
	 * it does nothing before onCreateView has run.
	 */
	public void setSelectedDoUnSelect(final int id_btn_ToSelect, final int id_btn_toUnselect1, final int id_btn_toUnselect2)
	{
		if (viewtoInflate != null)
		{
			final Button btn_ToSelect 	 = (Button) viewtoInflate.findViewById(id_btn_ToSelect);
			final Button btn_toUnselect1 = (Button) viewtoInflate.findViewById(id_btn_toUnselect1);
			final Button btn_toUnselect2 = (Button) viewtoInflate.findViewById(id_btn_toUnselect2);
			setSelectedDoUnSelect(btn_ToSelect, btn_toUnselect1, btn_toUnselect2);
		}
	}


	// Toggles the first button; when it becomes selected, the two others are unselected
	public void setSelectedDoUnSelect(final Button btn_ToSelect,  final Button btn_toUnselect1,  final Button btn_toUnselect2)
	{

		// A null first button makes the call do nothing; null buttons to unselect are skipped one
		// by one.
		if (btn_ToSelect != null)
		{
			if (btn_ToSelect.isSelected())
			{
				btn_ToSelect.setSelected(false);
				Logger.e(TAG, "SELECTION : " + btn_ToSelect.getId() );
				// Deselecting an other-date button puts its label back to the fixed text "Autre
				// Date".
				if (btn_ToSelect.getId() == R.id.btn_absence_dep_autreDate_va2 || btn_ToSelect.getId() == R.id.btn_absence_ret_autreDate_va2)
				{
					btn_ToSelect.setText("Autre Date");
				}
				btn_ToSelect.invalidate();	
			}
			else
			{
				btn_ToSelect.setSelected(true);
				// Selecting an other-date button shows the current date for its side when one is
				// known; otherwise the label is left unchanged.
				if (btn_ToSelect.getId() == R.id.btn_absence_dep_autreDate_va2 && QivivoApplication.dateDepart != null)
				{
						btn_ToSelect.setText(formatDateBouton.format(QivivoApplication.dateDepart.getTime()));
				}
				if (btn_ToSelect.getId() == R.id.btn_absence_ret_autreDate_va2 && QivivoApplication.dateRetour != null)
				{
						btn_ToSelect.setText(formatDateBouton.format(QivivoApplication.dateRetour.getTime()));
				}
				btn_ToSelect.invalidate();
				// The other two buttons of the group are cleared only when the first becomes
				// selected, so toggling it off leaves them as they were.
				if (btn_toUnselect1 != null)
				{
					btn_toUnselect1.setSelected(false);
					if (btn_toUnselect1.getId() == R.id.btn_absence_dep_autreDate_va2 || btn_toUnselect1.getId() == R.id.btn_absence_ret_autreDate_va2)
					{
						btn_toUnselect1.setText("Autre Date");
					}
					btn_toUnselect1.invalidate();
				}
				if (btn_toUnselect2 != null)
				{
					btn_toUnselect2.setSelected(false);
					if (btn_toUnselect2.getId() == R.id.btn_absence_dep_autreDate_va2 || btn_toUnselect2.getId() == R.id.btn_absence_ret_autreDate_va2)
					{
						btn_toUnselect2.setText("Autre Date");
					}
					btn_toUnselect2.invalidate();
				}
			}
		}
	}

	private void initEvent()
	{

		// One listener serves every button, and goAction tells them apart by id.
		OCLbtn= new OnClickListener()
		{	
			@Override
			public void onClick(final View view)
			{
				goAction(view);
			}
		};

		// Buttons missing from the layout are skipped, so they get no listener.
		if(btn_Depart_Demain!=null)
		{
			btn_Depart_Demain.setOnClickListener(OCLbtn);
		}

		if(btn_Depart_DeuxJours!=null)
		{
			btn_Depart_DeuxJours.setOnClickListener(OCLbtn);
		}

		if(btn_Depart_AutreDate!=null)
		{
			btn_Depart_AutreDate.setOnClickListener(OCLbtn);
		}
		
		if(btn_Depart_Matin!=null)
		{
			btn_Depart_Matin.setOnClickListener(OCLbtn);
		}
		
		if(btn_Depart_ApresMidi!=null)
		{
			btn_Depart_ApresMidi.setOnClickListener(OCLbtn);
		}
		
		if(btn_Depart_Soir!=null)
		{
			btn_Depart_Soir.setOnClickListener(OCLbtn);
		}
		

		if(btn_Retour_Demain!=null)
		{
			btn_Retour_Demain.setOnClickListener(OCLbtn);
		}

		if(btn_Retour_DeuxJours2!=null)
		{
			btn_Retour_DeuxJours2.setOnClickListener(OCLbtn);
		}

		if(btn_Retour_AutreDate!=null)
		{
			btn_Retour_AutreDate.setOnClickListener(OCLbtn);
		}
		
		if(btn_Retour_Matin!=null)
		{
			btn_Retour_Matin.setOnClickListener(OCLbtn);
		}
		
		if(btn_Retour_ApresMidi!=null)
		{
			btn_Retour_ApresMidi.setOnClickListener(OCLbtn);
		}
		
		if(btn_Retour_Soir!=null)
		{
			btn_Retour_Soir.setOnClickListener(OCLbtn);
		}
	}

	private void recupElmtUI()
	{
		btn_Depart_Demain 		= (Button) viewtoInflate.findViewById(R.id.btn_absence_dep_demain_va2);
		if(btn_Depart_Demain!=null)
		{
			// Plain setTag without a key, separate from the keyed id_TypeDate and id_value tags
			// that setDate reads.
			btn_Depart_Demain.setTag(dateDepart1);
		}

		// The day buttons get an unkeyed tag from dateDepart1 to dateDepart3, with the return
		// buttons reusing the same three fields.
		btn_Depart_DeuxJours	= (Button)viewtoInflate.findViewById(R.id.btn_absence_dep_deux_jours_va2);
		if(btn_Depart_DeuxJours!=null)
		{
			btn_Depart_DeuxJours.setTag(dateDepart2);
		}

		btn_Depart_AutreDate	= (Button)viewtoInflate.findViewById(R.id.btn_absence_dep_autreDate_va2);
		if(btn_Depart_AutreDate!=null)
		{
			btn_Depart_AutreDate.setTag(dateDepart3);
		}
		
		btn_Depart_Matin= (Button) viewtoInflate.findViewById(R.id.btn_absence_dep_matin_va2);
		
		btn_Depart_ApresMidi= (Button) viewtoInflate.findViewById(R.id.btn_absence_dep_apresmidi_va2);
		
		btn_Depart_Soir= (Button) viewtoInflate.findViewById(R.id.btn_absence_dep_soir_va2);
		

		btn_Retour_Demain 		= (Button) viewtoInflate.findViewById(R.id.btn_absence_ret_demain_va2);
		if(btn_Retour_Demain!=null)
		{
			btn_Retour_Demain.setTag(dateDepart1);
		}

		btn_Retour_DeuxJours2	= (Button)viewtoInflate.findViewById(R.id.btn_absence_ret_deux_jours_va2);
		if(btn_Retour_DeuxJours2!=null)
		{
			btn_Retour_DeuxJours2.setTag(dateDepart2);
		}

		btn_Retour_AutreDate	= (Button)viewtoInflate.findViewById(R.id.btn_absence_ret_autreDate_va2);
		if(btn_Retour_AutreDate!=null)
		{
			btn_Retour_AutreDate.setTag(dateDepart3);
		}
		
		
		btn_Retour_Matin= (Button) viewtoInflate.findViewById(R.id.btn_absence_ret_matin_va2);
		
		btn_Retour_ApresMidi= (Button) viewtoInflate.findViewById(R.id.btn_absence_ret_apresmidi_va2);
		
		btn_Retour_Soir= (Button) viewtoInflate.findViewById(R.id.btn_absence_ret_soir_va2);
		// May be null if the layout lacks it; setEtatValiseLaunchIfOK checks for this before every
		// update.
		img_Footer_Absence = (ImageView) viewtoInflate.findViewById(R.id.img_Footer_Absence);
		
		

	}

	/**
	 * Stores the chosen return date as the unkeyed tag on the other-date button; the keyed tags
	 * that setDate reads stay untouched.
	 */
	public void setDateSelectRetour()
	{
		if (QivivoApplication.dateRetour != null)
		{
			btn_Retour_AutreDate.setTag(QivivoApplication.dateRetour);
		}
	}

	/**
	 * The departure counterpart: it only tags the other-date button when dateDepart is already
	 * set.
	 */
	public void setDateSelectDepart()
	{
		if (QivivoApplication.dateDepart != null)
		{
			btn_Depart_AutreDate.setTag(QivivoApplication.dateDepart);
		}
	} 
}
