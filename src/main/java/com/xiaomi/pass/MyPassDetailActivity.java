package com.xiaomi.pass;

import android.content.Intent;

import com.xiaomi.pass.data.Pass;

import java.util.ArrayList;
import java.util.List;

/**
 * The card viewer of "my passes", opened at the tapped pass.
 */
public class MyPassDetailActivity extends miui.app.Activity {
    static final String EXTRA_PASSES = "passes";
    static final String EXTRA_POSITION = "position";

    static void start(MyPassFragment fragment, List<Pass> passes, int position) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyPassDetailActivity.class)
                .putExtra(EXTRA_PASSES, new ArrayList<Pass>(passes)).putExtra(EXTRA_POSITION, position));
    }
}
