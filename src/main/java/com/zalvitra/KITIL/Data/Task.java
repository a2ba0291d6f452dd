/*
 * Carries one task record between Android components as a Parcelable, with public fields that
 * callers read either directly or through the getters and setters. An instance is built empty and
 * filled by setters, built in one call with the all-arguments constructor, or rebuilt from a
 * Parcel through CREATOR. The Parcel constructor and writeToParcel form one wire format: both walk
 * the fields in the same fixed order, so they must change together. Nullable boxed numbers
 * (contractId, delIndex, pmServiceOrganizationId) are sent as a presence byte, followed by the
 * value only when it is non-null.
 */
package com.zalvitra.KITIL.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class Task implements Parcelable {

    /**
     * Exposed through getSerialVersionUID; the Parcel read and write code neither writes nor reads
     * it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive fields (id, status, sdRequestTypeId, appNumber, isCritical) can never be null and
     * start at 0 or false in an empty Task.
     */
    public long id;
    public String taskTitle;
    public String assigner;
    public String assignDate;
    public String assignTime;
    public String createDate;
    public String createTime;
    public String customerTitle;
    public String branchCode;
    public String branchTitle;
    public String branchPhone;
    public String branchAddress;
    public String deviceTitle;
    public String deviceSerial;
    public String description;
    public String workflowUrl;
    public int status;
    public String organizationId;
    public boolean isCritical;
    public int sdRequestTypeId;
    public String acceptableResponseDate;
    /**
     * Boxed so that a missing value can be held as null, unlike the primitive ids above; the
     * Parcel code marks this with a flag byte.
     */
    public Long contractId;
    public String ticketCode;
    public String caseUrl;
    public int appNumber;
    public String tasUid;
    public Integer delIndex;
    public Long pmServiceOrganizationId;
    public String processName;

    /**
     * Leaves every String and boxed field null and every primitive at 0 or false, so readers must
     * handle null until the setters have run.
     */
    public Task() {
    }

    // Constructor using all fields
    public Task(long id, String taskTitle, String assigner, String assignDate, String assignTime,
                String createDate, String createTime, String customerTitle, String branchCode,
                String branchTitle, String branchPhone, String branchAddress, String deviceTitle,
                String deviceSerial, String description, String workflowUrl, int status,
                String organizationId, boolean isCritical, int sdRequestTypeId,
                String acceptableResponseDate, Long contractId, String ticketCode, String caseUrl,
                int appNumber, String tasUid, Integer delIndex, Long pmServiceOrganizationId,
                String processName) {
        // Arguments are assigned in declaration order; many neighbouring parameters are Strings,
        // so swapping two of them at a call site still compiles but silently stores values in the
        // wrong fields.
        this.id = id;
        this.taskTitle = taskTitle;
        this.assigner = assigner;
        this.assignDate = assignDate;
        this.assignTime = assignTime;
        this.createDate = createDate;
        this.createTime = createTime;
        this.customerTitle = customerTitle;
        this.branchCode = branchCode;
        this.branchTitle = branchTitle;
        this.branchPhone = branchPhone;
        this.branchAddress = branchAddress;
        this.deviceTitle = deviceTitle;
        this.deviceSerial = deviceSerial;
        this.description = description;
        this.workflowUrl = workflowUrl;
        this.status = status;
        this.organizationId = organizationId;
        this.isCritical = isCritical;
        this.sdRequestTypeId = sdRequestTypeId;
        this.acceptableResponseDate = acceptableResponseDate;
        this.contractId = contractId;
        this.ticketCode = ticketCode;
        this.caseUrl = caseUrl;
        this.appNumber = appNumber;
        this.tasUid = tasUid;
        this.delIndex = delIndex;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.processName = processName;
    }

    // Setters
    public void setId(long id) { this.id = id; }
    public void setTaskTitle(String taskTitle) { this.taskTitle = taskTitle; }
    public void setAssigner(String assigner) { this.assigner = assigner; }
    public void setAssignDate(String assignDate) { this.assignDate = assignDate; }
    public void setAssignTime(String assignTime) { this.assignTime = assignTime; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setCustomerTitle(String customerTitle) { this.customerTitle = customerTitle; }
    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
    public void setBranchTitle(String branchTitle) { this.branchTitle = branchTitle; }
    public void setBranchPhone(String branchPhone) { this.branchPhone = branchPhone; }
    public void setBranchAddress(String branchAddress) { this.branchAddress = branchAddress; }
    public void setDeviceTitle(String deviceTitle) { this.deviceTitle = deviceTitle; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public void setDescription(String description) { this.description = description; }
    public void setWorkflowUrl(String workflowUrl) { this.workflowUrl = workflowUrl; }
    public void setStatus(int status) { this.status = status; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    /**
     * Named setCritical rather than setIsCritical, to pair with the isCritical() getter below.
     */
    public void setCritical(boolean critical) { isCritical = critical; }
    public void setSdRequestTypeId(int sdRequestTypeId) { this.sdRequestTypeId = sdRequestTypeId; }
    public void setAcceptableResponseDate(String acceptableResponseDate) { this.acceptableResponseDate = acceptableResponseDate; }
    public void setContractId(Long contractId) { this.contractId = contractId; }
    public void setTicketCode(String ticketCode) { this.ticketCode = ticketCode; }
    public void setCaseUrl(String caseUrl) { this.caseUrl = caseUrl; }
    public void setAppNumber(int appNumber) { this.appNumber = appNumber; }
    public void setTasUid(String tasUid) { this.tasUid = tasUid; }
    public void setDelIndex(Integer delIndex) { this.delIndex = delIndex; }
    public void setPmServiceOrganizationId(Long pmServiceOrganizationId) { this.pmServiceOrganizationId = pmServiceOrganizationId; }
    public void setProcessName(String processName) { this.processName = processName; }

    // Getters
    public long getId() { return id; }
    public String getTaskTitle() { return taskTitle; }
    public String getAssigner() { return assigner; }
    public String getAssignDate() { return assignDate; }
    public String getAssignTime() { return assignTime; }
    public String getCreateDate() { return createDate; }
    public String getCreateTime() { return createTime; }
    public String getCustomerTitle() { return customerTitle; }
    public String getBranchCode() { return branchCode; }
    public String getBranchTitle() { return branchTitle; }
    public String getBranchPhone() { return branchPhone; }
    public String getBranchAddress() { return branchAddress; }
    public String getDeviceTitle() { return deviceTitle; }
    public String getDeviceSerial() { return deviceSerial; }
    public String getDescription() { return description; }
    public String getWorkflowUrl() { return workflowUrl; }
    public int getStatus() { return status; }
    public String getOrganizationId() { return organizationId; }
    public boolean isCritical() { return isCritical; }
    public int getSdRequestTypeId() { return sdRequestTypeId; }
    public String getAcceptableResponseDate() { return acceptableResponseDate; }
    public Long getContractId() { return contractId; }
    public String getTicketCode() { return ticketCode; }
    public String getCaseUrl() { return caseUrl; }
    public int getAppNumber() { return appNumber; }
    public String getTasUid() { return tasUid; }
    public Integer getDelIndex() { return delIndex; }
    public Long getPmServiceOrganizationId() { return pmServiceOrganizationId; }
    public String getProcessName() { return processName; }

    /**
     * Returns the same shared static CREATOR instance on every call, not a new one.
     */
    public static Creator<Task> getCREATOR() { return CREATOR; }
    public static long getSerialVersionUID() { return serialVersionUID; }

    // Parcelable implementation
    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }

    /**
     * Android looks up this public static field by its exact name to rebuild Task objects;
     * createFromParcel hands the Parcel to the protected constructor below.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            // Returns an array of the requested length filled with nulls; the framework fills it
            // in later.
            return new Task[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both methods, or every read after it is shifted onto the wrong bytes.
     */
    protected Task(Parcel in) {
        id = in.readLong();
        taskTitle = in.readString();
        assigner = in.readString();
        assignDate = in.readString();
        assignTime = in.readString();
        createDate = in.readString();
        createTime = in.readString();
        customerTitle = in.readString();
        branchCode = in.readString();
        branchTitle = in.readString();
        branchPhone = in.readString();
        branchAddress = in.readString();
        deviceTitle = in.readString();
        deviceSerial = in.readString();
        description = in.readString();
        workflowUrl = in.readString();
        status = in.readInt();
        organizationId = in.readString();
        // The boolean travels as one byte, and any non-zero value reads back as true.
        isCritical = in.readByte() != 0;
        sdRequestTypeId = in.readInt();
        acceptableResponseDate = in.readString();
        // A 0 flag means writeToParcel wrote no long after it, so nothing more is read. For
        // example, contractId 42 arrives as byte 1 and then long 42, while null arrives as a
        // single byte 0.
        if (in.readByte() == 0) {
            contractId = null;
        } else {
            contractId = in.readLong();
        }
        ticketCode = in.readString();
        caseUrl = in.readString();
        appNumber = in.readInt();
        tasUid = in.readString();
        // Same flag scheme as contractId, but the value is an int.
        if (in.readByte() == 0) {
            delIndex = null;
        } else {
            delIndex = in.readInt();
        }
        // Same flag scheme, with a long value.
        if (in.readByte() == 0) {
            pmServiceOrganizationId = null;
        } else {
            pmServiceOrganizationId = in.readLong();
        }
        processName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each field in the exact order the Parcel constructor reads it back; flags is not
        // used.
        dest.writeLong(id);
        dest.writeString(taskTitle);
        dest.writeString(assigner);
        dest.writeString(assignDate);
        dest.writeString(assignTime);
        dest.writeString(createDate);
        dest.writeString(createTime);
        dest.writeString(customerTitle);
        dest.writeString(branchCode);
        dest.writeString(branchTitle);
        dest.writeString(branchPhone);
        dest.writeString(branchAddress);
        dest.writeString(deviceTitle);
        dest.writeString(deviceSerial);
        dest.writeString(description);
        dest.writeString(workflowUrl);
        dest.writeInt(status);
        dest.writeString(organizationId);
        // Written as 1 or 0, which the reader turns back into a boolean by testing for non-zero.
        dest.writeByte((byte) (isCritical ? 1 : 0));
        dest.writeInt(sdRequestTypeId);
        dest.writeString(acceptableResponseDate);
        // The flag byte comes first and the long is written only when a value exists; unboxing a
        // null contractId directly would throw a NullPointerException.
        if (contractId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(contractId);
        }
        dest.writeString(ticketCode);
        dest.writeString(caseUrl);
        dest.writeInt(appNumber);
        dest.writeString(tasUid);
        // Same scheme for the nullable Integer.
        if (delIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(delIndex);
        }
        // Same scheme for the nullable Long.
        if (pmServiceOrganizationId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pmServiceOrganizationId);
        }
        dest.writeString(processName);
    }
}
