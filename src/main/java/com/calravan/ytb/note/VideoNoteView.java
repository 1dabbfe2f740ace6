/*
 * Shows the notes for one video in a pull-to-refresh list. A header holds the current user's own
 * notes, read from the local database, and the rows below hold other users' public notes, fetched
 * from the server in pages of ten. showData is the entry point: it stores the video id, clears
 * both lists and calls getMyNotes. getMyNotes rebuilds the header and then calls getOpenNotes to
 * fetch the first page. Pull-to-refresh and note edits or deletions call showData again, and
 * load-more calls getOpenNotes to append the next page. Tapping a note's play time is passed to
 * playTimeListener, "look all" opens NoteA, and other clicks go to wroteNoteListener.
 */
package com.calravan.ytb.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoNoteView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    /**
     * The adapter is built on this one list. It is cleared and appended in place and never
     * replaced, so row positions index straight into it.
     */
    private final List openNotes = new ArrayList();
    private BaseAdapter adapter;
    private LinearLayout readNoteLL;
    private TextView readNoteTV;
    private LinearLayout myNoteLL;
    private TextView openNoteTitle;
    private TextView lookAllNoteTV;
    private XListView listView;
    private View headerView;
    private List myNotes;
    private String videoNo;
    /**
     * Set by showData when a load starts. While it is set, showData only stores the new videoNo
     * and returns. getOpenNotes clears it right after sending the request.
     */
    private boolean isLoadingData = false;
    /**
     * Goes up by one for each public-notes request. Each callback keeps its own number and ignores
     * its response if a newer request has been sent since.
     */
    private int openNotesRequestSeq = 0;
    private View.OnClickListener wroteNoteListener;
    private NoteInterface.NotePlayTimeListener playTimeListener;

    public VideoNoteView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public VideoNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    public VideoNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setWroteNoteListener(View.OnClickListener wroteNoteListener) {
        this.wroteNoteListener = wroteNoteListener;
    }

    public void setPlayTimeListener(NoteInterface.NotePlayTimeListener playTimeListener) {
        this.playTimeListener = playTimeListener;
    }

    private void initView(){
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout. The list view and text views looked up below are found among them.
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_video_note,this);
        adapter = new BaseAdapter(openNotes);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(final List list, final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Recycled rows reuse the holder saved under the video_series_adapter tag key, so
                // the note view and its size are set up only once per row view.
                if(convertView==null){
                    viewHolder = new ViewHolder();
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = convertView.findViewById(R.id.content_ll);
                    viewHolder.content.setBackgroundColor(Color.WHITE);
                    viewHolder.noteItemView = new NoteItemView2(context);
                    // Thumbnails are 60dp wide and 3/4 as tall with an 8dp right gap. At density 2
                    // that is 120x90 px with a 16 px gap.
                    int noteItemWidth = (int)(60*Config.DENSITY);
                    int noteItemHeight = (int)(noteItemWidth*0.75);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(noteItemWidth, noteItemHeight);
                    params.rightMargin = (int)(8* Config.DENSITY);
                    viewHolder.noteItemView.getNoteIV().setLayoutParams(params);
                    viewHolder.noteItemView.getVideoTitleTV().setVisibility(View.GONE);
                    viewHolder.noteItemView.getLookVideoTV().setVisibility(View.GONE);
                    viewHolder.noteItemView.setOperationListener(new NoteInterface.NoteOperationListener(){
                        @Override
                        public void operation(int operationType, Map<String, Object> data) {
                            // reload after a note was modified (1) or deleted (2)
                            if(operationType==1
                                    ||operationType==2){
                                // Reloads both the user's own notes and the public list for the
                                // video currently stored in videoNo.
                                showData(videoNo);
                            }
                        }
                    });
                    viewHolder.content.addView(viewHolder.noteItemView);
                    convertView.setTag(R.id.video_series_adapter,viewHolder);
                }else {
                    viewHolder = (ViewHolder)convertView.getTag(R.id.video_series_adapter);
                }

                final Map note = (Map)list.get(position);
                viewHolder.noteItemView.showData(note);
                final long playTime = StringUtil.toLong(note.get("note_video_time"));
                final String noteVideoNo = StringUtil.nonEmpty(note.get("video_id"));
                // The play time is clickable only when a listener is set and the time is positive.
                // Otherwise the listener is cleared, because a recycled row may still hold the
                // previous note's listener.
                if(playTimeListener!=null&&playTime>0){
                    viewHolder.noteItemView.getNotePlayTimeTV().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(playTimeListener!=null){
                                playTimeListener.playTimeListener(noteVideoNo,playTime);
                            }
                        }
                    });
                }else {
                    viewHolder.noteItemView.getNotePlayTimeTV().setOnClickListener(null);
                }
                // A non-null result updates the row's map and refreshes the list. When made_dist
                // is "D", is_fabulous becomes 0 and the count goes down, but not below 0. Any
                // other value sets it to 1 and adds one. Example: a count of 5 becomes 4 or 6, and
                // 0 with "D" stays 0.
                viewHolder.noteItemView.setFabulousListener(new NoteInterface.NoteFabulousListener() {
                    @Override
                    public void fabulousListener(Map result) {
                        if(result!=null){
                            Map openNote = (Map)openNotes.get(position);
                            if("D".equals(result.get("made_dist"))){
                                openNote.put("is_fabulous", 0);
                                int fabulousCount = StringUtil.toInt(note.get("fabulous_count"),0);
                                openNote.put("fabulous_count", fabulousCount>0?fabulousCount-1:0);
                            }else {
                                openNote.put("is_fabulous", 1);
                                openNote.put("fabulous_count", StringUtil.toInt(note.get("fabulous_count"),0)+1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                return convertView;
            }
            class ViewHolder{
                LinearLayout content;
                NoteItemView2 noteItemView;
            }
        });
        // The header is inflated without a parent and added to the list as a header, so it scrolls
        // together with the public notes.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_note_list_header,null);
        readNoteLL = (LinearLayout) headerView.findViewById(R.id.read_note_ll);
        readNoteLL.setOnClickListener(this);
        myNoteLL = (LinearLayout) headerView.findViewById(R.id.my_note_ll);
        openNoteTitle = (TextView) headerView.findViewById(R.id.open_note_title);

        listView = (XListView)findViewById(R.id.list_view);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.white, null));
        listView.addHeaderView(headerView);
        // Load-more starts off. It is turned on only once a response shows that more rows are left
        // on the server.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                showData(videoNo);
            }

            @Override
            public void onLoadMore() {
                getOpenNotes(videoNo, true);
            }
        });
        lookAllNoteTV = (TextView)findViewById(R.id.look_all_note_tv);
        lookAllNoteTV.setOnClickListener(this);
        readNoteTV = (TextView)findViewById(R.id.read_note_tv);

        readNoteTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the look-all view is handled here. Every other registered view, such as the
        // read-note row and text, is passed to wroteNoteListener when one is set.
        if(view.getId()==R.id.look_all_note_tv){
            Intent intent = new Intent();
            intent.setClass(context,NoteA.class);
            context.startActivity(intent);
        }else {
            if(wroteNoteListener!=null){
                wroteNoteListener.onClick(view);
            }
        }
    }

    public void showData(String videoNo){
        this.videoNo = videoNo;
        if(isLoadingData) return;
        isLoadingData = true;
        // myNotes is null before the first load. Both lists are emptied and pushed to the adapter
        // so old rows disappear before new data arrives.
        if(myNotes!=null) myNotes.clear();
        if(openNotes!=null) openNotes.clear();
        adapter.updateListView(openNotes);
        getMyNotes(videoNo);
    }

    public void getMyNotes(final String videoNo){
        // Queries the local database by the logged-in user's number and the video id.
        myNotes = DbMethod.getVideoNoteList(LoginUserManage.getInstance().getPersonalUserInfo().getNo(), videoNo,null);
        if(myNotes!=null&&myNotes.size()>0){
            headerView.findViewById(R.id.my_note_rl).setVisibility(View.VISIBLE);
            // Clears the earlier header thumbnails so calling showData again does not add them
            // twice.
            myNoteLL.removeAllViews();
            final TextView openMoreTV = headerView.findViewById(R.id.open_more);
            // With more than two notes, the header box is capped at 100dp and an expand toggle is
            // shown. The toggle checks whether the current height equals that cap: if so it
            // switches to wrap-content and "收起", otherwise back to the cap and "展开更多". At density
            // 2 the cap is 200 px.
            if(myNotes.size()>2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(100*Config.DENSITY));
                myNoteLL.setLayoutParams(params);
                openMoreTV.setVisibility(View.VISIBLE);
                openMoreTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myNoteLL.getLayoutParams();
                        MyLog.i("open_more", "width" + params.height);
                        RelativeLayout.LayoutParams newParams = null;

                        if(params.height==(int)(100*Config.DENSITY)){
                            newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            openMoreTV.setText("收起");
                        }else {
                            newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(100*Config.DENSITY));
                            openMoreTV.setText("展开更多");
                        }
                        myNoteLL.setLayoutParams(newParams);
                    }
                });
            }else {
                // With one or two notes, the box wraps its content and the toggle is hidden.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                myNoteLL.setLayoutParams(params);
                openMoreTV.setVisibility(View.GONE);
            }
            int noteItemWidth = (int)(60*Config.DENSITY);
            int noteItemHeight = (int)(noteItemWidth*0.75);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(noteItemWidth, noteItemHeight);
            params.rightMargin = (int)(8* Config.DENSITY);
            for(Object myNote:myNotes){
                NoteItemView1 noteItemView1 = new NoteItemView1(context);
                noteItemView1.getNoteIV().setLayoutParams(params);
                noteItemView1.getVideoTitleTV().setVisibility(View.GONE);
                noteItemView1.getLookVideoTV().setVisibility(View.GONE);
                noteItemView1.showData((Map<String,Object>)myNote);
                final long playTime = StringUtil.toLong(((Map)myNote).get("note_video_time"));
                final String noteVideoNo = StringUtil.nonEmpty(((Map)myNote).get("video_id"));
                // As in the list rows, the play time is clickable only when a listener exists and
                // the time is positive.
                if(playTimeListener!=null&&playTime>0){
                    noteItemView1.getNotePlayTimeTV().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(playTimeListener!=null){
                                playTimeListener.playTimeListener(noteVideoNo,playTime);
                            }
                        }
                    });
                }else {
                    noteItemView1.getNotePlayTimeTV().setOnClickListener(null);
                }
                myNoteLL.addView(noteItemView1);
            }
        }else {
            headerView.findViewById(R.id.my_note_rl).setVisibility(View.GONE);
        }
        // The public notes are fetched whether or not the user has any notes of their own.
        getOpenNotes(videoNo,false);
    }

    public void getOpenNotes(String videoNo, final boolean isLoadingMore){
        // A first-page load starts from an empty list, while load-more keeps the rows it already
        // has and appends to them.
        if(!isLoadingMore){
            openNotes.clear();
        }
        final int requestSeq = ++openNotesRequestSeq;
        // The page index is the loaded count divided by 10, with 10 rows per page. For example, 0
        // rows asks for page 0 and 20 rows asks for page 2.
        InterFace.getVideoNoteList(videoNo, openNotes.size()/10,10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Drops the response of any request that has been overtaken by a newer one.
                if(requestSeq!=openNotesRequestSeq) return;
                MyLog.i("initNote", "base.getResult()" + base.getResult());
                // Rows are appended only for a success code with a List result. On other results
                // the list stays as it was, but the empty state, title and indicators below are
                // still updated.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null&&(base.getResult() instanceof List)) {
                    List<Map<String,Object>> result = (List<Map<String,Object>>)base.getResult();
                    openNotes.addAll(result);
                    // Load-more stays on while fewer rows are held than the server's total. For
                    // example, 20 of 23 keeps it on and 23 of 23 turns it off.
                    listView.setPullLoadEnable(openNotes.size()<base.getTotalRow());
                }
                // The read-note prompt is shown only when both the user's own notes and the public
                // notes are empty.
                if((myNotes==null||myNotes.size()<=0)&&(openNotes==null||openNotes.size()<=0)){
                    readNoteLL.setVisibility(View.VISIBLE);
                }else {
                    readNoteLL.setVisibility(View.GONE);
                }
                if(openNotes!=null&&openNotes.size()>0){
                    openNoteTitle.setVisibility(VISIBLE);
                }else {
                    openNoteTitle.setVisibility(GONE);
                }
                adapter.updateListView(openNotes);
                // Both stop calls run so that whichever indicator, refresh or load-more, is
                // showing gets ended. The refresh time then becomes the current month-day and
                // hour-minute.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }
        });
        // The flag is cleared as soon as the request is sent, not when its response arrives.
        isLoadingData = false;
    }
}
