/*
 * Signs a user in at launch, either against a remote tracking service or, with no network, against
 * a username and password held as string resources. onCreate wires the buttons, shows the version
 * code and asks for runtime permissions. A login tap runs authenticateTask, which checks
 * permissions and input, reads a device id and picks the online or offline path. A successful
 * online reply is written through OfflineData, the profile photo is saved or removed, and
 * follow-up downloads and navigation start. The static context field is shared with the network
 * callbacks, and Check_Finish_Activity links a successful login to onStop.
 */
package com.zalvitra.KITIL;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.GetSchedulingDataHelper;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Login.InputAuthenticate;
import com.zalvitra.KITIL.model.Login.TrackerAuthenticateResponse;
import com.zalvitra.KITIL.model.Response.InvalidSerial;
import com.zalvitra.KITIL.model.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the click listener for the login button; the other two buttons use
 * anonymous listeners.
 */
public class LoginDialogActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request code for opening this app's details screen in system settings; onActivityResult
	 * re-checks permissions only when this code comes back.
	 */
	private static final int ACTION_MANAGE_OVERLAY_PERMISSION = 2000;
	TextInputEditText mUsername_editText, mPassword_editText;
	private LinearLayout mainRelativeLayout_LoginActivity;
	/**
	 * Set to true only after a successful online login, so onStop finishes the activity once the
	 * next screen covers it; otherwise the activity stays on the back stack.
	 */
	private boolean
			Check_Finish_Activity = false;

	/**
	 * Read by the Retrofit callbacks and helper calls below. After onCreate it holds this
	 * activity, not the application context.
	 */
	private static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_diaglog_activity);
		getSupportActionBar().hide();
		// Replaced by the activity itself a few lines later; only initItems runs while it still
		// holds the application context.
		context = getApplicationContext();
		initItems();
		OfflineData.setContext(KITILApplication.getappContext());
		context = this;
		// The login status flag is stored as soon as the screen is created, before any credentials
		// are checked.
		OfflineData.setLoginStatus(true, LoginDialogActivity.this);


		mainRelativeLayout_LoginActivity = findViewById(R.id.mainRelativeLayout_LoginActivity);
		AppCompatTextView versionCodeTxt = findViewById(R.id.versionCodeTxtLoginDialogActivity);
		try {
			// If the package lookup fails, the exception is only printed and the version label
			// keeps its layout text.
			final int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionCodeTxt.setText(context.getResources().getString(R.string.versionCode) + " " + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runtime permission requests exist only from Marshmallow on; older versions grant them at
		// install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showNeededPermissions();
		}

		// click buttons below
		MaterialButton instagramBtn = findViewById(R.id.instagram_btn_loginActivity);
		instagramBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstagram();
			}
		});

		MaterialButton kharazmiSiteBtn = findViewById(R.id.kharazmiSite_btn_loginActivity);
		kharazmiSiteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openKharazmi();
			}
		});
	}


	private void openKharazmi() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/"));
		startActivity(intent);
	}

	/**
	 * Tries the Instagram app first by pinning the package. If it is not installed, startActivity
	 * throws ActivityNotFoundException, and the same URL is sent with no package so a browser can
	 * handle it.
	 */
	private void openInstagram() {
		Uri uri = Uri.parse("https://www.instagram.com/example_company/?hl=en");
		Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

		likeIng.setPackage("com.instagram.android");

		try {
			startActivity(likeIng);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.instagram.com/example_company/?hl=en")));
		}
	}

	/**
	 * Requests only the permissions not yet granted, all under request code 110. Returns true when
	 * nothing is missing; in that case no dialog is shown and onRequestPermissionsResult is not
	 * called.
	 */
	private boolean showNeededPermissions() {
		List<String> permissionsList = new ArrayList<>();
		permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionsList.add(Manifest.permission.CAMERA);
		permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissionsList.add(Manifest.permission.READ_PHONE_STATE);

		List<String> neededPermissions = new ArrayList<>();
		for (String permission : permissionsList) {
			if (ContextCompat.checkSelfPermission(LoginDialogActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
				neededPermissions.add(permission);
			}
		}

		if (!neededPermissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 110);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An empty grantResults (a cancelled request) does nothing. Otherwise the names of denied
	 * permissions are joined. Example: permissions [CAMERA, READ_PHONE_STATE] with results
	 * [GRANTED, DENIED] gives "\nREAD_PHONE_STATE", which is non-empty, so the snackbar shows.
	 * Only when nothing is denied does background location get asked for.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		switch (requestCode) {
			case 110:
				if (grantResults.length > 0) {
					String perms = "";
					int position = 0;
					for (String permission : permissions) {
						// The bounds check keeps a results array shorter than the permissions
						// array from indexing past its end.
						if (position < grantResults.length && grantResults[position] == PackageManager.PERMISSION_DENIED) {
							perms = perms + "\n" + permission;
						}
						position++;
					}
					if (!perms.isEmpty()) {
						Snackbar.make(mainRelativeLayout_LoginActivity, getResources().getString(R.string.permissionDenied), Snackbar.LENGTH_LONG).show();
					} else {
						checkBackgroundLocation();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * From Android Q, background location is a separate grant. It reuses request code 110, so its
	 * answer comes back through onRequestPermissionsResult. Once granted, this check finds it
	 * granted and stops, so the prompts do not repeat.
	 */
	private void checkBackgroundLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(LoginDialogActivity.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
						110);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Check_Finish_Activity == true) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends the user to the app's system settings page; the result comes back to onActivityResult
	 * under ACTION_MANAGE_OVERLAY_PERMISSION.
	 */
	private void checkPermission() {
		Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
		startActivityForResult(myAppSettings, ACTION_MANAGE_OVERLAY_PERMISSION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTION_MANAGE_OVERLAY_PERMISSION: {
				int locationFinePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
				int phoneStatePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.READ_PHONE_STATE);
				int writeExternalStoragePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// While fine location, phone state or storage is still missing, a toast is shown
				// and settings is reopened. This repeats each time the user comes back until all
				// three are granted.
				if (locationFinePermission != PackageManager.PERMISSION_GRANTED || phoneStatePermission != PackageManager.PERMISSION_GRANTED || writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(LoginDialogActivity.this, "لطفا دسترسی های لازم برای ادامه برنامه را فعال نمایید.", Toast.LENGTH_LONG).show();
					checkPermission();
				}
				break;
			}
		}
	}

	private void initItems() {
		mUsername_editText = findViewById(R.id.username_eidtText_loginactivity);
		mPassword_editText = findViewById(R.id.password_editText_loginactivity);
		MaterialButton mLogin_btn = findViewById(R.id.enter_btn_loginActivity);
		mLogin_btn.setOnClickListener(this);
	}


	/**
	 * From Android Q it returns ANDROID_ID. Below that it needs READ_PHONE_STATE and returns ""
	 * after a toast when that is missing. It uses the telephony device id, or falls back to
	 * ANDROID_ID when that id is null.
	 */
	@SuppressLint("HardwareIds")
	private String getIMEI() {
		String android_ID;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(context, "لطفا دسترسی های لازم برای اجرای برنامه را از تنظیمات انتخاب کنید.", Toast.LENGTH_LONG).show();
				return "";
			}
			String deviceId = telephonyManager.getDeviceId();
			if (deviceId != null) {
				android_ID = telephonyManager.getDeviceId();
			} else {
				android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return android_ID;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the login button is handled; any other id falls through with no action.
			case R.id.enter_btn_loginActivity:
				String packageName = getPackageName();
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					powerManager.isIgnoringBatteryOptimizations(packageName);
				}
				authenticateTask();
				break;
		}
	}

	/**
	 * From Marshmallow on, a missing fine-location, phone-state or background-location grant (the
	 * last one checked by HelperMethods) sends the user to settings instead of logging in.
	 */
	private void authenticateTask() {
		int locationFinePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
		boolean checkAllowInBackgroundLocation = HelperMethods.checkAllowInBackgroundLocation(context);
		int checkPhoneStatePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.READ_PHONE_STATE);
		int writeExternalStoragePermission = ContextCompat.checkSelfPermission(LoginDialogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (locationFinePermission != PackageManager.PERMISSION_GRANTED || checkPhoneStatePermission != PackageManager.PERMISSION_GRANTED || !checkAllowInBackgroundLocation)) {
			checkPermission();
		} else {
			// Emptiness is tested before trimming, so a field of only spaces passes here and is
			// sent as an empty string.
			if (!mUsername_editText.getText().toString().equals("") && !mPassword_editText.getText().toString().equals("")) {
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "لطفا دسترسی های لازم برای اجرای برنامه را از تنظیمات انتخاب کنید.", Toast.LENGTH_LONG).show();
					return;
				}

				// An empty device id ends the attempt here with no message of its own.
				String android_ID = HelperMethods.getDeviceId(LoginDialogActivity.this);
				if (android_ID.isEmpty())
					return;
				String username = mUsername_editText.getText().toString().trim();
				String password = mPassword_editText.getText().toString().trim();
				// The connectivity check alone chooses between server login and the resource-based
				// offline check.
				if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
					callAuthenticate(username, password, android_ID);
				} else {
					callOfflineAuthenticate(username, password);
				}
			} else {  // No password or username in edittexts
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noPasswordOrUsername), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The trimmed input must match both resource strings exactly. A match opens the category
	 * screen through SplashActivity without storing any session data.
	 */
	private void callOfflineAuthenticate(String username, String password) {
		if (getResources().getString(R.string.offlineUsername).equals(username)
				&& getResources().getString(R.string.offlinePassword).equals(password)) {
			SplashActivity.openCategoryActivity(context);
		} else {
			Toast.makeText(this, "نام کاربری یا کلمه عبور اشتباه می باشد.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Besides the credentials and device id, the request carries a fixed service version "1", the
	 * device model and a fixed app version of 331. The progress dialog opened here is dismissed in
	 * both callbacks.
	 */
	private void callAuthenticate(String username, String password, final String deviceId) {
		final String serviceVersion = "1";
		final String phoneModel = android.os.Build.MODEL;
		final String appVersion = String.valueOf(331);
		InputAuthenticate inputAuthenticate = new InputAuthenticate(username, password, deviceId, serviceVersion, phoneModel, appVersion);

		final SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(context);
		progressBar.show();
		RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).Authenticate(inputAuthenticate)
				.enqueue(new Callback<Result<TrackerAuthenticateResponse>>() {
					@Override
					public void onResponse(Call<Result<TrackerAuthenticateResponse>> call, Response<Result<TrackerAuthenticateResponse>> response) {
						if (response.isSuccessful() && response.body() != null) {
							if (response.body().success) {
								// Set before anything else, so that when navigation later hides
								// this screen, onStop finishes it.
								Check_Finish_Activity = true;
								// The session token, logout flag, old GUID, refresh token and
								// identity fields are all stored before the token is checked for
								// null.
								OfflineData.setGUID(response.body().data.userToken, KITILApplication.getappContext());
								OfflineData.setLogoutFlag(false, KITILApplication.getappContext());
								OfflineData.setOldGUID(response.body().data.oldGuid, KITILApplication.getappContext());
								// save refresh token
								OfflineData.setRefreshToken(response.body().data.refreshToken, KITILApplication.getappContext());

								OfflineData.setUserTitle(response.body().data.displayString, KITILApplication.getappContext());
								OfflineData.setUserId(response.body().data.userId, KITILApplication.getappContext());
								OfflineData.setPersonId(response.body().data.personId, KITILApplication.getappContext());
								OfflineData.setMobileId(response.body().data.mobileId, KITILApplication.getappContext());
								OfflineData.setIMEI(deviceId, KITILApplication.getappContext());
								// The KIT-user flag needs the ATM or KIT-support role. The
								// allowed-user flag below accepts any one of four roles.
								if (response.body().data.isAtmUser || response.body().data.isKITSupportUser) {
									OfflineData.setIsKITUser(true, context);
								} else {
									OfflineData.setIsKITUser(false, context);
								}

								if (response.body().data.isKITSupportUser || response.body().data.isAtmUser
										|| response.body().data.isGostaranUser || response.body().data.isPasokhUser)
								{
									OfflineData.setIAllowedUser(true, context);
								} else {
									OfflineData.setIAllowedUser(false, context);
								}

								// Follow-up work runs only with a token. The photo is
								// Base64-decoded and saved as Person.png; when none is sent, an
								// earlier Person.png is deleted so no stale photo stays.
								if (response.body().data.userToken != null) {
									if (response.body().data.personPhotoBase64 != null && !response.body().data.personPhotoBase64.isEmpty()) {
										byte[] decodedString = Base64.decode(response.body().data.personPhotoBase64, Base64.DEFAULT);
										Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
										saveBitmapToStorage(decodedByte);
									} else {
										removeLastPic();
									}
									// Starts the serial-range download and the schedule download,
									// then hands navigation to SplashActivity.checkWorkingDate.
									getInvalidQcSerialRange();
									GetSchedulingDataHelper.getMonitoringSchedule();
									SplashActivity.checkWorkingDate(context);
								} else {
									Toast.makeText(context, "لطفا دوباره سعی نمایید، خطا در دریافت اطلاعات", Toast.LENGTH_LONG).show();
								}
							} else {
								// A failed login shows the server's first message when one exists,
								// else a default text.
								if (response.body().messages != null && response.body().messages.size() > 0) {
									Toast.makeText(context, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "نام کاربری یا رمز ورود اشتباه است. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// Covers both a non-2xx status and a 2xx reply with no body.
							Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
						}
						// Runs after every branch above, so the dialog closes in every onResponse
						// outcome.
						progressBar.dismiss();
					}

					@Override
					public void onFailure(Call<Result<TrackerAuthenticateResponse>> call, Throwable t) {
						if (progressBar.isShowing())
							progressBar.dismiss();
						Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Fetches the invalid QC serial range. The dialog is shown only if this activity is not
	 * finishing, and it is handed to RetrofitCallback together with the static context.
	 */
	private void getInvalidQcSerialRange() {
		final SimpleProgressBarDialog progressDialog = HelperMethods.createSimpleProgressBar(LoginDialogActivity.context);
		if (!isFinishing())
			progressDialog.show();
		RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).InvalidSerialRange().
				enqueue(new RetrofitCallback<InvalidSerial>(progressDialog, LoginDialogActivity.context) {
					@Override
					public void onMyResponse(Call<InvalidSerial> call, Response<InvalidSerial> response) {
						if (response.body() != null && response.isSuccessful()) {
							OfflineData.setFromQcSerialInvalid(response.body().fromQcSerial, LoginDialogActivity.context);
							OfflineData.setToQcSerialInvalid(response.body().toQcSerial, LoginDialogActivity.context);
						} else if (response.body() == null && response.isSuccessful()) {
							OfflineData.setFromQcSerialInvalid(0L, LoginDialogActivity.context);
							OfflineData.setToQcSerialInvalid(0L, LoginDialogActivity.context);
						} else {
							Toast.makeText(LoginDialogActivity.context, LoginDialogActivity.context.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onMyFailure(Call<InvalidSerial> call, Throwable t) {
						Toast.makeText(LoginDialogActivity.context, LoginDialogActivity.context.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
					}
				});
	}


	/**
	 * Writes the bitmap as PNG to private storage, replacing any earlier Person.png. The quality
	 * value of 100 has no effect for lossless PNG. If the bytes did not decode to an image, the
	 * bitmap is null and the exception this causes is swallowed here, like any other write error.
	 */
	private void saveBitmapToStorage(Bitmap decodedByte) {
		try {
			FileOutputStream out = LoginDialogActivity.this.openFileOutput("Person.png", Context.MODE_PRIVATE);
			decodedByte.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * delete returns false when no photo exists; that result is ignored, so calling this with no
	 * file is harmless.
	 */
	private void removeLastPic() {
		File dir = LoginDialogActivity.this.getFilesDir();
		File file = new File(dir, "Person.png");
		file.delete();
	}
}
