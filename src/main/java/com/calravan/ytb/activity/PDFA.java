/*
 * Shows a PDF page: reads a file path from the "filePath" intent extra and hands it to PdfView to
 * display.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;

import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.PdfView;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.MyLog;

public class PDFA extends BaseActivity {

    private PdfView pdfView;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_pdf), params);

        pdfView = findViewById(R.id.pdf_view);
        filePath = getIntent().getStringExtra("filePath");
        MyLog.i(tag, "filePath:" + filePath);


        // Loaded once in onCreate; if the extra is absent, null is passed on.
        pdfView.showPdfFromPath(filePath);

    }
}
