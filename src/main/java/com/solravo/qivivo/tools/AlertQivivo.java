/*
 * A plain holder for an alert's code and label, both set once by the constructor.
 */
package com.solravo.qivivo.tools;

/**
 * One alert of the data feed: its code and the label shown to the user.
 */
public class AlertQivivo {

	private String sCode = "";
	private String sLabel = "";

	public AlertQivivo(String sCode_p, String sLabel_p) {
		this.sCode = sCode_p;
		this.sLabel = sLabel_p;
	}

	public String getsLabel() {
		return sLabel;
	}
}
