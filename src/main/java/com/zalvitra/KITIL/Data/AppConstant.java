/*
 * Gathers app-wide constants: version and link strings, integer request, schedule and notification
 * codes, intent action names, and enums that tie named choices to integer codes. Most enums store
 * a label and an int exposed through getIntValue. Some add a linear lookup from the int back to a
 * constant or its label, which returns null when nothing matches. The class also owns one
 * process-wide partial wake lock, driven by acquirWakeLock and releaseWakeLock, which keep the
 * rule that a non-null lock field means a held lock. Some public static fields are not final, so
 * any code can change them at runtime.
 */
package com.zalvitra.KITIL.Data;

import android.content.Context;
import android.os.PowerManager;

import com.zalvitra.KITIL.KITILApplication;

public class AppConstant {

    public static final String APP_VERSION_CONST = "321F";
    /**
     * Not final, so any code may assign a different link at runtime; readers see the last value
     * set in this process.
     */
    public static String DonwloadNewVersionLink = "http://sis.vendor.example:30010/version/index_new";

    /**
     * Ends with an open query parameter, so callers complete it by appending the value to the end
     * of this string.
     */
    public static final String TicketInfoLink = "https://identity.vendor.example:10003/ticket/showcaseinfoForMobile?appNum=";

    public static final String PathForDownload = "/KharazmiPDF";
    /**
     * Compile-time flags: the compiler can drop branches guarded by them, so changing either takes
     * a rebuild rather than a runtime switch.
     */
    public static final boolean DEBUG_MODE = false;
    public static final boolean ENABLE_LOG_APPLICATION = true;
    /**
     * Constants For Getting Service activities
     *
     */
    public static final int ENABLEGPS_REQUEST_CODE = 1000;
    /**
     * Codes 10001 to 10004 sit apart from the small codes below; a new entry here should take an
     * unused value so results stay distinguishable.
     */
    public static final int PMADD_DEVICE_REQUEST_CODE = 10001;
    public static final int PMADD_ATM_MODULE_REQUEST_CODE = 10002;
    public static final int PM_MOUDLE_ADDED_RESULT = 10003;
    public static final int ENADD_DEVICE_REQUEST_CODE = 10004;
    public static final int START_SERVICE_REQUEST_CODE = 1;
    public static final int STOP_SERVICE_REQUEST_CODE = 2;
    public static final int STOP_LOCATION_LISTENER_REQUEST_CODE = 3;
    public static final int START_LOCATION_LISTENER_REQUEST_CODE = 4;

    public static final int REPEATE_CALL_SERVICE = 5;
    public static final int REPEATE_SEND_POST_CURRENT_SERVICE = 6;
    public static final int REPEATE_GET_NEWTASK = 7;
    public static final int REPEAT_GET_MONITORING_SCHEDULE = 7;
    public static final int REPEAT_GET_START_FLP_SCHEDULE = 8;
    public static final int REPEAT_GET_STOP_FLP_SCHEDULE = 9;
    public static final int REPEATE_OPENED_TICKETS_SERVICE = 10;


    public static int LOCATION_SERVICE_START_ID = 0;

    /**
     * The ids in this group and the two below are distinct fixed values from 1005 to 1066; a new
     * id needs a value not already used here.
     */
    public static final int UniqueIdCallingSchedule = 1033;
    public static final int UniqueIdMonitoringSchedule = 1022;
    public static final int UniqueIdStartFLPSerivce = 1055;
    public static final int UniqueIdStopFLPService = 1066;

    public static final int UniqueIdOpenedTicketService = 1007;
    public static final int UniqueIdDifferenceTime = 1011;
    public static final int UniqueIdSendPostCurrent = 1044;

    public static final int UniqueIdStartLocService = 1005;
    public static final int UniqueIdStopLocService = 1006;

    public static final int TryGPSTime = 60;

    public final static String URL_TRACKING = "URL_TRACKING";
    public final static String URL_DOWNLOAD_FILE = "URL_DOWNLOAD_FILE";
    public final static String URL_LISTING_DATA = "URL_LISTING_DATA";
    public final static String URL_PM_SERVICES = "URL_PM_SERVICES";
    public static final String NEW_URL_TRACKING = "NEW_URL_TRACKING";
    public final static String SOMEVALUEEMPTY_SEVERMSG = "Some Value is Empty";
    public final static String EXIST_OFFREQUEST = "Exist Off Request";
    public final static String OFFREQUEST_EXIST_INTHISPERIOD = "OffRequetExistInthisPeriod";
    public final static String IS_NATIONAL_HOLIDAY_SERVERMSG = "IsNationalHoliday";
    public final static String INVALID_DATE_SERVERMSG = "Invalid date or time";
    public final static String KEY_OF_GET_LOCATION_WITH_FLP = "displacement";

