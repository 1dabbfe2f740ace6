package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.util.MyLog;

import java.util.Map;

/**
 * Fragment that shows the live session's document in a PdfView.
 */
public class PdfF extends BaseFragment {

    private View view;

    private PdfView pdfView;


    private final Map liveInfo;

    /**
     * Takes its data through a constructor argument, so the map is not kept in fragment arguments.
     */
    public PdfF(Map map) {
        this.liveInfo = map;
        MyLog.i("PdfF", "liveInfo: " + map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_pdf, container, false);
        pdfView = view.findViewById(R.id.pdf_view);
        // A missing liveFilePath is passed on as the string "null".
        pdfView.showData(String.valueOf(liveInfo.get("liveFilePath")));
        return view;
    }

}
