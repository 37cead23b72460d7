/*
 * Shows a setup instruction screen whose only action, the OK button, reopens the guide screen and
 * closes this one.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.util.DisplayUtil;
import com.dorvania.yicamera.R;

public class CameraConfigStateIncorretActivity extends BaseTitleBarCameraConfigActivity{

	private Button okBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_incorret);
        setUpRightXButton();
        setTitle(R.string.title_camera_config_guide);
       
        DisplayUtil.makeStatusBarTransparent(this);
        
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CameraConfigStateIncorretActivity.this, CameraConfigGuideActivity.class);
				// The flag is added only when it is true, so otherwise the guide reads its default
				// of false.
				if(getIntent().getBooleanExtra("isBarcode", false)){
					intent.putExtra("isBarcode", true);
				}
				startActivity(intent);
				CameraConfigStateIncorretActivity.this.finish();		
			}
		});
        
    }
    
}
