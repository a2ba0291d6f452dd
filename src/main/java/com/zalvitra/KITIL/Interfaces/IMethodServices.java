/*
 * Defines the HTTP API that the client uses to reach its backend, as a Retrofit service interface.
 * Retrofit builds the implementation at runtime, and each method's annotations become one request
 * whose relative path is resolved against the base URL given to the Retrofit builder. Each method
 * returns an unsent Call, so nothing goes out until the caller runs execute() on its own thread or
 * enqueue() with a callback. Request models, Gson JsonObject trees and one list are sent as JSON
 * bodies. Replies are decoded into several envelope shapes (Result, ServiceResult, HttpResponse,
 * ActionResult, ListResult or bare lists), so each caller must unwrap the shape that its own
 * method declares.
 */
package com.zalvitra.KITIL.Interfaces;

import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Data.ActionResult;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.model.AssetCount;
import com.zalvitra.KITIL.model.AssetData;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.CustomAssetData;
import com.zalvitra.KITIL.model.CustomOffRequest;
import com.zalvitra.KITIL.model.CustomPmDeviceTemp;
import com.zalvitra.KITIL.model.CustomPmRemainingDevices;
import com.zalvitra.KITIL.model.Device;
import com.zalvitra.KITIL.model.DeviceAlias;
import com.zalvitra.KITIL.model.DeviceGroup;
import com.zalvitra.KITIL.model.DeviceGroupModel;
import com.zalvitra.KITIL.model.Document;
import com.zalvitra.KITIL.model.DocumentGroup;
import com.zalvitra.KITIL.model.HttpResponse;
import com.zalvitra.KITIL.model.Id;
import com.zalvitra.KITIL.model.Input.AliasNameModel;
import com.zalvitra.KITIL.model.Input.AtmModuleRequest;
import com.zalvitra.KITIL.model.Input.AyandehLocationModel;
import com.zalvitra.KITIL.model.Input.ChangePassword;
import com.zalvitra.KITIL.model.Input.ContractModel;
import com.zalvitra.KITIL.model.Input.CurrentLocation;
import com.zalvitra.KITIL.model.Input.DeviceId;
import com.zalvitra.KITIL.model.Input.DownloadReportInput;
import com.zalvitra.KITIL.model.Input.EmailRequest;
import com.zalvitra.KITIL.model.Input.EnCheckDeviceInfo;
import com.zalvitra.KITIL.model.Input.EnDeviceInfoCustomReq;
import com.zalvitra.KITIL.model.Input.IdRequest;
import com.zalvitra.KITIL.model.Input.InboxInput;
import com.zalvitra.KITIL.model.Input.InputCRUDDevice;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Input.InputGetAliasName;
import com.zalvitra.KITIL.model.Input.InputModuleAliasName;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Input.InputRemainingDevices;
import com.zalvitra.KITIL.model.Input.Location;
import com.zalvitra.KITIL.model.Input.MandatoryAtmBodyInput;
import com.zalvitra.KITIL.model.Input.MixInboxRequest;
import com.zalvitra.KITIL.model.Input.OpeartionInfo;
import com.zalvitra.KITIL.model.Input.OperationStatus;
import com.zalvitra.KITIL.model.Input.OrgContract;
import com.zalvitra.KITIL.model.Input.OrganInfoRequest;
import com.zalvitra.KITIL.model.Input.OrgranizationRequest;
import com.zalvitra.KITIL.model.Input.PMAtmModuleTemp;
import com.zalvitra.KITIL.model.Input.PmServiceSearch;
import com.zalvitra.KITIL.model.Input.SearchOrganization;
import com.zalvitra.KITIL.model.Input.SearchRequest;
import com.zalvitra.KITIL.model.Input.SnapshotRequest;
import com.zalvitra.KITIL.model.Input.StrRequest;
import com.zalvitra.KITIL.model.Input.SummaryDeviceRequest;
import com.zalvitra.KITIL.model.Input.TicketListSearch;
import com.zalvitra.KITIL.model.Input.TicketStatusRequest;
import com.zalvitra.KITIL.model.Input.UsbRequest;
import com.zalvitra.KITIL.model.Input.VersionModel;
import com.zalvitra.KITIL.model.ListResult;
import com.zalvitra.KITIL.model.LocationInfo;
import com.zalvitra.KITIL.model.Login.InputAuthenticate;
import com.zalvitra.KITIL.model.Login.LoginResult;
import com.zalvitra.KITIL.model.Login.RefreshLoginRequest;
import com.zalvitra.KITIL.model.Login.TrackerAuthenticateResponse;
import com.zalvitra.KITIL.model.MonitoringSchedule;
import com.zalvitra.KITIL.model.OnlineTodayStatus;
import com.zalvitra.KITIL.model.PMDeviceAliasName;
import com.zalvitra.KITIL.model.PmDeviceCheckList;
import com.zalvitra.KITIL.model.Response.AtmCheckList;
import com.zalvitra.KITIL.model.Response.BranchCodeModel;
import com.zalvitra.KITIL.model.Response.ClientInfoDetails;
import com.zalvitra.KITIL.model.Response.ClientInfoResponse;
import com.zalvitra.KITIL.model.Response.Contract;
import com.zalvitra.KITIL.model.Response.ContractPmServiceResponse;
import com.zalvitra.KITIL.model.Response.ContractResponse;
import com.zalvitra.KITIL.model.Response.CustomSubsetMember;
import com.zalvitra.KITIL.model.Response.DeviceInfoResponse;
import com.zalvitra.KITIL.model.Response.EmailResponse;
import com.zalvitra.KITIL.model.Response.EmailVm;
import com.zalvitra.KITIL.model.Response.EnDevice;
import com.zalvitra.KITIL.model.Response.EnOrganizationInfo;
import com.zalvitra.KITIL.model.Response.EnSubMenus;
import com.zalvitra.KITIL.model.Response.ExceptionAssetSerialModel;
import com.zalvitra.KITIL.model.Response.InboxResponse;
import com.zalvitra.KITIL.model.Response.InvalidSerial;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.OldCrmDevicesInfoResponse;
import com.zalvitra.KITIL.model.Response.OrganizationInfoResponse;
import com.zalvitra.KITIL.model.Response.PMUrlResponse;
import com.zalvitra.KITIL.model.Response.PmCustomerPerson;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Response.PmServiceStatus;
import com.zalvitra.KITIL.model.Response.ProcessList;
import com.zalvitra.KITIL.model.Response.ServerInfoDetails;
import com.zalvitra.KITIL.model.Response.ServerInfoResponse;
import com.zalvitra.KITIL.model.Response.StartOperationResponse;
import com.zalvitra.KITIL.model.Response.SummaryAtmModule;
import com.zalvitra.KITIL.model.Response.TicketListVm;
import com.zalvitra.KITIL.model.Response.TicketStatusModel;
import com.zalvitra.KITIL.model.Response.TicketTypeModel;
import com.zalvitra.KITIL.model.Response.TypeResponse;
import com.zalvitra.KITIL.model.Response.UrlSetting;
import com.zalvitra.KITIL.model.Response.UsbRespone;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.ServiceResult;
import com.zalvitra.KITIL.model.Setting;
import com.zalvitra.KITIL.model.SummaryAtmBody;
import com.zalvitra.KITIL.model.SummaryDevice;
import com.zalvitra.KITIL.model.TitleDropDownUnit;
import com.zalvitra.KITIL.model.VersionInfo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit's create(IMethodServices.class) checks each method's annotations when that method is
 * first called, unless validateEagerly is set, so a bad annotation combination fails at the first
 * call rather than at startup. The paths have no leading slash, so they are appended to the base
 * URL's path, and Retrofit rejects a base URL that does not end in '/'. For example, with a base
 * ending in /api/, "Authenticate" resolves to /api/Authenticate, whereas "/Authenticate" would
 * drop the /api segment.
 */
