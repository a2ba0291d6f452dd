/*
 * Shows two bank image buttons and passes the choice to GetBranchCodeActivity as a boolean extra,
 * then closes itself.
 */
package com.zalvitra.KITIL;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalvitra.KITIL.helper.BaseActivity;

public class BankSelectionListingActivity extends BaseActivity {

    ImageView maskanBtn;
    ImageView saderatBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_selection_listing_activity);
        // Must follow setContentView, since findViewById in initItems looks up views in that
        // layout.
        initItems();
    }

    private void initItems() {
        maskanBtn = findViewById(R.id.maskanBtn);
        maskanBtn.setOnClickListener(v -> {
                    openGetBranchCodeActivity(true);
                }
        );
        saderatBtn = findViewById(R.id.saderatBtn);
        saderatBtn.setOnClickListener(v -> {
                    openGetBranchCodeActivity(false);
                }
        );
    }

    private void openGetBranchCodeActivity(boolean isMaskan) {
        Intent intent = new Intent(this, GetBranchCodeActivity.class);
        // Key "maskan" is true only for maskanBtn; saderatBtn sends false.
        intent.putExtra("maskan", isMaskan);
        startActivity(intent);
        // Finishing drops this screen from the back stack, so going back from the next screen
        // skips it.
        finish();
    }
}
