/*
 * Shows one product's detail screen from the product number passed in the launching intent,
 * listing its attached files and online views in a pull-to-refresh list. onCreate builds the title
 * bar (collect icon, share text, back button), then init binds the adapter to the shared news
 * list, and only then are the detail and collection-state requests sent. Each row renders as a
 * large image, a PDF entry or a video thumbnail, depending on its fields. PDFs open from a local
 * cache or are downloaded through UpdateManager. The collect button posts to the server and then
 * queries the collection state again to pick the icon.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhanShiLieXiangQinActivity extends BaseSangChangActivity implements OnClickListener {

    /**
     * Backing list of the adapter built in init; getdata clears and refills this same object, so
     * the adapter never needs a new list.
     */
    private final List<Object> news = new ArrayList<Object>();
    private final List<Object> jieshaolist = new ArrayList<Object>();
    private final List<Object> pinlunlist = new ArrayList<Object>();
    private XListView listView;
    private CommonObjectAdapter adapterList;
    /**
     * Replaced on every PDF row click, so it holds the UpdateManager for the most recent click
     * only.
     */
    private UpdateManager manager;
    private String doctorNo = "";
    private final String userno = "";
    private String yishengname = "";
    private Bitmap notCollectedIcon;
    private Bitmap collectedIcon;
    /**
     * Read from the "shangpiNo" intent extra; it is null if the extra was not passed, and is sent
     * as-is to every request.
     */
    private String shangpiNo;
    private final int cartnum = 0;
    /**
     * Last successful detail result, null until getdata first succeeds; the share handler checks
     * this before reading the title, description and image fields.
     */
    private Map alldata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = initBar(R.layout.title_list);
        addContentView(v, params);
        // doctorNo stays "" when no personal info is present. The collect and share actions still
        // call getPersonalInfo() directly.
        if (application != null && application.getPersonalInfo() != null) {
            doctorNo = application.getPersonalInfo().getNo();
        }
        // Both icons must be decoded before initBtn, which shows notCollectedIcon at once, and
        // before getshouangzhuangtai, which picks between the two.
        notCollectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shoppingweishoucang);
        collectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shoppyishoucang);
        // Must be set before initBtn, because the share and collect handlers read it.
        shangpiNo = getIntent().getStringExtra("shangpiNo");
        initBtn();
        // init has to run before getdata, because the request callback calls
        // adapterList.notifyDataSetChanged and onLoad uses listView.
        init();
        getdata(0);
        getshouangzhuangtai();
    }

    private void initBtn() {
        // The title is single-line with an end ellipsis; getdata also cuts long names to six
        // characters.
        infor.setSingleLine();
        infor.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        infor.setTextColor(getResources().getColor(R.color.text));
        infor.setVisibility(View.VISIBLE);
        right_img.setVisibility(View.VISIBLE);
        right_img.setColorFilter(getResources().getColor(R.color.to_ming));
        right_img.setImageBitmap(notCollectedIcon);
        // Forces the collect icon to a 25dp square, whatever size the layout gave it.
        ViewGroup.LayoutParams layoutparam = right_img.getLayoutParams();
        layoutparam.height = Tool.dp2px(25, ZhanShiLieXiangQinActivity.this);
        layoutparam.width = Tool.dp2px(25, ZhanShiLieXiangQinActivity.this);
        right_img.setLayoutParams(layoutparam);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dianjiShouCang();
            }
        });
        fengexian.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("分享");
        right_tv.setTextColor(getResources().getColor(R.color.text));
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhanShiLieXiangQinActivity.this, ShareActivity.class);
                intent.putExtra("useno", application.getPersonalInfo().getNo());
                intent.putExtra("stype", "996");
                intent.putExtra("sno", shangpiNo);
                // Before the first detail load succeeds, ShareActivity gets only the user number,
                // type and product number.
                if (alldata != null) {
                    intent.putExtra("title", String.valueOf(alldata.get("name")));
                    intent.putExtra("des", String.valueOf(alldata.get("code_disec")));
                    // The share image URL is the shared image prefix followed by the
                    // server-relative diagram_code path.
                    intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + String.valueOf(alldata.get("diagram_code")));
                }
                startActivity(intent);
            }
        });

    }

    private void init() {
        listView = (XListView) this.findViewById(R.id.lv_activity_list_search_layout);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        // The load-more footer is off, so pull-to-refresh is the only list gesture used here.
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(final List<Object> data, int position, View convertView, ViewGroup parent) {
                ViewHolder2 holder;
                // Inflates and looks up the child views once per recycled row, then keeps them in
                // the view tag.
                if (convertView == null) {
                    holder = new ViewHolder2();
                    convertView = getLayoutInflater().inflate(R.layout.activity_zhanshileicommodity_particulars, null);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.tupian);
                    holder.pdflayput = (LinearLayout) convertView.findViewById(R.id.pdflayput);
                    holder.bianti = (TextView) convertView.findViewById(R.id.tv_title_item_activity_search_layout);
                    holder.bofanglayout = (RelativeLayout) convertView.findViewById(R.id.bofanglayout);
                    holder.shipintupian = (QFImageView) convertView.findViewById(R.id.shipintupian);
                    holder.pubiao = (ImageView) convertView.findViewById(R.id.img_literature_pdf_activity_search_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder2) convertView.getTag();
                }
                // Rows come from both server lists appended in getdata, and each is a raw Map of
                // field values.
                final Map datajieshu = (Map) news.get(position);
                // Copy kept so the download callback below can update this row's PDF icon.
                ViewHolder2 finalHolder = holder;
                // A non-empty big-image path takes priority. Otherwise dtype "1" makes a PDF row
                // and "0" a video row. For any other dtype no branch runs, so a recycled row keeps
                // the visibilities of its previous item.
                if (!StringUtil.checkNull(String.valueOf(datajieshu.get("Imagepath_big")))) {
                    holder.imageView.imageSize(Config.SCREEN_WIDTH, Config.SCREEN_HEIGHT).editType(1000).placeholderResId(R.drawable.video_defaule).setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(datajieshu.get
                            ("Imagepath_big"))));
                    holder.pdflayput.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.bofanglayout.setVisibility(View.GONE);
                } else if (StringUtil.nonEmpty(String.valueOf(datajieshu.get("dtype"))).equals("1")) {
                    holder.pdflayput.setVisibility(View.VISIBLE);
                    holder.bianti.setText(StringUtil.nonEmpty(String.valueOf(datajieshu.get("detext"))));
                    holder.imageView.setVisibility(View.GONE);
                    holder.bofanglayout.setVisibility(View.GONE);
                    String fileUrl = StringUtil.nonEmpty(String.valueOf(datajieshu.get("url")));
                    // Downloaded PDFs are cached under the last path segment of their URL
                    File pdfFile = new File(Config.PDF_CACHE_PATH + "/" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                    // A cached copy shows the finished icon; otherwise the plain PDF icon marks
                    // the file as not yet downloaded.
                    if (pdfFile.exists()) {
                        holder.pubiao.setImageResource(R.drawable.pdf_finish);
                    } else {
                        holder.pubiao.setImageResource(R.drawable.pdf);
                    }
                } else if (StringUtil.nonEmpty(String.valueOf(datajieshu.get("dtype"))).equals("0")) {
                    holder.pdflayput.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.bofanglayout.setVisibility(View.VISIBLE);
                    // The video thumbnail is requested as a square, screen width on both sides.
                    holder.shipintupian.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(datajieshu.get("img"))), Config.SCREEN_WIDTH, Config.SCREEN_WIDTH);
                    holder.bofanglayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Playback is handed to any app that accepts ACTION_VIEW with type
                            // video/mp4 for the row's url.
                            Uri data = Uri.parse(StringUtil.nonEmpty(String.valueOf(datajieshu.get("url"))));
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(data, "video/mp4");
                            startActivity(intent);
                        }
                    });
                }
                // Attached on every row, but the layout is visible only on PDF rows.
                holder.pdflayput.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileUrl = StringUtil.nonEmpty(String.valueOf(datajieshu.get("url")));
                        // Same cache-name rule as when binding: for a url ending "/docs/a.pdf" the
                        // file is PDF_CACHE_PATH + "/a.pdf". With no slash, lastIndexOf gives -1,
                        // so the whole url becomes the name.
                        File pdfFile = new File(Config.PDF_CACHE_PATH + "/" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                        manager = new UpdateManager(ZhanShiLieXiangQinActivity.this, fileUrl, new UpdateManager.DownCallBack() {
                            @Override
                            public void downState(int state) {
                                // Only state 0 switches the icon to finished; every other state
                                // leaves the icon unchanged.
                                if (state == 0) {
                                    finalHolder.pubiao.setImageResource(R.drawable.pdf_finish);
                                }
                            }
                        }, "");
                        // A cached file opens straight in the reader; otherwise the download
                        // dialog is shown first.
                        if (pdfFile.exists()) {
                            manager.openPDFReader();
                        } else {
                            manager.showDownloadDialog();
                        }
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View listoneView, int position) {
            }

            // Holds the row's child views so findViewById runs only when a row is first inflated.
            class ViewHolder2 {
                LinearLayout content;
                TextView title;
                TextView name;
                QFImageView imageView;
                LinearLayout pdflayput;
                TextView bianti;
                RelativeLayout bofanglayout;
                QFImageView shipintupian;
                ImageView pubiao;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole detail and replaces every row.
                getdata(0);

            }

            @Override
            public void onLoadMore() {
                getdata(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left title icon is handled; other ids fall through without action.
            case R.id.left_tubiao_1:
                onBackKey();
                break;
        }
    }

    private void onLoad() {
        // Ends both the refresh and load-more animations and stamps the refresh time, for example
        // "05-17  14:30". It also closes the loading dialog opened by getdata, on success and
        // failure alike.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }


    public void setyishengmane(String yishengmane) {
        this.yishengname = yishengmane;
    }

    public void getdata(int index) {
        // This dialog stays open until onLoad runs at the end of the callback.
        loadingDialog.show();
        InterFaceZhao.getsingondatiledzsl(doctorNo, shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base ba, Exception e) {
                // Only the result code is checked; the callback's exception argument is not read.
                if (ba.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    // Clearing first keeps repeated refreshes from duplicating rows.
                    news.clear();
                    jieshaolist.clear();
                    alldata = (Map) ba.getResult();
                    // Titles longer than six characters are cut and marked with an ellipsis
                    if (StringUtil.nonEmpty(String.valueOf(alldata.get("name"))).length() > 6) {
                        // For example, a nine-character name shows its first six characters
                        // followed by "...".
                        infor.setText(StringUtil.nonEmpty(String.valueOf(alldata.get("name"))).substring(0, 6) + "...");
                    } else {
                        infor.setText(StringUtil.nonEmpty(String.valueOf(alldata.get("name"))));
                    }
                    // Files come before online views, which sets the row order on screen.
                    news.addAll((List) alldata.get("t_singlecode_files"));
                    news.addAll((List) alldata.get("t_online_view_singlecode"));
                    adapterList.notifyDataSetChanged();
                } else {
                    showToast(ba.getMessage());
                }
                onLoad();
            }
        });
    }

    public void dianjiShouCang() {
        // Uses the stored personal info directly, then re-queries the state whatever the outcome,
        // and toasts the server's message.
        InterFaceZhao.inseronlincollection(application.getPersonalInfo().getNo(), shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base ba, Exception e) {
                getshouangzhuangtai();
                showToast(ba.getMessage());
            }
        });
    }

    public void getshouangzhuangtai() {
        // A SUCCESS code means the product is collected and shows the collected icon; any other
        // code shows the not-collected icon.
        InterFaceZhao.selectonlincollection(doctorNo, shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base ba, Exception e) {
                if (ba.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    right_img.setImageBitmap(collectedIcon);
                } else {
                    right_img.setImageBitmap(notCollectedIcon);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
