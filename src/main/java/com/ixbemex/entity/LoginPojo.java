package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.Logging;

/**
 * Login request payload. It does not implement Serializable, unlike the other entities here.
 */
public class LoginPojo{
	@SerializedName("NetType")
	private String netType;
	
	@SerializedName("PhoneModel")
	private String phoneModel;
	
	@SerializedName("Ucode")
	private String ucode;
	
	@SerializedName("Password")
	private String password;
	
	@SerializedName("IMEI")
	private String imei;
	
	@SerializedName("yanzhengma")
	private String validateCode;
	
	/**
	 * Delegates with an empty validation code, so that field is "" rather than null.
	 */
	public LoginPojo(String ucode,String password) {
		this( ucode,password,"");
	}
	
	/**
	 * Reads the IMEI from the application singleton, so that instance must exist before a login
	 * object is built. The IMEI is also written to the log. netType and phoneModel stay null until
	 * their setters are called.
	 */
	public LoginPojo(String ucode,String password,String validateCode) {
		this.ucode = ucode;
		this.password = password;
		imei = AdjApplication.getInstance().getImei();
		Logging.info("login", "adj--imei--"+imei);
		this.validateCode = validateCode;
	}

	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * @return the netType
	 */
	public String getNetType() {
		return netType;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the phoneModel
	 */
	public String getPhoneModel() {
		return phoneModel;
	}

	/**
	 * @return the ucode
	 */
	public String getUcode() {
		return ucode;
	}

	
	/**
	 * @return the validateCode
	 */
	public String getValidateCode() {
		return validateCode;
	}

	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @param netType the netType to set
	 */
	public void setNetType(String netType) {
		this.netType = netType;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param phoneModel the phoneModel to set
	 */
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	/**
	 * @param ucode the ucode to set
	 */
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	/**
	 * @param validateCode the validateCode to set
	 */
	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}


}
