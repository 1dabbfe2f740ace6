/*
 * Holds the profile of one user as a mutable bean. It covers identity and login data (ID, No,
 * phone, email, token, password, IM account), professional details and authentication scans,
 * location, status and level counters, certificate fields, reserved remark and backup slots, audit
 * fields, and follow and fan counts. Every field has a plain getter and setter with no checks, so
 * String fields read null and numeric fields read 0 or 0.0 until set. It implements Serializable
 * for Java object serialization, and Cloneable so that clone can hand out a copy a caller may edit
 * without touching the original.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping any of these many fields changes it and makes earlier serialized copies fail to
 * load.
 */
public class UserInfo implements Serializable, Cloneable {
    /**
     * ID and No are separate String identifiers; nothing here ties one to the other or checks
     * their format.
     */
    private String ID;
    private String No;
    private String phone;
    private String email;
    /**
     * token is stored and copied like any other field, so a clone carries the same token value as
     * its source.
     */
    private String token;
    private String name;
    private String RegisteredIidentity;
    private String Gender;
    private String DoctorTitle;
    private String Expertise;
    private String HeadPortrait;
    /**
     * Possword holds whatever String the caller sets; the class neither transforms nor hides it,
     * and clone copies it along with everything else.
     */
    private String Possword;
    private String CommonAuthenticationScan ;
    private String AuthorityAuthenticationScan ;
    private String GraduationSchool ;
    private String InaugurationHospital ;
    private String Province ;
    private String City ;
    /**
     * cityName sits beside City as its own field. Setting one never updates the other, so both
     * must be set when the city changes.
     */
    private String cityName;
    private String Area ;
    private String Addr ;
    /**
     * Userlevel and Statue are Strings, so any level or status code is compared as text, and "2"
     * and "02" are different values here.
     */
    private String Userlevel ;
    private String Statue ;
    /**
     * RegistrationTime, like vipTime, is a String. Comparing two times needs parsing, and plain
     * string order matches time order only for a fixed-width format.
     */
    private String RegistrationTime ;
    private String Ipaddr ;
    private String Macaddr ;
    /**
     * IMID and IMPWD are an account pair stored as given; the class never checks that both are set
     * together.
     */
    private String IMID ;
    private String IMPWD ;
    /**
     * SignInNum and Integral are int, so an unset value reads 0 and cannot be told apart from a
     * true zero. Arithmetic on them wraps silently past Integer.MAX_VALUE.
     */
    private int SignInNum ;
    private String Remarks1;
    private String Remarks2 ;
    private String Remarks3 ;
    private String Remarks4 ;
    private String Remarks5 ;
    private String Remarks6 ;
    private String Remarks7 ;
    /**
     * The three Remarks_dec slots are float, which holds about seven significant decimal digits.
     * For example, 123456.789 is stored as the nearest float and prints back as 123456.79, so
     * these slots cannot hold exact amounts.
     */
    private float Remarks_dec1 ;
    private float Remarks_dec2 ;
    private float Remarks_dec3 ;
    private int Integral ;
    private String vipTime;
    private String realname,certificatesnumber,certificatesimg1,certificatesimg2,h_account;//真实姓名/证书编号/证书图片1/证书图片2/所属医院编码
    /**
     * Audit fields are all Strings with no format imposed, and nothing here fills them in
     * automatically.
     */
    private String mader,marder_time,made_dist,updater,update_time;
    //预留字段
    private String backup1,backup2,backup3,backup4,backup5,backup6,backup7;
    /**
     * The int backups read 0 when unset, while the String backups above read null. Code checking
     * whether a slot is in use needs a different test for each kind.
     */
    private int backup_int1,backup_int2,backup_int3,backup_int4;
    /**
     * gzs and fss are stored counts, not computed from any list here, so they change only through
     * their setters.
     */
    private int gzs,fss;//关注数/粉丝数

    public int getGzs() {
        return gzs;
    }

    public void setGzs(int gzs) {
        this.gzs = gzs;
    }

    public int getFss() {
        return fss;
    }

