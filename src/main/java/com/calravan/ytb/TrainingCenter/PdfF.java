package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.util.MyLog;

import java.io.Serializable;
import java.util.Map;

/**
 * Fragment that shows the live session's document in a PdfView.
 */
public class PdfF extends BaseFragment {

    private View view;

    private PdfView pdfView;


    private Map liveInfo;

    /**
     * Used by the system to recreate the fragment; the map is read back from the arguments.
     */
    public PdfF() {
    }

    /**
     * Keeps the map in the fragment arguments, so a recreated fragment still has it.
     */
    public PdfF(Map map) {
        Bundle args = new Bundle();
        args.putSerializable("liveInfo", (Serializable) map);
        setArguments(args);
        MyLog.i("PdfF", "liveInfo: " + map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        liveInfo = (Map) requireArguments().getSerializable("liveInfo");
        view = inflater.inflate(R.layout.f_pdf, container, false);
        pdfView = view.findViewById(R.id.pdf_view);
        // A missing liveFilePath is passed on as the string "null".
        pdfView.showData(String.valueOf(liveInfo.get("liveFilePath")));
        return view;
    }

}