public interface IMethodServices {

    // user   -  start
    @POST("Authenticate")
    @Headers({"Content-Type: application/json"})
    Call<Result<TrackerAuthenticateResponse>> Authenticate(@Body InputAuthenticate body);

    /**
     * Result is used raw here and in many methods below, so the converter gets no type argument
     * for its payload. With Gson decoding, any payload in a raw Result arrives as generic maps,
     * lists, strings or doubles rather than a model class. A returned Call can be executed or
     * enqueued only once; a retry needs call.clone().
     */
    @POST("ChangePassword")
    @Headers("Content-Type: application/json")
    Call<Result> ChangePassword(@Body ChangePassword changePassword);
    // user   -  end

    @POST("RefreshToken")
    @Headers("Content-Type: application/json")
    Call<LoginResult> RefreshToken(@Body RefreshLoginRequest request);

    // *new Homepage*  - start
    @POST("GetMixInbox")
    @Headers("Content-Type: application/json")
    Call<Result<List<Task>>> GetMixInbox(@Body MixInboxRequest mixInboxRequest);

    /**
     * The reply carries a CustomPmDeviceTemp, the same type taken as the body by AddPMDeviceTemp
     * and AddAtmBodyTemp. A state read here can therefore be edited and sent back through either
     * of those without conversion.
     */
    @POST("CheckDeviceState")
    @Headers("Content-Type: application/json")
    Call<Result<CustomPmDeviceTemp>> CheckDeviceState(@Body InputCustomPMDevice inputCustomPMDevice);

