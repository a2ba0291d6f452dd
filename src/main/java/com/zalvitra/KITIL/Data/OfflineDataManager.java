/*
 * Reads backed-up lists from fixed JSON files in a KharazmiImports folder under the public
 * Downloads directory and hands each non-empty list to a registered callback. Each of the nine
 * data kinds has its own file name, listener interface and setter, plus a public restore method
 * and a private read method, and all of them share one Gson instance. A restore call is
 * synchronous: it opens and parses the file on the caller's thread, and the listener runs before
 * restore returns. The listener must be set first, because a missing file, a parse failure, an
 * empty list or a null listener each ends the call silently with no callback.
 */
package com.zalvitra.KITIL.Data;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvitra.KITIL.model.CustomAssetData;
import com.zalvitra.KITIL.model.Response.ContractPmServiceResponse;
import com.zalvitra.KITIL.model.Response.CustomSubsetMember;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Response.ProcessList;
import com.zalvitra.KITIL.model.Response.TypeResponse;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryDevice;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.List;

public class OfflineDataManager {

    private Context context;
    /**
     * One Gson instance is reused by every read method and keeps no per-file state between calls.
     */
    private Gson gson;
    /**
     * One listener slot per data kind; each is null until set, and a later set call replaces the
     * earlier one, so only one receiver per kind gets data.
     */
    private OnContractsRestoredListener contractsListener;
    private OnOrganizationsRestoredListener organizationsListener;
    private OnPersonsRestoredListener personsListener;
    private OnPmServiceOrganizationsRestoredListener pmServiceOrganizationsListener;
    private OnProcessListRestoredListener processListListener;
    private OnUnlimitedScannedDeviceGroupListener unlimitedScannedDeviceGroupListener;
    private OnCheckAssetExistListener checkAssetExistListener;
    private OnAssetListListener assetListListener;
    private OnSummaryDevicesListener summaryDevicesListener;

    /**
     * The restore methods call these only with a non-null, non-empty list, so implementations need
     * no empty check.
     */
    public interface OnContractsRestoredListener {
        void onDataRestored(List<ContractPmServiceResponse> contracts);
    }

    public interface OnOrganizationsRestoredListener {
        void onDataRestored(List<TypeResponse> organizations);
    }

    public interface OnPersonsRestoredListener {
        void onDataRestored(List<CustomSubsetMember> persons);
    }

    public interface OnPmServiceOrganizationsRestoredListener {
        void onDataRestored(List<PmServiceData> pmServiceOrganizations);
    }

    public interface OnProcessListRestoredListener {
        void onDataRestored(List<ProcessList> processList);
    }

    public interface OnUnlimitedScannedDeviceGroupListener {
        void onDataRestored(List<NotScannedDeviceGroup> scannedDeviceGroups);
    }

    public interface OnCheckAssetExistListener {
        void onDataRestored(List<Result> results);
    }

    public interface OnAssetListListener {
        void onDataRestored(List<CustomAssetData> assets);
    }

    public interface OnSummaryDevicesListener {
        void onDataRestored(List<SummaryDevice> summaryDevices);
    }


