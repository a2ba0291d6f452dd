package com.zalvitra.KITIL.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalvitra.KITIL.model.Input.InputPmService;

import java.util.List;

/**
 * Adds the asset list to the request body of its parent type, which holds the PM service
 * organization id.
 */
public class CustomAssetData extends InputPmService {
    @Expose
    @SerializedName("assetDataList")
    public List<AssetData> assetDataList;

    public CustomAssetData(List<AssetData> assetDataList, long pmServiceOrganizationId) {
        super(pmServiceOrganizationId);
        this.assetDataList = assetDataList;
    }

    /**
     * Leaves assetDataList null.
     */
    public CustomAssetData(long pmServiceOrganizationId) {
        super(pmServiceOrganizationId);
    }
}