    public static String PUSH_NOTIFICATION_CODE = "Notify_KCRM_Tracking_001";
    /**
     * Codes from 100 upward: 100 and 106 to 120 are here, 102 to 105 are declared further down,
     * and 200 is the service notification id; each value appears once.
     */
    public static final int FCM_NOTIFICATION_ID = 100;
    public static final int CHANGE_LOCATION_SERVICE_ACCEPT = 106;
    public static final int SUBMIT_DATA_ENTRY = 107;
    public static final int DELETE_DEVICE = 108;
    public static final int DenyBackgroundLocaitonRequestCode = 109;
    public static final int ReadPhoneStatePermission = 110;
    public static final int PM_SELECT_REMAININGDEVICE = 111;
    public static final int PM_CREATE_TICKET_ACCPET = 112;
    public static final int LISTING_ACCEPT = 113;
    public static final int CLIENT_LISTING_ACCEPT = 114;
    public static final int SERVER_LISTING_ACCEPT = 115;
    public static final int CHANGE_PASSWORD_SUCCESS = 116;
    public static final int CHANGE_PASSWORD_FAILED = 117;
    public static final int FIRST_ASSET_CONTROL = 118;
    public static final int SECOND_ASSET_CONTROL = 119;
    public static final int ASSET_IS_ZERO = 120;
    public static final String REQUEST_CODE_RECEIVER = "requestCode";


    public static final String RESTART_SERVICE_RECEIVER = "com.zalvitra.KITIL.RESTART_SERVICE";
    public static String SEND_REGISTRATION_ID_NOTIFICATION = "com.zalvitra.KITIL.SEND_REGISTRATIONID";
    public static final String PUSH_NOTIFICATION_LOGOUT = "com.zalvitra.KITIL.RECEIVE_NOTIFICATION_LOGOUT";
    public static final String PUSH_NOTIFICATION = "com.zalvitra.KITIL.RECEIVE_NOTIFICATION_FOREGROUND";

    public static final int SERVICE_NOTIFICATION_ID = 200;
    public static final int NEW_VERSION = 104;
    public static final int DownloadChrome = 105;
    public static final int ENABLE_GPS = 102;
    public static final int LOGOUT_SYSTEM = 103;

    /**
     * Maps each constant to a code from 1 to 4; toString is not overridden, so it returns the
     * constant name rather than the stored label.
     */
    public enum NetworkOpEnum {
        Irancell("Irancell", 1), Rightel("Rightel", 2), IRMCI("IR-MCI", 3), NotFound("IR-MCI", 4);

        // declaring private variable for getting values
        private String stringValue;
        private int intValue;

        // Constructor to set values for : private variable
        NetworkOpEnum(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

    }

    /**
     * The int codes 57, 59, 60 and 17 do not follow declaration order, so ordinal() cannot stand
     * in for getIntValue when storing or comparing.
     */
    public enum DailyOff {
        DailyOff("\u0645\u0631\u062e\u0635\u06cc \u0631\u0648\u0632\u0627\u0646\u0647 \u0627\u0633\u062a\u062d\u0642\u0627\u0642\u06cc", 57),
        DailyOffNoSallary("\u0645\u0631\u062e\u0635\u06cc \u0631\u0648\u0632\u0627\u0646\u0647 \u0628\u062f\u0648\u0646 \u062d\u0642\u0648\u0642", 59),
        DailyOffCure("\u0645\u0631\u062e\u0635\u06cc \u0631\u0648\u0632\u0627\u0646\u0647 \u0627\u0633\u062a\u0639\u0644\u0627\u062c\u06cc", 60),
        HourlyOff("\u0645\u0631\u062e\u0635\u06cc \u0633\u0627\u0639\u062a\u06cc", 17);

        // declaring private variable for getting values
        private String stringValue;
        private int intValue;