    /**
     * InputPmService is the one body type for this call and for CheckAssetExist,
     * CheckStartPMService, CheckAssetDataExist, AtmFinalCheckList, FinalCheckList and
     * getAtmBodyList. Adding, renaming or removing one of its fields changes the JSON that all
     * seven endpoints receive.
     */
    @POST("PostAssetData")
    @Headers("Content-Type: application/json")
    Call<Result<List<AssetData>>> PostAssetData(@Body InputPmService inputPmService);

    // *summary page*
    @GET("GetUnlimitedScannedDeviceGroup")
    @Headers("Content-Type: application/json")
    Call<Result<List<NotScannedDeviceGroup>>> GetUnlimitedScannedDeviceGroup();

    /**
     * SummaryDeviceRequest goes only to this endpoint, so changes to that class affect no other
     * request in this interface.
     */
    @POST("PostSummaryDeviceTemp")
    @Headers("Content-Type: application/json")
    Call<Result<List<SummaryDevice>>> PostSummaryDeviceTemp(@Body SummaryDeviceRequest summaryDeviceRequest);

    /**
     * Retrofit takes the endpoint only from the annotation string, never from the Java method
     * name. Renaming RemainingDevices leaves the request unchanged, while editing
     * "PostReaminingDevices" changes which server path is hit.
     */
    @POST("PostReaminingDevices")
    @Headers("Content-Type: application/json")
    Call<Result<List<CustomPmRemainingDevices>>> RemainingDevices(@Body InputRemainingDevices inputRemainingDevices);

    /**
     * AtmModuleRequest is used only here; its sibling getAtmBodyList takes the shared
     * InputPmService body instead.
     */
    @POST("AtmModuleList")
    @Headers("Content-Type: application/json")
    Call<Result<List<SummaryAtmModule>>> AtmModuleList(@Body AtmModuleRequest atmModuleRequest);

    /**
     * The lower-case Java name does not matter to Retrofit; only "AtmBodyList" reaches the server.
     */
    @POST("AtmBodyList")
    @Headers("Content-Type: application/json")
    Call<Result<List<SummaryAtmBody>>> getAtmBodyList(@Body InputPmService inputPmService);
    // *new Homepage*  - end

    @POST("GetDocument")
    @Headers("Content-Type: application/json")
    Call<List<Document>> GetDocument();

    @POST("GetDocumentGroup")
    @Headers("Content-Type: application/json")
    Call<List<DocumentGroup>> GetDocumentGroup();

    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadTest(@Part MultipartBody.Part file);

    @POST("GetDocumentData")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> GetDocumentData(@Body StrRequest docCode);

    /**
     * Like CheckAssetDataExist, this sends InputPmService and gets back a raw Result, so the two
     * differ only by path.
     */
    @POST("CheckAssetExist")
    @Headers("Content-Type: application/json")
    Call<Result> CheckAssetExist(@Body InputPmService inputPmService);

