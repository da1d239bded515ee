/*
 * Displays the Bitmap passed as the launching intent's "bitmap" parcelable extra in the layout's
 * iv_xie image view once the layout is set.
 */
package com.talsanor.dianyixia.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.talsanor.dianyixia.R;

public class AcShowShareGame extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_game);
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        ImageView imageView = (ImageView) findViewById(R.id.iv_xie);
        imageView.setImageBitmap(bitmap);
    }

}