        DailyOff(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        // Returning a values
        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Linear scan of all constants: fromId(17) returns HourlyOff, while an id with no
         * constant, such as 58, returns null, which callers must check.
         */
        public static DailyOff fromId(int id) {
            for (DailyOff type : DailyOff.values()) {
                if (type.getIntValue() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * GPS is 2 and NETWORK is 1 though declared in the other order, so ordinal() and getIntValue
     * disagree; store the int, not the ordinal.
     */
    public enum LocationProviderEnum {
        GPS("GPS", 2), NETWORK("Network", 1),
        PASSIVE("Passive", 3), NotDetect("NotDetect", 4),
        Fused("Fused", 5);

        private String stringValue;
        private int intValue;


        LocationProviderEnum(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }


    /**
     * Wake lock mechanism
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Acquire a partial wake lock, releasing any previously held one
     */
    public static void acquirWakeLock() {
        // first, make sure WAKE lock is released
        if (wakeLock != null) {
            // Releasing first keeps at most one lock held; reassigning the field without it would
            // lose the only reference to a lock still held, which this class could then never
            // release.
            wakeLock.release();
        }

        PowerManager pm = (PowerManager) KITILApplication.getappContext().getSystemService(Context.POWER_SERVICE);

        // A partial wake lock keeps the CPU running while the screen may turn off; the tag only
        // names the lock in system diagnostics.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrackingKITIL:LocationManagerService");

        // No timeout is given, so the lock stays held until releaseWakeLock or the next
        // acquirWakeLock call; the app needs the WAKE_LOCK permission or this call throws.
        wakeLock.acquire();
        return;
    }

    /**
     * Release Wake Lock mechanism
     */
    public static void releaseWakeLock() {
        if ((wakeLock != null)) {
            wakeLock.release();
        }
        // Clearing the field keeps the rule that a non-null wakeLock is a held lock, which
        // acquirWakeLock depends on before it calls release.
        wakeLock = null;
    }

    public enum PmFinalCheckAddItemEnum {
        DeviceGroup("DeviceGroup", 1), DeviceName("DeviceName", 2),
        AssetCode("AssetCode", 3), OrganId("OrganId", 4),
        ParentDeviecId("ParentDeviceId", 5);


        private String stringValue;
        private int intValue;

        PmFinalCheckAddItemEnum(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

    }

    /**
     * toString yields the label, and fromStrval maps an int code back to that label string rather
     * than to the constant.
     */
    public enum TypeCategory {
        GB("GB", 1),
        TB("TB", 2);

        private String stringValue;
        private int intValue;

        TypeCategory(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Takes the int code and returns a label: fromStrval(2) returns "TB", and any code other
         * than 1 or 2 returns null.
         */
        public static String fromStrval(int strval) {
            for (TypeCategory tc : TypeCategory.values()) {
                if (tc.intValue == strval) {
                    return tc.toString();
                }
            }
            return null;
        }

    }

    /**
     * NotSpecified is 0, and AtmModule (2) is declared before AtmBody (1), so for those two
     * entries the ordinal and getIntValue differ.
     */
    public enum ContractCategoryType {
        NotSpecified("NotSpecified", 0),
        AtmModule("AtmModule", 2),
        AtmBody("AtmBody", 1),
        Camera("Camera", 3),
        CardPrinter("CardPrinter", 4);

        private String stringValue;
        private int intValue;

        ContractCategoryType(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

    }

    public enum Customer {
        Maskan("Maskan", 1),
        Saderat("Saderat", 2);


        private String stringValue;
        private int intValue;

        Customer(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public static String fromStrval(int strval) {
            for (Customer customer : Customer.values()) {
                if (customer.intValue == strval) {
                    return customer.toString();
                }
            }
            return null;
        }
    }

    /**
     * Codes 1 to 7 follow declaration order, so each code is its ordinal plus one; inserting a
     * constant mid-list would shift ordinals but not these codes.
     */
    public enum PmDeviceStatus {
        IsSame("IsSame", 1),
        Changed("Changed", 2),
        New("New", 3),
        Removed("Removed", 4),
        HasLifeCycle("HasLifeCycle", 5),
        NotSpecified("NotSpecified", 6),
        EditedButIsSame("EditedButIsSame", 7);

        private String stringValue;
        private int intValue;

        PmDeviceStatus(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public enum PmCustomerPersonStatus {
        Mandatory("Mandatory", 1),
        Optional("Optional", 2),
        NoNeeded("NoNeeded", 3);


        private String stringValue;
        private int intValue;

        PmCustomerPersonStatus(String str, int value) {
            stringValue = str;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public enum TestCategory {
        NoNeed("NoNeed", 1),
        Server("Server", 2),
        Printer("Printer", 3);

        // declaring private variable for getting values
        private String stringValue;
        private int intValue;

        // Constructor to set values for : private variable
        TestCategory(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        // Returning a values
        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Byte ids where pdf is 0x1 though declared last, so ordinal() does not match getValue; name()
     * is the lowercase extension text itself.
     */
    public enum DocumentExtensionId {
        doc((byte) 0x2),
        docx((byte) 0x3),
        pdf((byte) 0x1);


        private final byte id;

        DocumentExtensionId(byte id) {
            this.id = id;
        }

        public byte getValue() {
            return id;
        }

        /**
         * Scans every constant by byte id: getNameByCode((byte) 0x3) returns "docx", and a byte
         * with no constant returns null.
         */
        public static String getNameByCode(byte code) {
            for (int i = 0; i < DocumentExtensionId.values().length; i++) {
                if (code == DocumentExtensionId.values()[i].id) {
                    return DocumentExtensionId.values()[i].name();
                }
            }
            return null;
        }
    }

    /**
     * Plain public static fields shared by the whole process; they go back to 0 and false whenever
     * the process is recreated.
     */
    public static int TEST_COUNTER;
    public static boolean SERVICE_IS_RUNNING = false;
    public static boolean LOCK_SENDING_POST_CURRENT_DATA = false;
}
