/*
 * Builds the fixed option lists that the app's tabs, share panels, menus and pickers display,
 * returning a freshly allocated List<Object> on every call. Every method is static and reads no
 * shared state, so they can be called in any order, and callers may modify the returned lists
 * without affecting later calls. The element type depends on the method: selectBtnModel with int
 * ids from 1, ItemModel with an icon resource, listItemModel, CommonObject with string ids from
 * "0", ListViewItem, or plain maps in getSpeeds. Callers must cast elements to the type each
 * method uses. Only getShareList and getShareItems vary their output with input; the rest return
 * the same contents every time.
 */
package com.calravan.ytb.model;

import com.calravan.ytb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonModel {
	/**
	 * Returns two selectBtnModel tabs with ids 1 and 2 in display order. Each selectBtnModel list
	 * in this class numbers its ids consecutively from 1 in insertion order, so an id minus one is
	 * its list index.
	 */
	public static List<Object> getBtnList(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("第一个");
		list.add(select);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("第二个");
		list.add(select2);
		return list;
	}

	public static List<Object> getPetOwnerList(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("基本信息");
		list.add(select);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("咨询时间");
		list.add(select2);
		return list;
	}

	public static List<Object> getPostCardsList(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("病例");
		list.add(select);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("专家");
		list.add(select2);
		return list;
	}

	/**
	 * Four tabs with ids 1 to 4. This is the longest selectBtnModel list together with
	 * getLiveList.
	 */
	public static List<Object> getZXList() {
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("医讯");
		list.add(select);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("医学计算");
		list.add(select2);
		selectBtnModel select3 = new selectBtnModel();
		select3.setId(3);
		select3.setText("宠医口袋");
		list.add(select3);
		selectBtnModel select4 = new selectBtnModel();
		select4.setId(4);
		select4.setText("文献");
		list.add(select4);
		return list;
	}

	public static List<Object> getCZList() {
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("消息");
		list.add(select);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("所有");
		list.add(select2);
		return list;
	}

	/**
	 * Variable names don't follow the ids (select4 carries id 2 and select2 carries id 3). What
	 * counts is insertion order, which matches ids 1, 2, 3.
	 */
	public static List<Object> getCYQList() {
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("学术");
		list.add(select);
		selectBtnModel select4 = new selectBtnModel();
		select4.setId(2);
		select4.setText("科室");
		list.add(select4);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(3);
		select2.setText("闲·趣");
		list.add(select2);

		return list;

	}

	/**
	 * Same pattern as getCYQList: three tabs whose ids 1 to 3 follow insertion order, not the
	 * variable names.
	 */
	public static List<Object> getcommodityList() {
		List<Object> list = new ArrayList<Object>();

		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("药品名");
		list.add(select);
		selectBtnModel select4 = new selectBtnModel();
		select4.setId(2);
		select4.setText("商品名");
		list.add(select4);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(3);
		select2.setText("配伍禁忌");
		list.add(select2);
		return list;
	}

	public static List<Object> getreweimaList(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("关注");
		list.add(select);
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(2);
		select1.setText("邀请");
		list.add(select1);
		return list;
	}

	/**
	 * Builds the share targets from userinfo, using ids 1, 2, 4 and 5. Traced cases: null gives an
	 * empty list. "996" gives only ids 4 and 5. An empty string gives only ids 1 and 2, because it
	 * differs from "996" but fails the second check. Any other value gives all four, in the order
	 * 1, 2, 4, 5.
	 */
	public static List<Object> getShareList(String userinfo){
		List<Object> list = new ArrayList<Object>();
		// The null check comes first so that equals is never called on null. This block is skipped
		// only for null or exactly "996".
		if(userinfo != null && !userinfo.equals("996")) {
			ItemModel item1 = new ItemModel();
			item1.setId(1);
			item1.setImgId(R.drawable.weixin);
			item1.setText("微信");
			list.add(item1);
			ItemModel item2 = new ItemModel();
			item2.setId(2);
			item2.setImgId(R.drawable.friend);
			item2.setText("朋友圈");
			list.add(item2);
		}
		// This block is skipped for null or the empty string. Id 3 is never produced here, so ids
		// are not contiguous.
		if(userinfo != null && !userinfo.equals("")) {
			ItemModel item4 = new ItemModel();
			item4.setId(4);
			item4.setImgId(R.drawable.share4);
			item4.setText("讨论群");
			list.add(item4);
			ItemModel item5 = new ItemModel();
			item5.setId(5);
			item5.setImgId(R.drawable.share5);
			item5.setText("关注的人");
			list.add(item5);
		}

		return list;
	}

	/**
	 * Maps each comma-separated label in items to a share entry with a fixed id and icon, keeping
	 * input order. Unknown labels are dropped and repeated labels are added again. For example,
	 * "刷新,复制链接,未知" yields ids 7 and 8.
	 */
	public static List<Object> getShareItems(String items){
		List<Object> list = new ArrayList<Object>();
		if(items != null){
			// split does not trim, so " 刷新" with a leading space matches no case and is skipped.
			// Tokens from split are never null, which keeps the string switch from throwing.
			String[] array = items.split(",");
			// split drops trailing empty strings, so an input of only commas such as ",," yields a
			// zero-length array and an empty list. An empty input string yields one empty token,
			// which then matches nothing.
			if(array.length <=0) return list;
			for(String cmd : array) {
				// A new ItemModel is created for every token. It is added to the list only inside
				// a matching case, so an unmatched token's item is simply discarded.
				ItemModel item = new ItemModel();
				switch (cmd) {
					case "微信":{
						item.setId(1);
						item.setImgId(R.drawable.weixin);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "朋友圈":{
						item.setId(2);
						item.setImgId(R.drawable.friend);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "讨论群":{
						item.setId(4);
						item.setImgId(R.drawable.share4);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "关注的人":{
						item.setId(5);
						item.setImgId(R.drawable.share5);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "在浏览器打开":{
						item.setId(6);
						item.setImgId(R.drawable.share6);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "刷新":{
						item.setId(7);
						item.setImgId(R.drawable.share7);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "复制链接":{
						item.setId(8);
						item.setImgId(R.drawable.share8);
						item.setText(cmd);
						list.add(item);
					}
					break;
					// Both labels fall through to the same block and share id 9 and its icon. The
					// stored text still differs because it is set from cmd, so callers that need
					// to tell these two apart must compare text rather than id.
					case "图片分享":
					case "课程打卡":
					{
						item.setId(9);
						item.setImgId(R.drawable.share9);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "学习打卡":
					{
						item.setId(10);
						item.setImgId(R.drawable.share10);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "宠医圈":
					{
						item.setId(11);
						item.setImgId(R.drawable.share11);
						item.setText(cmd);
						list.add(item);
					}
					break;
					case "分享系列":
					{
						item.setId(12);
						item.setImgId(R.drawable.share12);
						item.setText(cmd);
						list.add(item);
					}
					break;
				}
			}
		}

		return list;
	}

	/**
	 * listItemModel entries here get an icon and a name but no id, so a row is identified only by
	 * its position (0 to 2) or its name.
	 */
	public static List<Object> getmyjobwantedList(){
		List<Object> list = new ArrayList<Object>();
		listItemModel item = new listItemModel();
		item.setImgId(R.drawable.toudi);
		item.setName("投递记录");
		list.add(item);

		listItemModel item1 = new listItemModel();
		item1.setImgId(R.drawable.mianshiyaoqinglist);
		item1.setName("面试邀请");
		list.add(item1);

		listItemModel item2 = new listItemModel();
		item2.setImgId(R.drawable.wodeshoucang);
		item2.setName("我的收藏");
		list.add(item2);

		return list;
	}

	public static List<Object> getmymarketList(){
		List<Object> list = new ArrayList<Object>();
		listItemModel item = new listItemModel();
		item.setImgId(R.drawable.dingdanguanli);
		item.setName("订单管理");
		list.add(item);

		listItemModel item1 = new listItemModel();
		item1.setImgId(R.drawable.shouhuodizhi);
		item1.setName("收货地址");
		list.add(item1);

		listItemModel item2 = new listItemModel();
		item2.setImgId(R.drawable.liebiao_shoucang);
		item2.setName("收藏");
		list.add(item2);

		listItemModel item3 = new listItemModel();
		item3.setImgId(R.drawable.youhuijuan);
		item3.setName("优惠劵");
		list.add(item3);

		return list;
	}

	/**
	 * Form rows for an address editor. Each row gets a name, and all but the last get a lastname.
	 */
	public static List<Object> getshouhuodizhi(){
		List<Object> list = new ArrayList<Object>();
		listItemModel item = new listItemModel();
		item.setName("收货人");
		item.setLastname("");
		list.add(item);

		listItemModel item1 = new listItemModel();
		item1.setName("手机号");
		item1.setLastname("");
		list.add(item1);

		listItemModel item2 = new listItemModel();
		item2.setName("所在地址");
		// This row is the only one whose lastname is a non-empty string; the other rows set it to
		// "".
		item2.setLastname("收货人");
		list.add(item2);

		listItemModel item3 = new listItemModel();
		item3.setName("详细地址");
		item3.setLastname("");
		list.add(item3);

		listItemModel item4 = new listItemModel();
		// setLastname is not called here, so this row keeps whatever value listItemModel starts
		// with rather than "".
		item4.setName("设为默认地址");
		list.add(item4);

		return list;
	}

	/**
	 * Returns a one-element list whose only element is itself a List<ItemModel> of three entries
	 * with ids 1 to 3. Callers must unwrap index 0 before reading the items.
	 */
	public static List<Object> getPetPagList(){
		List<ItemModel> itemlist = new ArrayList<>();
		ItemModel item1 = new ItemModel();
		item1.setId(1);
		item1.setImgId(R.drawable.lv_01);
		item1.setText("药物手册");
		itemlist.add(item1);
		ItemModel item2 = new ItemModel();
		item2.setId(2);
		item2.setImgId(R.drawable.lv_02);
		item2.setText("检验手册");
		itemlist.add(item2);
		ItemModel item3 = new ItemModel();
		item3.setId(3);
		item3.setImgId(R.drawable.lv_03);
		item3.setText("鉴别诊断");
		itemlist.add(item3);
		// The three items are wrapped, not added individually, so list.size() is 1 rather than 3.
		List<Object> list = new ArrayList<>();
		list.add(itemlist);
		return list;
	}

	/**
	 * Nine ItemModel entries with ids 1 to 9 in display order, each paired with its own drawable.
	 */
	public static List<Object> getMedicalMathList(){
		List<Object> list = new ArrayList<>();

		ItemModel item1 = new ItemModel();
		item1.setId(1);
		item1.setImgId(R.drawable.gv_01);
		item1.setText("药物剂量");
		list.add(item1);

		ItemModel item2 = new ItemModel();
		item2.setId(2);
		item2.setImgId(R.drawable.gv_02);
		item2.setText("体表面积");
		list.add(item2);

		ItemModel item3 = new ItemModel();
		item3.setId(3);
		item3.setImgId(R.drawable.gv_03);
		item3.setText("疼痛评分");
		list.add(item3);

		ItemModel item4 = new ItemModel();
		item4.setId(4);
		item4.setImgId(R.drawable.gv_04);
		item4.setText("急救药物");
		list.add(item4);

		ItemModel item5 = new ItemModel();
		item5.setId(5);
		item5.setImgId(R.drawable.gv_05);
		item5.setText("输血量");
		list.add(item5);

		ItemModel item6 = new ItemModel();
		item6.setId(6);
		item6.setImgId(R.drawable.gv_06);
		item6.setText("输液速度");
		list.add(item6);

		ItemModel item7 = new ItemModel();
		item7.setId(7);
		item7.setImgId(R.drawable.gv_07);
		item7.setText("巧克力中毒");
		list.add(item7);

		ItemModel item8 = new ItemModel();
		item8.setId(8);
		item8.setImgId(R.drawable.gv_08_2x);
		item8.setText("单位换算");
		list.add(item8);

		ItemModel item9 = new ItemModel();
		item9.setId(9);
		item9.setImgId(R.drawable.gv_09);
		item9.setText("能量计算");
		list.add(item9);

		return list;
	}

	/**
	 * Three CommonObject entries with string ids "0" to "2". Unlike selectBtnModel lists,
	 * CommonObject ids start at "0" and are strings, so they must be compared with equals.
	 */
	public static List<Object> getInterview(){
		List<Object> list = new ArrayList<>();
		CommonObject com = new CommonObject();
		CommonObject item1 = new CommonObject();
		item1.setId("0");
		item1.setTitle("最近联系人");
		list.add(item1);
		CommonObject item2 = new CommonObject();
		item2.setId("1");
		item2.setTitle("长期联系人");
		list.add(item2);
		CommonObject item3 = new CommonObject();
		item3.setId("2");
		item3.setTitle("其他");
		list.add(item3);

		return list;
	}

	/**
	 * Four choices with ids "0" to "3" in insertion order.
	 */
	public static List<Object> getPetGenter(){
		List<Object> list = new ArrayList<>();
		CommonObject com = new CommonObject();
		CommonObject item1 = new CommonObject();
		item1.setId("0");
		item1.setTitle("公");
		list.add(item1);

		CommonObject item2 = new CommonObject();
		item2.setId("1");
		item2.setTitle("母");
		list.add(item2);
		CommonObject item4 = new CommonObject();
		item4.setId("2");
		item4.setTitle("公绝育");
		list.add(item4);
		CommonObject item5 = new CommonObject();
		item5.setId("3");
		item5.setTitle("母绝育");
		list.add(item5);
		return list;
	}

	/**
	 * Eleven entries with ids "0" to "10" assigned in insertion order. The id is the list
	 * position, so reordering these blocks would change which id each title carries.
	 */
	public static List<Object> getRI(){
		List<Object> list = new ArrayList<>();
		CommonObject com = new CommonObject();
		CommonObject item1 = new CommonObject();
		item1.setId("0");
		item1.setTitle("内科");
		list.add(item1);
		CommonObject item0 = new CommonObject();
		item0.setId("1");
		item0.setTitle("外科");
		list.add(item0);
		CommonObject item2 = new CommonObject();
		item2.setId("2");
		item2.setTitle("其他");
		list.add(item2);

		CommonObject item = new CommonObject();
		item.setId("3");
		item.setTitle("皮肤");
		list.add(item);

		CommonObject item3 = new CommonObject();
		item3.setId("4");
		item3.setTitle("肿瘤");
		list.add(item3);

		CommonObject item4 = new CommonObject();
		item4.setId("5");
		item4.setTitle("猫科");
		list.add(item4);

		CommonObject item5 = new CommonObject();
		item5.setId("6");
		item5.setTitle("影像学");
		list.add(item5);

		CommonObject item6 = new CommonObject();
		item6.setId("7");
		item6.setTitle("特种动物");
		list.add(item6);

		CommonObject item7 = new CommonObject();
		item7.setId("8");
		item7.setTitle("中兽医");
		list.add(item7);

		CommonObject item8 = new CommonObject();
		item8.setId("9");
		item8.setTitle("眼科");
		list.add(item8);

		CommonObject item9 = new CommonObject();
		item9.setId("10");
		item9.setTitle("心脏病");
		list.add(item9);

		return list;
	}

	/**
	 * Turns the labels from getMRString into CommonObject entries whose id is the zero-based index
	 * as a string. The first label gets "0" and the forty-fourth gets "43".
	 */
	public static List<Object> getMR(){
		List<Object> list = new ArrayList<>();
		CommonObject com = new CommonObject();
		// getMRString builds a new list on every call, in both the loop condition and the body.
		// Index i still lines up because each call returns the same labels in the same order.
		for(int i=0;i<getMRString().size();i++){
			CommonObject item = new CommonObject();
			item.setId(String.valueOf(i));
			item.setTitle(getMRString().get(i));
			list.add(item);
		}
		return list;
	}
	/**
	 * Holds 44 labels. Their order defines the ids that getMR assigns, so inserting a label shifts
	 * the id of every label after it.
	 */
	private static List<String> getMRString(){
		List<String> list = new ArrayList<>();
		list.add("多尿/多饮");
		list.add("多食");
		list.add("厌食");
		list.add("晕厥");
		list.add("流涎");
		list.add("干呕");
		list.add("吞咽困难");
		list.add("反流");
		list.add("呕吐");
		list.add("腹泻");
		list.add("黑粪症");
		list.add("吐血");
		list.add("便血");
		list.add("便秘");

		list.add("排便困难");
		list.add("排便失禁");
		list.add("咳嗽");
		list.add("呼吸困难/呼吸急促");
		list.add("打喷嚏和流鼻涕");
		list.add("鼻血");

		list.add("运动不耐受");
		list.add("瘙痒");
		list.add("脱毛");
		list.add("皮屑");
		list.add("外耳炎");
		list.add("爪部皮炎");
		list.add("抽搐");
		list.add("震颤/发抖");
		list.add("共济失调");
		list.add("轻瘫/瘫痪");
		list.add("耳聋");
		list.add("跛行");
		list.add("失明/视觉损害");
		list.add("泪溢");
		list.add("角膜浑浊");
		list.add("眼睛分泌物");
		list.add("晶状体病变");
		list.add("不孕不育");
		list.add("阴道分泌物");
		list.add("难产");
		list.add("尿频/尿痛");
		list.add("无尿/少尿");
		list.add("血尿");
		list.add("尿失禁/排尿不当");
		return list;
	}
	/**
	 * Two tabs with ids 1 and 2. The extra selectBtnModel created first is never added to the
	 * list.
	 */
	public static List<Object> getPersonalMsg(){
		List<Object> list = new ArrayList<>();
		selectBtnModel select_2 = new selectBtnModel();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("私信");
		list.add(select);
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(2);
		select1.setText("系统");
		list.add(select1);
		return list;
	}

	/**
	 * Bottom-sheet rows, with the cancel row first and carrying 2, then 1, then 0. Only the cancel
	 * label embeds a font tag setting its color; the other two are plain text.
	 */
	public static List<Object> getPhotoSetBottom() {
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(2, "<font color=\"#4c4c4c\">取消</font>"));
		list.add(new ListViewItem(1, "拍照"));
		list.add(new ListViewItem(0, "相册"));
		return list;
	}

	/**
	 * A header row marked 0, three choices all marked 1, and a cancel row marked 2. Because the
	 * first argument repeats, it cannot distinguish the three choices; position or text must.
	 */
	public static List<Object> groupSet(){
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(0, "<font color=\"#4c4c4c\" >修改群消息设置</font>"));
		list.add(new ListViewItem(1, "接收并提醒群消息"));
		list.add(new ListViewItem(1, "屏蔽群消息"));
		list.add(new ListViewItem(1, "接收但不提醒群消息"));
		list.add(new ListViewItem(2, "<font color=\"#4c4c4c\">取消</font>"));
		return list;
	}
	/**
	 * The two plain roles take 1, while the six role-and-certificate combinations take 0. Each of
	 * the six appends a gray font-tagged qualifier, so the full label text is HTML, not the bare
	 * role name.
	 */
	public static List<Object> doctor_speciality(){
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(1, "学生"));
		list.add(new ListViewItem(1, "医药从业人员"));
		list.add(new ListViewItem(0, "院长" + "<font color=\"#ff7e7e7e\" >(无兽医师资格证)</font>"));
		list.add(new ListViewItem(0, "院长" + "<font color=\"#ff7e7e7e\" >(有兽医师资格证)</font>"));
		list.add(new ListViewItem(0, "医生" + "<font color=\"#ff7e7e7e\" >(无兽医师资格证)</font>"));
		list.add(new ListViewItem(0, "医生" + "<font color=\"#ff7e7e7e\" >(有兽医师资格证)</font>"));
		list.add(new ListViewItem(0, "宠医助理" + "<font color=\"#ff7e7e7e\" >(无兽医师资格证)</font>"));
		list.add(new ListViewItem(0, "宠医助理" + "<font color=\"#ff7e7e7e\" >(有兽医师资格证)</font>"));
		return list;
	}
	/**
	 * Same header, choices, cancel layout as groupSet: 0 for the header, 1 for both sort choices,
	 * and 2 for cancel.
	 */
	public static List<Object> sortSet(){
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(0, "<font color=\"#cccccc\">排序方法</font>"));
		list.add(new ListViewItem(1, "回复时间"));
		list.add(new ListViewItem(1, "发帖时间"));
		list.add(new ListViewItem(2, "<font color=\"#4c4c4c\">取消</font>"));
		return list;
	}

	/**
	 * Unlike sortSet, the first argument here runs 0 to 6 and is unique per row. The header is 0
	 * and cancel is 6, so the values match list positions.
	 */
	public static List<Object> card_sortSet(){
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(0, "<font color=\"#cccccc\">排序方法</font>"));
		list.add(new ListViewItem(1, "全   部"));
		list.add(new ListViewItem(2, "病例求助"));
		list.add(new ListViewItem(3, "病例分享"));
		list.add(new ListViewItem(4, "悬赏求助"));
		list.add(new ListViewItem(5, "精华帖"));
		list.add(new ListViewItem(6, "<font color=\"#4c4c4c\">取消</font>"));
		return list;
	}

	public static List<Object> getLiveList(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("聊天");
		list.add(select);
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(2);
		select1.setText("提问");
		list.add(select1);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(3);
		select2.setText("介绍");
		list.add(select2);
		selectBtnModel select3 = new selectBtnModel();
		select3.setId(4);
		select3.setText("文档");
		list.add(select3);
		return list;
	}
	/**
	 * Ids restart at 1 here, so the same label carries different ids across lists: 提问 is 2 in
	 * getLiveList but 1 in this list.
	 */
	public static List<Object> getLiveListtwo(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(1);
		select1.setText("提问");
		list.add(select1);
		selectBtnModel select2 = new selectBtnModel();
		select2.setId(2);
		select2.setText("介绍");
		list.add(select2);
		return list;
	}
	public static List<Object> getvideoplayer(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("评论");
		list.add(select);
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(2);
		select1.setText("简介");
		list.add(select1);

		return list;
	}
	public static List<Object> getMycollection(){
		List<Object> list = new ArrayList<Object>();
		selectBtnModel select = new selectBtnModel();
		select.setId(1);
		select.setText("销售商品");
		list.add(select);
		selectBtnModel select1 = new selectBtnModel();
		select1.setId(2);
		select1.setText("展示类商品");
		list.add(select1);
		return list;
	}

	/**
	 * The third argument equals the labelled span counted in minutes: 60 for one hour, 480 for
	 * eight hours, and 1440 (24 × 60) for one day. The first argument is the row's zero-based
	 * position.
	 */
	public static List<Object> getBefordTimeBottom() {
		List<Object> list = new ArrayList<Object>();
		list.add(new ListViewItem(0, "5分钟", 5));
		list.add(new ListViewItem(1, "10分钟", 10));
		list.add(new ListViewItem(2, "15分钟", 15));
		list.add(new ListViewItem(3, "30分钟", 30));
		list.add(new ListViewItem(4, "1小时", 60));
		list.add(new ListViewItem(5, "2小时", 120));
		list.add(new ListViewItem(6, "3小时", 180));
		list.add(new ListViewItem(7, "5小时", 300));
		list.add(new ListViewItem(8, "8小时", 480));
		list.add(new ListViewItem(9, "1天", 1440));

		return list;
	}

	/**
	 * Returns one map per playback speed, with keys "title" and "qulitiesKey", from 0.5 up to 2.0
	 * inclusive.
	 */
	public static List<Object> getSpeeds(){
		List<Object> list = new ArrayList<Object>();
		// Every value 0.5, 0.75, …, 2.0 is exactly representable as a float, so the sum reaches
		// exactly 2.0 and the loop yields seven entries, the last being 2.0.
		for (float i=(float) 0.5;i<=2;i=(float) (i+0.25)){
			Map<String, Object> map = new HashMap<>();
			// Float concatenation prints a trailing ".0" for whole values, giving titles like
			// "1.0倍速" and "2.0倍速". The key uses the same formatting, for example "0.5" or "1.0".
			map.put("title", i+"倍速");
			map.put("qulitiesKey", String.valueOf(i));
			list.add(map);
		}
		return list;
	}
}
