/*
 * Shows the About Us layout under a custom toolbar titled with the About_Us string, whose back
 * image closes the screen.
 */
package com.norlebex.absolutestoreproduct.CategoryActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norlebex.absolutestoreproduct.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.About_Us));
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes only this screen and returns to the activity beneath it in the
                // task.
                finish();
            }
        });
    }
}
