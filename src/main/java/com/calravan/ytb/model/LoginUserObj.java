/*
 * Keeps the signed-in UserInfo in memory and mirrors it to the private SharedPreferences file
 * PersonalUserInfo. The constructor reads that file once. setpersonalUserInfo either keeps a user
 * in memory and writes each field under a fixed key, or, given null, drops the user, resets
 * Config.CURRENT_TYPE and wipes the file. Keys written in persistenceUserInfo must match those
 * read in loadPersonalUserInfo exactly, including lower-case ones such as id and email.
 */
package com.calravan.ytb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravan.ytb.config.Config;

public class LoginUserObj {
	private Context context;
	private UserInfo personalUserInfo;
	
	/**
	 * The file is read only here, so values another instance writes later are not seen by this
	 * one.
	 */
	public LoginUserObj(Context context) {
		this.context = context;
		loadPersonalUserInfo();
	}
	
	private void persistenceUserInfo(UserInfo p) {
		SharedPreferences settings = context.getSharedPreferences("PersonalUserInfo", 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("id", p.getID());
		// Passing null to putString removes that key, so a UserInfo whose No is null is saved
		// without No, and the next load treats the file as holding no user.
		editor.putString("No", p.getNo());
		editor.putString("name", p.getName());
		editor.putString("RegisteredIidentity", p.getRegisteredIidentity());
		editor.putString("Gender", p.getGender());
		editor.putString("DoctorTitle", p.getDoctorTitle());
		editor.putString("Expertise", p.getExpertise());
		editor.putString("HeadPortrait", p.getHeadPortrait());
		editor.putString("Possword", p.getPossword());
		editor.putString("CommonAuthenticationScan", p.getCommonAuthenticationScan());
		editor.putString("AuthorityAuthenticationScan", p.getAuthorityAuthenticationScan());
		editor.putString("GraduationSchool", p.getGraduationSchool());
		editor.putString("InaugurationHospital", p.getInaugurationHospital());
		editor.putString("Province", p.getProvince());
		editor.putString("City", p.getCity());
		editor.putString("Area", p.getArea());
		editor.putString("Addr", p.getAddr());
		editor.putString("Userlevel", p.getUserlevel());
		editor.putString("Statue", p.getStatue());
		editor.putString("RegistrationTime", p.getRegistrationTime());
		editor.putString("Ipaddr", p.getIpaddr());
		editor.putString("Macaddr", p.getMacaddr());
		editor.putString("IMID", p.getIMID());
		editor.putString("IMPWD", p.getIMPWD());
		editor.putInt("SignInNum", p.getSignInNum());
		editor.putString("Remarks1", p.getRemarks1());
		editor.putString("Remarks3", p.getRemarks3());
		editor.putString("Remarks4", p.getRemarks4());
		editor.putString("email", p.getEmail());
		editor.putInt("integral", p.getIntegral());

		// commit() writes synchronously before returning, so a LoginUserObj constructed right
		// afterwards loads the new values.
		editor.commit();
	}
	
	private void clearUserInfo() {
		SharedPreferences settings = context.getSharedPreferences("PersonalUserInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// clear() removes every key in the file, not only those persistenceUserInfo writes.
		editor.clear().commit();
	}
	
	private void loadPersonalUserInfo() {
		SharedPreferences settings = context.getSharedPreferences("PersonalUserInfo", 0);
		// The No key alone decides whether a user is loaded; when it is missing, every other key
		// is ignored and personalUserInfo stays null.
		String userid = settings.getString("No", null);
		if(userid!=null){
			personalUserInfo = new UserInfo();
			personalUserInfo.setID(settings.getString("id", null));
			personalUserInfo.setNo(settings.getString("No", null));
			personalUserInfo.setName(settings.getString("name", null));
			personalUserInfo.setRegisteredIidentity(settings.getString("RegisteredIidentity", null));
			personalUserInfo.setGender(settings.getString("Gender", null));
			personalUserInfo.setDoctorTitle(settings.getString("DoctorTitle", null));
			personalUserInfo.setExpertise(settings.getString("Expertise", null));
			personalUserInfo.setHeadPortrait(settings.getString("HeadPortrait", null));
			personalUserInfo.setPossword(settings.getString("Possword", null));
			personalUserInfo.setCommonAuthenticationScan(settings.getString("CommonAuthenticationScan", null));
			personalUserInfo.setAuthorityAuthenticationScan(settings.getString("AuthorityAuthenticationScan", null));
			personalUserInfo.setGraduationSchool(settings.getString("GraduationSchool", null));
			personalUserInfo.setInaugurationHospital(settings.getString("InaugurationHospital", null));
			personalUserInfo.setProvince(settings.getString("Province", null));
			personalUserInfo.setCity(settings.getString("City", null));
			personalUserInfo.setArea(settings.getString("Area", null));
			personalUserInfo.setAddr(settings.getString("Addr", null));
			personalUserInfo.setUserlevel(settings.getString("Userlevel", null));
			personalUserInfo.setStatue(settings.getString("Statue", null));
			personalUserInfo.setRegistrationTime(settings.getString("RegistrationTime", null));
			personalUserInfo.setIpaddr(settings.getString("Ipaddr", null));
			personalUserInfo.setMacaddr(settings.getString("Macaddr", null));
			personalUserInfo.setIMID(settings.getString("IMID", null));
			personalUserInfo.setIMPWD(settings.getString("IMPWD", null));
			// Missing int keys come back as 0, so an absent SignInNum or integral reads as 0
			// rather than as unset.
			personalUserInfo.setSignInNum(settings.getInt("SignInNum", 0));
			personalUserInfo.setRemarks1(settings.getString("Remarks1", null));
			personalUserInfo.setRemarks3(settings.getString("Remarks3", null));
			personalUserInfo.setRemarks4(settings.getString("Remarks4", null));
			personalUserInfo.setEmail(settings.getString("email", null));
			personalUserInfo.setIntegral(settings.getInt("integral", 0));
		}
	}
	
	/**
	 * Returns null when no user was loaded or the last value set was null.
	 */
	public UserInfo getpersonalUserInfo() {
		return personalUserInfo;
	}
	
	public void setpersonalUserInfo(UserInfo userInfo) {
		if(userInfo != null){
			// The caller's object is kept by reference, so later edits to it show through
			// getpersonalUserInfo but reach the file only when this setter runs again.
			this.personalUserInfo = userInfo;
			persistenceUserInfo(userInfo);
		}
		else {
			this.personalUserInfo = null;
			// A static field, so after a null set every reader of Config.CURRENT_TYPE in the
			// process sees 0.
			Config.CURRENT_TYPE = 0;
			clearUserInfo();
		}
	}
	
}
