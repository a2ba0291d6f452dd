/*
 * Lets the user search for a branch by code for one of two customers and continue to a follow-up
 * screen. It uses Maskan by default, or Saderat when the "maskan" extra is false. The autocomplete
 * is backed by BranchDropDownAdapter, filtered by customer code. Picking a suggestion fills a
 * details card and enables the continue button, and any edit of the text hides the card, disables
 * the button and clears the pick. Continue opens LocationGatheringActivity for Maskan or
 * BranchDevicesActivity for Saderat. The activity also serves as a TextWatcher and as a
 * QuestionDialog.IHandleReturnData receiver.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.BranchDropDownAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Branch;

public class GetBranchCodeActivity extends BaseActivity implements View.OnClickListener, TextWatcher, QuestionDialog.IHandleReturnData {

   private Context mContext;
   private DelayAutoCompleteTexView autoCompleteTextView;
   AppCompatTextView addressTextView, branchAddressTextView, branchNameTextView, branchCodeTextView;
   private Branch branchSelected = null;
   private Branch branchGetService = null;
   private MaterialButton continueBtn;
   private MaterialCardView showBranchInfoCardView;
   /**
    * isMaskan and customerCode are set together in onCreate from the same extra and must stay in
    * agreement.
    */
   private boolean isMaskan = true;
   private byte customerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_branchcode_activity);
        forceRTLIfSupported();
        mContext = GetBranchCodeActivity.this;
        // The customer is looked up by enum constant name, and its int value is narrowed to a
        // byte, keeping only the low 8 bits.
        customerCode = (byte) AppConstant.Customer.valueOf("Maskan").getIntValue();
        // A missing extra defaults to true, so Maskan applies unless the caller passes false.
        if( !getIntent().getBooleanExtra("maskan",true)){
            isMaskan = false;
            customerCode = (byte) AppConstant.Customer.valueOf("Saderat").getIntValue();
        }
        // Must follow the customerCode assignment because the adapter is created with it.
        initItems();

    }
    private void initItems(){
        autoCompleteTextView = findViewById(R.id.branchCodeEdittextAutocomplete);
        autoCompleteTextView.setThreshold(1);
        BranchDropDownAdapter adapter = new BranchDropDownAdapter(this,customerCode);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setLoadingIndicator(findViewById(R.id.progressBar_autocomplete));
        // The views this listener uses (continueBtn, card, labels) are assigned after it at the
        // end of initItems, which works because clicks only arrive once onCreate has finished.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // callService is static, so this false is shared by every instance for the life of
                // the process; nothing in this class resets it to true.
                callService = false;
                branchSelected = (Branch) autoCompleteTextView.getAdapter().getItem(position);
                // Example: code "1234" and name "Central" give "1234   Central" (three spaces),
                // and the cursor goes to index 14. setText fires the watcher that nulls
                // branchSelected, hides the card and disables continue, so the branch is read
                // again and those are restored afterwards.
                String branchSelectedString = branchSelected.getBranchCode() + "   " + branchSelected.getBranchName();
                autoCompleteTextView.setText(branchSelectedString);
                branchSelected = (Branch) autoCompleteTextView.getAdapter().getItem(position);
                autoCompleteTextView.setSelection(branchSelectedString.length());
                showBranchInfoCardView.setVisibility(View.VISIBLE);
                branchCodeTextView.setText(branchSelected.getBranchCode());
                branchNameTextView.setText(branchSelected.getBranchName());
                // The address label and value are shown only when the address is neither null nor
                // empty.
                if(branchSelected.getAddress() != null && !branchSelected.getAddress().isEmpty()) {
                    addressTextView.setVisibility(View.VISIBLE);
                    branchAddressTextView.setVisibility(View.VISIBLE);
                    branchAddressTextView.setText(branchSelected.getAddress());
                }else {
                    addressTextView.setVisibility(View.GONE);
                    branchAddressTextView.setVisibility(View.GONE);
                }
                continueBtn.setEnabled(true);
            }
        });
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit invalidates the pick, so continue works only right after a suggestion
                // is chosen.
                continueBtn.setEnabled(false);
                showBranchInfoCardView.setVisibility(View.GONE);
                branchSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        continueBtn = findViewById(R.id.continueBtn_getBranchActivity);
        continueBtn.setOnClickListener(this);
        addressTextView = findViewById(R.id.addressTextView_getBranchCodeAcitivty);
        showBranchInfoCardView = findViewById(R.id.branchInfoCardViedw_getBranchCodeAcivity);
        branchAddressTextView = findViewById(R.id.selectedBranchAddress_getBranchCodeActivity);
        branchCodeTextView = findViewById(R.id.selectedBranchCode_getBranchCodeActivity);
        branchNameTextView = findViewById(R.id.selectedBranchName_getBranchCodeActivity);
    }

    private void forceRTLIfSupported() {
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1); older versions keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(
                    View.LAYOUT_DIRECTION_RTL);
        }
    }
    /**
     * Starts true and is set to false only when a branch is picked from the list.
     */
    public static boolean  callService = true;

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.continueBtn_getBranchActivity){
            // Saderat with a pick goes to the devices screen, Maskan with a pick goes to location
            // gathering, and no pick shows the branchCodeNotWrite snackbar.
            if(branchSelected != null && !isMaskan) {
                openBranchDeviceActivity(branchSelected);
            }else
                if(branchSelected != null) {
                openLocationGatheringActivity(branchSelected);
            }else {
                Snackbar.make(findViewById(R.id.content),
                        getResources().getString(R.string.branchCodeNotWrite),
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private void openBranchDeviceActivity(Branch branchSelected){

        Intent intent = new Intent(GetBranchCodeActivity.this, BranchDevicesActivity.class);
        intent.putExtra("Branch", branchSelected);
        // Always true because this method is reached only when isMaskan is false.
        intent.putExtra("IsSaderat",true);
        startActivity(intent);

    }

    private void openLocationGatheringActivity(Branch branchSelected){
        Intent intent = new Intent(GetBranchCodeActivity.this, LocationGatheringActivity.class);
        intent.putExtra("Branch", branchSelected);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The activity's own TextWatcher enables continue from the branch code label's text. No
        // view registers it.
        if(!branchCodeTextView.getText().toString().isEmpty()){
            continueBtn.setEnabled(true);
        }else {
            continueBtn.setEnabled(false);
        }

    }

    /**
     * The int variant of the dialog callback does nothing here.
     */
    @Override
    public void onReturnData(int state) {
    }

    @Override
    public void onReturnData(boolean result) {
        // branchGetService is never assigned, so this stays a no-op.
        if(branchGetService != null && result){
           openLocationGatheringActivity(branchGetService);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
