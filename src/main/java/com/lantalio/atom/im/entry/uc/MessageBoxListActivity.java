package com.lantalio.atom.im.entry.uc;

import android.os.Bundle;

import com.lantalio.patch.BaseFlipActivity;

/** A publisher's notices; type, publishNo and title come in a bundle under this class's name. */
public class MessageBoxListActivity extends BaseFlipActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(MessageBoxListActivity.class.getName());
        setTitleBar(bundle.getString("MessageBoxListActivity_title"), true);
    }
}