    @POST("CreateCase")
    @Headers("Content-Type: application/json")
    Call<PMUrlResponse> CreateCase();

    /**
     * MonitoringSchedule is wrapped in a typed Result, so its payload decodes into the model
     * class, unlike the raw Result calls.
     */
    @POST("GetMonitoringSchedule")
    @Headers("Content-Type: application/json")
    Call<Result<MonitoringSchedule>> GetMonitoringSchedule();

    // *Ayandeh* module  - start
    @POST("AyandehLocationList")
    @Headers("Content-Type: application/json")
    Call<List<AyandehLocationModel>> AyandehLocationList();
    // *Ayandeh* module  - end

    @POST("GetLocationInfo")
    @Headers("Content-Type: application/json")
    Call<Result<LocationInfo>> GetLocationInfo(@Body Id id);

    /**
     * StrRequest is a shared one-value wrapper that many lookups send, including GetPersonelInfo,
     * PermitedBranchCode, GetOrganizationInfo, GetVersionInfo, LoginStatus, GetDocumentData and
     * the ticket searches. The Java parameter name (_request, branchCode, docCode and so on) has
     * no effect on the JSON sent.
     */
    @POST("ContractSearch")
    @Headers("Content-Type: application/json")
    Call<List<ContractResponse>> ContractSearch(@Body StrRequest _request);

    @POST("CheckStartPMService")
    @Headers("Content-Type: application/json")
    Call<Result> CheckStartPMService(@Body InputPmService inputPmService);

    @POST("CheckAssetDataExist")
    @Headers("Content-Type: application/json")
    Call<Result> CheckAssetDataExist(@Body InputPmService inputPmService);

    /**
     * CheckPmServiceStatus, StartPmServiceOperation, GetLocationInfo and ContractPmService all
     * take the same Id body type, so a single Id object can be passed to each.
     */
    @POST("CheckPmServiceStatus")
    @Headers("Content-Type: application/json")
    Call<Result<PmServiceStatus>> CheckPmServiceStatus(@Body Id id);

    @POST("StartPmServiceOperation")
    @Headers("Content-Type: application/json")
    Call<Result> StartPmServiceOperation(@Body Id id);

    @POST("DeleteAtm")
    @Headers("Content-Type: application/json")
    Call<Result> DeleteAtm(@Body InputCustomPMDevice inputCustomPMDevice);

    /**
     * This overload and the later DeleteDevice(JsonObject) both POST to "DeleteDevice". Java picks
     * between them by argument type: an InputCustomPMDevice yields a raw Result, and a JsonObject
     * yields ServiceResult<Boolean>.
     */
    @POST("DeleteDevice")
    @Headers("Content-Type: application/json")
    Call<Result> DeleteDevice(@Body InputCustomPMDevice inputCustomPMDevice);

    /**
     * Bare list replies like this one have no envelope. A non-2xx status reaches the callback with
     * Response.isSuccessful() false and body() null, so callers must check both before iterating.
     */
    @POST("IsMandatoryAtmModule")
    @Headers("Content-Type: application/json")
    Call<List<DeviceId>> IsMandatoryAtmModule(@Body MandatoryAtmBodyInput id);

    /**
     * PMAtmModuleTemp is the body here only; the matching read of module rows goes through
     * AtmModuleList, which returns SummaryAtmModule instead.
     */
    @POST("AddAtmModuleInfo")
    @Headers("Content-Type: application/json")
    Call<Result> AddAtmModuleInfo(@Body PMAtmModuleTemp pmAtmModuleTemp);

    @POST("AtmFinalCheckList")
    @Headers("Content-Type: application/json")
    Call<Result<List<AtmCheckList>>> AtmFinalCheckList(@Body InputPmService inputPmService);

    @POST("SetWorkingDate")
    @Headers("Content-Type: application/json")
    Call<Result> SetWorkingDate(@Body Location location);

    @POST("CheckOnlineToday")
    @Headers("Content-Type: application/json")
    Call<OnlineTodayStatus> CheckOnlineToday();

    /**
     * The list comes back unwrapped, so an empty JSON array yields an empty list, while a failed
     * status yields a null body.
     */
    @POST("GetPersonelInfo")
    @Headers("Content-Type: application/json")
    Call<List<PmCustomerPerson>> GetPersonelInfo(@Body StrRequest branchCode);

