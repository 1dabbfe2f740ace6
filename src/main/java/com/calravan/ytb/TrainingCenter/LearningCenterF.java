/*
 * Shows the learning-center screen: a scrollable row of seven category tabs sits above a ViewPager
 * of seven child fragments, with a search bar and a set of shortcut icons. Tab clicks and page
 * swipes both go through selectSpecialty. It highlights the chosen tab, scrolls it into view,
 * moves the pager and decides which shortcut icons that category shows. The tab list and the
 * fragment list run in parallel: each tab stores its index and uses it as the pager position, so
 * tab i must belong to fragment i. onClick sends the search bar and the shortcut icons to their
 * screens, and the search dataType is picked from the current page.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MyCollectionActivity;
import com.calravan.ytb.activity.VideoPlayerJiLvListActivity;
import com.calravan.ytb.activity.WebActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.certificateCourse.UserCertificateListA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.downloadVideo.DownloadVideoA;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.note.NoteA;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.view.BottomLineTextView;
import com.calravan.ytb.view.SearchTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LearningCenterF extends BaseFragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPage;
    private SearchTextView searchTV;
    private LinearLayout functionLL;
    private HorizontalScrollView functionScrollView;
    /**
     * Tab currently shown as selected. selectSpecialty compares new tabs against it by identity,
     * both to ignore repeat selections and to un-highlight the previous tab.
     */
    private BottomLineTextView selectSpecialty;
    /**
     * Tabs in display order. Index i is both the tab's stored tag and the page it opens, so
     * onPageSelected can look a tab up directly by page index.
     */
    private List<BottomLineTextView> bottomLineTextViews = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Page selected at the end of initView. At 0 it matches the tab that the creation loop already
     * highlights.
     */
    private int pageCurrent = 0;//页面

    private QFImageView noteBtn;
    private QFImageView playHistiry;
    private QFImageView liveSchedule;
    private QFImageView downloagHistiry;
    private QFImageView collection;
    private QFImageView certificateCourse;
    private QFImageView help;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.f_learning_center, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView waits until here so that the inflated view exists and getActivity() can supply
        // a context for the tabs and child views.
        initView();
    }

    private void initView() {
        searchTV = view.findViewById(R.id.search_text_view);
        searchTV.setOnClickListener(this);
        searchTV.setSearchHint("视频...直播...培训...");
        // Loads search suggestions with code "15", the same code that selectSpecialty and onClick
        // use for page 0, the first page shown.
        searchTV.getSearchRecommend("15");

        View backBtn = view.findViewById(R.id.back_btn);
        backBtn.setVisibility(View.GONE);

        noteBtn = view.findViewById(R.id.note);//笔记
        noteBtn.setOnClickListener(this);
        playHistiry = view.findViewById(R.id.play_histiry);//观看历史
        playHistiry.setOnClickListener(this);
        liveSchedule = view.findViewById(R.id.live_schedule);//直播日程
        liveSchedule.setOnClickListener(this);
        // Live schedule, certificate and help start hidden, which gives exactly the page 0 icon
        // set. selectSpecialty never applies that set at startup, because tab 0 is already
        // selected and its first call returns early.
        liveSchedule.setVisibility(View.GONE);
        downloagHistiry = view.findViewById(R.id.downloag_histiry);//离线下载
        downloagHistiry.setOnClickListener(this);
        collection = view.findViewById(R.id.collection);//我的收藏
        collection.setOnClickListener(this);
        certificateCourse = view.findViewById(R.id.my_certificate_course);//我的合格证
        certificateCourse.setOnClickListener(this);
        certificateCourse.setVisibility(View.GONE);
        help = view.findViewById(R.id.help);//帮助
        help.setOnClickListener(this);
        help.setVisibility(View.GONE);

        functionScrollView = view.findViewById(R.id.function_scrollview);
        functionLL = view.findViewById(R.id.function_ll);
        // 顶部分类标签
        String[] array = new String[]{"视频", "直播", "配套考核课", "短视频", "国际系列课", "执兽", "讲师"};
        // Builds one tab per label, so the loop bound must equal both the label count and the
        // number of fragments added below. The index i stored in each tab is later read back with
        // getViewTag as the pager position.
        for (int i = 0; i < 7; i++) {
            BottomLineTextView tv = BottomLineTextView.initView(getActivity(), array[i], i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view itself is cast back to the tab, so the listener needs no
                    // captured loop variable.
                    BottomLineTextView tv = (BottomLineTextView) v;
                    selectSpecialty(tv);
                }
            });
            functionLL.addView(tv);
            bottomLineTextViews.add(tv);
            // Tab 0 gets the same size, style and underline here that selectSpecialty applies, so
            // selectSpecialty always has a previous tab to revert.
            if (i == 0) {
                selectSpecialty = tv;
                selectSpecialty.setTextSize(16);
                // TextView.setTextAppearance(int) exists only from API 23, so older devices get
                // the size and underline change but not the style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
                }
                selectSpecialty.setShowSpace(true);
            }
        }
        // Trailing spacer 40 times Config.DENSITY pixels wide and 100 px high, appended after the
        // tabs so the last tab can scroll in from the strip's right edge.
        LinearLayout ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * Config.DENSITY), 100);
        ll.setLayoutParams(lp);
        functionLL.addView(ll);

        // 添加七个分类切换的 fragment
        VideoCenterF videoCenterF = new VideoCenterF();
        LiveCenterF liveCenterF = new LiveCenterF();
        CertificateCourseF certificateCourseF = new CertificateCourseF();
        ShortVideoCenterF shortVideoCenterF = new ShortVideoCenterF();
        TrainCenterF trainCenterF = new TrainCenterF();
        ExaminationF examinationF = new ExaminationF();
        TeacherListF teacherListF = new TeacherListF();
        // The order must match the label array, for example page 2 is CertificateCourseF for 配套考核课
        // and page 5 is ExaminationF for 执兽.
        fragmentList.add(videoCenterF);
        fragmentList.add(liveCenterF);
        fragmentList.add(certificateCourseF);
        fragmentList.add(shortVideoCenterF);
        fragmentList.add(trainCenterF);
        fragmentList.add(examinationF);
        fragmentList.add(teacherListF);
        viewPage = view.findViewById(R.id.view_page);
        // The child fragment manager ties the pages' lifecycles to this fragment rather than to
        // the activity.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPage.setAdapter(adapter);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                MyLog.i("onPageSelected", "i : " + i);
                // Keeps the tab strip in step with swipes. When selectSpecialty itself started the
                // page change, it has already stored the new tab, so this nested call stops at its
                // identity check.
                selectSpecialty(bottomLineTextViews.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With pageCurrent at 0 this call returns at once, because the loop already selected tab
        // 0; a non-zero value would select that tab and its page. The size check keeps the index
        // inside the seven tabs.
        if (bottomLineTextViews.size() > pageCurrent) {
            selectSpecialty(bottomLineTextViews.get(pageCurrent));
        }
    }

    private void selectSpecialty(BottomLineTextView newTV) {
        // The identity check skips repeated work and ends the round trip between setCurrentItem
        // and onPageSelected.
        if (selectSpecialty == newTV) {
            return;
        }
        // Picks the suggestion code from the pager's current item: pages 0, 1, 3 and 4 map to
        // "15", "17", "81" and "29", and any other page maps to "15". onClick uses the same
        // mapping for the search dataType.
        if (viewPage.getCurrentItem() == 0) {
            searchTV.getSearchRecommend("15");
        } else if (viewPage.getCurrentItem() == 1) {
            searchTV.getSearchRecommend("17");
        } else if (viewPage.getCurrentItem() == 3) {
            searchTV.getSearchRecommend("81");
        } else if (viewPage.getCurrentItem() == 4) {
            searchTV.getSearchRecommend("29");
        } else {
            searchTV.getSearchRecommend("15");
        }

        // Reverts the old tab to normal size, style and no underline before the new tab gets the
        // highlight.
        if (selectSpecialty != null) {
            selectSpecialty.setTextSize(14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            selectSpecialty.setShowSpace(false);
        }
        selectSpecialty = newTV;
        selectSpecialty.setTextSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectSpecialty.setShowSpace(true);
        // Scrolls the strip when the tab is clipped; the visible range runs from scrollX to
        // scrollX + width. Both branches leave the tab's left edge 100 px in from the strip's left
        // side. Example: with width 1080, scrollX 0 and a tab from 1000 to 1200, 1200 > 1080, so
        // the strip scrolls to 1200 - 200 - 100 = 900.
        if (selectSpecialty.getRight() > functionScrollView.getWidth() + functionScrollView.getScrollX()) {
            functionScrollView.scrollTo(selectSpecialty.getRight() - selectSpecialty.getWidth() - 100, 0);
        } else if (selectSpecialty.getLeft() < functionScrollView.getScrollX()) {
            functionScrollView.scrollTo(selectSpecialty.getLeft() - 100, 0);
        }

        // The tag is the index the tab was created with, so it serves as the page position;
        // passing false jumps straight to the page without animation.
        int position = selectSpecialty.getViewTag();
        viewPage.setCurrentItem(position, false);

        // Every shortcut except note is made visible first, and the switch then hides the ones a
        // page does not use; the note button is never hidden. Visible besides note: page 0
        // history, download and collection; page 1 live schedule and collection; page 2
        // certificate and help; pages 3 to 5 nothing; page 6 history, download, collection and
        // certificate.
        playHistiry.setVisibility(View.VISIBLE);//观看历史
        liveSchedule.setVisibility(View.VISIBLE);//直播日程
        downloagHistiry.setVisibility(View.VISIBLE);//离线下载
        collection.setVisibility(View.VISIBLE);//我的收藏
        certificateCourse.setVisibility(View.VISIBLE);//我的合格证
        help.setVisibility(View.VISIBLE);//帮助
        // 按当前分类显示对应的功能按钮
        switch (position) {
            case 0:
                liveSchedule.setVisibility(View.GONE);//直播日程
                certificateCourse.setVisibility(View.GONE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
            case 1:
                playHistiry.setVisibility(View.GONE);//观看历史
                downloagHistiry.setVisibility(View.GONE);//离线下载
                certificateCourse.setVisibility(View.GONE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
            case 2:
                playHistiry.setVisibility(View.GONE);//观看历史
                liveSchedule.setVisibility(View.GONE);//直播日程
                downloagHistiry.setVisibility(View.GONE);//离线下载
                collection.setVisibility(View.GONE);//我的收藏
                break;
            case 3://短视频
                playHistiry.setVisibility(View.GONE);//观看历史
                liveSchedule.setVisibility(View.GONE);//直播日程
                downloagHistiry.setVisibility(View.GONE);//离线下载
                collection.setVisibility(View.GONE);//我的收藏
                certificateCourse.setVisibility(View.GONE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
            case 4://国际系列课
                playHistiry.setVisibility(View.GONE);//观看历史
                liveSchedule.setVisibility(View.GONE);//直播日程
                downloagHistiry.setVisibility(View.GONE);//离线下载
                collection.setVisibility(View.GONE);//我的收藏
                certificateCourse.setVisibility(View.GONE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
            case 5://考试
                playHistiry.setVisibility(View.GONE);//观看历史
                liveSchedule.setVisibility(View.GONE);//直播日程
                downloagHistiry.setVisibility(View.GONE);//离线下载
                collection.setVisibility(View.GONE);//我的收藏
                certificateCourse.setVisibility(View.GONE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
            case 6:
                playHistiry.setVisibility(View.VISIBLE);//观看历史
                liveSchedule.setVisibility(View.GONE);//直播日程
                downloagHistiry.setVisibility(View.VISIBLE);//离线下载
                collection.setVisibility(View.VISIBLE);//我的收藏
                certificateCourse.setVisibility(View.VISIBLE);//我的合格证
                help.setVisibility(View.GONE);//帮助
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches share this one Intent; the search and collection branches replace it with
        // a new one.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.search_text_view://搜索
                // Records the action codes through InterFaceZhao.modularRecord before the search
                // screen opens.
                InterFaceZhao.modularRecord("A0022", null);
                // The search screen is opened once, with the dataType for the current page.
                InterFaceZhao.modularRecord("A0055", null);
                // requireNonNull throws when the fragment is no longer attached, instead of
                // building an Intent with a null context.
                intent = new Intent(Objects.requireNonNull(getActivity()), SearchA.class);
                if (viewPage.getCurrentItem() == 0) {
                    intent.putExtra("dataType", "15");
                } else if (viewPage.getCurrentItem() == 1) {
                    intent.putExtra("dataType", "17");
                } else if (viewPage.getCurrentItem() == 3) {
                    intent.putExtra("dataType", "81");
                } else if (viewPage.getCurrentItem() == 4) {
                    intent.putExtra("dataType", "29");
                } else {
                    intent.putExtra("dataType", "15");
                }
                goActivity(intent);
                break;
            case R.id.play_histiry://观看历史
                InterFaceZhao.modularRecord("A0037", null); // 观看记录
                intent.setClass(Objects.requireNonNull(getActivity()), VideoPlayerJiLvListActivity.class);
                intent.putExtra("name", "观看历史");
                goActivity(intent);
                break;
            case R.id.live_schedule://直播日程
                InterFaceZhao.modularRecord("A0050", null);
                goActivity(TimerListA.class);
                break;
            case R.id.downloag_histiry://下载
                InterFaceZhao.modularRecord("A0103", null);
                intent.setClass(Objects.requireNonNull(getActivity()), DownloadVideoA.class);
                startActivity(intent);
                break;
            case R.id.collection://收藏
                InterFaceZhao.modularRecord("A0103", null);
                intent = new Intent();
                InterFaceZhao.modularRecord("E0014", null);// 我的收藏页面
                intent.setClass(Objects.requireNonNull(getActivity()), MyCollectionActivity.class);
                goActivity(intent);
                break;
            case R.id.note:
                intent.setClass(Objects.requireNonNull(getActivity()), NoteA.class);
                startActivity(intent);
                break;
            case R.id.my_certificate_course://我的合格证列表
                intent.setClass(Objects.requireNonNull(getActivity()), UserCertificateListA.class);
                goActivity(intent);
                break;
            case R.id.help://帮助中心
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dataNo", "THP0000058");
                // The user number comes from the app-wide personal info. GlobalObject.getDetailUrl
                // turns this map and type "80" into the help page URL, which WebActivity then
                // shows.
                map.put("UserNo", application.getPersonalInfo().getNo());
                map.put("dataType", "80");
                intent.setClass(Objects.requireNonNull(getActivity()), WebActivity.class);
                intent.putExtra("url", GlobalObject.getDetailUrl("80", map, ""));
                startActivity(intent);
                break;
            // Tabs have their own listeners, so only the search bar and shortcut icons reach this
            // method; any other id is ignored.
            default:
                break;
        }
    }

}
