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

    // ---- task operations (older task screen) ----
    public List<Operation> operations = new ArrayList<>();

    public static class Operation {
        public String taskId, personId, ticket, organizationId, mobileId;
    }

    public Operation operation(String taskId, String personId) {
        for (Operation o : operations) if (o.taskId.equals(taskId) && o.personId.equals(personId)) return o;
        return null;
    }

    // ---- client and server hardware ----
    /** Branches GetOrganizationInfo searches; same JSON shape as the app's OrganizationInfoResponse. */
    public List<HwOrgan> hwOrgans = new ArrayList<>();
    /** PCs and servers of the branches (GetClientList / GetDevicesList). */
    public List<HwDevice> hwDevices = new ArrayList<>();
    /** Answer of GetClientInfoDetails (the app's ClientInfoDetails). */
    public ClientLookups clientLookups = new ClientLookups();
    /** Answer of GetServerInfo (the app's ServerInfoDetails). */
    public ServerLookups serverLookups = new ServerLookups();
    /** Written by UpdateClientInfo / UpdateServerInfo, one per device (oldDeviceId). */
    public List<ClientInfo> clientInfos = new ArrayList<>();
    public List<ServerInfo> serverInfos = new ArrayList<>();

    public static class HwOrgan {
        public long id;
        public Long branchCode;
        public String parentOrgan, branchName;
    }

    /** The app's OldCrmDevicesInfoResponse; isPerfomed is filled when answered. */
    public static class HwDevice {
        public String deviceAliasName;
        public long deviceId;
        public String qcSerial;
        public boolean isPerfomed;
        @Internal public long organId;
        @Internal public boolean server;
    }

    /** The app's TypeResponse. */
    public static class TypeRow {
        public int id;
        public String name;
    }

    public static class ClientLookups {
        public List<TypeRow> cpuTypeList = new ArrayList<>(), mainboardTypeList = new ArrayList<>(), capacityTypeList = new ArrayList<>();
    }

    public static class ServerLookups {
        public List<TypeRow> serverType = new ArrayList<>(), serverGeneration = new ArrayList<>(), serverTapeType = new ArrayList<>(),
                hddFrameSize = new ArrayList<>(), capacityType = new ArrayList<>(), hddSpeed = new ArrayList<>(), hddTechnology = new ArrayList<>();
    }

    /** The app's ClientInfoResponse. */
    public static class ClientInfo {
        public Long clientInfoId;
        public long oldDeviceId;
        public boolean hasDvdRom;
        public int ramSize, cpuTypeId, mainboardTypeId;
        public String cpuDesciption;
        public int powerWaatage;
        public String mainboardDescription;
        public int monitorSize;
        public String caseModel;
        public List<ClientHdd> hddInfoResponse = new ArrayList<>();
    }

    /** The app's ClientHddInfo. */
    public static class ClientHdd {
        public long id, clientInfoId;
        public String hddCapacityTypeName;
        public int hddCapacityTypeId, capacitySize;
    }

    /** The app's ServerInfoResponse. */
    public static class ServerInfo {
        public Long serverInfoId;
        public long deviceId;
        public int serverTypeId, serverGenerationId, powerCount, cpuCount, ramCount, fanCount, serverTapeTypeId;
        public long oldDeviceId;
        public List<ServerHdd> hddInfoResponse = new ArrayList<>();
        public Boolean hasCacheBattery;
    }

    /** The app's HddInfoModel. */
    public static class ServerHdd {
        public int hddFrameSizeId, hddCapacityTypeId, hddTechnologyId, hddSpeedId, hddCapacity;
        public long serverInfoId, id;
        public String hddFrameSizeName, hddCapacityTypeName, hddTechnologyName, hddSpeedName, serverInfoName;
    }

    // ---- preventive maintenance and ticket search (issue 5) ----
    public List<PmService> pmServices = new ArrayList<>();
    public List<PmAsset> pmAssets = new ArrayList<>();
    /** Answer of GetUnlimitedScannedDeviceGroup: device groups scanned without a count limit. */
    public List<DeviceGroupRef> unlimitedScannedDeviceGroups = new ArrayList<>();
    public List<Organization> pmOrganizations = new ArrayList<>();
    public List<ContractPmService> contractPmServices = new ArrayList<>();
    public List<Member> subsetMembers = new ArrayList<>();
    public List<Named> ticketTypes = new ArrayList<>();
    public List<StatusRow> ticketStatuses = new ArrayList<>();
    public List<Named> ticketAliasNames = new ArrayList<>();
    public List<ContractRow> ticketContracts = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();

    /** The app's PmServiceData (id pmServiceOrganId; open, or final with a report), plus whose list it is in and which contract PM service it came from. */
    public static class PmService {
        public long organizationId;
        public Long branchCode;
        public String branchTitle, bankName, pmServiceName;
        public boolean isOpen, isAtmContract;
        public String branchAddress, branchPhone;
        public long pmServiceOrganId;
        public String assignerName, performerName, finalDate;
        public Double lat, lng;
        public long contractId;
        public int parentCategoryId;
        public Integer childCategoryId;
        public String controlCode, contractName, assignDate, persianFinalDate, persianAssignDate;
        public int lastManualScanCount;
        public boolean isAtm;
        public String startDate;
        @Internal public String userName;
        @Internal public long pmServiceId;
        @Internal public String contractCode;
        @Internal public List<Email> emails = new ArrayList<>();
        /** Asked by the device screens (CheckDeviceState). */
        @Internal public boolean contractPersonelInfo, organizationPersonelInfo;
        /** Set by CRUDOnDeviceTemp, which closes the service, with the UPS check sent then. */
        @Internal public Integer upsTemperature;
        @Internal public Boolean upsEnvironment, notAcceptableUps;
    }

    public PmService pmService(long pmServiceOrganId) {
        for (PmService p : pmServices) if (p.pmServiceOrganId == pmServiceOrganId) return p;
        return null;
    }

    /** The app's AssetData of one PM service organization. */
    public static class PmAsset {
        public Long assetId;
        public long aliasId;
        public String aliasTitle;
        public Integer previousCount, newCount;
        @Internal public long pmServiceOrganizationId;
    }

    public static class DeviceGroupRef {
        public long id, deviceGroupId;
    }

    /** A branch: the app's TypeResponse / BranchCodeModel (id, branchCode, name). */
    public static class Organization {
        public long id;
        public Long branchCode;
        public String name;
        @Internal public long customerId;
        @Internal public String bankName, address, phone;
        @Internal public Double lat, lng;
        /** Users allowed to search this branch's tickets. */
        @Internal public List<String> users = new ArrayList<>();
    }

    /** The app's ContractPmServiceResponse; userIds may create tickets for it. */
    public static class ContractPmService {
        public long id;
        public String name, contractName;
        public long contractId, customerId;
        @Internal public List<Long> userIds = new ArrayList<>();
        @Internal public int parentCategoryId;
        @Internal public boolean isAtmContract;
    }

    /** The app's CustomSubsetMember; managers are the users whose team it is in. */
    public static class Member {
        public long personId;
        public String fullName, officePostName;
        public int customerId;
        @Internal public List<String> managers = new ArrayList<>();
    }

    public static class Named {
        public long id;
        public String name;
    }

    public static class StatusRow {
        public long id;
        public String title;
    }

    public static class ContractRow {
        public long id;
        public String name;
        public boolean hasPM;
    }

    /** The app's TicketListVm (the fields shown), plus its status and whether it is closed. */
    public static class Ticket {
        public long Id, ContractId, TicketTypeId, OrganizationId;
        public Long QCSerial, AliasNameId;
        public String Code, TicketState, TicketTypeName, OrganizationName, ContractName, DeviceName, AliasNameName, CurrentDescription;
        @Internal public long TicketStatusId;
        @Internal public boolean closed;
    }

    // ---- listing ----
    /** Bank branches (job 20); customerCode as the app's AppConstant.Customer: 1 Maskan, 2 Saderat. */
    public List<Branch> branches = new ArrayList<>();
    public List<DeviceGroup> deviceGroups = new ArrayList<>();
    public List<DeviceAlias> deviceAliases = new ArrayList<>();
    /** Devices registered in branches; written by RegisterDevice / RegisterDeviceForSaderat, removed by DeleteDevice. */
    public List<Device> devices = new ArrayList<>();
    /** Saderat branch asset counts (GetAssetCount / SetAssetCount). */
    public List<AssetCount> assetCounts = new ArrayList<>();
    /** Written by SetOrganizationLocationChangeRequest. */
    public List<LocationChangeRequest> locationChangeRequests = new ArrayList<>();

    /** Same JSON shape as the app's Branch; Lat/Lng null while the branch has no location. */
    public static class Branch {
        public long Id;
        public String BranchCode, BranchName, Address;
        public Double Lat, Lng;
        @Internal public int customerCode;
    }

    /** Same JSON shape as the app's DeviceGroup; TestCategory as AppConstant.TestCategory. */
    public static class DeviceGroup {
        public long Id;
        public String GroupName, TestCategory;
    }

    /** Same JSON shape as the app's DeviceAlias. */
    public static class DeviceAlias {
        public long Id;
        public String AliasName;
        public long DeviceGroupId;
        public String TestCategory;
    }

    /** The app's Device, plus what its registration carried. */
    public static class Device {
        public long DeviceId;
        public String DeviceName, DeviceSerial, BranchCode;
        public long DeviceGroupId;
        public boolean ReadFromBarcodeScanner;
        @Internal public int customerCode;
        @Internal public long aliasId;
        @Internal public Boolean isHealthy;
        @Internal public String healthTestDescription, assetSerial, userName;
    }

    /** Same JSON shape as the app's AssetCount. */
    public static class AssetCount {
        @Internal public String branchCode;
        public int MPLS, Earth;
    }

    public static class LocationChangeRequest {
        public String organizationId, userName;
        public double newLat, newLng;
    }

    // ---- tasks ----

    /** Written by SatrtTicketOperation; the open ones answer OpenedTickets (the app's StartOperationResponse). */
    public List<TicketOperation> ticketOperations = new ArrayList<>();
    /** Written by GetPmUserSession. */
    public List<PmSession> pmSessions = new ArrayList<>();
    /** Written by SendEmail. */
    public List<SentMail> sentMails = new ArrayList<>();

    /** Same JSON shape as the app's EmailVm. */
    public static class Email {
        public String emailAddress;
        public int emailType;
        public String emailTypeName;
    }

    public static class TicketOperation {
        public long id;
        public String taskId, ticketCode;
        public int delegationId;
        @Internal public String userName;
        @Internal public long startedAt;
    }

    public static class PmSession {
        public String sid, userName;
        public long createdAt;
    }

    public static class SentMail {
        public String to, sentBy, fileType, subject;
        public long contractId, pmServiceOrganizationId, sentAt;
    }

    // ---- en devices ----
    /** EnGetContract rows (the app's Contract), each for the users named in userNames. */
    public List<EnContract> enContracts = new ArrayList<>();
    /** EnGetOrganization rows (the app's EnOrganizationInfo), under the contracts in contractIds. */
    public List<EnOrganization> enOrganizations = new ArrayList<>();
    /** The app's EnDevice, of one organization under one contract. */
    public List<EnDevice> enDevices = new ArrayList<>();
    /** The app's EnSubMenus; ids are 1..n in list order (the app reads them back as positions). */
    public EnSubMenus enSubMenus = new EnSubMenus();
    /** Registered device info (the app's EnDeviceInfo), written by EnInsertDeviceInfo. */
    public List<EnDeviceInfo> enDeviceInfos = new ArrayList<>();

    public static class EnContract {
        public long contractId;
        public String contractName;
        @Internal public List<String> userNames = new ArrayList<>();
    }

    public static class EnOrganization {
        public long organId;
        public Long pmServiceOrgId;
        public String name;
        public Long finalizerPersonId;
        @Internal public List<Long> contractIds = new ArrayList<>();
    }

    public static class EnDevice {
        public long deviceId, qcSerial, aliasId;
        public String aliasName;
        /** Set when answered: whether the device has registered info. */
        public boolean isChecked;
        @Internal public long organId, contractId;
    }

    public static class EnDataModel {
        public int id;
        public String name;
    }

    public static class EnSubMenus {
        public List<EnDataModel> printerNameModels = new ArrayList<>(), clientModels = new ArrayList<>(),
                osNameModels = new ArrayList<>(), osArchitectureNameModels = new ArrayList<>();
    }

    public static class EnDeviceInfo {
        public long id;
        public String deviceName;
        public long deviceId;
        public String firstName, lastName;
        public Long personelCode;
        public String officePost, userName, computerName, ipAddress, laserPrinterIPAddress;
        public String allInOneModelName;
        public int allInOneModelId, osNameId, osArchitectureId;
        public String antivirusVersion, osNameName, osArchitectureName;
        public long pmServiceOrganizationId, organizationId;
        public int performationPrinterId;
        public String performationPrinterName;
    }

    // ---- background (alarms, posted locations, registration ids, branch map) ----

    /** Written by InsertTicketLocation, one row per posted location. */
    public List<TicketLocation> ticketLocations = new ArrayList<>();
    /** Written by AddOrUpdateRegistrationId: user name to notification registration id. */
    public java.util.Map<String, String> registrationIds = new java.util.HashMap<>();

    /** The app's model/Input/CurrentLocation, plus who posted it and in which request. */
    public static class TicketLocation {
        public Long startOperationId;
        public boolean status;
        public String deviceTime, snapTime;
        public Boolean gpsStatus, networkStatus, isMockLocation;
        public double lat, lng;
        public Double accuracy, speed, altitude;
        public Integer networkTypeId, locationProviderId, powerRemaining;
        @Internal public String userName;
        @Internal public int request;
    }

    /** Rule documents, each sent by its id (GetDocumentData) as a PDF of its lines. */
    public List<RuleDocument> documents = new ArrayList<>();

    public static class RuleDocument {
        public String id;
        public List<String> lines = new ArrayList<>();
    }

    // ---- pm devices ----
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
