// Sign-in is a service that is not rebuilt here: the screen's one button is its plain stand-in and logs the user in.
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;

import unnamed.AppConstants;
import unnamed.PrefManager;

public class Activity_LoginScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginscreen);

        findViewById(R.id.btnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PrefManager(Activity_LoginScreen.this).putBoolean(AppConstants.loginKey, true);
                if ("purchase".equals(getIntent().getStringExtra("isFrom"))) {
                    startActivity(new Intent(Activity_LoginScreen.this, Activity_Purchase.class));
                }
                finish();
            }
        });
    }
}