    @POST("GetPMServiceItems")
    @Headers("Content-Type: application/json")
    Call<List<PmServiceData>> GetPMServiceItems();

    @POST("PermitedBranchCode")
    @Headers("Content-Type: application/json")
    Call<List<BranchCodeModel>> PermitedBranchCode(@Body StrRequest _request);

    /**
     * OrganizationSearch, PmServiceSearch and the six Get...List lookups near the end all decode
     * into TypeResponse, so a change to that model affects every one of these replies.
     */
    @POST("OrganizationSearch")
    @Headers("Content-Type: application/json")
    Call<List<TypeResponse>> OrganizationSearch(@Body OrgranizationRequest orgranizationRequest);

    @POST("PmServiceSearch")
    @Headers("Content-Type: application/json")
    Call<List<TypeResponse>> PmServiceSearch(@Body PmServiceSearch pmServiceSearch);

    @POST("GetOrganizationInfo")
    @Headers("Content-Type: application/json")
    Call<List<OrganizationInfoResponse>> GetOrganizationInfo(@Body StrRequest orgranizationRequest);

    /**
     * EnCheckDeviceInfo and EnInsertDeviceInfo use different body types (EnCheckDeviceInfo and
     * EnDeviceInfoCustomReq), so check data cannot be resent as insert data without building a new
     * object.
     */
    @POST("EnCheckDeviceInfo")
    @Headers("Content-Type: application/json")
    Call<Result<DeviceInfoResponse>> EnCheckDeviceInfo(@Body EnCheckDeviceInfo enCheckDeviceInfo);

    @POST("EnInsertDeviceInfo")
    @Headers("Content-Type: application/json")
    Call<Result> EnInsertDeviceInfo(@Body EnDeviceInfoCustomReq enDeviceInfoCustomReq);

    @POST("EnGetContract")
    @Headers("Content-Type: application/json")
    Call<List<Contract>> EnGetContract();

    @POST("EnGetOrganization")
    @Headers("Content-Type: application/json")
    Call<List<EnOrganizationInfo>> EnGetOrganization(@Body SearchOrganization searchOrganization);

    /**
     * Unlike EnGetOrganization, this reply is wrapped in Result, so its list sits inside the
     * envelope rather than at the top level.
     */
    @POST("EnGetOrganizationDevices")
    @Headers("Content-Type: application/json")
    Call<Result<List<EnDevice>>> EnGetOrganizationDevices(@Body OrgContract orgContract);

    @POST("EnGetSubMenus")
    @Headers("Content-Type: application/json")
    Call<EnSubMenus> EnGetSubMenus();

    @POST("GetProcessList")
    @Headers("Content-Type: application/json")
    Call<Result<List<ProcessList>>> GetProcessList();

    /**
     * Result<String> decodes its payload as a plain string; a JSON object in that slot would fail
     * to parse.
     */
    @POST("GetPmUserSession")
    @Headers("Content-Type: application/json")
    Call<Result<String>> GetPmUserSession();

    @POST("CheckVersion")
    @Headers("Content-Type: application/json")
    Call<Result<VersionInfo>> CheckVersion(@Body VersionModel versionModel);

    @POST("GetVersionInfo")
    @Headers("Content-Type: application/json")
    Call<Result> GetVersionInfo(@Body StrRequest versionModel);

    @POST("AddOrUpdateRegistrationId")
    @Headers("Content-Type: application/json")
    Call<Result> AddOrUpdateRegistrationId(@Body StrRequest _registerId);

    @POST("LoginStatus")
    @Headers("Content-Type: application/json")
    Call<Result> LoginStatus(@Body StrRequest enabledMenu);

    @POST("AddPMDeviceTemp")
    @Headers("Content-Type: application/json")
    Call<Result> AddPMDeviceTemp(@Body CustomPmDeviceTemp pmDeviceTemp);

    @POST("AddAtmBodyTemp")
    @Headers("Content-Type: application/json")
    Call<Result<DeviceId>> AddAtmBodyTemp(@Body CustomPmDeviceTemp pmDeviceTemp);

