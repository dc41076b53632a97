package com.solravo.qivivo.tools;

/**
 * Login credentials plus the session data returned by the server. Every field starts as an empty
 * string.
 */
public class UserInfo {

	private String sUserName = "", sUserID = "", sUserHouseID = "", sServeurURL = "", sToken = "", sPswD = "";

	/**
	 * Used at login time. The ID, house ID, server URL and token stay empty until upDateUserInfo
	 * fills them.
	 */
	public UserInfo(String sUserName_p, String sPassWord_p) {
		this.sUserName = sUserName_p;
		this.sUserID = "";
		this.sUserHouseID = "";
		this.sServeurURL = "";
		this.sToken = "";
		this.sPswD = sPassWord_p;
	}

	public UserInfo(String sUserName_p, String sUserID_p, String sUserHouseID_p, String sServeurURL_p, String sToken_p,
			String sPassWord_p) {
		super();

		this.sUserName = sUserName_p;
		this.sUserID = sUserID_p;
		this.sUserHouseID = sUserHouseID_p;
		this.sServeurURL = sServeurURL_p;
		this.sToken = sToken_p;
		this.sPswD = sPassWord_p;
	}

	/**
	 * Replaces only the session fields. The name and password are left untouched.
	 */
	public void upDateUserInfo(String sUserID_p, String sUserHouseID_p, String sServeurURL_p, String sToken_p) {

		this.sUserID = sUserID_p;
		this.sUserHouseID = sUserHouseID_p;
		this.sServeurURL = sServeurURL_p;
		this.sToken = sToken_p;

	}

	/**
	 * @return the sUserName
	 */
	public String getsUserName() {
		return sUserName;
	}

	/**
	 * @param userName
	 *            the sUserName to set
	 */
	public void setsUserName(String userName) {
		sUserName = userName;
	}

	/**
	 * @return the sUserID
	 */
	public String getsUserID() {
		return sUserID;
	}

	/**
	 * @param sUserID
	 *            the sUserID to set
	 */
	public void setsUserID(String sUserID) {
		this.sUserID = sUserID;
	}

	/**
	 * @return the sUserHouseID
	 */
	public String getsUserHouseID() {
		return sUserHouseID;
	}

	/**
	 * @param sUserHouseID
	 *            the sUserHouseID to set
	 */
	public void setsUserHouseID(String sUserHouseID) {
		this.sUserHouseID = sUserHouseID;
	}

	/**
	 * @return the sServeurURL
	 */
	public String getsServeurURL() {
		return sServeurURL;
	}

	/**
	 * @param sServeurURL
	 *            the sServeurURL to set
	 */
	public void setsServeurURL(String sServeurURL) {
		this.sServeurURL = sServeurURL;
	}

	/**
	 * @return the sToken
	 */
	public String getsToken() {
		return sToken;
	}

	/**
	 * @param sToken
	 *            the sToken to set
	 */
	public void setsToken(String sToken) {
		this.sToken = sToken;
	}

	/**
	 * @return the sPswD
	 */
	public String getsPswD() {
		return sPswD;
	}

	/**
	 * @param sPswD
	 *            the sPswD to set
	 */
	public void setsPswD(String sPswD) {
		this.sPswD = sPswD;
	}

	/**
	 * Clears the session fields but keeps the user name and password.
	 */
	public void deleteInfoConnexion() {

		sUserID = "";
		sServeurURL = "";
		sToken = "";
		sUserHouseID = "";
	}
}