    /**
     * Only stores arguments and builds Gson; no file is touched until a restore method runs.
     */
    public OfflineDataManager(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * Passing null clears the slot; restoreContracts then still reads and parses the file but
     * drops the result.
     */
    public void setContractsListener(OnContractsRestoredListener listener) {
        this.contractsListener = listener;
    }

    public void setOrganizationsListener(OnOrganizationsRestoredListener listener) {
        this.organizationsListener = listener;
    }

    public void setPersonsListener(OnPersonsRestoredListener listener) {
        this.personsListener = listener;
    }

    public void setPmServiceOrganizationsListener(OnPmServiceOrganizationsRestoredListener listener) {
        this.pmServiceOrganizationsListener = listener;
    }

    public void setProcessListListener(OnProcessListRestoredListener listener) {
        this.processListListener = listener;
    }

    public void setUnlimitedScannedDeviceGroupListener(OnUnlimitedScannedDeviceGroupListener listener) {
        this.unlimitedScannedDeviceGroupListener = listener;
    }

    public void setCheckAssetExistListener(OnCheckAssetExistListener listener) {
        this.checkAssetExistListener = listener;
    }

    public void setAssetListListener(OnAssetListListener listener) {
        this.assetListListener = listener;
    }

    public void setSummaryDevicesListener(OnSummaryDevicesListener listener) {
        this.summaryDevicesListener = listener;
    }

    /**
     * Parses on the caller's thread and calls back before returning; an empty JSON array [] gives
     * no callback, just like a missing or broken file.
     */
    public void restoreContracts() {
        List<ContractPmServiceResponse> contracts = readContractsFile();
        if (contracts != null && !contracts.isEmpty() && contractsListener != null) {
            contractsListener.onDataRestored(contracts);
        }
    }

    public void restoreOrganizations() {
        List<TypeResponse> organizations = readOrganizationsFile();
        if (organizations != null && !organizations.isEmpty() && organizationsListener != null) {
            organizationsListener.onDataRestored(organizations);
        }
    }

    /**
     * Same gate as restoreContracts: the callback runs only for a non-empty persons.json and a set
     * listener.
     */
    public void restorePersons() {
        List<CustomSubsetMember> persons = readPersonsFile();
        if (persons != null && !persons.isEmpty() && personsListener != null) {
            personsListener.onDataRestored(persons);
        }
    }

    public void restorePmServiceOrganizations() {
        List<PmServiceData> pmServiceOrganizations = readPmServiceOrganizationsFile();
        if (pmServiceOrganizations != null && !pmServiceOrganizations.isEmpty() && pmServiceOrganizationsListener != null) {
            pmServiceOrganizationsListener.onDataRestored(pmServiceOrganizations);
        }
    }

    public void restoreProcessList() {
        List<ProcessList> processList = readProcessListFile();
        if (processList != null && !processList.isEmpty() && processListListener != null) {
            processListListener.onDataRestored(processList);
        }
    }

    public void restoreUnlimitedScannedDeviceGroup() {
        List<NotScannedDeviceGroup> scannedDeviceGroups = readUnlimitedScannedDeviceGroupFile();
        if (scannedDeviceGroups != null && !scannedDeviceGroups.isEmpty() && unlimitedScannedDeviceGroupListener != null) {
            unlimitedScannedDeviceGroupListener.onDataRestored(scannedDeviceGroups);
        }
    }

    public void restoreCheckAssetExist() {
        List<Result> results = readCheckAssetExistFile();
        if (results != null && !results.isEmpty() && checkAssetExistListener != null) {
            checkAssetExistListener.onDataRestored(results);
        }
    }

    public void restoreAssetList() {
        List<CustomAssetData> assets = readAssetListFile();
        if (assets != null && !assets.isEmpty() && assetListListener != null) {
            assetListListener.onDataRestored(assets);
        }
    }

    /**
     * Like the other eight restore methods it returns nothing, so the listener is the only way to
     * receive the list.
     */
    public void restoreSummaryDevices() {
        List<SummaryDevice> summaryDevices = readSummaryDevicesFile();
        if (summaryDevices != null && !summaryDevices.isEmpty() && summaryDevicesListener != null) {
            summaryDevicesListener.onDataRestored(summaryDevices);
        }
    }

    /**
     * Returns null for a missing or unreadable file, and also for an empty file, since Gson yields
     * null when the input holds no JSON value.
     */
    private List<ContractPmServiceResponse> readContractsFile() {
        // The fixed name is resolved directly inside the KharazmiImports folder, with no
        // subfolders searched.
        File file = findBackupFile("contracts.json");
        if (file != null && file.exists()) {
            try {
                // Opening throws if the file exists but cannot be read, for example without
                // storage access, and the catch below turns that into null.
                FileReader reader = new FileReader(file);
                // The anonymous TypeToken subclass keeps the list's element type that erasure
                // would lose, so Gson builds ContractPmServiceResponse objects instead of generic
                // maps.
                Type listType = new TypeToken<List<ContractPmServiceResponse>>() {
                }.getType();
                // The file must hold a top-level JSON array: an object at the top, or malformed
                // text, throws. Keys map to fields by name and unknown keys are ignored.
                List<ContractPmServiceResponse> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<TypeResponse> readOrganizationsFile() {
        // Same steps as readContractsFile, with organizations.json parsed into TypeResponse
        // elements.
        File file = findBackupFile("organizations.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<TypeResponse>>() {
                }.getType();
                List<TypeResponse> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<CustomSubsetMember> readPersonsFile() {
        // Same pattern with persons.json; a JSON null element stays a null entry inside the
        // returned list.
        File file = findBackupFile("persons.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<CustomSubsetMember>>() {
                }.getType();
                List<CustomSubsetMember> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<PmServiceData> readPmServiceOrganizationsFile() {
        // pm_service_organizations.json is parsed into PmServiceData elements under the same
        // rules.
        File file = findBackupFile("pm_service_organizations.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<PmServiceData>>() {
                }.getType();
                List<PmServiceData> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<ProcessList> readProcessListFile() {
        File file = findBackupFile("process_list.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<ProcessList>>() {
                }.getType();
                List<ProcessList> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<NotScannedDeviceGroup> readUnlimitedScannedDeviceGroupFile() {
        // Parsed into NotScannedDeviceGroup elements, so the file's objects must use that class's
        // field names.
        File file = findBackupFile("unlimited_scanned_device_group.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<NotScannedDeviceGroup>>() {
                }.getType();
                List<NotScannedDeviceGroup> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<Result> readCheckAssetExistFile() {
        // Parsed into Result elements; as with the others, an empty array passes through here and
        // is filtered out only in restoreCheckAssetExist.
        File file = findBackupFile("check_asset_exist.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<Result>>() {
                }.getType();
                List<Result> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<CustomAssetData> readAssetListFile() {
        // asset_list.json is parsed into CustomAssetData elements with the same null-on-failure
        // rule.
        File file = findBackupFile("asset_list.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<CustomAssetData>>() {
                }.getType();
                List<CustomAssetData> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<SummaryDevice> readSummaryDevicesFile() {
        // The last file read; its failure handling matches every other read method: print the
        // stack trace and return null.
        File file = findBackupFile("summary_devices.json");
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<SummaryDevice>>() {
                }.getType();
                List<SummaryDevice> result = gson.fromJson(reader, listType);
                reader.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only builds the path Downloads/KharazmiImports/fileName; it never returns null or creates
     * the folder, so the callers check existence themselves.
     */
    private File findBackupFile(String fileName) {
        // getExternalStoragePublicDirectory gives the shared Downloads folder rather than
        // app-private storage, so the files can be placed there from outside the app.
        File kharazmiImportsDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "KharazmiImports");

        return new File(kharazmiImportsDir, fileName);
    }
}
