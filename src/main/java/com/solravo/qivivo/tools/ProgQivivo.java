/*
 * Holds one named programme with a day string and an id, plus a public map from string keys to
 * lists of RawTimingProg time entries.
 */
package com.solravo.qivivo.tools;

import java.util.HashMap;
import java.util.List;

public class ProgQivivo{
	
	String sDay = "";
	String sNomProgramme = "";
	/**
	 * Boxed, but getId unboxes it. The two-argument constructor keeps it at 0 from this
	 * initializer.
	 */
	Integer id = 0;
	
	/**
	 * Public and mutable, so callers fill it directly; it starts empty.
	 */
	public  HashMap<String, List<RawTimingProg> > MapProg= new HashMap<String, List<RawTimingProg> >();
	
	public ProgQivivo() {
		super();
		
		sDay = "";
		sNomProgramme = "";
		id =0;
	}

	public ProgQivivo(String _sDay, String _sLabel) {
		super();
		sDay = _sDay;
		sNomProgramme = _sLabel;
		
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getsDay() {
		return sDay;
	}
	public void setsDay(String sDay) {
		this.sDay = sDay;
	}
	public String getsNom() {
		return sNomProgramme;
	}
	public void setsNom(String sNom) {
		this.sNomProgramme = sNom;
	}
}
