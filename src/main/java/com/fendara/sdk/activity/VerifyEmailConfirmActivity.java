/*
 * Shows a full-screen confirmation screen after an email step and fills two notes from the "from"
 * intent extra and the last logged-in user. onCreate wires the views and picks the note texts:
 * "bind" puts the saved login email into the second note, and "send" puts the "email" extra into
 * it and chooses the first note by comparing the two addresses. onClick closes the screen from the
 * OK or back view, or opens an email to customer service.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class VerifyEmailConfirmActivity extends Activity implements View.OnClickListener {
    private Button enterok;
    private TextView confirmemailtv1;
    private TextView confirmemailtv2;
    private TextView back;
    private TextView customerService;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; after it, the
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_verifyemailconfirm);

        from = getIntent().getStringExtra("from");
        // Serves both as the address put into the bind note and as the address the "send" case
        // compares against.
        String email = FendaRaGeneraryUsing.getLastLoginUser(this);

        back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
        back.setOnClickListener(this);

        customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
        customerService.setOnClickListener(this);

        enterok = (Button) findViewById(ResourcesUtil.getViewID(this, "verifyemailconfirmok"));
        enterok.setOnClickListener(this);
        confirmemailtv1 = (TextView) findViewById(ResourcesUtil.getViewID(this, "verifyemailconfirmnote1"));
        confirmemailtv2 = (TextView) findViewById(ResourcesUtil.getViewID(this, "verifyemailconfirmnote2"));
        // The template holds a ###email### placeholder; the regex has no metacharacters, so it
        // matches literally.
        String note2 = getResources().getString(ResourcesUtil.getStringId(this, "OTKBindEmailConfirmNote2"));
        // With no "from" extra, both notes keep whatever the layout shows.
        if (from != null) {
            if (from.equals("bind")) {
                note2 = note2.replaceAll("###email###", email );
                confirmemailtv1.setText(getResources().getString(ResourcesUtil.getStringId(this, "OTKBindEmailConfirmNote")));
            } else if (from.equals("send")) {
                // Callers using "send" must pass an "email" extra. For example, if the last login
                // is a@x and the extra is a@x, the first note is blanked; any other address shows
                // the Note1 text.
                if (getIntent().getStringExtra("email").equals(email)) {
                    confirmemailtv1.setText("");
                } else {
                    confirmemailtv1.setText(getResources().getString(ResourcesUtil.getStringId(this, "OTKBindEmailConfirmNote1")));
                }
                note2 = note2.replaceAll("###email###", getIntent().getStringExtra("email"));
            }
            // For a "from" value other than "bind" or "send", the template is shown with the
            // placeholder unreplaced.
            confirmemailtv2.setText(note2);

        }


    }

    @Override
    public void onClick(View v) {
        // OK and back both just close the screen; these are separate ifs, so each id is checked
        // independently.
        if (v.getId() == enterok.getId() || v.getId() == back.getId()) {
            finish();
        }
        if (v.getId() == customerService.getId()) {
            FendaRaGeneraryUsing.sendEmail(this);
        }
    }
}
