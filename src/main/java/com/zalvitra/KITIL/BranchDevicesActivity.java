/*
 * Shows one branch passed in through the launching intent, loads the devices already recorded for
 * it from a web service, and lets the user add devices by barcode scan or manual entry and delete
 * them. A floating button opens a two-item menu. Either item leads, directly or after a ZXing
 * scan, to a device-entry activity started for result, and the returned device is appended to the
 * in-memory list behind the RecyclerView adapter. In Saderat mode, chosen by an intent flag, a
 * different entry activity and customer code are used, and an extra card reads and writes MPLS and
 * earth asset counts. Deletion and count edits come back through dialog callbacks, and each sends
 * a token-bearing request before it changes local state.
 */
package com.zalvitra.KITIL;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvitra.KITIL.Adapter.BranchDevicesAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SetAssetCountDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.AssetCount;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.Device;
import com.zalvitra.KITIL.model.ServiceResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener for its own buttons plus two dialog callbacks. QuestionDialog
 * returns a list position, which is then deleted. SetAssetCountDialog returns new asset counts,
 * which are then saved.
 */
public class BranchDevicesActivity extends BaseActivity implements View.OnClickListener,
        QuestionDialog.IHandleReturnData,
        SetAssetCountDialog.IDataHandler {

    private AppCompatTextView branchCodeTextView, branchNameTextView, branchAddressTextView, branchAddresstextConst;
    private Branch branch;
    private Context mContext;
    /**
     * True while the add menu is shown. showFABMenu and closeFABMenu set it at their start, before
     * their animations finish, and the close animation's end callback reads it.
     */
    boolean isFABOpen = false;
    /**
     * Set once in onCreate from the IsSaderat extra. It selects the entry activity, the
     * customerCode sent with the device list request, and whether the asset-count card is used.
     */
    boolean IsSaderat = false;

    private FloatingActionButton addDeviceFBtn, manullyFBtn, scannerFBtn;
    private LinearLayout mScannerLaout, mManullyLayout;

    /**
     * Backing list for the adapter. getDevicesList refills it, onActivityResult appends to it and
     * deleteDeviceService shrinks it, and each change is followed by notifyDataSetChanged.
     */
    private List<Device> addedDeivceList = new ArrayList<>();
    /**
     * Number of listed devices that were not read from the barcode scanner and are not in group
     * 55. Example: a server list holding a scanned device, a manual group-55 device and a manual
     * group-12 device adds 1. It is sent as BarcodeManuallyCount to each entry activity.
     */
    private int barcodeManuallyCount = 0;

    private ConstraintLayout branchAddressLayout;
    private RecyclerView devicesListRecyclerViedw;
    private BranchDevicesAdapter branchDevicesAdapter;


    AppCompatImageButton editBtn;
    /**
     * Bound only in initItemsForSaderat, so they are null outside Saderat mode. Every path that
     * reads them starts from Saderat-only setup: the asset-count request or the edit button wired
     * there.
     */
    private EditText mplsCount, pitCount;


    //======================================================================================//
    //---------------------------------------Override functions------------------------------//
    //======================================================================================//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_devices_activity);

        // Layout direction is set right after setContentView and before views are looked up. On
        // API 17 and above the whole window is forced right-to-left.
        forceRTLIfSupported();

        mContext = this;
        initItems();

        Intent startingIntent = getIntent();
        // The caller must supply a Parcelable Branch under the key Branch.
        branch = startingIntent.getParcelableExtra("Branch");

        // Without a branch the screen shows a toast and finishes. The return stops the rest of
        // onCreate, since every later step reads branch.
        if (branch != null) {
            if (branch != null) {
                branchCodeTextView.setText(branch.getBranchCode());
                branchNameTextView.setText(branch.getBranchName());
                // A null or empty address hides both the address value and its label rather than
                // showing a blank row.
                if (branch.getAddress() != null && !branch.getAddress().isEmpty())
                    branchAddressTextView.setText(branch.getAddress());
                else {
                    branchAddressTextView.setVisibility(View.GONE);
                    branchAddresstextConst.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Saderat setup must run before getDevicesList, because IsSaderat decides the customer
        // code that request sends. It must also run after initItems.
        if (startingIntent.getBooleanExtra("IsSaderat",false))
        {
            IsSaderat = true;
            initItemsForSaderat();
            getAssetCountService();
        }

        // Without a Branch extra the screen has closed above; getDevicesList reads
        // branch.getBranchCode(), so it needs a non-null branch.
        getDevicesList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatinActionBtn_branchDevicesActivity:
                if (!isFABOpen)
                    showFABMenu();
                else
                    closeFABMenu();
                break;
            case R.id.floatinActionBtn_addManually_branchDevicesActivity:
                // The menu is closed first so its items slide back before the entry screen opens.
                // The empty serial tells the entry activity that nothing was scanned.
                if (isFABOpen)
                    closeFABMenu();

                if (IsSaderat)
                {
                    openInsertSaderatDeviceoActivity("");
                }
                else {
                    openGetDeviceInfoActivity("");
                }

                break;
            case R.id.floatinActionBtn_addScanner_branchDevicesActivity:
                // The scan result arrives later in onActivityResult, which then opens the matching
                // entry activity with the scanned contents.
                openBarcodeScanner();
                if (isFABOpen)
                    closeFABMenu();
                break;

            case R.id.editBtn_branchDevicesActivity:

                // The dialog is seeded with the current text of both count fields and reports the
                // chosen values back through onValueSet.
                new SetAssetCountDialog(BranchDevicesActivity.this,
                        mplsCount.getText().toString(),
                        pitCount.getText().toString()).show();

                break;

            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both entry activities are started with this request code, so their results are handled
        // the same way.
        if (requestCode == REQUEST_CODE_GETDEVICEINFO) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String deviceName = intent.getStringExtra("DeviceName");
                    String deviceSerial = intent.getStringExtra("DeviceSerial");
                    // -1 marks a missing group or id extra. A device is listed only when its name
                    // and serial are non-empty and a group id came back.
                    long deviceGroupId = intent.getLongExtra("DeviceGroupId", -1);
                    long deviceId = intent.getLongExtra("DeviceId", -1);

                    if (!deviceName.isEmpty() && !deviceSerial.isEmpty() && deviceGroupId != -1)
                        addedDeivceList.add(new Device(
                                deviceId,
                                deviceName,
                                deviceSerial,
                                deviceGroupId
                        ));

                    // Manually entered devices count, except group 55
                    if (!intent.getBooleanExtra("ReadFromBarcodeScanner", true) && deviceGroupId != 55L)
                        barcodeManuallyCount++;

                    // Refreshes the whole list after the possible append.
                    branchDevicesAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // Any other request code is handed to ZXing, which returns null for results that are
            // not from its own scan. That case and a scan with no contents both show the
            // cannot-read message.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (result != null) {
                if (result.getContents() != null) {
                    // The scanned text becomes the QrSerial extra of the entry activity chosen by
                    // IsSaderat.
                    if (IsSaderat)
                    {
                        openInsertSaderatDeviceoActivity(result.getContents());
                    }
                    else {
                        openGetDeviceInfoActivity(result.getContents());
                    }
                }
                else {
                    Snackbar.make(findViewById(R.id.mainLayout),getResources().getString(R.string.cantReadQR),Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(findViewById(R.id.mainLayout),getResources().getString(R.string.cantReadQR),Snackbar.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onReturnData(int position) {
        // position is an index into addedDeivceList, and deleteDeviceService reads the device id
        // from that row before sending the request.
        deleteDeviceService(position);
    }

    @Override
    public void onReturnData(boolean confirmedOrCancelled) {

    }

    /*
     * For SetAssetCount dialog
     * */
    @Override
    public void onValueSet(int mpls, int earth) {
        // The second dialog value is the earth count, which is shown in pitCount.
        setAssetCountService(new AssetCount(mpls, earth));
    }


    //======================================================================================//
    //---------------------------------------Normal functions--------------------------------//
    //======================================================================================//

    static final int REQUEST_CODE_GETDEVICEINFO = 0;

    /**
     * Initial items
     */
    private void initItems() {

        // Must run after setContentView, since every lookup here searches the inflated layout.
        branchCodeTextView = findViewById(R.id.branchCodeTextView);
        branchNameTextView = findViewById(R.id.branchNameTextView);
        addDeviceFBtn = findViewById(R.id.floatinActionBtn_branchDevicesActivity);
        scannerFBtn = findViewById(R.id.floatinActionBtn_addScanner_branchDevicesActivity);
        manullyFBtn = findViewById(R.id.floatinActionBtn_addManually_branchDevicesActivity);
        mManullyLayout = findViewById(R.id.fabLayoutManually_branchDevicesActivity);
        mScannerLaout = findViewById(R.id.fabLayoutScanner_branchDevicesActivity);
        branchAddressLayout = findViewById(R.id.branchAddressLayout);
        branchAddresstextConst = findViewById(R.id.branchAddresstext_branchDevicesActivity);

        devicesListRecyclerViedw = findViewById(R.id.insertedData_listView);
        // A fixed size lets the RecyclerView skip measuring itself again when item contents
        // change.
        devicesListRecyclerViedw.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        devicesListRecyclerViedw.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        devicesListRecyclerViedw.addItemDecoration(itemDecoration);
        // The activity only mutates addedDeivceList in place and never reassigns it, so
        // notifyDataSetChanged is what refreshes this adapter after each change.
        branchDevicesAdapter = new BranchDevicesAdapter(this, R.layout.branch_device_row, addedDeivceList);
        devicesListRecyclerViedw.setAdapter(branchDevicesAdapter);

        // A second decoration draws the custom divider drawable, added after the default vertical
        // divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider));
        devicesListRecyclerViedw.addItemDecoration(dividerItemDecoration);

        branchAddressTextView = findViewById(R.id.branchAddressTextView);

        // Only the three floating buttons are wired here. The edit button is wired in
        // initItemsForSaderat.
        manullyFBtn.setOnClickListener(this);
        scannerFBtn.setOnClickListener(this);
        addDeviceFBtn.setOnClickListener(this);
    }

    /**
     * initial items only if type was Saderat
     * */
    private void initItemsForSaderat() {
        // Makes the asset-count card visible and binds its two count fields and its edit button,
        // which onClick then handles.
        MaterialCardView dataEntry_CardView_ForSaderat = findViewById(R.id.dataEntry_CardView_ForSaderat);
        dataEntry_CardView_ForSaderat.setVisibility(View.VISIBLE);

        mplsCount = findViewById(R.id.mplsCountEditText);
        pitCount = findViewById(R.id.pitCountEditText);
        editBtn = findViewById(R.id.editBtn_branchDevicesActivity);
        editBtn.setOnClickListener(this);
    }

    /**
     * Passes the branch details, the scanned serial (empty for manual entry) and the current
     * barcodeManuallyCount. The result returns to onActivityResult under
     * REQUEST_CODE_GETDEVICEINFO.
     */
    private void openGetDeviceInfoActivity(String qrSerial) {
        Intent getinfoIntent = new Intent(this, GetDeviceInfoActivity.class);
        getinfoIntent.putExtra("QrSerial", qrSerial);
        getinfoIntent.putExtra("BranchCode", branch.getBranchCode());
        getinfoIntent.putExtra("BranchTitle", branch.getBranchName());
        getinfoIntent.putExtra("Address", branch.getAddress());
        getinfoIntent.putExtra("BarcodeManuallyCount", barcodeManuallyCount);
        startActivityForResult(getinfoIntent, REQUEST_CODE_GETDEVICEINFO);
    }


    /**
     * Uses the same extras and request code as openGetDeviceInfoActivity; only the target activity
     * differs. onActivityResult therefore reads its result the same way.
     */
    private void openInsertSaderatDeviceoActivity(String qrSerial) {
        Intent getinfoIntent = new Intent(this, InsertSaderatDeviceActivity.class);
        getinfoIntent.putExtra("QrSerial", qrSerial);
        getinfoIntent.putExtra("BranchCode", branch.getBranchCode());
        getinfoIntent.putExtra("BranchTitle", branch.getBranchName());
        getinfoIntent.putExtra("Address", branch.getAddress());
        getinfoIntent.putExtra("BarcodeManuallyCount", barcodeManuallyCount);
        startActivityForResult(getinfoIntent, REQUEST_CODE_GETDEVICEINFO);
    }

    private void showFABMenu() {
        // The flag is set before animating, so a second tap during the slide closes the menu.
        isFABOpen = true;
        mManullyLayout.setVisibility(View.VISIBLE);
        mScannerLaout.setVisibility(View.VISIBLE);
        // The main button turns half a turn. Both items slide up, the scanner item by the larger
        // dimension, so it ends above the manual item.
        addDeviceFBtn.animate().rotation(180);
        mManullyLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        mScannerLaout.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
    }

    private void closeFABMenu() {
        isFABOpen = false;
        addDeviceFBtn.animate().rotation(0);
        mManullyLayout.animate().translationY(0);
        // The listener stays on the scanner layout's animator for later animations as well, so it
        // also fires after showFABMenu's slide. The isFABOpen check keeps the items visible then
        // and hides them only if the menu is still closed when a slide ends.
        mScannerLaout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isFABOpen) {
                    mManullyLayout.setVisibility(View.GONE);
                    mScannerLaout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);

        // All code types are accepted, so both QR codes and linear barcodes reach the result
        // handler.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCameraId(0);  // Use a specific camera of the device

        integrator.setBeepEnabled(true);


        // Launches the scanner; its result comes back to onActivityResult under ZXing's own
        // request code.
        integrator.initiateScan();
    }

    private void forceRTLIfSupported() {
        // From API 17 the decor view is set right-to-left. On older versions the drawer layout is
        // given a direction through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            View mLayout = findViewById(R.id.category_activity_drawerlayout);
            ViewCompat.setLayoutDirection(mLayout, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }



    //======================================================================================//
    //---------------------------------------------Web Services------------------------------//
    //======================================================================================//

    /**
     * Calling web service to get Device list of selected branch
     */
    private void getDevicesList() {
        // Every request in this activity carries this stored token. This one also sends branchCode
        // and a customerCode chosen by IsSaderat.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", OfflineData.getOldGUID(mContext));
        jsonObject.addProperty("branchCode", branch.getBranchCode());
        if (IsSaderat)
            jsonObject.addProperty("customerCode", AppConstant.Customer.Saderat.getIntValue());
        else
            jsonObject.addProperty("customerCode", AppConstant.Customer.Maskan.getIntValue());

        // A progress dialog is shown and handed, together with the activity, to RetrofitCallback.
        CircularDialog progressDialog = new CircularDialog(mContext, "\u0628\u0631\u0631\u0633\u06cc", "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f.");
        progressDialog.show();

        Call<ServiceResult<List<Device>>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RetrieveDeviceList(jsonObject);
        call.enqueue(new RetrofitCallback<ServiceResult<List<Device>>>(progressDialog, this) {

            @Override
            public void onMyResponse(Call<ServiceResult<List<Device>>> call, Response<ServiceResult<List<Device>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The list is replaced only when the call succeeds with at least one device. A
                    // successful empty result leaves the current list unchanged and shows nothing.
                    if (response.body().IsSuccess && response.body().Result.size() > 0) {
                        addedDeivceList.clear();

                        addedDeivceList.addAll(response.body().Result);
                        // Counts the loaded devices with the same rule that onActivityResult uses
                        // when adding and deleteDeviceService uses when removing.
                        for (Device device : addedDeivceList) {
                            if (!device.isReadFromBarcodeScanner() && device.getDeviceGroupId() != 55L)
                                barcodeManuallyCount++;
                        }
                        branchDevicesAdapter.notifyDataSetChanged();
                    } else if (!response.body().IsSuccess) {
                        Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), response.body().Message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<List<Device>>> call, Throwable t) {
                // A network or parsing failure shows a generic try-again snackbar.
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /*
    * Web service to get Asset count
    * */
    private void getAssetCountService() {
        // Only token and branchCode are sent; this request carries no customer code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", OfflineData.getOldGUID(mContext));
        jsonObject.addProperty("branchCode", branch.getBranchCode());

        CircularDialog progressDialog = new CircularDialog(mContext, "\u0628\u0631\u0631\u0633\u06cc", "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f.");
        progressDialog.show();

        Call<ServiceResult<AssetCount>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).GetAssetCount(jsonObject);

        call.enqueue(new RetrofitCallback<ServiceResult<AssetCount>>(progressDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<AssetCount>> call, Response<ServiceResult<AssetCount>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // On success the two counts fill mplsCount and pitCount. A null result, a
                    // server failure, an HTTP error or a network failure each produce a toast
                    // instead.
                    if (response.body().IsSuccess) {
                        if (response.body().Result != null) {
                            mplsCount.setText(Integer.toString(response.body().Result.getMPLS()));
                            pitCount.setText(Integer.toString(response.body().Result.getEarth()));
                        } else
                            Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, response.body().Message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<AssetCount>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();

            }
        });
    }

    /*
    * Web service to Set Asset Count
    * */
    private void setAssetCountService(final AssetCount assetCount) {
        // The body is nested. For counts 3 and 2 it becomes token and branchCode at the root plus
        // assetCount holding MPLS 3 and Earth 2.
        JsonObject jsonObjectRoot = new JsonObject();
        jsonObjectRoot.addProperty("token", OfflineData.getOldGUID(mContext));
        jsonObjectRoot.addProperty("branchCode", branch.getBranchCode());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MPLS", assetCount.getMPLS());
        jsonObject.addProperty("Earth", assetCount.getEarth());
        jsonObjectRoot.add("assetCount", jsonObject);

        TypeToken<ServiceResult<Boolean>> typeToken = new TypeToken<ServiceResult<Boolean>>() {
        };
        CircularDialog progressDialog = new CircularDialog(mContext, "\u0628\u0631\u0631\u0633\u06cc", "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f.");
        progressDialog.show();
        Call<ServiceResult<Boolean>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).SetAssetCount(jsonObjectRoot);

        call.enqueue(new RetrofitCallback<ServiceResult<Boolean>>(progressDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<Boolean>> call, Response<ServiceResult<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The fields take the values that were sent, not values from the response.
                    // They change only when the server reports both success and a true result.
                    if (response.body().IsSuccess && response.body().Result) {
                        mplsCount.setText(Integer.toString(assetCount.getMPLS()));
                        pitCount.setText(Integer.toString(assetCount.getEarth()));
                        Toast.makeText(mContext, getResources().getString(R.string.successService), Toast.LENGTH_LONG).show();
                    } else if (response.body().IsSuccess && !response.body().Result) {
                        Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    } else if (!response.body().IsSuccess) {
                        Toast.makeText(mContext, response.body().Message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<Boolean>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Calling web service to delete a device
     */
    private void deleteDeviceService(final int Position) {
        // Only the token and the device id of the row at Position are sent.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", OfflineData.getOldGUID(mContext));
        jsonObject.addProperty("deviceId", addedDeivceList.get(Position).getDeviceId());
        CircularDialog progressDialog = new CircularDialog(mContext, "\u0628\u0631\u0631\u0633\u06cc", "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f.");
        progressDialog.show();
        Call<ServiceResult<Boolean>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).DeleteDevice(jsonObject);

        call.enqueue(new RetrofitCallback<ServiceResult<Boolean>>(progressDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<Boolean>> call, Response<ServiceResult<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The local row is removed only after the server confirms. The counter is
                    // decremented by the same rule that counted the device, undoing that device's
                    // share of barcodeManuallyCount.
                    if (response.body().IsSuccess && response.body().Result) {

                        if (!addedDeivceList.get(Position).isReadFromBarcodeScanner()
                                && addedDeivceList.get(Position).getDeviceGroupId() != 55L)
                            barcodeManuallyCount--;

                        // Removing by index shifts the later rows down, so the whole list is
                        // refreshed.
                        addedDeivceList.remove(Position);
                        branchDevicesAdapter.notifyDataSetChanged();
                    } else if (!response.body().IsSuccess) {
                        Toast.makeText(mContext, response.body().Message, Toast.LENGTH_LONG).show();
                    } else if (!response.body().Result) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<Boolean>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

}
