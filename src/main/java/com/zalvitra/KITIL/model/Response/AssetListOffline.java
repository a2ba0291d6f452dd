/*
 * Pairs a list of AssetData entries with one primitive organization id.
 */
package com.zalvitra.KITIL.model.Response;

import com.zalvitra.KITIL.model.AssetData;

import java.util.List;

public class AssetListOffline {
    public List<AssetData> assetList;
    public long pmServiceOrganId;

}