    /**
     * A JsonObject body is passed through as-is, so its keys and value types are whatever the
     * caller put in it. Nothing checks them at compile time, and a misspelled key reaches the
     * server without any error here.
     */
    @POST("RegisterBranchLocation")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Boolean>> RegisterBranchLocation(@Body JsonObject branchLocation);

    /**
     * HttpResponse is a third envelope, distinct from Result and ServiceResult. Code that unwraps
     * one envelope cannot be reused on the others without change.
     */
    @POST("PostCurrent")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<String>> PostCurrent(@Body JsonObject _currentReqModel);

    @POST("FinalCheckList")
    @Headers("Content-Type: application/json")
    Call<Result<List<PmDeviceCheckList>>> FinalCheckList(@Body InputPmService inputPmService);

    @POST("AddAssetData")
    @Headers("Content-Type: application/json")
    Call<Result> AddAssetData(@Body CustomAssetData customAssetData);

    @GET("GetServerInfo")
    @Headers("Content-Type: application/json")
    Call<ServerInfoDetails> GetServerInfo();

    /**
     * ServerInfoResponse is both the payload of this reply and the body of UpdateServerInfo, which
     * allows a read, edit and write-back cycle. GetClientInfo and UpdateClientInfo pair the same
     * way with ClientInfoResponse.
     */
    @POST("GetServerInfoResponse")
    @Headers("Content-Type: application/json")
    Call<Result<ServerInfoResponse>> GetServerInfoResponse(@Body DeviceId deviceId);

    @POST("GetClientInfo")
    @Headers("Content-Type: application/json")
    Call<Result<ClientInfoResponse>> GetClientInfo(@Body DeviceId deviceId);

    @GET("GetClientInfoDetails")
    @Headers("Content-Type: application/json")
    Call<ClientInfoDetails> GetClientInfoDetails();

    /**
     * GetDevicesList and GetClientList share their request and reply types and differ only in
     * path, so mixing them up compiles without error.
     */
    @POST("GetDevicesList")
    @Headers("Content-Type: application/json")
    Call<Result<List<OldCrmDevicesInfoResponse>>> GetDevicesList(@Body OrganInfoRequest organInfoRequest);

    @POST("GetClientList")
    @Headers("Content-Type: application/json")
    Call<Result<List<OldCrmDevicesInfoResponse>>> GetClientList(@Body OrganInfoRequest organInfoRequest);


    /**
     * The off-request reply uses HttpResponse<Boolean>; the matching report, OffRequestReport,
     * returns HttpResponse<List<CustomOffRequest>>.
     */
    @POST("AddOffRequest")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<Boolean>> AddOffRequest(@Body JsonObject _model);

    @POST("UpdateServerInfo")
    @Headers("Content-Type: application/json")
    Call<Result> UpdateServerInfo(@Body ServerInfoResponse serverInfo);

    @POST("UpdateClientInfo")
    @Headers("Content-Type: application/json")
    Call<Result> UpdateClientInfo(@Body ClientInfoResponse clientInfo);

    @POST("GetSetting")
    @Headers("Content-Type: application/json")
    Call<Setting> GetSetting();

    @POST("GetUrlSetting")
    @Headers("Content-Type: application/json")
    Call<List<UrlSetting>> GetUrlSetting();

    /**
     * The list is sent as a JSON array, so an empty list posts [] rather than no body.
     */
    @POST("InsertTicketLocation")
    @Headers("Content-Type: application/json")
    Call<Result> InsertTicketLocation(@Body List<CurrentLocation> locationList);

    /**
     * The user name travels inside a JsonObject, so the key it is stored under is set by the
     * caller, not by this interface.
     */
    @POST("IsKitUser")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Boolean>> IsKitUser(@Body JsonObject userName);

    // ** GetTasks **

    @POST("GetTasks")
    @Headers("Content-Type: application/json")
    Call<ActionResult<Task>> GetTask(@Body JsonObject request);

    // ** CRUD Devices **

    @POST("TakeSnapshot")
    @Headers("Content-Type: application/json")
    Call<Result> TakeSnapshot(@Body SnapshotRequest snapshotRequest);

