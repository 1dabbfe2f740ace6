/*
 * Hosts a PostCardF2 fragment in the fragment_container of the a_post layout, placed under the
 * navigation bar built by initNavBar. On a fresh start the fragment is added in one transaction.
 * When savedInstanceState exists, the fragment manager restores the earlier instance and the newly
 * built one is never attached.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.PostCardF2;

public class PostA extends BaseFragmentActivity {

    private PostCardF2 postCardF2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_post), params);

        PostCardF2 postCardF2= new PostCardF2();
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is added on first creation only; after recreation it is restored.
        if (savedInstanceState == null) {
            manager.beginTransaction().
                    add(R.id.fragment_container,postCardF2 ).commit();
        }


        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

    }

}
