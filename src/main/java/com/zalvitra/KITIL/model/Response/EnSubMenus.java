/*
 * Groups four EnDataModel lists: printer names, clients, OS names and OS architectures.
 */
package com.zalvitra.KITIL.model.Response;

import java.util.List;

public class EnSubMenus {
    public List<EnDataModel> printerNameModels;
    public List<EnDataModel> clientModels;
    public List<EnDataModel> osNameModels;
    public List<EnDataModel> osArchitectureNameModels;
}
