/*
 * Keeps the app's bundled SQLite file under the files directory and reads and writes its tables.
 * On the first openDatabase the file is copied from the raw resource. After that almost every
 * method opens its own connection to DB_PATH/DB_NAME, runs one query or one transaction, and
 * closes it, so only openDatabase, closeDatabase and the two accessors touch the shared database
 * field. Reads turn cursor rows into model objects either column by column or through
 * selectEntity's reflection. Writes either build INSERT text from Maps or go through insertEntity,
 * which keeps only keys that are real table columns; a made_dist of "D" marks a removed row in
 * incremental lists.
 */
package com.calravan.ytb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Area;
import com.calravan.ytb.model.City;
import com.calravan.ytb.model.ClassDemand;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.model.Collection;
import com.calravan.ytb.model.Demand;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.model.DifferentialDagnosis;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.model.FirstAidDrugs;
import com.calravan.ytb.model.Literature;
import com.calravan.ytb.model.PetType;
import com.calravan.ytb.model.PetVarieties;
import com.calravan.ytb.model.Province;
import com.calravan.ytb.model.TestHandbook;
import com.calravan.ytb.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each data method opens and closes its own connection, so these calls need the database file to
 * have been copied first, not the shared connection left open by openDatabase.
 */
public class DBManager {
	/**
	 * Size in bytes of the chunk buffer used while copying the raw resource to disk.
	 */
	private final int BUFFER_SIZE = 400000;
	/**
	 * The raw resource copied in openDatabase(String) is named on its own (R.raw.cyk_v40), so
	 * changing this name alone leaves the resource as is; the exists check then looks at the new
	 * path and copies the bundled file there again.
	 */
	public static final String DB_NAME = "cyk_v40"; // 保存的数据库文件名
	/**
	 * Computed once when the class is initialized, so YTBApplication.getAppContext() must already
	 * return a context by the first use of DBManager; every connection in this class is opened at
	 * DB_PATH + "/" + DB_NAME.
	 */
	public static final String DB_PATH = YTBApplication.getAppContext()
			.getFilesDir().getPath() + "/db"; // 在手机里存放数据库的位置
	/**
	 * Connection kept by openDatabase and released by closeDatabase. It is null before
	 * openDatabase and after a failed copy or open, and the query and update methods below never
	 * read it.
	 */
	private SQLiteDatabase database;

	// 表
	// 广告表
	public static final String t_advertisement = "t_advertisement";
	// 收藏表
	public static final String t_collection = "t_collection";
	// 点赞表
	public static final String t_fabulous = "t_fabulous";
	// 药品手册
	public static final String t_drug_handbook = "t_drug_handbook";
	// 检验手册
	public static final String t_test_handbook = "t_test_handbook";
	// 鉴别诊断
	public static final String t_differential_dagnosis = "t_differential_dagnosis";
	// 文献
	public static final String t_literature = "t_literature";
	// 药物用法
	public static final String t_drug_dosage = "t_drug_dosage";
	// 一线急救药品
	public static final String t_first_aid_drugs = "t_first_aid_drugs";
	// 消息表
	public static final String t_message = "t_message";
	// 积分抵金额（购买/报名记录）
	public static final String t_integral_add = "t_integral_add";
	// 宠物主人
	public static final String t_dorctor_master = "t_dorctor_master";
	// 关注表
	public static final String t_pay_attention_to = "t_pay_attention_to";
	// 医院
	public static final String t_hospital = "t_hospital";
	// 医生
	public static final String t_doctor_information = "t_doctor_information";
	// 点播
	public static final String t_demand = "t_demand";
	// 点播分类
	public static final String t_class_demand = "t_class_demand";

	/**
	 * Set by each getInstance call, so the last caller's context wins. It is read only in
	 * openDatabase(String) to reach the raw resource, so getInstance must have run with a non-null
	 * context before openDatabase.
	 */
	private static Context context;

	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object.
	 */
	private static final DBManager dbManager = new DBManager();

	public static DBManager getInstance(Context context) {
		DBManager.context = context;
		return dbManager;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		// Replaces the field without closing the connection it held before; closeDatabase only
		// closes whatever was stored last.
		this.database = database;
	}

