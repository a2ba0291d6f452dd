// Stand-in for the company's servers, written for this project: the in-memory data the
// stand-in server answers from, seeded from stubs/server/data.json.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's whole state. Field names of the row classes are the JSON names in data.json and,
 * where a row is sent to the app as is, the names of the app's own model fields. Fields marked
 * {@link Internal} are read from data.json but never sent to the app.
 * Access it only while holding the server's lock (handlers already do).
 */
public class Store {
    public List<User> users = new ArrayList<>();
    public Setting setting = new Setting();
    /** Answer of InvalidSerialRange; null means "no invalid range". */
    public InvalidSerial invalidSerialRange;
    public List<Schedule> schedules = new ArrayList<>();
    public List<Process> processes = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    /** Written by SetWorkingDate. */
    public List<WorkingDay> workingDays = new ArrayList<>();

    /** Marks a field that is kept in the store but left out of every answer. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Internal {}

    public static class User {
        public String userName;
        public String password;
        public long userId;
        public long personId;
        public String displayString;
        /** Special persons must start the working day near one of their base locations. */
        public boolean specialPerson;
        public boolean showCreateTicket;
        public boolean allowForceClose;
        public boolean isAtmUser;
        public boolean isKITSupportUser;
        public boolean isPasokhUser;
        public boolean isGostaranUser;
        public String personPhotoBase64;
        public List<BaseLocation> baseLocations = new ArrayList<>();
        /** Processes shown in the user's main menu; null means all processes. */
        public List<Long> processIds;
    }

    /** Same JSON shape as the app's LocationInfo. */
    public static class BaseLocation {
        public String branchAddress;
        public String branchPhone;
        public double lat;
        public double lng;
    }

    /** Same JSON shape as the app's Setting (showCreateTicket is taken from the user). */
    public static class Setting {
        public long id;
        public int timeInterval;
        public int gPSInterval;
        public long locationProviderId;
        /** Metres; radius around a base location in which a special person may start the day. */
        public float distance;
        public boolean hasCartableRestriction;
        public boolean isActive;
        public boolean showCreateTicket;
        public boolean intervalPostCurrentFlag;
        public int timeIntervalPostCurrent;
        public long permittedCountForNotReadFromBarcode;
        public int diffTimeInterval;
        public String startWorkingTime;
        public String helpLink;
    }

    public static class InvalidSerial {
        public long fromQcSerial;
        public long toQcSerial;
    }

    /** A person's daily monitoring window; times "HH:mm", holidays "yyyy-MM-dd". */
    public static class Schedule {
        public long id;
        public long personId;
        public String from;
        public String to;
        public int scheduleType;
        public List<String> holidays = new ArrayList<>();
    }

    /** Same JSON shape as the app's ProcessList. */
    public static class Process {
        public long id;
        public String uid;
        public String title;
        public String icon;
        public String description;
    }

    /** The app's Data/Task fields, plus who it is assigned to and which process it belongs to. */
    public static class Task {
        public long id;
        public String taskTitle, assigner, assignDate, assignTime, createDate, createTime;
        public String customerTitle, branchCode, branchTitle, branchPhone, branchAddress;
        public String deviceTitle, deviceSerial, description, workflowUrl;
        public int status;
        public String organizationId;
        public boolean isCritical;
        public int sdRequestTypeId;
        public String acceptableResponseDate;
        public Long contractId;
        public String ticketCode, caseUrl;
        public int appNumber;
        public String tasUid;
        public Integer delIndex;
        public Long pmServiceOrganizationId;
        /** Filled from the task's process title when answered. */
        public String processName;
        @Internal public String userName;
        @Internal public long processId;
    }

    public static class WorkingDay {
        public String userName;
        public String date;
        public double lat;
        public double lng;
        public long registeredAt;
    }

    public static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Store s = StandInServer.GSON.fromJson(r, Store.class);
            if (s == null) throw new IOException("empty data file " + file);
            return s;
        }
    }

    public User user(String userName) {
        for (User u : users) if (u.userName.equalsIgnoreCase(userName)) return u;
        return null;
    }

    public Process process(long id) {
        for (Process p : processes) if (p.id == id) return p;
        return null;
    }

    public WorkingDay workingDay(String userName, String date) {
        for (WorkingDay w : workingDays)
            if (w.userName.equals(userName) && w.date.equals(date)) return w;
        return null;
    }

    // ---- pm devices ----
    /** The PM visits (pmServiceOrganizationId) as the device screens see them. */
    public List<PmVisit> pmVisits = new ArrayList<>();
    /** Devices installed at branches (organizationId 0: taken out); ATM modules name their body. */
    public List<PmDevice> pmDevices = new ArrayList<>();
    /** What technicians registered during a visit, one row per device; written by the Add* endpoints. */
    public List<PmDeviceTemp> pmDeviceTemps = new ArrayList<>();
    /** Sent as PMDeviceAliasName; categoryTypeId 0 device, 1 ATM body, 2 ATM module of atmModuleTitleId. */
    public List<PmAlias> pmAliases = new ArrayList<>();
    public List<AtmModuleTitle> atmModuleTitles = new ArrayList<>();
    /** Sent as PmCustomerPerson. */
    public List<PmPerson> pmPersons = new ArrayList<>();
    /** Sent as ExceptionAssetSerialModel; ids 1..n (the app reads id - 1 as the position). */
    public List<IdName> exceptionAssetSerials = new ArrayList<>();
    /** Sent as AyandehLocationModel; ids 0..n-1 (the app reads the id as the position). */
    public List<IdTitle> ayandehLocations = new ArrayList<>();

    public static class PmVisit {
        public long pmServiceOrganizationId, organizationId, contractId;
        /** 1: ATM contract (new serials are ATM bodies). */
        public int parentCategoryId;
        public boolean contractPersonelInfo, organizationPersonelInfo;
        /** Asset counts are registered (job 16); CheckAssetDataExist reads it. */
        public boolean assetDataExist;
        /** Set by CRUDOnDeviceTemp, with the UPS check sent then. */
        public boolean closed;
        public Integer upsTemperature;
        public Boolean upsEnvironment, notAcceptableUps;
    }

    public static class PmDevice {
        public long deviceId, organizationId, aliasId;
        public String qcSerial, assetSerial;
        public Long parentDeviceId, unitNumber;
    }

    /** The request body of AddPMDeviceTemp / AddAtmBodyTemp / AddAtmModuleInfo as sent, plus its id. */
    public static class PmDeviceTemp {
        public long pmDeviceTempId;
        public Long organizationId, deviceGroupId, pmServiceOrganizationId, deviceId, deviceAliasNameId, newDeviceAliasNameId,
                newPmServiceOrganizationId, newDeviceGroupId, deviceBackupId, parentDeviceId, newParentDeviceId, parentId,
                unitNumber, personelCode, ayandehLocationId;
        public String deviceAliasName, newDeviceAliasName, qcSerial, newQCSerial, assetSerial, newAssetSerial,
                pmCustomerPersonId, firstName, lastName;
        public Boolean isReadFromBarcode, ip, ipSec, confirmationAssetSerial, isMockLocation, getFromLocalDB;
        public int status, pmAtmModuleTitleId;
        public long contractId;
        public Integer categoryTypeId, assetSerialExceptionTypeId;
        public Double deviceLat, deviceLng;

        public String serial() { return newQCSerial != null ? newQCSerial : qcSerial; }
    }

    public static class PmAlias {
        public Long aliasId, groupId;
        public String aliasName, groupName, fullName;
        @Internal public int categoryTypeId;
        @Internal public long atmModuleTitleId;
    }

    public static class AtmModuleTitle {
        public long id, atmAliasId;
        public String title;
        public boolean mandatory;
    }

    public static class PmPerson {
        public String id, personelInfo;
    }

    public static class IdName {
        public int id;
        public String name;
    }

    public static class IdTitle {
        public long id;
        public String title;
    }
}
