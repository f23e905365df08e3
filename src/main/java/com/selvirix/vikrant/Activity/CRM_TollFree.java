/*
 * Shows a contact screen where each of three buttons opens the phone dialer with a number filled
 * in, plus a back control. onCreate sends the back area to onBackPressed and routes all three
 * buttons to this activity's single onClick, which picks the number by the clicked view's id.
 */
package com.selvirix.vikrant.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.R;

public class CRM_TollFree extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back;
    Button btn_tollfree, btn_landline, btn_dispatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmtollfree);

        relative_back = findViewById(R.id.relative_back);

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_tollfree = findViewById(R.id.btn_tollfree);
        btn_landline = findViewById(R.id.btn_landline);
        btn_dispatch = findViewById(R.id.btn_dispatch);


        // Passing this sends clicks from all three buttons into onClick below, which tells them
        // apart only by view id.
        btn_tollfree.setOnClickListener(this);
        btn_landline.setOnClickListener(this);
        btn_dispatch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user must still
        // press call. A view whose id matches no case is ignored.
        switch (v.getId()) {
            case R.id.btn_tollfree:
                Intent callIntent1 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+1234567890", null));
                startActivity(callIntent1);
                break;

            case R.id.btn_landline:
                Intent callIntent2 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+1234567890", null));
                startActivity(callIntent2);
                break;

            case R.id.btn_dispatch:
                Intent callIntent3 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+1234567890", null));
                startActivity(callIntent3);
                break;
        }
    }
}