    /**
     * RetrieveBranch through DeleteDevice(JsonObject) all take JsonObject bodies and return
     * ServiceResult. The request shapes for these live only in the code that builds the JSON.
     */
    @POST("RetrieveBranch")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<List<Branch>>> RetrieveBranch(@Body JsonObject request);

    @POST("RetrieveDeviceGroupList")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<List<DeviceGroup>>> RetrieveDeviceGroupList(@Body JsonObject request);

    @GET("RetrieveDeviceGroupListNew")
    @Headers("Content-Type: application/json")
    Call<List<DeviceGroupModel>> RetrieveDeviceGroupListNew();

    /**
     * This method and RetrieveAtmDeviceAliasListNew return the same PMDeviceAliasName list but
     * take different inputs: InputGetAliasName here, and InputModuleAliasName for the ATM variant.
     */
    @POST("RetrieveDeviceAliasListNew")
    @Headers("Content-Type: application/json")
    Call<Result<List<PMDeviceAliasName>>> RetrieveDeviceAliasListNew(@Body InputGetAliasName inputGetAliasName);

    @POST("RetrieveAtmDeviceAliasListNew")
    @Headers("Content-Type: application/json")
    Call<Result<List<PMDeviceAliasName>>> RetrieveAtmDeviceAliasListNew(@Body InputModuleAliasName inputAliasName);


    @POST("GetAliasGroupTestCategory")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<String>> GetAliasGroupTestCategory(@Body JsonObject request);

    @POST("RetrieveDeviceAliasList")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<List<DeviceAlias>>> RetrieveDeviceAliasList(@Body JsonObject request);

    @POST("RetrieveDeviceList")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<List<Device>>> RetrieveDeviceList(@Body JsonObject request);

    /**
     * The id arrives as a boxed Long, so an absent value decodes as null, and unboxing it into a
     * long throws a NullPointerException. RegisterDeviceForSaderat has the same shape.
     */
    @POST("RegisterDevice")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Long>> RegisterDevice(@Body JsonObject request);

    @POST("RegisterDeviceForSaderat")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Long>> RegisterDeviceForSaderat(@Body JsonObject request);

    @POST("DeleteDevice")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Boolean>> DeleteDevice(@Body JsonObject request);

    /**
     * InputCRUDDevice is this endpoint's own body type, while the other device-temp calls send
     * CustomPmDeviceTemp or InputCustomPMDevice.
     */
    @POST("CRUDOnDeviceTemp")
    @Headers("Content-Type: application/json")
    Call<Result> CRUDOnDeviceTemp(@Body InputCRUDDevice inputCRUDDevice);


    // ** InboxPage **

    @POST("GetInbox")
    @Headers("Content-Type: application/json")
    Call<Result<List<InboxResponse>>> GetInbox(@Body InboxInput inboxInput);

    // ** PMList **

    @POST("ContractPmService")
    @Headers("Content-Type: application/json")
    Call<List<ContractPmServiceResponse>> ContractPmService(@Body Id id);

    /**
     * The server path is "ListEmails" even though the Java method is EmailList; IdRequest is used
     * nowhere else here.
     */
    @POST("ListEmails")
    @Headers("Content-Type: application/json")
    Call<Result<List<EmailVm>>> EmailList(@Body IdRequest idRequest);

    @POST("TicketContractSearch")
    @Headers("Content-Type: application/json")
    Call<List<ContractModel>> TicketContractSearch(@Body StrRequest _request);

    @POST("TicketAliasNameSearch")
    @Headers("Content-Type: application/json")
    Call<List<AliasNameModel>> TicketAliasNameSearch(@Body StrRequest _request);

    /**
     * ListResult is the only envelope of its kind in this interface, so unwrapping code written
     * for Result does not apply to it.
     */
    @POST("TicketSearch")
    @Headers("Content-Type: application/json")
    Call<ListResult<TicketListVm>> TicketSearch(@Body TicketListSearch ticketListSearch);

    @POST("TicketStatus")
    @Headers("Content-Type: application/json")
    Call<List<TicketStatusModel>> TicketStatus();

