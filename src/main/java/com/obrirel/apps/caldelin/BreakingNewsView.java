package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The target of a breaking news push (CBSParseCustomReceiver): the push's back stack starts at
 * this screen, which hands the push's extras to the older start screen and closes.
 */
public class BreakingNewsView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, StartActivity.class);
        if (getIntent().getExtras() != null) {
            start.putExtras(getIntent().getExtras());
        }
        startActivity(start);
        finish();
    }
}