	/**
	 * Creates the directory first, because FileOutputStream cannot create missing parent
	 * directories. This should run before the other data methods: they call openOrCreateDatabase,
	 * which creates an empty file at this same path when none exists, and the copy step would then
	 * see a file and skip the bundled data.
	 */
	public void openDatabase() {
		System.out.println(DB_PATH + "/" + DB_NAME);
		File path = new File(DB_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}

		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Returns null when copying fails with one of the two caught exceptions, which leaves
	 * openDatabase's field null. An SQLiteException from openOrCreateDatabase is unchecked, is not
	 * caught here, and reaches the caller.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {

			if (!(new File(dbfile).exists())) {
				// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				InputStream is = context.getResources().openRawResource(
						R.raw.cyk_v40);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at the end of the stream. Each chunk is written with only the
				// count actually read, so the last, partly filled buffer adds no stale bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				// If read or write throws, neither stream is closed; the partial file is
				// removed below so a later call copies again.
				fos.close();
				is.close();
			}

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;

		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			new File(dbfile).delete();
		}
		return null;
	}

	public void closeDatabase() {
		// Does nothing when the field is null, for example after a failed openDatabase;
		// connections opened by the other methods are not affected.
		if (this.database != null) {
			this.database.close();
		}
	}

	/**
	 * 更新消息标志
	 * 
	 * @param msgId
	 */
	public void updateMessage(String msgId) {
		// Marks the message by setting remark to '1'. String.valueOf turns a null msgId into the
		// text "null", so a null id only updates a row whose msgid is that text; zero matching
		// rows is not an error.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);

		String sqlString = "update t_message set remark = '1' where msgid = ?";
		database.execSQL(sqlString, new Object[] { String.valueOf(msgId) });
		database.close();
	}

	/**
	 * 查询药品手册DruyHandbook
	 * 
	 * @param Medicinetype
	 * @return
	 */
	public List<Object> selectDruyHandbook() {
		// No argument means no ParentNo filter: the null is passed on, and the overload below
		// leaves out the WHERE clause.
		return selectDruyHandbook(null);
	}

	public List<Object> selectDruyHandbook(String Medicinetype) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// The WHERE clause and the bind array are chosen by the same null test, so the SQL has a
		// placeholder exactly when one argument is bound. For example, "A01" gives SELECT * FROM
		// t_drug_handbook where ParentNo = ? with args ["A01"].
		String sqlString = "SELECT * FROM " + t_drug_handbook
				+ (Medicinetype == null ? "" : " where ParentNo = ?");
		Cursor cursor = database.rawQuery(sqlString,
				Medicinetype == null ? null : new String[] { String.valueOf(Medicinetype) });

		// moveToNext starts before the first row, so the loop visits each row once and an empty
		// result gives an empty list. Every column named below must exist, because getColumnIndex
		// returns -1 for an unknown name, which getString cannot read.
		while (cursor.moveToNext()) {
			DruyHandbook entity = new DruyHandbook();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// ID编号
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setDrugTitle(cursor.getString(cursor
					.getColumnIndex("DrugTitle")));// 文件标题拼音首字母
			entity.setDrugEnglish(cursor.getString(cursor
					.getColumnIndex("DrugEnglish")));// 文件标题英文翻译
			entity.setParentNo(cursor
					.getString(cursor.getColumnIndex("ParentNo")));// 上级
			entity.setPreparationAspecifications(cursor
					.getString(cursor.getColumnIndex("PreparationAspecifications")));// 制剂及规格
			entity.setDose(cursor.getString(cursor.getColumnIndex("Dose")));// 用法与用量
			entity.setEffect(cursor.getString(cursor.getColumnIndex("Effect")));// 作用与功效
			entity.setSafetyAoperation(cursor.getString(cursor
					.getColumnIndex("SafetyAoperation")));// 使用注意
			entity.setContraindication(cursor.getString(cursor
					.getColumnIndex("Contraindication")));// 禁忌
			entity.setAdverseReactions(cursor.getString(cursor
					.getColumnIndex("AdverseReactions")));// 不良反应
			entity.setDruginteractions(cursor.getString(cursor
					.getColumnIndex("Druginteractions")));// 药物相互作用

			entity.setNewstInfo(cursor.getString(cursor
					.getColumnIndex("NewstInfo")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		// The cursor is closed before its database. The returned entities hold plain strings, so
		// they stay usable after both are closed.
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询检验手册TestHandbook
	 * 
	 * @param parentNo
	 * @return
	 */
	public List<Object> selectTestHandbook() {
		return selectTestHandbook(null);
	}

	/**
	 * Same pattern as selectDruyHandbook: a null parentNo lists the whole table, otherwise only
	 * rows whose ParentNo equals it are returned, mapped into TestHandbook.
	 */
	public List<Object> selectTestHandbook(String parentNo) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM " + t_test_handbook
				+ (parentNo == null ? "" : " where ParentNo = ?");
		Cursor cursor = database.rawQuery(sqlString,
				parentNo == null ? null : new String[] { String.valueOf(parentNo) });

		while (cursor.moveToNext()) {
			TestHandbook entity = new TestHandbook();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));// 英文名称
			entity.setParentNo(cursor
					.getString(cursor.getColumnIndex("ParentNo")));// 上级
			entity.setNewstInfo(cursor.getString(cursor
					.getColumnIndex("NewstInfo")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询鉴别诊断 DifferentialDagnosis
	 * 
	 * @param parentNo
	 * @return
	 */
	public List<Object> selectDifferentialDagnosis() {
		return selectDifferentialDagnosis(null);
	}

	/**
	 * Reads the same seven columns as the test handbook, from t_differential_dagnosis into
	 * DifferentialDagnosis; a null parentNo returns all rows.
	 */
	public List<Object> selectDifferentialDagnosis(String parentNo) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM " + t_differential_dagnosis
				+ (parentNo == null ? "" : " where ParentNo = ?");
		Cursor cursor = database.rawQuery(sqlString,
				parentNo == null ? null : new String[] { String.valueOf(parentNo) });

		while (cursor.moveToNext()) {
			DifferentialDagnosis entity = new DifferentialDagnosis();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));
			entity.setParentNo(cursor
					.getString(cursor.getColumnIndex("ParentNo")));
			entity.setNewstInfo(cursor.getString(cursor
					.getColumnIndex("NewstInfo")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询药物用法表 DrugDosage
	 * 
	 * @param parentNo
	 * @return
	 */
	public List<Object> selectdrugdosage() {
		return selectdrugdosage(null);
	}

	public List<Object> selectdrugdosage(String parentNo) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// Adds four dosage columns (Zliaoqianjc, Cuijianjl, Durationd, Remarks) to the common
		// ones. The table name is written as a literal here, with the same text as t_drug_dosage.
		String sqlString = "SELECT * FROM t_drug_dosage"
				+ (parentNo == null ? "" : " where ParentNo = ?");
		Cursor cursor = database.rawQuery(sqlString,
				parentNo == null ? null : new String[] { String.valueOf(parentNo) });

		while (cursor.moveToNext()) {
			DrugDosage entity = new DrugDosage();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));
			entity.setParentNo(cursor
					.getString(cursor.getColumnIndex("ParentNo")));
			entity.setZliaoqianjc(cursor.getString(cursor
					.getColumnIndex("Zliaoqianjc")));// 疗程及用量
			entity.setCuijianjl(cursor.getString(cursor
					.getColumnIndex("Cuijianjl")));// 用量
			entity.setDurationd(cursor.getString(cursor
					.getColumnIndex("Durationd")));// 周期
			entity.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));// 备注

			entity.setNewstInfo(cursor.getString(cursor
					.getColumnIndex("NewstInfo")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Filters on No instead of ParentNo, so it returns the entries with that number. A null No is
	 * bound as the text "null" and only matches a row whose No is that text.
	 */
	public List<Object> selectdrugdosageno(String No) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM t_drug_dosage where No = ?";
		Cursor cursor = database.rawQuery(sqlString,
				new String[] { String.valueOf(No) });

		while (cursor.moveToNext()) {
			DrugDosage entity = new DrugDosage();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));
			entity.setParentNo(cursor
					.getString(cursor.getColumnIndex("ParentNo")));
			entity.setZliaoqianjc(cursor.getString(cursor
					.getColumnIndex("Zliaoqianjc")));// 疗程及用量
			entity.setCuijianjl(cursor.getString(cursor
					.getColumnIndex("Cuijianjl")));// 用量
			entity.setDurationd(cursor.getString(cursor
					.getColumnIndex("Durationd")));// 周期
			entity.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));// 备注

			entity.setNewstInfo(cursor.getString(cursor
					.getColumnIndex("NewstInfo")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询兽医文献表 Literature
	 * 
	 * @param parentNo
	 * @return
	 */
	public List<Object> selectLiterature(String parentNo) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// Rows of one ParentNo come back ordered by No from high to low. Unlike the handbook
		// readers, a null parentNo here is bound as the text "null" instead of dropping the
		// filter, so selectLiterature() is the way to get all rows.
		String sqlString = "SELECT * FROM " + t_literature
				+ " where ParentNo = ?  ORDER BY No DESC ";
		Cursor cursor = database.rawQuery(sqlString,
				new String[] { String.valueOf(parentNo) });

		while (cursor.moveToNext()) {
			Literature entity = new Literature();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));
			entity.setParentNo(cursor.getString(cursor
					.getColumnIndex("ParentNo")));
			entity.setFileSource(cursor.getString(cursor
					.getColumnIndex("FileSource")));// 文献来源
			entity.setFileAuthor(cursor.getString(cursor
					.getColumnIndex("FileAuthor")));// 作者
			entity.setFileMechanism(cursor.getString(cursor
					.getColumnIndex("FileMechanism")));// 作者机构
			entity.setFileAbstract(cursor.getString(cursor
					.getColumnIndex("FileAbstract")));// 文献摘要
			entity.setKeyword(cursor.getString(cursor.getColumnIndex("Keyword")));// 关键字
			entity.setFileAnnex(cursor.getString(cursor
					.getColumnIndex("FileAnnex")));// 附件地址

			entity.setMarder_time(cursor.getString(cursor
					.getColumnIndex("marder_time")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	public List<Object> selectLiterature() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// No ORDER BY here, so rows come back in whatever order SQLite scans the table.
		String sqlString = "SELECT * FROM " + t_literature;
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			Literature entity = new Literature();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setTestTitle(cursor.getString(cursor
					.getColumnIndex("testTitle")));// 标题
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));
			entity.setParentNo(cursor.getString(cursor
					.getColumnIndex("ParentNo")));
			entity.setFileSource(cursor.getString(cursor
					.getColumnIndex("FileSource")));// 文献来源
			entity.setFileAuthor(cursor.getString(cursor
					.getColumnIndex("FileAuthor")));// 作者
			entity.setFileMechanism(cursor.getString(cursor
					.getColumnIndex("FileMechanism")));// 作者机构
			entity.setFileAbstract(cursor.getString(cursor
					.getColumnIndex("FileAbstract")));// 文献摘要
			entity.setKeyword(cursor.getString(cursor.getColumnIndex("Keyword")));// 关键字
			entity.setFileAnnex(cursor.getString(cursor
					.getColumnIndex("FileAnnex")));// 附件地址

			entity.setMarder_time(cursor.getString(cursor
					.getColumnIndex("marder_time")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询一线急救药品表 FirstAidDrugs
	 * 
	 * @return
	 */
	public List<Object> selectFirstAidDrugs() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// Reads the whole first-aid table with no filter; the x_ml, x_num, y_ml and y_num columns
		// are copied as strings with no conversion.
		String sqlString = "SELECT * FROM t_first_aid_drugs";
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			FirstAidDrugs entity = new FirstAidDrugs();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setNo(cursor.getString(cursor.getColumnIndex("No")));// 编号
			entity.setFirstname(cursor.getString(cursor
					.getColumnIndex("Firstname")));// 类型名称
			entity.setEnglish(cursor.getString(cursor.getColumnIndex("English")));// 类型英文
			entity.setParentNo(cursor.getString(cursor
					.getColumnIndex("ParentNo")));// 父部门
			entity.setSpecifications(cursor.getString(cursor
					.getColumnIndex("Specifications")));// 规格
			entity.setX_ml(cursor.getString(cursor.getColumnIndex("x_ml")));
			entity.setX_num(cursor.getString(cursor.getColumnIndex("x_num")));
			entity.setY_ml(cursor.getString(cursor.getColumnIndex("y_ml")));
			entity.setY_num(cursor.getString(cursor.getColumnIndex("y_num")));
			entity.setMade_dist(cursor.getString(cursor
					.getColumnIndex("made_dist")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询省表
	 * 
	 * @return
	 */
	public List<Object> selectProvincelist() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// provincelist, citylist and arealist have no name constants above and use lower-case id
		// columns. No method in this class names them in a write, so their rows are those of the
		// bundled file.
		String sqlString = "SELECT * FROM provincelist";
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			Province entity = new Province();
			entity.setID(cursor.getString(cursor.getColumnIndex("id")));// id
			entity.setProvinceID(cursor.getString(cursor
					.getColumnIndex("provinceID")));
			entity.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询城市表
	 * 
	 * @return
	 */
	public List<Object> selectCitylist() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM citylist";
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			City entity = new City();
			entity.setID(cursor.getString(cursor.getColumnIndex("id")));// id
			entity.setCityID(cursor.getString(cursor.getColumnIndex("cityID")));
			entity.setCity(cursor.getString(cursor.getColumnIndex("city")));
			entity.setFatherID(cursor.getString(cursor.getColumnIndex("fatherID")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询区域表
	 * 
	 * @return
	 */
	public List<Object> selectArealist() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM arealist";
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			Area entity = new Area();
			entity.setID(cursor.getString(cursor.getColumnIndex("id")));// id
			entity.setAreaID(cursor.getString(cursor.getColumnIndex("areaID")));
			entity.setArea(cursor.getString(cursor.getColumnIndex("area")));
			entity.setFatherID(cursor.getString(cursor.getColumnIndex("fatherID")));
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询动物类型
	 * 
	 * @return
	 */
	public List<Object> selectPetType() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		// t_animal_type also has no constant. selectPetVarieties below reads t_animal_varieties
		// rows filtered by the Animaltype value passed in.
		String sqlString = "SELECT * FROM t_animal_type";
		Cursor cursor = database.rawQuery(sqlString, null);

		while (cursor.moveToNext()) {
			PetType entity = new PetType();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setName(cursor.getString(cursor.getColumnIndex("Name")));// 类型名称
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 根据ID查询宠物品种
	 * 
	 * @param Animaltype
	 * @return
	 */
	public List<Object> selectPetVarieties(String Animaltype) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		String sqlString = "SELECT * FROM t_animal_varieties where Animaltype = ?";
		Cursor cursor = database.rawQuery(sqlString,
				new String[] { String.valueOf(Animaltype) });

		while (cursor.moveToNext()) {
			PetVarieties entity = new PetVarieties();
			entity.setID(cursor.getString(cursor.getColumnIndex("ID")));// id
			entity.setAnimaltype(cursor.getString(cursor
					.getColumnIndex("Animaltype")));// Animaltype
			entity.setName(cursor.getString(cursor.getColumnIndex("Name")));// Name
			list.add(entity);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 根据传值名查询是否有该表
	 * 
	 * @param tableName
	 * @return
	 */
	public int isTable(String tableName) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// Counts sqlite_master entries of type table with exactly this name, so the result is 1
		// when the table exists and 0 otherwise. count(*) always yields one row, and it is read by
		// the column name count(*), which is the expression text as written in the query.
		String sqlString = "select count(*)  from sqlite_master where type ='table' and name = ?";
		Cursor cursor = database.rawQuery(sqlString,
				new String[] { String.valueOf(tableName) });
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		}
		cursor.close();
		database.close();
		return count;
	}

	public void execSQL(String sql) {
		// Runs one statement with no bind arguments and no catch; an SQLException from bad SQL
		// propagates to the caller.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		database.execSQL(sql);
		database.close();
	}

	public int countForSql(String sqlString) {
		// Reads the column literally named count(*), so the caller's query must select count(*)
		// spelled that way or alias it so. When several rows come back, the last row's value is
		// returned, and no rows give 0; getNum below reads by position instead.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = database.rawQuery(sqlString, null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		}
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * 查询数据
	 */
	public List<Object> selectData(String sqlString, String[] columnNames) {
		// Returns one HashMap per row, holding only the requested columns as strings. Any failure,
		// such as a name missing from the result, is logged and the rows read so far are returned,
		// so an error and an empty result look alike to the caller.
		String tag = "DBManager";

		MyLog.i(tag, "selectData sqlString: " + sqlString);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		try {

			Cursor cursor = database.rawQuery(sqlString, null);

			while (cursor.moveToNext()) {
				Map<String, String> entity = new HashMap<String, String>();

				// Each requested name is looked up for every row; a NULL cell is stored as a null
				// value under that key.
				for (String column : columnNames) {
					MyLog.i(tag, "selectData key: " + column);
					entity.put(column, cursor.getString(cursor
							.getColumnIndex(column)));
				}
				MyLog.i(tag, "selectData map: " + entity);
				list.add(entity);
			}
			cursor.close();
		} catch (Exception ex) {
			MyLog.e(tag, "selectData Exception: " + ex.getMessage());
		}
		database.close();
		return list;
	}

	/**
	 * 删除数据
	 */
	public void deleteData(String sqlString) {
		String tag = "DBManager";

		// Runs whatever single statement it is given, not only deletes. Errors are logged and
		// swallowed, so callers cannot tell whether anything changed.
		MyLog.i(tag, "deleteData: " + sqlString);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		try {

			database.execSQL(sqlString);

		} catch (Exception ex) {
			MyLog.e(tag, "deleteData Exception: " + ex.getMessage());
		}
		database.close();
	}

	/**
	 * 把数据插入表
	 * 
	 * @param tableName
	 * @param data
	 */
	public void insertDataToTable(String tableName, Map data) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		try {
			// The three keys are removed from the caller's own map, so the Map passed in is
			// changed. Columns and placeholders are built in one pass over keySet, so each ? lines
			// up with its value: {No=5, Name=x} gives INSERT INTO t ( No,Name) VALUES ( ?,? ) with
			// args ["5","x"].
			data.remove("ChangeTracker");
			data.remove("EntityKey");
			data.remove("EntityState");

			String columns = "";
			String values = "";
			List<String> args = new ArrayList<String>();
			for (Object key : data.keySet()) {
				// An empty columns string marks the first key, which avoids a leading comma; later
				// keys append ",key" and ",?".
				if (columns.equals("")) {
					columns = (String) key;
					values = "?";
				} else {
					columns += "," + key;
					values += ",?";
				}
				// String.valueOf stores a null value as the text "null", not as SQL NULL, unlike
				// insertEntity's ContentValues path.
				args.add(String.valueOf(data.get(key)));
			}
			String sqlString = "INSERT INTO " + tableName + " ( " + columns
					+ ") VALUES ( " + values + " ) ";
			MyLog.i("DBManager", "insertDataToTable: " + sqlString);
			database.execSQL(sqlString, args.toArray());

		} catch (Exception ex) {
			// Any error, including a key that is not a column, is logged here and the row is not
			// inserted.
			MyLog.e("DBManager", "insertDataToTable Exception: "
					+ ex.getMessage());
		}
		database.close();
	}

	/**
	 * 更新表数据
	 * 
	 * @param tableName
	 * @param data
	 *            List<Object>
	 */
	public void useTransaction(String tableName, List<Object> data,
			String keyColumn) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// All entities share one transaction. Each Map first deletes the row matching keyColumn
		// (No when null), then is inserted again unless made_dist is "D", and elements that are
		// not Maps are skipped. Any exception skips setTransactionSuccessful, so endTransaction
		// rolls back every delete and insert of the batch.
		database.beginTransaction();
		try {
			for (Object eachEntity : data) {
				if (eachEntity instanceof Map<?, ?>) {
					Map entity = (Map) eachEntity;
					// The bound value is always the entity's No entry, even when keyColumn names
					// another column. For example, keyColumn null and No=12 runs DELETE FROM t
					// WHERE No = ? with "12".
					database.execSQL("DELETE FROM "
							+ tableName
							+ " WHERE "
							+ (null == keyColumn ? "No = ? " : keyColumn
									+ " = ? "),
							new Object[] { String.valueOf(entity.get("No")) });
					// made_dist is cast and dereferenced, so an entity without it throws and the
					// whole batch rolls back; "D" means the row stays deleted.
					if (!((String) entity.get("made_dist")).equals("D")) {
						// ID is removed from the caller's map, so the inserted row does not carry
						// the incoming ID, and the list passed in is changed.
						entity.remove("ID");

						String columns = "";
						String values = "";
						List<String> args = new ArrayList<String>();
						for (Object key : entity.keySet()) {

							if (columns.equals("")) {
								columns = (String) key;
								values = "?";
							} else {
								columns += "," + key;
								values += ",?";
							}
							args.add(String.valueOf(entity.get(key)));
						}
						String sqlString = "INSERT INTO " + tableName + " ( "
								+ columns + ") VALUES ( " + values + " ) ";

						MyLog.i("DBManager", "sqlString == " + sqlString);

						database.execSQL(sqlString, args.toArray());
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * 把数据插入表
	 * 
	 * @param tableName
	 * @param data
	 *            List<Object>
	 */
	public void useInsertTransaction(String tableName, List<Object> data) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// Inserts every Map element with no delete before it, dropping the same three keys as
		// insertDataToTable from each map. The catch is empty, so a failure on any element rolls
		// back all of them without a log line.
		database.beginTransaction();
		try {
			for (Object eachEntity : data) {
				if (eachEntity instanceof Map<?, ?>) {
					Map entity = (Map) eachEntity;
					entity.remove("ChangeTracker");
					entity.remove("EntityKey");
					entity.remove("EntityState");

					String columns = "";
					String values = "";
					List<String> args = new ArrayList<String>();
					for (Object key : entity.keySet()) {

						if (columns.equals("")) {
							columns = (String) key;
							values = "?";
						} else {
							columns += "," + key;
							values += ",?";
						}
						args.add(String.valueOf(entity.get(key)));
					}
					String sqlString = "INSERT INTO " + tableName
							+ " ( " + columns + " ) VALUES ( " + values
							+ " ) ";
					Log.i("DBManager", sqlString);
					database.execSQL(sqlString, args.toArray());
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
		database.close();
	}

	public void batchUpdateFabulous(List data, String mader) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		database.beginTransaction();
		try {
			for (Object eachEntity : data) {
				if (eachEntity instanceof Map<?, ?>) {
					Map entity = (Map) eachEntity;

					// Rows are matched by the map's ID together with the mader argument, not the
					// map's own mader value.
					database.execSQL("DELETE FROM " + t_fabulous
							+ " WHERE ID = ? AND mader = ?", new Object[] {
							String.valueOf(entity.get("ID")),
							String.valueOf(mader) });
					// The flag checked here is mader_dist, not made_dist. "D".equals accepts a
					// missing flag, which counts as not deleted, so that map is inserted.
					if (!"D".equals(entity.get("mader_dist"))) {

						String columns = "";
						String values = "";
						List<String> args = new ArrayList<String>();
						for (Object key : entity.keySet()) {

							if (columns.equals("")) {
								columns = (String) key;
								values = "?";
							} else {
								columns += "," + key;
								values += ",?";
							}
							args.add(String.valueOf(entity.get(key)));
						}
						String sqlString = "INSERT INTO " + t_fabulous
								+ " ( " + columns + ") VALUES ( " + values
								+ " ) ";

						MyLog.i("DBManager", "sqlString == " + sqlString);
						database.execSQL(sqlString, args.toArray());
					}
				}
			}
			// Reached only when every element succeeded; otherwise endTransaction discards the
			// deletes and inserts of this call.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * 是否已赞过
	 * 
	 * @param dataType
	 * @param mader
	 * @return
	 */
	public static Boolean isFabulous(String dataType, String dataNo,
			String askId, String mader) {
		// True when at least one t_fabulous row matches all four values and is not flagged "D". In
		// SQL, mader_dist != 'D' is not true for a NULL mader_dist, so such rows are not counted;
		// any exception is printed and yields false.
		boolean result = false;

		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/"
					+ DB_NAME, null);

			String sqlString = "SELECT * FROM t_fabulous WHERE mader_dist != 'D' "
					+ " AND dataType = ? AND dataNo = ? AND askId = ? AND mader = ?";
			MyLog.i("isFabulous", "sqlString:" + sqlString);
			Cursor cursor = database.rawQuery(sqlString, new String[] {
					String.valueOf(dataType), String.valueOf(dataNo),
					String.valueOf(askId), String.valueOf(mader) });
			// getCount runs the query and counts the matching rows, so one match or more gives
			// true.
			if (null != cursor && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != database) {
				database.close();
			}
		}

		MyLog.i("isFabulous", "isFabulous:" + result);
		return result;
	}

	/**
	 * 更新点赞表
	 * 
	 * @param fabulousMap
	 * @param mader
	 */
	public static void updataFabulous(Map fabulousMap, String mader) {
		// Single-map version of batchUpdateFabulous without a transaction: it deletes by ID and
		// mader, then inserts all map keys again unless mader_dist is "D". A null map or mader
		// returns before any database work.
		MyLog.i("updataFabulous", "fabulousMap:" + fabulousMap);
		if (null == fabulousMap || null == mader) {
			return;
		}
		
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/"
					+ DB_NAME, null);
			if (null != database) {
				String sqlString = "DELETE FROM " + t_fabulous
						+ " WHERE ID = ? AND mader = ?";
				MyLog.i("updataFabulous", "sqlString:" + sqlString);
				database.execSQL(sqlString, new Object[] {
						String.valueOf(fabulousMap.get("ID")), mader });
				if (!"D".equals(fabulousMap.get("mader_dist"))) {

					String columns = "";
					String values = "";
					List<String> args = new ArrayList<String>();
					for (Object key : fabulousMap.keySet()) {
						if (columns.equals("")) {
							columns = (String) key;
							values = "?";
						} else {
							columns += "," + key;
							values += ",?";
						}
						args.add(String.valueOf(fabulousMap.get(key)));
					}
					sqlString = "INSERT INTO " + t_fabulous + " ( "
							+ columns + ") VALUES ( " + values + " ) ";

					MyLog.i("DBManager", "sqlString == " + sqlString);
					database.execSQL(sqlString, args.toArray());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != database) {
				database.close();
			}
		}

	}

	/**
	 * 查询实体: every result column is copied to the model field of the same name (case is
	 * ignored, as in SQLite); columns without a field are skipped.
	 */
	private List<Object> selectEntity(String sqlString, String[] args, Class<?> cls) {
		// cls needs an accessible no-argument constructor for newInstance. A NULL cell, or a
		// column with no field, leaves the field at its constructor value, and fields of types not
		// listed below are never set. An exception ends the loop: entities finished before it are
		// returned, and the one being filled is dropped, because add comes after the column loop.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = database.rawQuery(sqlString, args);
		try {
			while (cursor.moveToNext()) {
				Object entity = cls.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Names are lower-cased on both sides, so a column Areano finds a field named
					// areaNo or areano. entityFields rebuilds the field map for each column of
					// each row.
					Field field = entityFields(cls).get(cursor.getColumnName(i).toLowerCase());
					if (field == null || cursor.isNull(i)) {
						continue;
					}
					Class<?> type = field.getType();
					// Field.set unwraps the boxed value for a primitive field, so int and Integer
					// fields share one branch, and the same holds for the other pairs.
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(i));
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(i));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(i));
					} else if (type == String.class) {
						field.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			MyLog.e("DBManager", "selectEntity Exception: " + e.getMessage());
		}
		cursor.close();
		database.close();
		return list;
	}

	/** Non-static fields of the class and its superclasses, keyed by lower-case name. */
	private static Map<String, Field> entityFields(Class<?> cls) {
		// Walks up from cls through its superclasses and stops before Object. Subclasses are
		// visited first and a name already present is kept, so a subclass field hides a same-named
		// superclass field. setAccessible lets private model fields be read and set.
		Map<String, Field> fields = new HashMap<String, Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())
						&& !fields.containsKey(field.getName().toLowerCase())) {
					field.setAccessible(true);
					fields.put(field.getName().toLowerCase(), field);
				}
			}
		}
		return fields;
	}

	/** The entity's values (a model object or a Map) for the table's columns only. */
	private static ContentValues entityValues(Object entity, Map<String, String> columns)
			throws IllegalAccessException {
		// A Map is used as given. A model object is first turned into a map of its field values
		// through entityFields, so its keys are lower-case field names. Each key is lower-cased
		// and looked up in columns, which gives the table's own spelling; keys without a column
		// are dropped. Values become text, and a null stays null, so the cell is written as SQL
		// NULL. For example, {NO=5, Extra=1} with columns {no→No} gives No="5".
		ContentValues values = new ContentValues();
		Map<?, ?> map = null;
		if (entity instanceof Map<?, ?>) {
			map = (Map<?, ?>) entity;
		} else {
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			for (Map.Entry<String, Field> field : entityFields(entity.getClass()).entrySet()) {
				fieldValues.put(field.getKey(), field.getValue().get(entity));
			}
			map = fieldValues;
		}
		for (Map.Entry<?, ?> e : map.entrySet()) {
			String column = columns.get(String.valueOf(e.getKey()).toLowerCase());
			if (column != null) {
				values.put(column, e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		return values;
	}

	/** Column names of a table, keyed by lower-case name. */
	private static Map<String, String> tableColumns(SQLiteDatabase database, String tableName) {
		Map<String, String> columns = new HashMap<String, String>();
		Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			columns.put(name.toLowerCase(), name);
		}
		cursor.close();
		return columns;
	}

	/**
	 * 把实体插入表. With keyColumn null every entity is inserted (the full list after a clear);
	 * otherwise (the "_z" incremental lists) the row with the same key is deleted first and
	 * entities whose made_dist is "D" are not inserted again, as in useTransaction.
	 */
	private void insertEntity(String tableName, List<Object> data, String keyColumn) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// The column map is read once, before the transaction, and used for every entity in the
		// list.
		Map<String, String> columns = tableColumns(database, tableName);
		database.beginTransaction();
		try {
			for (Object eachEntity : data) {
				if (eachEntity == null) {
					continue;
				}
				ContentValues values = entityValues(eachEntity, columns);
				if (keyColumn != null) {
					// getAsString looks the key up by the table's spelling, so keyColumn must be
					// spelled as in the table. An entity with no value for it is bound as the text
					// "null".
					database.delete(tableName, keyColumn + " = ?",
							new String[] { String.valueOf(values.getAsString(keyColumn)) });
					if ("D".equals(values.getAsString("made_dist"))) {
						continue;
					}
				}
				// Where the table declares a unique or primary key, CONFLICT_REPLACE makes a
				// colliding entity replace the existing row instead of failing the batch, so a
				// full list with a repeated key keeps the last one.
				database.insertWithOnConflict(tableName, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception, for example reflection failing on a model, is logged and ends the
			// loop; endTransaction then rolls back the whole list.
			MyLog.e("DBManager", "insertEntity Exception: " + e.getMessage());
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/** 清空表 */
	private void deleteTable(String tableName) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// A null WHERE clause deletes every row; the table and its columns stay.
		database.delete(tableName, null, null);
		database.close();
	}

	// 药品手册
	public void DeleteDruyHandbook() {
		// Full refresh: clear the table with the Delete method, then pass the complete list to the
		// insert method. The _z variant applies only the changed rows, matched on No.
		deleteTable(t_drug_handbook);
	}

	public void insertDruyHandbook(List<Object> data) {
		// Each entity in data may be a model object or a Map, because entityValues reads both.
		insertEntity(t_drug_handbook, data, null);
	}

	public void insertDruyHandbook_z(List<Object> data) {
		insertEntity(t_drug_handbook, data, "No");
	}

	// 检验手册
	public void DeleteTestHandbook() {
		deleteTable(t_test_handbook);
	}

	public void insertTestHandbook(List<Object> data) {
		insertEntity(t_test_handbook, data, null);
	}

	public void insertTestHandbook_z(List<Object> data) {
		insertEntity(t_test_handbook, data, "No");
	}

	// 鉴别诊断
	public void DeleteDifferentialDagnosis() {
		deleteTable(t_differential_dagnosis);
	}

	public void insertDifferentialDagnosis(List<Object> data) {
		insertEntity(t_differential_dagnosis, data, null);
	}

	public void insertDifferentialDagnosis_z(List<Object> data) {
		insertEntity(t_differential_dagnosis, data, "No");
	}

	// 药物用法
	public void Deletedrugdosage() {
		deleteTable(t_drug_dosage);
	}

	public void insertdrugdosage(List<Object> data) {
		insertEntity(t_drug_dosage, data, null);
	}

	public void insertdrugdosage_z(List<Object> data) {
		insertEntity(t_drug_dosage, data, "No");
	}

	// 文献
	public void DeleteLiterature() {
		deleteTable(t_literature);
	}

	public void insertLiterature(List<Object> data) {
		insertEntity(t_literature, data, null);
	}

	public void insertLiterature_z(List<Object> data) {
		insertEntity(t_literature, data, "No");
	}

	// 一线急救药品
	public void DeleteFirstAidDrugs() {
		deleteTable(t_first_aid_drugs);
	}

	public void insertFirstAidDrugs(List<Object> data) {
		insertEntity(t_first_aid_drugs, data, null);
	}

	public void insertFirstAidDrugs_z(List<Object> data) {
		insertEntity(t_first_aid_drugs, data, "No");
	}

	// 医院
	public List<Object> selectHospital(String Areano) {
		// Reflection maps every t_hospital column onto Hospital fields of the same name; a null
		// Areano is bound as the text "null".
		return selectEntity("SELECT * FROM " + t_hospital + " where Areano = ?",
				new String[] { String.valueOf(Areano) }, Hospital.class);
	}

	public void delectHispital() {
		deleteTable(t_hospital);
	}

	public void insertHospital(List<Object> data) {
		insertEntity(t_hospital, data, null);
	}

	public void insertHospital_z(List<Object> data) {
		insertEntity(t_hospital, data, "No");
	}

	// 点播
	public List<Object> selectDemand() {
		// No filter, so all demand rows are returned; the overload below keeps only rows whose
		// Classno equals the argument.
		return selectEntity("SELECT * FROM " + t_demand, null, Demand.class);
	}

	public List<Object> selectDemand(String Classno) {
		return selectEntity("SELECT * FROM " + t_demand + " where Classno = ?",
				new String[] { String.valueOf(Classno) }, Demand.class);
	}

	public void deleteDemand() {
		deleteTable(t_demand);
	}

	public void insertDemand(List<Object> data) {
		insertEntity(t_demand, data, null);
	}

	public void insertDemand_z(List<Object> data) {
		insertEntity(t_demand, data, "No");
	}

	// 点播分类
	public List<Object> selectClassDemand() {
		return selectEntity("SELECT * FROM " + t_class_demand, null, ClassDemand.class);
	}

	public void deleteClassDemand() {
		deleteTable(t_class_demand);
	}

	public void insertClassDemand(List<Object> data) {
		insertEntity(t_class_demand, data, null);
	}

	public void insertClassDemand_z(List<Object> data) {
		insertEntity(t_class_demand, data, "No");
	}

	// 积分抵金额: one row per purchase/sign-up, Integral_commodity_no is the bought item
	public List<Object> selectIntegralAdd() {
		return selectEntity("SELECT * FROM " + t_integral_add, null, IntegralAdd.class);
	}

	public List<Object> selectIntegralAdd(String Integral_commodity_no) {
		return selectEntity("SELECT * FROM " + t_integral_add
				+ " where Integral_commodity_no = ?",
				new String[] { String.valueOf(Integral_commodity_no) }, IntegralAdd.class);
	}

	public void deleteIntegralAdd() {
		deleteTable(t_integral_add);
	}

	public void insertIntegralAdd(List<Object> data) {
		insertEntity(t_integral_add, data, null);
	}

	public void insertIntegralAdd_z(List<Object> data) {
		// Purchase records are matched on ID, not No, so an incremental entity replaces the row
		// with its ID, and a "D" entity removes it.
		insertEntity(t_integral_add, data, "ID");
	}

	// 收藏
	public List<Object> selectCollection() {
		return selectEntity("SELECT * FROM " + t_collection, null, Collection.class);
	}

	public void insertCollection(List<Object> data) {
		// Collections have only a full-list insert; single rows are removed with
		// DeleteCollectionId.
		insertEntity(t_collection, data, null);
	}

	public void DeleteCollectionId(String ID) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		// Deletes the rows whose ID equals the argument; zero matches is not an error.
		database.delete(t_collection, "ID = ?", new String[] { String.valueOf(ID) });
		database.close();
	}

	// 关注
	public void DeleteAttention() {
		deleteTable(t_pay_attention_to);
	}

	public void insertAttention(List<Object> data) {
		insertEntity(t_pay_attention_to, data, null);
	}

	/**
	 * The query must return one row whose first column is the count, e.g. select count(*) ...
	 */
	public int getNum(String sqlString) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		Cursor cursor = database.rawQuery(sqlString, null);
		int count = 0;
		// Only the first row is read, and by position, so the count column needs no particular
		// name; an empty result gives 0.
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return count;
	}

	// 医生
	public List<Object> selectDoctor() {
		// Doctor rows are mapped into UserInfo, not into a doctor-specific model.
		return selectDoctor("SELECT * FROM " + t_doctor_information);
	}

	public List<Object> selectDoctor(String sqlString) {
		// Runs the caller's SQL with no bind arguments; the columns it returns decide which
		// UserInfo fields are filled.
		return selectEntity(sqlString, null, UserInfo.class);
	}

	public void DeleteDoctor() {
		deleteTable(t_doctor_information);
	}

	public void insertDoctor(List<Object> data) {
		insertEntity(t_doctor_information, data, null);
	}

	public void insertDoctor_z(List<Object> data) {
		insertEntity(t_doctor_information, data, "No");
	}

	// 宠物主人
	public List<Object> selectDoctorMaster(String sqlString) {
		return selectEntity(sqlString, null, DoctorMaster.class);
	}

	public void insertDoctorMaster(List<Object> data) {
		insertEntity(t_dorctor_master, data, null);
	}

	public void updateDoctorMaster(DoctorMaster doctorMaster) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		try {
			// Every model field that names a column is written, including nulls, which clear the
			// cell. The row is chosen by getID(), and an ID with no row updates nothing; errors
			// are logged, not thrown.
			database.update(t_dorctor_master,
					entityValues(doctorMaster, tableColumns(database, t_dorctor_master)),
					"ID = ?", new String[] { String.valueOf(doctorMaster.getID()) });
		} catch (Exception e) {
			MyLog.e("DBManager", "updateDoctorMaster Exception: " + e.getMessage());
		}
		database.close();
	}

	public void DeletePetMaster(String sqlString) {
		// DeletePetMaster and DeletePetOwner both pass the caller's statement to deleteData, so
		// errors are logged and swallowed.
		deleteData(sqlString);
	}

	public void DeletePetOwner(String sqlString) {
		deleteData(sqlString);
	}

	// 消息
	public List<Object> selectMessage(String sqlString) {
		// Fills CoMessage objects from whatever columns the caller's query returns.
		return selectEntity(sqlString, null, CoMessage.class);
	}

	/**
	 * The first column of every row, as text (a single column query such as select SID ...).
	 */
	public List<Object> getMsg(String sqlString) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH
				+ "/" + DB_NAME, null);
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = database.rawQuery(sqlString, null);
		while (cursor.moveToNext()) {
			// Each value is read as text, so numbers come back in string form, and a NULL cell
			// adds null to the list.
			list.add(cursor.getString(0));
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Stores the message and returns the time row due before it (userData "time", the message's
	 * time as its text), or null: as ChatItemHolder shows times, one is due for the chat's first
	 * message and after a gap of more than 30 seconds since the chat's previous message.
	 */
	public CoMessage insertMessage(CoMessage message) {
		// The previous message is looked up before the insert, across both directions of the same
		// sender and receiver pair. This msgid is excluded, so a message stored again is never
		// compared with itself.
		List<Object> last = selectEntity("SELECT * FROM " + t_message + " where msgid != ? and ( ( sender = ? and receiver = ? ) or ( sender = ? and receiver = ? ) ) Order By serverTime desc limit 1",
				new String[] { String.valueOf(message.getMsgid()), String.valueOf(message.getSender()), String.valueOf(message.getReceiver()),
						String.valueOf(message.getReceiver()), String.valueOf(message.getSender()) }, CoMessage.class);
		List<Object> data = new ArrayList<Object>();
		data.add(message);
		// Stored with no key column, so made_dist is not checked and the message is always
		// inserted, replacing a row only on a key conflict.
		insertEntity(t_message, data, null);
		// serverTime is parsed as a number on both sides, and 30 * 1000 treats it as milliseconds.
		// For example, previous 1000000 and new 1030000 gives 1030000 <= 1030000, so null is
		// returned, while 1030001 gets a time row. A serverTime that is not numeric throws
		// NumberFormatException after the message is already stored.
		if (!last.isEmpty() && Long.parseLong(message.getServerTime()) <= Long.parseLong(((CoMessage) last.get(0)).getServerTime()) + 30 * 1000) {
			return null;
		}
		// The time row is only returned to the caller and never inserted; its text is the raw
		// serverTime string.
		CoMessage time = new CoMessage();
		time.setUserData("time");
		time.setServerTime(message.getServerTime());
		time.setText(message.getServerTime());
		return time;
	}
}
