/*
 * Shows items grouped under their first letter. The source is chosen by the host activity's simple
 * class name and the "type" argument: dosage rows or drug-handbook rows from the local database,
 * or product pages fetched over the network into arrayList. loadData runs on a worker thread. It
 * wraps each item in a SortModel keyed by an uppercase first letter or "#", sorts the items,
 * groups them with dataArrage and posts the result to mHandler. On the main thread mHandler
 * refills sideList and refreshes commonAdapter, which set() creates. Each letter row holds a
 * nested list of that letter's items, and a tap on an item opens a screen chosen by the same name
 * and type.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.CopyOfListSearchActivity;
import com.calravan.ytb.activity.DrugIntroduceActivity;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.CharacterParser;
import com.calravan.ytb.customView.PinyinComparator;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.model.SortModel;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.model.merchandise_news;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示字母分类内容用
 */
public class DrugHandbookLetterFragment extends BaseFragment implements View.OnClickListener {

	private TextView searchTV;//搜索
	/**
	 * Holds the simple class name of the host activity, set in init. When the name matches neither
	 * switch case in loadData, list keeps its earlier value (null at first), and filledData then
	 * returns an empty list.
	 */
	private String Mark = "";//从哪调用该类
	private String type = "";//fragment类型
	// 首字母集
	private List<Object> sideList = new ArrayList<Object>();
	private CommonObjectAdapter itemAdapter;//全局的适配器
    private TextView dialog;
	private EditText et_search;//搜索框
	/**
	 * Used when the system recreates the fragment; type is then read back from the arguments in
	 * onCreateView.
	 */
	public DrugHandbookLetterFragment(){}
	// The type is kept in the fragment arguments, so a fragment the system recreates still has it.
	public DrugHandbookLetterFragment(String type){
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

    private View view;
    private RelativeLayout search_layout;
    private XListView sortListView;
    private SideBar sideBar;
    private CommonObjectAdapter commonAdapter;
    private PinyinComparator pinyinComparator;
    private List<Object> list;//数据源
    private Map<String, Object> map;
    private List<Object> SourceDateList;//数据源集合
    private List<SortModel> mSortList;//字母分类结果集
    private ImageView search;

    private DBManager dbHelper;
    private merchandise_news merchandise;//商品结构类

    private final boolean mEnablePullLoad = false;
    /**
     * This page number is sent with each product request. It goes up by one after each successful
     * page with a non-null result and is reset to 0 on pull-to-refresh.
     */
    private int index = 0;//商品列表下一次要取的页
    /**
     * Page size asked for in every product request.
     */
    private final int count = 50;
    /**
     * Collects every product page fetched so far. It is the data source that loadData uses for the
     * "商品" type, and it is emptied only on refresh.
     */
    private final ArrayList<Object> arrayList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments type stays "", which every check below treats as the non-product case.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        view = inflater.inflate(R.layout.fragment_letter_drug_handbook, container, false);
		init();
		// Product fragments fetch the first page and build the adapter in that request's callback.
		// All other types start a local load at once, build the adapter, and then sync through
		// getData, which loads a second time when the sync completes.
		if (type.equals("商品")){
            getmerchandise_list();
        }else {
            loadingDialog.show();
            new Thread(){
                @Override
                public void run() {
                    loadData("");
                }
            }.start();
            set();
            getData();
        }
		return view;
	}
    /**
     * Synchronized on the fragment, so worker threads started by creation, sync callbacks and
     * refreshes run one at a time, each rebuilding list, SourceDateList and mSortList in full.
     */
    public synchronized void loadData(String searchData){
        // dbHelper is also used later by the item-click handler to check whether an entry has
        // sub-entries.
        dbHelper = application.getDbHelper();
        switch (Mark) {
            case "DrugDoseListActivity":
                list = dbHelper.selectdrugdosage(searchData);
                break;
            case "CopyofDrugHandbookActivity":
                switch (type) {
                    case "药品":
                        list = dbHelper.selectDruyHandbook(searchData);
                        break;
                    case "商品":
                        list = arrayList;//商品数据
                        break;
                    default:
                        break;
                }
                break;
        }

        pinyinComparator = new PinyinComparator();
        SourceDateList = filledData(list);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The result holds "list", the letters in sorted order, and "map", which maps each letter
        // to its names and letter+"data" to its original items.
        Map<String, Object> result = dataArrage(SourceDateList);
        // loadData runs on a worker thread, so the grouped data and the adapter refresh are posted
        // to the main thread through mHandler.
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        mHandler.sendMessage(message);
    }
    /**
     * Built with no Looper argument, this Handler binds to the thread that creates the fragment,
     * so handleMessage runs on the UI thread, where adapter updates are allowed.
     */
    Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // map is replaced as a whole and is read by the outer getItemView to find the
                // items for each letter row.
                map = (Map<String, Object>) msg.obj;
                //首字母集
                sideList.clear();
                sideList.addAll((List<Object>) map.get("list"));//先获取首字母集合
                closeLoadingDialog();
                commonAdapter.notifyDataSetChanged();
            }
        };

	private void init() {
        // This keeps the text after the last dot of the activity's class name, for example
        // "a.b.DrugDoseListActivity" gives "DrugDoseListActivity".
        String[] strings = getActivity().getClass().getName().split("\\.");
        Mark = strings[strings.length - 1];

        search = (ImageView) view.findViewById(R.id.img_search_activity_drug_handbook_layout);
		et_search = (EditText) view.findViewById(R.id.et_seacrh_activity_drug_handbook_layout);
		sortListView = (XListView) view.findViewById(R.id.lv_letter_activity_drug_handbook_layout);
        search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);

        sortListView.setPullLoadEnable(true);
        sortListView.setPullRefreshEnable(true);
		sideBar = (SideBar) view.findViewById(R.id.sideBar_fragment_letter_drug_handbook_layout);
		dialog = (TextView) view.findViewById(R.id.dialog);
        searchTV = (TextView) view.findViewById(R.id.search_tv);
        searchTV.setOnClickListener(this);
        sideBar.setTextView(dialog);
		// The new list is created before set() wraps it in the adapter, and it is the list
		// mHandler refills later.
		sideList = new ArrayList<Object>();
		search.setOnClickListener(this);
		// The drug type shows a tappable text that opens a separate search screen. Other types
		// show an inline text field, which the search icon reads.
		if(type.equals("药品")){
			et_search.setHint(getResources().getString(R.string.search_yao));
            searchTV.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.GONE);
		}else{
			et_search.setHint(getResources().getString(R.string.search_shang));
            searchTV.setVisibility(View.GONE);
            et_search.setVisibility(View.VISIBLE);
		}
		//首字母点击事件
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				for(int i = 0;i < sideList.size();i++){
					if (sideList.get(i).equals(s)) {
						sortListView.setSelection(i);
					}
				}
			}
		});
        setToTop(sortListView, (RelativeLayout) view.findViewById(R.id.layout_fragment_letter_drug_handbook));
	}

    /**
     * 设置数据源和相应的点击事件
     */
    private void set() {
        //首字母分组适配器
        commonAdapter = new CommonObjectAdapter(sideList);
        commonAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> listPersonType, final int position, View convertView, ViewGroup parent) {
                // Rows are recycled through the view holder, so only the title and the nested
                // adapter are set again for a reused row.
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_drug_handbook, null);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_typeName_item_drug_handbook);
                    holder.listview = (ListView) convertView.findViewById(R.id.lv_item_drug_handbook);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvTitle.setText((CharSequence)listPersonType.get(position));

                List<Object> listItem = new ArrayList<>();

                // Before the first grouped result arrives map is null, and a row gets an empty
                // inner list.
                if (map != null){//根据首字母拆分数据
                    listItem = (List<Object>)((Map<String, Object>) map.get("map")).get(listPersonType.get(position) + "data");
                }
                // A new inner adapter is built on every bind, so the itemAdapter field only refers
                // to the one built most recently.
                itemAdapter = new CommonObjectAdapter(listItem);
                itemAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
                    @Override
                    public View getItemView(List<Object> listPerson, int position, View convertView, ViewGroup parent) {
                        ViewHolders holders = null;
                        if (convertView == null) {
                            holders = new ViewHolders();
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.item_listview, null);
                            holders.chName = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                            holders.enName = (TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
                            convertView.setTag(holders);
                        } else {
                            holders = (ViewHolders) convertView.getTag();
                        }
                        // Both start empty. Product rows set only the Chinese name, so their
                        // English line is hidden below.
                        String  chNameTV = "",
                                enNameTV = "";
                        switch (Mark){
                            case "DrugDoseListActivity":
                                enNameTV = ((DrugDosage)listPerson.get(position)).getEnglish();
                                chNameTV = ((DrugDosage)listPerson.get(position)).getTestTitle();
                                break;
                            case "CopyofDrugHandbookActivity":
                                switch (type){
                                    case "药品":
                                        enNameTV = ((DruyHandbook)listPerson.get(position)).getDrugEnglish();
                                        chNameTV = ((DruyHandbook)listPerson.get(position)).getDrugTitle();
                                        break;
                                    case "商品":
                                        chNameTV = ((merchandise_news)listPerson.get(position)).getName();
                                        break;
                                }
                                break;
                        }
                        holders.enName.setText(enNameTV);
                        holders.chName.setText(chNameTV);
                        // The English line is hidden when it is empty. The Chinese line is hidden
                        // only when the English name is present and the Chinese name is empty.
                        if (enNameTV.equals("")){
                            holders.enName.setVisibility(View.GONE);
                        }else if (chNameTV.equals("")){
                            holders.chName.setVisibility(View.GONE);
                        }
                        return convertView;
                    }
                    @Override
                    public void updateListoneView(View view, int position) {
                    }
                });

                holder.listview.setAdapter(itemAdapter);
                // This copy is captured by the click listener, so a tap maps its position to this
                // row's items and not to another letter's.
                final List<Object> clickList = listItem;
                holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.putExtra("className",Mark);
                        switch (Mark) {
                            case "DrugDoseListActivity":
                                String drugdosageno = ((DrugDosage) clickList.get(position)).getNo();
                                String title = ((DrugDosage) clickList.get(position)).getTestTitle();
                                intent.putExtra("No", drugdosageno);
                                intent.putExtra("title", title);
                                // The entry's No is run back through the same query. If any rows
                                // come back, the entry has sub-entries and opens the sub-list;
                                // otherwise it opens the detail screen.
                                if (dbHelper.selectdrugdosage(drugdosageno).size() > 0) {
                                    intent.setClass(getActivity(), SubListActivity.class);
                                } else {
                                    intent.setClass(getActivity(), DrugIntroduceActivity.class);
                                }
                                goActivity(intent);
                                break;
                            case "CopyofDrugHandbookActivity":
                                switch (type) {
                                    case "药品":
                                        String No = ((DruyHandbook) clickList.get(position)).getNo();
                                        String titles = ((DruyHandbook) clickList.get(position)).getDrugTitle();
                                        intent.putExtra("No", No);
                                        intent.putExtra("title", titles);
                                        intent.putExtra("type", type);
                                        if (dbHelper.selectDruyHandbook(No).size() > 0) {
                                            intent.setClass(getActivity(), SubListActivity.class);
                                        } else {
                                            // With no sub-entries, the drug is described by a
                                            // WebConfigure passed to the web detail screen; the
                                            // product case below builds one the same way with its
                                            // own type code.
                                            WebConfigure webConfigure = new WebConfigure();
                                            webConfigure.setType("2");
                                            webConfigure.setNo(No);
                                            webConfigure.setTitle(titles);
                                            webConfigure.setDescribe("");
                                            intent.setClass(getActivity(), WebDetailActivity.class);
                                            intent.putExtra("webConfigure", webConfigure);
                                        }

                                        break;
                                    case "商品":
                                        String productNo = ((merchandise_news) clickList.get(position)).getNo();
                                        String productName = ((merchandise_news) clickList.get(position)).getName();
                                        WebConfigure webConfigure = new WebConfigure();
                                        webConfigure.setType("25");
                                        webConfigure.setNo(productNo);
                                        webConfigure.setTitle(productName);
                                        webConfigure.setDescribe("");
                                        intent.setClass(getActivity(), WebDetailActivity.class);
                                        intent.putExtra("webConfigure", webConfigure);
                                        break;
                                }
                                goActivity(intent);
                                break;
                        }
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }
        });

        // Both pull gestures below call getData, and the list refills when the resulting
        // worker-thread load posts to mHandler.
        sortListView.setAdapter(commonAdapter);

        sortListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新 (清空原有list，重新获取数据)
                loadingDialog.show();
                // A refresh clears the network list and starts again from the first page; sideList
                // is rebuilt when the data is regrouped.
                arrayList.clear();
                // Going back to page 0 with an empty arrayList makes the next product fetch
                // rebuild the list from the first page.
                index = 0;
                getData();//重新加载数据（刷新）
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                // 上拉加载
                loadingDialog.show();
                getData();//重新加载数据（加载）
                commonAdapter.notifyDataSetChanged();
                // Load-more stays off after this; only a successful product page turns it back on,
                // when the server's total count is larger than the number of items fetched.
                sortListView.setPullLoadEnable(false);
            }

        });
    }

    /**
     * Ends both pull animations, records the refresh time and closes the loading dialog; it is
     * called from the network callbacks, before the reload thread finishes.
     */
    private void onLoad() {
        sortListView.stopRefresh();
        sortListView.stopLoadMore();
        sortListView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

	class ViewHolder {
		TextView tvTitle;
		ListView listview;
	}

	class ViewHolders {
		TextView chName;
		TextView enName;
	}

    private void getData() {
        // Non-product types run a batch update for data type "2", then reload from the local
        // database on a new thread once it completes.
        if (!type.equals("商品")){
            serviceApi.getBatchUpdateList("2", new DataRequestSynchronization.SynchronizationDataCallBack() {
                @Override
                public void completeback() {
                    onLoad();
                    new Thread(){
                        @Override
                        public void run() {
                            loadData("");
                        }
                    }.start();
                }
            });
        }else if (type.equals("商品")){
            InterFaceZhao.getdrugproductlist(index, count, new QFHttpInterface.RequestDataCallBack() {

                @Override
                public void completeback(Base base, Exception e) {
                    // The page is added only when the code is SUCCESS and the result is non-null;
                    // the reload below runs either way, so the list is rebuilt from whatever
                    // arrayList holds.
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        if (base.getResult() != null) {
                            arrayList.addAll((Collection<?>) base.getResult());
                            // The next pull-up asks for the page after this one.
                            index++;
                            // With a total of 120, two pages give 100 items and load-more stays
                            // on; a third page brings 120, and because 120 is not greater than
                            // 120, load-more turns off.
                            sortListView.setPullLoadEnable(base.getCount() > arrayList.size());
                            showToast(base.getMessage());
                        }
                    }
                    onLoad();
                    new Thread(){
                        @Override
                        public void run() {
                            loadData("");
                        }
                    }.start();
                }
            });
        }

    }

  /**
   * Fetches the first product page when the fragment is created. Unlike getData, it shows the
   * server message only on failure and builds the adapter in this callback.
   */
  public void getmerchandise_list(){
        InterFaceZhao.getdrugproductlist(index, count, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        arrayList.addAll((Collection<?>) base.getResult());
                        index++;
                        sortListView.setPullLoadEnable(base.getCount() > arrayList.size());
                    }
                } else {
                    showToast(base.getMessage());
                }
                // This dialog is closed by mHandler once the grouped data has been posted.
                loadingDialog.show();
                new Thread(){
                    @Override
                    public void run() {
                        loadData("");
                    }
                }.start();
                set();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_search_activity_drug_handbook_layout:
                // The search screen opens only for non-empty text, and the field is cleared after
                // launching it.
                if (et_search.getText() != null && et_search.getText().toString().length() > 0){
                    Intent intent = new Intent();
                    // Here className is the fragment's full class name, not the activity's simple
                    // name that Mark holds.
                    intent.putExtra("className",this.getClass().getName());
                    intent.putExtra("id", "");
                    intent.putExtra("type", type);//跳转页面的类型
                    intent.putExtra("keyWord",et_search.getText().toString());
                    intent.setClass(getActivity(), CopyOfListSearchActivity.class);
                    goActivity(intent);
                    et_search.setText("");
                }

                break;
            case R.id.search_tv:
                Intent intent = new Intent(getActivity(), SearchA.class);
                intent.putExtra("dataType","2");
                goActivity(intent);
                break;
        }
    }

    /**
     * 按首字母分组数据
     */
    Map<String, Object> dataArrage(List<Object> filterDateList) {
        //---------------------------------给list排首字母序
        Map<String, Object> map = new HashMap<String, Object>();
        // Expects every element to be a SortModel with a non-empty sort letter, and filledData
        // builds them that way.
        Map<String, Object> outMap = new HashMap<String, Object>();
        List<String> tmpNameList;//单个字母名称组
        List<Object> tmpDataList;//单个数据组
        List<String> inList = new ArrayList<String>();//首字母数据
        // Adds a letter only at the index where it first appears. For sorted letters [A, A, B, #],
        // index 0 adds A, index 1 is skipped because A first appears at 0, index 2 adds B and
        // index 3 adds #.
        for (int j = 0; j < filterDateList.size(); j++) {
            if (j == getPositionForSection(filterDateList, ((SortModel)filterDateList.get(j)).getSortLetters().charAt(0))) {
                inList.add(((SortModel)filterDateList.get(j)).getSortLetters());
            }
        }

        // Each letter scans the whole list again. The names go under the letter and the original
        // items under the letter plus "data", in sorted order.
        for (String key:  inList){
            tmpNameList=new ArrayList<String>();
            tmpDataList = new ArrayList<>();
            for (SortModel sortModel:(List<SortModel>)(List)filterDateList){//排拆分首字母出来
                if (sortModel.getSortLetters().equals(key)){
                    tmpNameList.add(sortModel.getName());
                    tmpDataList.add(sortModel.getData());
                }
            }
            outMap.put(key,tmpNameList);
            outMap.put(key+"data",tmpDataList);
        }

        map.put("map",outMap);
        map.put("list",inList);

        return map;
    }

    /**
     * 为ListView填充数据
     *
     * @param items
     */
    private List<Object> filledData(List<Object> items) {
        // mSortList is rebuilt on every call, and a null input gives an empty result.
        mSortList = new ArrayList<SortModel>();
        if(items != null){
            for (Object model : items) {
                // The text sorted on is the English name for dosages, the title for drugs and the
                // name for products.
                String pinyin = "";
                switch (Mark) {
                    case "DrugDoseListActivity":
                        pinyin = ((DrugDosage)model).getEnglish();
                        break;
                    case "CopyofDrugHandbookActivity":
                        switch (type) {
                            case "药品":
                                pinyin = ((DruyHandbook)model).getDrugTitle();
                                break;
                            case "商品":
                                pinyin = ((merchandise_news)model).getName();
                                break;
                        }
                        break;
                }

                SortModel sortModel = new SortModel();
                sortModel.setName(pinyin);
                sortModel.setData(model);
                // The converted text must be non-empty. Its first character is uppercased, and
                // anything outside A–Z, such as "7abc" giving "7", is filed under "#".
                String sortString = CharacterParser.getSelling(pinyin).substring(0, 1).toUpperCase();
                if(sortString.matches("[A-Z]")){
                    sortModel.setSortLetters(sortString.toUpperCase());
                }else{
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        // The SortModels are copied into a List<Object> for the comparator and for dataArrage.
        List<Object> list = new ArrayList<>();
        list.addAll(mSortList);
        return list;

    }


    /**
     * 获取该首字母首次出现的位置，没有则返回-1
     */
    public int getPositionForSection(List<Object> sortlist,int section) {
        // The int section is compared with the first character of each sort letter by character
        // code, and the first match's index is returned. dataArrage always passes a letter taken
        // from the list itself, so there it never gets -1.
        for (int i = 0; i < sortlist.size(); i++) {
            String sortStr = ((SortModel)sortlist.get(i)).getSortLetters().toUpperCase();

            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
