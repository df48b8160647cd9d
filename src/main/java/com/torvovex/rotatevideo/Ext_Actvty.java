/*
 * Asks the user to confirm leaving: the yes button finishes with RESULT_OK so the calling screen
 * can tell the answer, the no button finishes without setting a result.
 */
package com.torvovex.rotatevideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/** Asks whether to leave the app: yes answers RESULT_OK, no just goes back. */
public class Ext_Actvty extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ext_actvty);
        Button yesButton = (Button) findViewById(R.id.btn_exit_yes);
        Button noButton = (Button) findViewById(R.id.btn_exit_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no setResult call, the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
    }
}