    @POST("SubsetMembers")
    @Headers("Content-Type: application/json")
    Call<List<CustomSubsetMember>> SubsetMembers(@Body SearchRequest searchRequest);

    @POST("TicketType")
    @Headers("Content-Type: application/json")
    Call<List<TicketTypeModel>> TicketType();

    @POST("SendEmail")
    @Headers("Content-Type: application/json")
    Call<EmailResponse> SendEmail(@Body EmailRequest emailRequest);

    @POST("TicketOperationExist")
    @Headers("Content-Type: application/json")
    Call<Result> TicketOperationExist(@Body TicketStatusRequest request);

    /**
     * TicketOperationExist and this call share TicketStatusRequest, so one request object can
     * serve both. This one returns a Result<Id>, whose Id is the same type several other methods
     * take as their body.
     */
    @POST("SatrtTicketOperation")
    @Headers("Content-Type: application/json")
    Call<Result<Id>> SatrtTicketOperation(@Body TicketStatusRequest request);

    /**
     * The path string is sent exactly as written; matching it to the server's route depends on
     * that spelling.
     */
    @POST("RetreievePrinterPortTypeList")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<List<TitleDropDownUnit>>> RetreievePrinterPortTypeList(@Body JsonObject request);

    @POST("GetHashedValue")
    @Headers("Content-Type: application/json")
    Call<Result<UsbRespone>> GetHashedValue(@Body UsbRequest request);

    @POST("ExceptionAssetSerial")
    @Headers("Content-Type: application/json")
    Call<List<ExceptionAssetSerialModel>> ExceptionAssetSerial();

    @POST("InvalidSerialRange")
    @Headers("Content-Type: application/json")
    Call<InvalidSerial> InvalidSerialRange();

    /**
     * These six parameterless GET lookups all return Result<List<TypeResponse>>, so one reply
     * handler can unwrap any of them.
     */
    @GET("GetServerTypeList")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetServerTypeList();

    @GET("GetHddTechnologyList")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetHddTechnologyList();

    @GET("GetTapeDriveList")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetTapeDriveList();

    @GET("GetHddSpeedList")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetHddSpeedList();

    @GET("GetServerGeneration")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetServerGeneration();

    @GET("GetHddFrameSizeList")
    @Headers("Content-Type: application/json")
    Call<Result<List<TypeResponse>>> GetHddFrameSizeList();

    /**
     * GetAssetCount and SetAssetCount both take caller-built JsonObject bodies; the read returns
     * an AssetCount, and the write returns only a Boolean flag.
     */
    @POST("GetAssetCount")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<AssetCount>> GetAssetCount(@Body JsonObject jsonObject);

    @POST("SetAssetCount")
    @Headers("Content-Type: application/json")
    Call<ServiceResult<Boolean>> SetAssetCount(@Body JsonObject jsonObject);

    @POST("OffRequestReport")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<List<CustomOffRequest>>> OffRequestReport(@Body JsonObject jsonObject);

    @POST("SetOrganizationLocationChangeRequest")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<String>> SetOrganizationLocationChangeRequest(@Body JsonObject jsonObject);

    /**
     * Both operation calls return a boxed Boolean inside HttpResponse, so a missing value is null,
     * not false.
     */
    @POST("OperationStatus")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<Boolean>> OperationStatus(@Body OperationStatus operationStatus);

    @POST("StartOperation")
    @Headers("Content-Type: application/json")
    Call<HttpResponse<Boolean>> StartOperation(@Body OpeartionInfo opeartionInfo);

    /**
     * The body is a free-form JsonObject, while the reply is the raw Result, with the untyped
     * payload noted at ChangePassword.
     */
    @POST("SetEndWorkingDay")
    @Headers("Content-Type: application/json")
    Call<Result> SetEndWorkingDay(@Body JsonObject jsonObject);

    /**
     * OpenedTickets sends an empty POST body and gets an unwrapped list of StartOperationResponse.
     */
    @POST("OpenedTickets")
    @Headers("Content-Type: application/json")
    Call<List<StartOperationResponse>> OpenedTickets();


    // **OutputFile**

    @POST("DownloadContractReport")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> DownloadContractReport(@Body DownloadReportInput inputBody);

}
