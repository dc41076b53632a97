package com.solravo.qivivo.tools;

/**
 * One program step: a time and a temperature key. Both are kept exactly as given and never parsed.
 */
public class RawTimingProg {
	String sHeure = "";
	String sKeyTemperature = "";

	/**
	 * Both fields default to empty strings.
	 */
	public RawTimingProg() {
		super();
		this.sHeure = "";
		this.sKeyTemperature = "";
	}

	/**
	 * @param sHeure
	 * @param sKeyTemperature
	 */
	public RawTimingProg(String sHeure, String sKeyTemperature) {
		super();
		this.sHeure = sHeure;
		this.sKeyTemperature = sKeyTemperature;
	}

	/**
	 * @return the sHeure
	 */
	public String getsHeure() {
		return sHeure;
	}

	/**
	 * @param sHeure
	 *            the sHeure to set
	 */
	public void setsHeure(String sHeure) {
		this.sHeure = sHeure;
	}

	/**
	 * @return the sKeyTemperature
	 */
	public String getsKeyTemperature() {
		return sKeyTemperature;
	}

	/**
	 * @param sKeyTemperature
	 *            the sKeyTemperature to set
	 */
	public void setsKeyTemperature(String sKeyTemperature) {
		this.sKeyTemperature = sKeyTemperature;
	}

}