    public void setFss(int fss) {
        this.fss = fss;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCertificatesnumber() {
        return certificatesnumber;
    }

    public void setCertificatesnumber(String certificatesnumber) {
        this.certificatesnumber = certificatesnumber;
    }

    public String getCertificatesimg1() {
        return certificatesimg1;
    }

    public void setCertificatesimg1(String certificatesimg1) {
        this.certificatesimg1 = certificatesimg1;
    }

    public String getCertificatesimg2() {
        return certificatesimg2;
    }

    public void setCertificatesimg2(String certificatesimg2) {
        this.certificatesimg2 = certificatesimg2;
    }

    public String getH_account() {
        return h_account;
    }

    public void setH_account(String h_account) {
        this.h_account = h_account;
    }

    /**
     * qualificationumber is declared mid-class rather than with the other fields, but it is an
     * ordinary field that clone copies and serialization writes like the rest.
     */
    private String qualificationumber;

    public String getQualificationumber() {
        return qualificationumber;
    }

    public void setQualificationumber(String qualificationumber) {
        this.qualificationumber = qualificationumber;
    }

    public String getBackup1() {
        return backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getBackup2() {
        return backup2;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public String getBackup3() {
        return backup3;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public String getBackup4() {
        return backup4;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public String getBackup5() {
        return backup5;
    }

    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }

    public String getBackup7() {
        return backup7;
    }

    public void setBackup7(String backup7) {
        this.backup7 = backup7;
    }

    public String getBackup6() {
        return backup6;
    }

    public void setBackup6(String backup6) {
        this.backup6 = backup6;
    }

    public int getBackup_int1() {
        return backup_int1;
    }

    public void setBackup_int1(int backup_int1) {
        this.backup_int1 = backup_int1;
    }

    public int getBackup_int2() {
        return backup_int2;
    }

    public void setBackup_int2(int backup_int2) {
        this.backup_int2 = backup_int2;
    }

    public int getBackup_int3() {
        return backup_int3;
    }

    public void setBackup_int3(int backup_int3) {
        this.backup_int3 = backup_int3;
    }

    public int getBackup_int4() {
        return backup_int4;
    }

    public void setBackup_int4(int backup_int4) {
        this.backup_int4 = backup_int4;
    }

    public String getRemarks2() {
        return Remarks2;
    }

    public void setRemarks2(String remarks2) {
        Remarks2 = remarks2;
    }

    public String getRemarks5() {
        return Remarks5;
    }

    public void setRemarks5(String remarks5) {
        Remarks5 = remarks5;
    }

    public String getRemarks6() {
        return Remarks6;
    }

    public void setRemarks6(String remarks6) {
        Remarks6 = remarks6;
    }

    public String getRemarks7() {
        return Remarks7;
    }

    public void setRemarks7(String remarks7) {
        Remarks7 = remarks7;
    }

    public float getRemarks_dec1() {
        return Remarks_dec1;
    }

    public void setRemarks_dec1(float remarks_dec1) {
        Remarks_dec1 = remarks_dec1;
    }

    public float getRemarks_dec2() {
        return Remarks_dec2;
    }

    public void setRemarks_dec2(float remarks_dec2) {
        Remarks_dec2 = remarks_dec2;
    }

    public float getRemarks_dec3() {
        return Remarks_dec3;
    }

    public void setRemarks_dec3(float remarks_dec3) {
        Remarks_dec3 = remarks_dec3;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegisteredIidentity() {
        return RegisteredIidentity;
    }

    public void setRegisteredIidentity(String registeredIidentity) {
        RegisteredIidentity = registeredIidentity;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getDoctorTitle() {
        return DoctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        DoctorTitle = doctorTitle;
    }

    public String getExpertise() {
        return Expertise;
    }

    public void setExpertise(String expertise) {
        Expertise = expertise;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getPossword() {
        return Possword;
    }

    public void setPossword(String possword) {
        Possword = possword;
    }

    public String getCommonAuthenticationScan() {
        return CommonAuthenticationScan;
    }

    public void setCommonAuthenticationScan(String commonAuthenticationScan) {
        CommonAuthenticationScan = commonAuthenticationScan;
    }

    public String getAuthorityAuthenticationScan() {
        return AuthorityAuthenticationScan;
    }

    public void setAuthorityAuthenticationScan(String authorityAuthenticationScan) {
        AuthorityAuthenticationScan = authorityAuthenticationScan;
    }

    public String getGraduationSchool() {
        return GraduationSchool;
    }

    public void setGraduationSchool(String graduationSchool) {
        GraduationSchool = graduationSchool;
    }

    public String getInaugurationHospital() {
        return InaugurationHospital;
    }

    public void setInaugurationHospital(String inaugurationHospital) {
        InaugurationHospital = inaugurationHospital;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getUserlevel() {
        return Userlevel;
    }

    public void setUserlevel(String userlevel) {
        Userlevel = userlevel;
    }

    public String getStatue() {
        return Statue;
    }

    public void setStatue(String statue) {
        Statue = statue;
    }

    public String getRegistrationTime() {
        return RegistrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        RegistrationTime = registrationTime;
    }

    public String getIpaddr() {
        return Ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        Ipaddr = ipaddr;
    }

    public String getMacaddr() {
        return Macaddr;
    }

    public void setMacaddr(String macaddr) {
        Macaddr = macaddr;
    }

    public String getIMID() {
        return IMID;
    }

    public void setIMID(String IMID) {
        this.IMID = IMID;
    }

    public String getIMPWD() {
        return IMPWD;
    }

    public void setIMPWD(String IMPWD) {
        this.IMPWD = IMPWD;
    }

    public int getSignInNum() {
        return SignInNum;
    }

    public void setSignInNum(int signInNum) {
        SignInNum = signInNum;
    }

    public String getRemarks1() {
        return Remarks1;
    }

    public void setRemarks1(String remarks1) {
        Remarks1 = remarks1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemarks3() {
        return Remarks3;
    }

    public void setRemarks3(String remarks3) {
        Remarks3 = remarks3;
    }

    public String getRemarks4() {
        return Remarks4;
    }

    public void setRemarks4(String remarks4) {
        Remarks4 = remarks4;
    }

    public int getIntegral() {
        return Integral;
    }

    public void setIntegral(int integral) {
        Integral = integral;
    }

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public String getMader() {
        return mader;
    }

    public void setMader(String mader) {
        this.mader = mader;
    }

    public String getMarder_time() {
        return marder_time;
    }

    public void setMarder_time(String marder_time) {
        this.marder_time = marder_time;
    }

    public String getMade_dist() {
        return made_dist;
    }

    public void setMade_dist(String made_dist) {
        this.made_dist = made_dist;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    /**
     * 克隆
     */
    @Override
    public UserInfo clone() {
        // The copy Object.clone makes is shallow: each field value is copied as is. For the String
        // fields that means sharing immutable String objects, and for int and float fields it
        // means copying the number, so a setter called on the copy leaves the original unchanged.
        UserInfo userTemp = null;
        try {
            // Object.clone returns an instance of the runtime class, so the cast holds, and it
            // succeeds because the class implements Cloneable. A subclass calling this method also
            // gets a copy of its own type.
            userTemp = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // On this path the trace is printed and userTemp is still null, so the method returns
            // null instead of throwing.
            e.printStackTrace();
        }
        return userTemp;
    }
}
